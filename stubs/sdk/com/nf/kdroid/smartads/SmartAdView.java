// Stand-in for the SmartAds library (com.nf.kdroid.smartads.SmartAdView): an ad view that never
// loads an ad, so it stays gone and shows nothing.
package com.nf.kdroid.smartads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SmartAdView extends View {

    public SmartAdView(Context context) {
        this(context, null);
    }

    public SmartAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
