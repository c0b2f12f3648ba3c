/*
 * Shows notifications in a RecyclerView, where a null entry in the list is drawn as a spinning
 * loading row rather than a notification. Only when built with screenFrom 4 does it attach a
 * scroll listener that calls the load-more callback near the end of the list. It then blocks
 * further calls until the caller invokes finishLoading. A Filter narrows the displayed list by
 * title or detail text, while the full list stays in allNotifications so an empty query restores
 * it. Each bound row shows a title, a relative or formatted creation time, HTML detail and an
 * optional image, and a tap opens NotificationDetailActivity.
 */
package com.valsadex.itest24.adapter.notification;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.SimpleCallback;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.user.Itest24Notification;
import com.valsadex.itest24.view.activity.main.NotificationDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_PROG = 1;

    /**
     * The list currently displayed. After filtering it is replaced by the filtered list, while
     * allNotifications keeps the list given to the constructor; at first both fields refer to that
     * same list object, so items the caller adds to it appear in both.
     */
    private List<Itest24Notification> notifications;
    private List<Itest24Notification> allNotifications;
    private Context context;

    /**
     * Written by the scroll listener on every scroll and read only there.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set true as soon as a load-more request fires and cleared only by finishLoading, so the
     * caller must call finishLoading after each load or no further requests are made.
     */
    private boolean isLoading;
    /**
     * Rows left before the end that trigger loading. Example: with 20 items and last visible
     * position 15, 20 <= 15 + 5 fires; at position 14, 20 <= 19 does not.
     */
    private int loadMoreThreshold = 5;

    private SimpleCallback loadMoreListener;

    public NotificationAdapter(Context context, RecyclerView recyclerView, List<Itest24Notification> notifications, int screenFrom) {
        this.notifications = notifications;
        this.allNotifications = notifications;
        this.context = context;
        if (screenFrom == 4) {
            // The RecyclerView must already have a LinearLayoutManager set before this adapter is
            // built, because it is cast here and then read on every scroll.
            final LinearLayoutManager linearLayout = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Ask for more items once the end of the list comes near
                    totalItemCount = linearLayout.getItemCount();
                    lastVisibleItem = linearLayout.findLastVisibleItemPosition();
                    if (!isLoading && totalItemCount <= (lastVisibleItem + loadMoreThreshold)) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onDone();
                        }
                        // The flag is raised even when no listener is set, so a listener set later
                        // is not called until finishLoading runs.
                        isLoading = true;
                    }
                }
            });
        }
    }

    public void finishLoading() {
        this.isLoading = false;
    }

    public void setOnLoadMoreListener(SimpleCallback loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return (notifications == null) ? 0 : notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from whether the entry is null: a null entry is the placeholder for
        // the loading row.
        if (notifications.get(position) != null)
            return VIEW_ITEM;
        else return VIEW_PROG;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<Itest24Notification> result;
                if (charString.isEmpty()) {
                    // An empty query brings back the full list saved at construction.
                    result = allNotifications;
                } else {
                    ArrayList<Itest24Notification> filteredList = new ArrayList<>();
                    for (Itest24Notification row : allNotifications) {
                        // The null loading row is skipped. The title match ignores case. The detail
                        // match is case-sensitive and runs on the raw detail text, which is rendered
                        // as HTML when bound.
                        if (row != null && (row.getNotificationTitle().toLowerCase().contains(charString.toLowerCase()) || row.getNotificationDetail().contains(charString))) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the displayed list is swapped; allNotifications is left untouched so later
                // queries always filter the full set.
                notifications = (ArrayList<Itest24Notification>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationHolder) {
            NotificationHolder notifyHolder = (NotificationHolder) holder;
            final Itest24Notification notification = notifications.get(position);
            notifyHolder.title.setText(notification.getNotificationTitle());
            // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day. The check uses elapsed time rather
            // than calendar days: a notification created 30 hours ago falls into the second branch
            // and shows "yesterday", and one 50 hours old shows the formatted date.
            if (new Date().getTime() - notification.getNotificationCreate().getTime() < (24 * 60 * 60 * 1000))
                notifyHolder.timeCreated.setText(context.getString(R.string.today));
            else if (new Date().getTime() - notification.getNotificationCreate().getTime() >= (24 * 60 * 60 * 1000) && (new Date().getTime() - notification.getNotificationCreate().getTime()) < (2 * 24 * 60 * 60 * 1000))
                notifyHolder.timeCreated.setText(context.getString(R.string.yesterday));
            else
                notifyHolder.timeCreated.setText(ConstantKey.simpleDateFormat.format(notification.getNotificationCreate()));

            // The detail is parsed as HTML, so tags in it are rendered rather than shown as text.
            notifyHolder.detail.setText(Html.fromHtml(notification.getNotificationDetail()));
            // Visibility is set in both branches because a recycled holder would otherwise keep
            // the image or visibility of the row it showed before.
            if (notification.getNotificationUrl() != null) {
                notifyHolder.urlImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(notification.getNotificationUrl()).placeholder(R.color.transparent).into(notifyHolder.urlImage);
            } else notifyHolder.urlImage.setVisibility(View.GONE);

            notifyHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Custom enter and exit animations for the detail screen, passed as options to
                    // startActivity.
                    Bundle b = ActivityOptions.makeCustomAnimation(context, R.anim.act_animation, R.anim.act_animation2).toBundle();
                    Intent notifyIntent = new Intent(context, NotificationDetailActivity.class);
                    // The whole notification object travels in the intent under the key
                    // NOTIFY_DETAIL.
                    notifyIntent.putExtra("NOTIFY_DETAIL", notification);
                    context.startActivity(notifyIntent, b);
                }
            });
        } else
            ((LoadingHolder) holder).progressBar.setIndeterminate(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Notification rows and loading rows use different layouts and holders, picked by the type
        // from getItemViewType.
        if (viewType == VIEW_ITEM) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification, parent, false);
            holder = new NotificationHolder(view);
        } else if (viewType == VIEW_PROG) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            holder = new LoadingHolder(view);
        }
        return holder;
    }

    /**
     * Caches the views of one notification row so binding does not look them up again.
     */
    public class NotificationHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView timeCreated;
        TextView detail;
        LinearLayout contentLayout;
        ImageView urlImage;

        public NotificationHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.notification_header);
            timeCreated = itemView.findViewById(R.id.text_time_create);
            detail = itemView.findViewById(R.id.test_notification_desc);
            contentLayout = itemView.findViewById(R.id.linear_content_notify);
            urlImage = itemView.findViewById(R.id.imageView_notifyurl);
        }
    }

    /**
     * Holds the progress bar of the loading row shown for a null entry.
     */
    private class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar =  itemView.findViewById(R.id.progressBar1);
        }
    }
}
