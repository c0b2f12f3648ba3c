/*
 * Lists class subjects as rows with an icon and a name, the icon chosen from the subject name
 * through ConstantKey. Taps on the icon, name, background or whole row all report the same action,
 * PASS_DATA_CLASS, with the subject and the position it was bound at. setSubjects swaps the list
 * and redraws every row.
 */
package com.valsadex.itest24.adapter.subject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24Subject;

import java.util.List;

public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ClassHolder> {
    private Context context;
    /**
     * Must be set to a non-null list before the first layout, because getItemCount calls size on
     * it directly.
     */
    private List<Itest24Subject> subjects = null;
    private ActionCallback listener;

    public ClassAdapter(Context context, List<Itest24Subject> subjects, ActionCallback listener) {
        this.context = context;
        this.subjects = subjects;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ClassHolder holder, int position) {
        Itest24Subject subject = subjects.get(position);
        holder.icon.setImageDrawable(ConstantKey.getDrawableClassIconMenu(subject.getSubjectName(), context));
        holder.name.setText(subject.getSubjectName());

        // All four areas get a listener and report the same action, so a tap anywhere on the row
        // gives the same result. The subject and position are captured at bind time and refreshed
        // when the row is bound again.
        holder.icon.setOnClickListener(v -> onIconClick(subject, position, v));
        holder.name.setOnClickListener(v -> onNameClick(subject, position, v));
        holder.background.setOnClickListener(v -> onBackgroundClick(subject, position, v));
        holder.itemLayout.setOnClickListener(v -> onItemClick(subject, position, v));
    }

    private void onNameClick(Itest24Subject subject, int position, View v) {
        // The listener gets the action name, the subject and its position; every tap handler here
        // sends PASS_DATA_CLASS.
        listener.onItemAction("PASS_DATA_CLASS", subject, position);
    }

    private void onBackgroundClick(Itest24Subject subject, int position, View v) {
        listener.onItemAction("PASS_DATA_CLASS", subject, position);
    }

    private void onItemClick(Itest24Subject subject, int position, View v) {
        listener.onItemAction("PASS_DATA_CLASS", subject, position);
    }

    private void onIconClick(Itest24Subject subject, int position, View v) {
        listener.onItemAction("PASS_DATA_CLASS", subject, position);
    }

    @Override
    public ClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false so the RecyclerView attaches it itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_layout, parent, false);
        return new ClassHolder(view);
    }

    public void setSubjects(List<Itest24Subject> subjects) {
        this.subjects = subjects;
        // notifyDataSetChanged makes every visible row rebind, which also renews the subject and
        // position captured by the click listeners.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    /**
     * Looks up the four views of a row once when it is inflated.
     */
    class ClassHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        LinearLayout background;
        LinearLayout itemLayout;

        public ClassHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_subject_image);
            name = itemView.findViewById(R.id.tv_subject_name);
            background = itemView.findViewById(R.id.linear_bg_subject);
            itemLayout = itemView.findViewById(R.id.linear_item_subject);
        }
    }
}
