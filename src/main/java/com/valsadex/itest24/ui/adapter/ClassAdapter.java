/*
 * Binds a list of Itest24Document rows to item_class_layout, each with an icon from ConstantKey
 * and the category id as its text. A tap reports the action string, the row's document and its
 * position to the ActionCallback. setItems swaps in a whole new list and rebinds every row.
 */
package com.valsadex.itest24.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24Document;

import java.util.List;

/**
 * Lists the document categories (grades). Each row stands for a category through its first
 * document; a tap reports "PASS_DATA_DOCUMENT_CATEGORY" with that document and its position.
 */
public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ClassHolder> {
    private Context context;
    /**
     * Must not be null: getItemCount calls size on it without a check.
     */
    private List<Itest24Document> items;
    private ActionCallback listener;

    public ClassAdapter(Context context, List<Itest24Document> items, ActionCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ClassHolder holder, int position) {
        // doc is effectively final, so the click lambda below keeps this row's document together
        // with the position at bind time.
        Itest24Document doc = items.get(position);
        holder.icon.setImageDrawable(ConstantKey.getDrawableClassIconMenu(doc.getCategoryId(), context));
        holder.name.setText(doc.getCategoryId());
        holder.itemView.setOnClickListener(v -> listener.onItemAction("PASS_DATA_DOCUMENT_CATEGORY", doc, position));
    }

    @Override
    public ClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_layout, parent, false);
        return new ClassHolder(view);
    }

    public void setItems(List<Itest24Document> items) {
        this.items = items;
        // Rebinding every row also gives each row a fresh click listener, so the captured
        // positions match the new list.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two views once per inflated row, so binding needs no findViewById.
     */
    class ClassHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public ClassHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_subject_image);
            name = itemView.findViewById(R.id.tv_subject_name);
        }
    }
}
