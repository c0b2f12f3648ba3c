/*
 * Lists subjects as rows with an icon, a name and a background, all three picked from the subject
 * name through ConstantKey. Taps on the icon, name, background or whole row all report the same
 * action, PASS_DATA_SUBJECT, with the subject and the position it was bound at. setSubjects
 * replaces the list and redraws every row.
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

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectHolder> {
    private Context context;
    /**
     * Must be non-null before the first layout, since getItemCount reads its size directly.
     */
    private List<Itest24Subject> subjects = null;
    private ActionCallback listener;

    public SubjectAdapter(Context context, List<Itest24Subject> subjects, ActionCallback listener) {
        this.context = context;
        this.subjects = subjects;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SubjectHolder holder, int position) {
        Itest24Subject subject = subjects.get(position);
        holder.icon.setImageDrawable(ConstantKey.getDrawableSubjectIconMenu(subject.getSubjectName(), context));
        holder.name.setText(subject.getSubjectName());
        // The background drawable is set on each bind, so a recycled row never keeps the colour of
        // the subject it showed before.
        holder.background.setBackground(ConstantKey.getDrawableSubjectBackground(subject.getSubjectName(), context));

        // Each of the four areas gets its own listener, and all four send the same action, so the
        // whole row behaves as one target. Subject and position are taken at bind time and renewed
        // on the next bind.
        holder.icon.setOnClickListener(v -> onIconClick(subject, position, v));
        holder.name.setOnClickListener(v -> onNameClick(subject, position, v));
        holder.background.setOnClickListener(v -> onBackgroundClick(subject, position, v));
        holder.itemLayout.setOnClickListener(v -> onItemClick(subject, position, v));
    }

    private void onNameClick(Itest24Subject subject, int position, View v) {
        // Every tap handler here sends PASS_DATA_SUBJECT with the subject and its bound position.
        listener.onItemAction("PASS_DATA_SUBJECT", subject, position);
    }

    private void onBackgroundClick(Itest24Subject subject, int position, View v) {
        listener.onItemAction("PASS_DATA_SUBJECT", subject, position);
    }

    private void onItemClick(Itest24Subject subject, int position, View v) {
        listener.onItemAction("PASS_DATA_SUBJECT", subject, position);
    }

    private void onIconClick(Itest24Subject subject, int position, View v) {
        listener.onItemAction("PASS_DATA_SUBJECT", subject, position);
    }

    @Override
    public SubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_layout, parent, false);
        return new SubjectHolder(view);
    }

    public void setSubjects(List<Itest24Subject> subjects) {
        this.subjects = subjects;
        // Forces all visible rows to rebind so icons, names, backgrounds and captured positions
        // match the new list.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    /**
     * Caches the row views once when a row is inflated.
     */
    class SubjectHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        LinearLayout background;
        LinearLayout itemLayout;

        public SubjectHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_subject_image);
            name = itemView.findViewById(R.id.tv_subject_name);
            background = itemView.findViewById(R.id.linear_bg_subject);
            itemLayout = itemView.findViewById(R.id.linear_item_subject);
        }
    }
}
