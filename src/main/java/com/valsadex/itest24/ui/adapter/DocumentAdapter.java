/*
 * Feeds a RecyclerView from one list that mixes documents, null placeholders and native ads, and
 * picks each row's layout from the entry's runtime type. items is what is drawn and allItems is
 * what the search filter reads. Both start as the constructor's list, so setItems changes the
 * display but later searches still run over the original list. In paged mode a scroll listener
 * fires the load-more callback once and then stays quiet until the caller calls setLoaded(), so
 * every page load must be paired with a setLoaded() call.
 */
package com.valsadex.itest24.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.SimpleCallback;
import com.valsadex.itest24.model.Itest24Document;
import com.valsadex.itest24.view.activity.document.DocumentDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Document rows, with a null entry shown as the loading row and a UnifiedNativeAd entry as an ad
 * row. The paged list (type 4) asks its listener for more rows near the end of the list; the
 * caller re-arms that with setLoaded() once the page is in. A tap on a document opens its detail.
 */
public class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * items is swapped by setItems and by every filter result, while allItems is assigned only in
     * the constructor.
     */
    private List<Object> items, allItems;
    /**
     * True from the moment a load is requested until setLoaded(); while it is true, scrolling
     * never requests again.
     */
    private boolean loading;
    /**
     * Distance from the end that triggers a load: with 20 rows the request fires once the last
     * visible position reaches 15, since 20 <= 15 + 5, but not at 14.
     */
    private int loadMoreThreshold = 5;
    /**
     * May stay null; the scroll check still sets loading, so no further request is made until
     * setLoaded() is called, even though no one was told.
     */
    private SimpleCallback listener;
    private Context context;

    public DocumentAdapter(Context context, RecyclerView recyclerView, List<Object> list, int viewType) {
        this.items = list;
        this.allItems = list;
        this.context = context;

        // The viewType argument only selects paging and is unrelated to the per-row types 0 to 2.
        // Any value other than 4 leaves the list without load-more.
        if (viewType == 4) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Assumes a LinearLayoutManager or a subclass; any other manager makes this
                    // cast throw on the first scroll.
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int total = manager.getItemCount();
                    int lastVisible = manager.findLastVisibleItemPosition();
                    // total > 0 keeps an empty list from asking for pages. The check repeats on
                    // every scroll callback, so the loading flag is what limits it to one request
                    // per page.
                    if (!loading && total > 0 && total <= lastVisible + loadMoreThreshold) {
                        if (listener != null) listener.onDone();
                        // Set after onDone returns, so a listener that calls setLoaded()
                        // synchronously inside onDone is overridden and paging stops; setLoaded()
                        // has to come later, once the page has arrived.
                        loading = true;
                    }
                }
            });
        }
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(SimpleCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    // 0 = document, 1 = loading row, 2 = native ad
    @Override
    public int getItemViewType(int position) {
        // The null test must come first because null is the loading row. Anything that is neither
        // null nor an ad falls through to the document type.
        if (items.get(position) == null)
            return 1;
        else if (items.get(position) instanceof UnifiedNativeAd)
            return 2;
        else
            return 0;
    }

    /**
     * An empty query restores the full list; otherwise documents whose title contains the query
     * (case-insensitive) are kept.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lower-cased with the default locale and matched against titles lower-cased the
                // same way, so "TOAN" finds "Toan hoc".
                String query = constraint.toString().toLowerCase();
                // An empty query hands back allItems itself, not a copy, so the shown list becomes
                // the same object as the source.
                List<Object> result = allItems;
                if (!query.isEmpty()) {
                    result = new ArrayList<>();
                    for (Object obj : allItems) {
                        // Only documents with a non-null title can match, so any non-empty query
                        // drops loading rows and ads. For example, the query "hoc" keeps a
                        // document titled "Sinh Hoc" and every document whose title lacks "hoc" is
                        // dropped.
                        if (obj instanceof Itest24Document && ((Itest24Document) obj).getTitle() != null
                                && ((Itest24Document) obj).getTitle().toLowerCase().contains(query)) {
                            result.add(obj);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Runs on the main thread after performFiltering finishes on a worker thread; the
                // whole list is redrawn, not just the rows that changed.
                items = (List<Object>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                DocumentViewHolder documentHolder = (DocumentViewHolder) holder;
                final Itest24Document document = (Itest24Document) items.get(position);
                documentHolder.titleView.setText(document.getTitle());
                documentHolder.subtitleView.setText(document.getMimetype());
                // Every document gets the same note icon, whatever its MIME type.
                documentHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lessons_note));
                // Set on every bind because holders are recycled. The listener captures this
                // position's document, so a reused holder opens the right one.
                documentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, DocumentDetailActivity.class);
                        intent.putExtra("DOCUMENT_DETAIL", document);
                        // Started from the context given to the constructor, not from the row's
                        // view.
                        context.startActivity(intent);
                    }
                });
                break;
            case 1:
                ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
                break;
            case 2:
                // Headline, body and call-to-action text are filled before setNativeAd, which
                // hands the ad to the view whose asset views AdViewHolder registered.
                UnifiedNativeAd ad = (UnifiedNativeAd) items.get(position);
                UnifiedNativeAdView adView = ((AdViewHolder) holder).adView;
                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                ((TextView) adView.getBodyView()).setText(ad.getBody());
                ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
                adView.setNativeAd(ad);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than 1 or 2, including 0, inflates a document row.
        switch (viewType) {
            case 1:
                return new LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false));
            case 2:
                return new AdViewHolder(inflater.inflate(R.layout.native_ads_unified, parent, false));
            default:
                return new DocumentViewHolder(inflater.inflate(R.layout.item_search_result, parent, false));
        }
    }

    class DocumentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView thumbnail;

        DocumentViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    private class AdViewHolder extends RecyclerView.ViewHolder {
        UnifiedNativeAdView adView;

        AdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);
            // Asset views are registered once per holder, so binding only has to set their text
            // and the ad.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        }
    }
}
