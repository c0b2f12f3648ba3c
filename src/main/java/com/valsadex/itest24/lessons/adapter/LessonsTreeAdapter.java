/*
 * Shows a tree of lesson detail items as nested RecyclerViews. Each row with children creates a
 * new LessonsTreeAdapter for them at depth + 1, inside a child list that does not scroll, so the
 * tree can nest to any depth. The depth tells top-level rows (0) from nested ones for text colour
 * and arrow icons, and top-level rows are forced open each time they are bound. Tapping a row or
 * its arrow toggles its child list and the item's open flag. For a leaf with non-empty content,
 * the tap is reported to the shared ActionCallback as "CLICK_ACTION".
 */
package com.valsadex.itest24.lessons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.model.Itest24LessonsDetail;

import java.util.Date;
import java.util.List;

public class LessonsTreeAdapter extends RecyclerView.Adapter<LessonsTreeAdapter.LessonTreeViewHolder> {

    private Context context;
    /**
     * Stays 0 when the constructor receives null, so the field itself is never null.
     */
    private Long depth = 0L;
    private List<Itest24LessonsDetail> detailList = null;
    private ActionCallback listener;

    class LessonTreeViewHolder extends RecyclerView.ViewHolder {
        ImageView vipIcon, statusParentIcon, lessonStatusIcon;
        TextView titleText;
        RecyclerView childRecycler;
        RelativeLayout itemLayout;

        public LessonTreeViewHolder(View v) {
            super(v);
            vipIcon = v.findViewById(R.id.lessonsVip);
            titleText = v.findViewById(R.id.title_lessons);
            statusParentIcon = v.findViewById(R.id.status_parent);
            lessonStatusIcon = v.findViewById(R.id.lessonsStatus);
            childRecycler = v.findViewById(R.id.listLessonsDetailChild);
            itemLayout = v.findViewById(R.id.relative_item_lessons_detail);
        }
    }

    public LessonsTreeAdapter(Context context, List<Itest24LessonsDetail> detailList,  Long depth, ActionCallback listener) {
        this.context = context;
        this.detailList = detailList;
        if (depth != null) {
            this.depth = depth;
        }
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(LessonTreeViewHolder holder, final int position) {
        final Itest24LessonsDetail detail = detailList.get(position);
        holder.titleText.setText(detail.getTitle());

        // Top-level items are marked open on every bind, so a collapsed top-level row shows its
        // children again once it is rebound.
        if (depth != null && depth.equals(0L)) {
            detail.setOpen(true);
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.primary_text_default_material_light));
        } else {
            holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_material_light));
        }
        if (detail.getLessonsPrice() != null && detail.getLessonsPrice() > 0) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.lessonStatusIcon.setVisibility(View.GONE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
            // The limit is 1000 * 60 * 60 * 24 * 3 = 259200000, which fits in an int. The badge
            // here is based on the modified date, not the creation date.
            if (detail.getDateModified() != null && (new Date().getTime() - detail.getDateModified().getTime()) <= 1000 * 60 * 60 * 24 * 3) {
                holder.lessonStatusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lessonStatusIcon.setVisibility(View.GONE);
            }
        }
        if (detail.getLstChild() != null && !detail.getLstChild().isEmpty()) {
            // The child adapter gets depth + 1 and shares the same listener, so leaf
            // clicks at any depth reach one callback.
            final LessonsTreeAdapter child = new LessonsTreeAdapter(context, detail.getLstChild(), depth + 1, listener);
            // Vertical scrolling is turned off so the child list does not scroll by itself, and
            // the outer list handles scrolling.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.childRecycler.setLayoutManager(layoutManager);
            holder.childRecycler.setAdapter(child);
            // Both branches set the same visibility and differ only in the icon set. A top-level
            // row always gets the down arrow because it was just forced open.
            if (depth != null && depth.equals(0L)) {
                holder.childRecycler.setVisibility(detail.isOpen() ? View.VISIBLE : View.GONE);
                holder.statusParentIcon.setImageResource(R.drawable.ic_down_arrow);
            } else {
                holder.childRecycler.setVisibility(detail.isOpen() ? View.VISIBLE : View.GONE);
                holder.statusParentIcon.setImageResource(detail.isOpen() ? R.drawable.arrow_down : R.drawable.arrow_right);
            }
        } else {
            // Hidden explicitly because this holder may have been reused from a row that had
            // children.
            holder.childRecycler.setVisibility(View.GONE);
        }
        holder.statusParentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleItem(detail, holder, position, depth);
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleItem(detail, holder, position, depth);
            }
        });
    }

    @Override
    public LessonTreeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lessons_detail_tree, parent, false);
        return new LessonsTreeAdapter.LessonTreeViewHolder(itemView);
    }

    /**
     * The current child-list visibility decides the toggle, not detail.isOpen(). The open flag is
     * then updated to match, so later binds restore this state.
     */
    public void toggleItem(final Itest24LessonsDetail detail, final LessonTreeViewHolder holder, int position, Long depth) {
        if (detail.getLstChild() != null && !detail.getLstChild().isEmpty()) {
            if (holder.childRecycler.getVisibility() == View.VISIBLE) {
                if (depth != null && depth.equals(0L)) {
                    holder.childRecycler.setVisibility(View.GONE);
                    holder.statusParentIcon.setImageResource(R.drawable.ic_right_arrow);
                } else {
                    holder.childRecycler.setVisibility(View.GONE);
                    holder.statusParentIcon.setImageResource(R.drawable.arrow_right);
                }
                detail.setOpen(false);
            } else {
                if (depth != null && depth.equals(0L)) {
                    holder.childRecycler.setVisibility(View.VISIBLE);
                    holder.statusParentIcon.setImageResource(R.drawable.ic_down_arrow);
                } else {
                    holder.childRecycler.setVisibility(View.VISIBLE);
                    holder.statusParentIcon.setImageResource(R.drawable.arrow_down);
                }
                detail.setOpen(true);
            }
        } else {

            // The item is looked up again by the position captured at bind time. A leaf with null
            // or empty content ignores the tap.
            if (detailList.get(position).getContent() != null && !detailList.get(position).getContent().isEmpty()) {
                listener.onItemAction("CLICK_ACTION", detailList.get(position), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // detailList is used exactly as passed, so a null list fails here.
        return detailList.size();
    }
}
