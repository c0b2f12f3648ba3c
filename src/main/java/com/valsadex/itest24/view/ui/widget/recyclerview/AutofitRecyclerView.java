/*
 * Lays out children in a grid whose column count follows the measured width. The constructor reads
 * android:columnWidth and installs a one-span GridLayoutManager. Each measure pass then derives
 * the span count from that width.
 */
package com.valsadex.itest24.view.ui.widget.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutofitRecyclerView extends RecyclerView {
    private GridLayoutManager gridLayoutManager;
    /**
     * Stays -1 when the attribute is absent, which keeps the grid at one span because onMeasure
     * only adjusts spans for positive widths.
     */
    private int columnWidth = -1;
    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(gridLayoutManager);
    }
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Fit as many columns of the configured width as the measured width allows
        if (columnWidth > 0) {
            // Example: 1080 px wide with 300 px columns gives 3 spans; a view narrower than one
            // column still gets 1.
            int spanCount = Math.max(1,
                    getMeasuredWidth() / columnWidth);
            gridLayoutManager.setSpanCount(spanCount);
        }
    }
}
