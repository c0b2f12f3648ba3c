/*
 * Binds one list of lesson objects, native ad objects and null entries into a RecyclerView, using
 * a different row layout for each kind. getItemViewType sorts each entry into one of three kinds,
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills it. When listType is
 * 4, the adapter also watches scrolling and asks its load-more callback for more data near the end
 * of the list. In that mode it also shows save and share controls, and the save state comes from a
 * local store. The filter narrows the shown list from the list given at construction, and
 * publishResults swaps the result in as the displayed list.
 */
package com.valsadex.itest24.lessons.adapter;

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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.SimpleCallback;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.view.activity.lessons.LessonsDetailActivity;
import com.valsadex.itest24.view.activity.main.PaymentActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LessonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    /**
     * The list that is currently displayed. Every count, view type and bind reads this list, and a
     * filter result replaces it.
     */
    private List<Object> items;
    /**
     * The source the filter searches. It starts as the same object as items, so changes the caller
     * makes to the passed list show up in both until a filter result replaces items.
     */
    private List<Object> alllist;
    /**
     * Only the value 4 changes behaviour: it selects the card layout, the scroll listener, and the
     * save and share buttons.
     */
    private int listType;
    /**
     * These are the values getItemViewType returns and onCreateViewHolder switches on.
     * onCreateViewHolder returns null for any other value.
     */
    private final int VIEW_TYPE_LESSON = 0, VIEW_TYPE_LOADING = 1, VIEW_TYPE_NATIVE_ADS = 2;

    /**
     * Set to true once a load-more request fires, and cleared only by resetLoading. While it is
     * true, further scrolling triggers nothing.
     */
    private boolean isLoading;
    /**
     * How many rows before the end a request fires. For example, with 20 items a request fires
     * once the last visible position reaches 15, because 20 <= 15 + 5.
     */
    private int visibleThreshold = 5;
    private int lastVisiblePosition, totalItemCount;
    private SimpleCallback loadMoreListener;
    private ItestApiService apiService;
    /**
     * Local store of saved lesson ids. It is queried on every bind of a listType 4 row and again
     * on each save click.
     */
    private DatabaseHelper favoriteStore;

    /**
     * Registers each asset view with the ad view once, when the holder is created, so
     * populateAdView only has to fill in values.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;
        NativeAdViewHolder(View v) {
            super(v);
            adView = v.findViewById(R.id.ad_view);
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }
        public UnifiedNativeAdView getAdView() {
            return adView;
        }
    }

    /**
     * Headline, body and call-to-action are always set. Each optional asset is shown with its
     * value, or made INVISIBLE (keeping its space) when the ad has none. Holders are recycled, so
     * every branch sets visibility explicitly; otherwise a view hidden for an earlier ad would
     * stay hidden. setNativeAd is called last, after every asset view has been filled.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set other ad assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * The save, share and icon views are looked up only for listType 4 and stay null otherwise.
     * Binding code must touch them only when listType is 4.
     */
    public class LessonViewHolder extends RecyclerView.ViewHolder {
        ImageView vipIcon, statusIcon, saveIcon;
        TextView nameText, creatorText;
        RelativeLayout saveButton, shareButton;

        public LessonViewHolder(View v, int listType) {
            super(v);
            vipIcon = v.findViewById(R.id.lessonsVip);
            statusIcon = v.findViewById(R.id.lessonsStatus);
            nameText = v.findViewById(R.id.lessonsName);
            creatorText = v.findViewById(R.id.lessonsCreater);
            if (listType == 4){
                RelativeLayout directionButton = v.findViewById(R.id.directions);
                shareButton = v.findViewById(R.id.share);
                saveButton = v.findViewById(R.id.save);
                saveIcon = v.findViewById(R.id.icon_save);
            }
        }
    }

    /**
     * Holder for the row shown in place of a null entry.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * For listType 4 the RecyclerView must already have a LinearLayoutManager set, or the cast
     * below throws a ClassCastException. For other list types the recyclerView argument is not
     * used.
     */
    public LessonsAdapter(Context context, RecyclerView recyclerView, List<Object> items, int listType) {
        this.items = items;
        alllist = items;
        this.context = context;
        this.listType = listType;
        apiService = RetrofitClient.getRetrofit(this.context, AppUtils.getBaseUrl(this.context)).create(ItestApiService.class);
        favoriteStore = new DatabaseHelper(this.context);
        // List type 4 uses the card layout with load-more, save and share.
        if (listType == 4) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The counts are read on every scroll event, so rows appended since the last
                    // event are counted.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Example: with 30 items and the last visible position at 26, 30 <= 31, so the
                    // callback fires once.
                    if (!isLoading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                        // End has been reached
                        if (loadMoreListener != null) {
                            loadMoreListener.onDone();
                        }
                        // Set even when no listener is registered, so no further request fires
                        // until resetLoading is called.
                        isLoading = true;
                    }
                }
            });
        }
    }

    /**
     * Call this after the requested rows have been added, so that the next scroll near the end can
     * fire another request.
     */
    public void resetLoading(){
        isLoading = false;
    }

    public void setLoadMoreListener(SimpleCallback loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Classification goes by the entry itself: null means a loading row, a UnifiedNativeAd
        // means an ad row, and anything else is treated as a lesson.
        Object item = items.get(position);
        if (item == null) return VIEW_TYPE_LOADING;
        if (item instanceof UnifiedNativeAd) return VIEW_TYPE_NATIVE_ADS;
        return VIEW_TYPE_LESSON;
    }

    @Override
    public Filter getFilter() {
        // With Android's Filter, performFiltering runs on a worker thread and publishResults runs
        // on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Object> result;
                // An empty query restores the full source list as it is, including ads and null
                // entries.
                if (charString.isEmpty()) {
                    result = alllist;
                } else {
                    ArrayList<Object> filteredList = new ArrayList<>();
                    for (Object model : alllist) {
                        // For a non-empty query only lesson entries can match, so ads and loading
                        // rows drop out of the result.
                        if (model instanceof Itest24Lessons) {
                            Itest24Lessons lessons = (Itest24Lessons) model;
                            // Titles match case-insensitively by substring, so "math" matches
                            // "Basic Math". The excerpt must equal the query exactly, including
                            // case.
                            if (lessons.getLessonsTitle().toLowerCase().contains(charString.toLowerCase()) || lessons.getLessonsExcerpt().equals(charString)) {
                                filteredList.add(lessons);
                            }
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // From here on, getItemCount and every bind use the filtered list until the next
                // filter call.
                items = (ArrayList<Object>) filterResults.values;
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the item, so the cast to the holder class matches what
        // onCreateViewHolder made for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_LESSON: {
                LessonViewHolder lessonViewHolder = (LessonViewHolder) holder;
                 Itest24Lessons lessons = (Itest24Lessons) items.get(position);
                lessonViewHolder.nameText.setText(lessons.getLessonsTitle());
                // A priced lesson shows the VIP icon and hides the new badge. A free lesson shows
                // the new badge only if it was created within the last three days.
                if (lessons.getLessonsPrice() != null && lessons.getLessonsPrice() > 0) {
                    lessonViewHolder.vipIcon.setVisibility(View.VISIBLE);
                    lessonViewHolder.statusIcon.setVisibility(View.GONE);
                } else {
                    lessonViewHolder.vipIcon.setVisibility(View.GONE);
                    // three days in milliseconds
                    if (lessons.getLessonsDateCreate() != null && (new Date().getTime() - lessons.getLessonsDateCreate().getTime()) <= 259200000L) {
                        lessonViewHolder.statusIcon.setVisibility(View.VISIBLE);
                    } else {
                        lessonViewHolder.statusIcon.setVisibility(View.GONE);
                    }
                }

                lessonViewHolder.creatorText.setText(lessons.getUserName());
                lessonViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The short-circuit means SessionManager.currentUser is read only for
                        // priced lessons, and it must not be null at that point. Free lessons and
                        // VIP users go straight to the detail screen.
                        if (lessons.getLessonsPrice() != null && lessons.getLessonsPrice() > 0 && !SessionManager.currentUser.isVip()) {
                            SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                            alertDialog.setCanceledOnTouchOutside(true);
                            alertDialog.setTitleText(context.getString(R.string.end_test_review_title))
                                    .setContentText(context.getString(R.string.test_confirm_up_vip))
                                    .setCancelText(context.getString(R.string.close_button))
                                    .setConfirmText(context.getString(R.string.end_test_Upgrade))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            alertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // The dialog is dismissed before the payment screen
                                            // starts, so it is not left open behind it.
                                            sDialog.dismissWithAnimation();
                                            Intent paymentIntent = new Intent(context, PaymentActivity.class);
                                            context.startActivity(paymentIntent);
                                        }
                                    })
                                    .show();
                        } else {
                            Intent detailIntent = new Intent(context, LessonsDetailActivity.class);
                            // The whole lesson object is passed under the key LESSONS_DETAIL,
                            // which the detail screen reads.
                            detailIntent.putExtra("LESSONS_DETAIL", lessons);
                            context.startActivity(detailIntent);
                        }
                    }
                });
                if (listType == 4) {
                    // The icon is set from the store on every bind, because a recycled holder may
                    // still show the previous lesson's state.
                    if (favoriteStore.isLessonSaved(lessons.getId())) {
                        lessonViewHolder.saveIcon.setImageResource(R.drawable.ic_love);
                    } else {
                        lessonViewHolder.saveIcon.setImageResource(R.drawable.ic_love_border);
                    }
                    lessonViewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click checks the store again instead of trusting the icon, then
                            // flips the saved state. It updates the icon through the button's
                            // first child, so that child must stay the ImageView in the card
                            // layout.
                            if (favoriteStore.isLessonSaved(lessons.getId())) {
                                favoriteStore.deleteLesson(lessons.getId());
                                ((ImageView) ((ViewGroup) view).getChildAt(0)).setImageResource(R.drawable.ic_love_border);

                            } else {
                                favoriteStore.saveLesson(lessons.getId());
                                ((ImageView) ((ViewGroup) view).getChildAt(0)).setImageResource(R.drawable.ic_love);
                            }
                        }
                    });
                    lessonViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Shares plain text through a chooser, with the lesson title as the
                            // subject and the lesson URL as the body.
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, lessons.getLessonsTitle());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, lessons.getLessonsUrl());
                            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_via)));
                        }
                    });
                }
                break;
            }
            case VIEW_TYPE_NATIVE_ADS: {
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                // The holder's asset views were registered when it was created, so this call only
                // fills in values.
                populateAdView(nativeAd, ((NativeAdViewHolder) holder).getAdView());
                break;
            }
            case VIEW_TYPE_LOADING: {
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                // The progress bar is set to indeterminate, so it animates without showing a
                // percentage.
                progressViewHolder.progressBar.setIndeterminate(true);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case VIEW_TYPE_LESSON: {
                // The card layout holds the save and share views that LessonViewHolder looks up
                // for listType 4. The other layout is used for every other list type.
                final int layout = listType == 4 ? R.layout.list_item_lessons_card : R.layout.item_lessons_layout;
                v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                return new LessonViewHolder(v, listType);
            }
            case VIEW_TYPE_NATIVE_ADS: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_unified, parent, false);
                return new NativeAdViewHolder(v);
            }
            case VIEW_TYPE_LOADING: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new ProgressViewHolder(v);
            }
        }
        return null;
    }
}
