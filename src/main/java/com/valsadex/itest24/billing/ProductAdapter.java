/*
 * Binds a list of SkuDetails to item_search_result rows, showing title and price with an icon
 * picked by mode. A row tap forwards that row's product to BillingListener.onSkuSelected.
 * BillingClientLifecycle swaps in the loaded details through setItems.
 */
package com.valsadex.itest24.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.valsadex.itest24.R;

import java.util.List;

/**
 * Rows of Play products (title and price). mode 1 is the remove-ads dialog, 0 the VIP list; it
 * only picks the row icon. A tap hands the product to the listener.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {
    private Context context;
    private List<SkuDetails> items;
    private BillingListener listener;
    /**
     * Any value other than 1 gets the VIP icon.
     */
    private int mode;

    public ProductAdapter(Context context, List<SkuDetails> items, BillingListener listener, int mode) {
        this.context = context;
        // May be null; getItemCount counts a null list as zero rows.
        this.items = items;
        this.listener = listener;
        this.mode = mode;
    }

    public List<SkuDetails> getItems() {
        return items;
    }

    public void setItems(List<SkuDetails> items) {
        this.items = items;
        // Rebinds every row, since the new list may share nothing with the old one.
        notifyDataSetChanged();
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        // skuDetails is final, so the click lambda below keeps the product bound to this row; a
        // rebind sets a fresh listener.
        final SkuDetails skuDetails = items.get(position);
        holder.titleView.setText(skuDetails.getTitle());
        holder.priceView.setText(skuDetails.getPrice());
        holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,
                mode == 1 ? R.drawable.ic_no_ads : R.drawable.ic_vip_icon));
        holder.itemView.setOnClickListener(v -> listener.onSkuSelected(skuDetails));
    }

    @Override
    public int getItemCount() {
        // With a null list no rows exist, so onBindViewHolder never reads from it.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding needs no findViewById.
     */
    class ProductHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView priceView;

        ProductHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.thumbnail);
            titleView = itemView.findViewById(R.id.title);
            priceView = itemView.findViewById(R.id.subtitle);
        }
    }
}
