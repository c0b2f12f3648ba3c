/*
 * Shows a tree of subjects as nested RecyclerViews. A row whose subject has children builds a
 * SubjectDetailAdapter at level 2 for them inside its own inner list, shown or hidden by the
 * expand icon. The open state is stored on the subject through setOpenChild, so rebinding restores
 * it. The badge shows the question total of the whole subtree from countQuestions, which also
 * writes NumSumAllChild on each node it visits. The badge and the up and down buttons report an
 * action with the subject and an index; nested adapters receive the index of their top-level row
 * through selectedIndex.
 */
package com.valsadex.itest24.adapter.subject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.model.Itest24Subject;

import java.util.List;

public class SubjectDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index reported by the row buttons instead of the row's own position when not -1. With -1 at
     * the top level, each nested adapter is built with the position of its parent row, so the rows
     * of a whole subtree report the index of their top-level ancestor.
     */
    public int selectedIndex = -1;
    private Context context;
    private List<Itest24Subject> subjects;
    /**
     * Tree depth of this adapter: it selects the row layout, and nested adapters are always built
     * at level 2.
     */
    private int level;
    private ActionCallback listener;

    public SubjectDetailAdapter(Context context, List<Itest24Subject> subjects, int level, ActionCallback listener, int pos) {
        this.subjects = subjects;
        this.context = context;
        this.level = level;
        this.listener = listener;
        this.selectedIndex = pos;
    }

    // Sums the question counts of the whole subtree and stores each node's total test count
    public long countQuestions(Itest24Subject subject) {
        // Example: A has 3 questions and follow count 1, with children B (2 questions, no child
        // list) and C (4 questions, follow count 2, empty child list). The total is 3 + 2 + 4 = 9,
        // and A's NumSumAllChild becomes 1 + B's stored value + 2. The subject passed in must have
        // a non-null child list, since its size is read directly; onBindViewHolder only calls it
        // when the list is non-empty.
        long countQuestion = 0;
        countQuestion += subject.getNumQuestion();
        // A node's NumSumAllChild starts from its own follow count, with null counted as 0, and
        // each child's value is added in the loop.
        subject.setNumSumAllChild((subject.getCountTestFollow() == null) ? 0 : subject.getCountTestFollow());
        for (int i = 0; i < subject.getLstDataChild().size(); i++) {
            // Children that have a child list are counted recursively; those without one add only
            // their own question count.
            countQuestion += (subject.getLstDataChild().get(i).getLstDataChild() != null) ? countQuestions(subject.getLstDataChild().get(i)) : subject.getLstDataChild().get(i).getNumQuestion();
            subject.setNumSumAllChild(subject.getNumSumAllChild() + subject.getLstDataChild().get(i).getNumSumAllChild());
        }
        return countQuestion;
    }

    public void setSubjects(List<Itest24Subject> subjects) {
        this.subjects = subjects;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (subjects == null) ? 0 : subjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 for nested lists and 1 otherwise; the layout itself is picked from level in
        // onCreateViewHolder.
        return level == 2 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        DetailHolder detailHolder = (DetailHolder) holder;
        final Itest24Subject subject = subjects.get(position);

        // Reset first because recycled holders may still show the collapse icon of another row.
        detailHolder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand));
        detailHolder.subjectName.setText(subject.getSubjectName());
        // The row's own question count, while childCount below shows the total for the whole
        // subtree.
        detailHolder.numQuestion.setText("" + subject.getNumQuestion());
        if (subject.getLstDataChild() != null && !subject.getLstDataChild().isEmpty()) {
            long countQuestion = countQuestions(subject);

            // A zero total shows an empty plain circle; any other total shows the number on the
            // yellow circle.
            if (countQuestion == 0) {
                detailHolder.childCount.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape));
                detailHolder.childCount.setText("");
            } else {
                detailHolder.childCount.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_yellow));
                detailHolder.childCount.setText("" + countQuestion);
            }
            detailHolder.expandIcon.setVisibility(View.VISIBLE);

            // A fresh child adapter is built on every bind, so the nested list always matches the
            // current children of this subject.
            SubjectDetailAdapter adapter = new SubjectDetailAdapter(context, subject.getLstDataChild(), 2, listener, (this.selectedIndex != -1) ? this.selectedIndex : position);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            detailHolder.childRecycler.setLayoutManager(layoutManager);
            detailHolder.childRecycler.setAdapter(adapter);

            // A null open flag counts as closed.
            if (subject.getOpenChild() != null && subject.getOpenChild()) {
                // The tag records the current state and is what the click handler at the end
                // compares against, so the strings here and there must match.
                detailHolder.expandIcon.setTag("collapse");
                detailHolder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_collapse));
                detailHolder.childRecycler.setVisibility(View.VISIBLE);
            } else {
                detailHolder.expandIcon.setTag("expand");
                detailHolder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand));
                detailHolder.childRecycler.setVisibility(View.GONE);
            }
        } else {
            // A leaf row's NumSumAllChild is only its own follow count.
            subject.setNumSumAllChild((subject.getCountTestFollow() == null) ? 0 : subject.getCountTestFollow());
            if (subject.getNumQuestion() == 0) {
                detailHolder.childCount.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape));
                detailHolder.childCount.setText("");
            } else {
                detailHolder.childCount.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_shape_yellow));
                detailHolder.childCount.setText("" + subject.getNumQuestion());
            }
            detailHolder.expandIcon.setVisibility(View.GONE);
            detailHolder.childRecycler.setVisibility(View.GONE);
        }

        detailHolder.childCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge sends a select-all action; the up and down buttons below send their
                // own actions with the same subject and index.
                listener.onItemAction("PASS_DATA_SUBJECT_SELECT_ALL", subject, (selectedIndex == -1) ? position : selectedIndex);
            }
        });
        detailHolder.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction("PASS_DATA_SUBJECT_SELECT_UP", subject, (selectedIndex == -1) ? position : selectedIndex);
            }
        });
        detailHolder.downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction("PASS_DATA_SUBJECT_SELECT_DOWN", subject, (selectedIndex == -1) ? position : selectedIndex);
            }
        });
        detailHolder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only for rows with children, which are the only rows where this
                // icon is visible.
                if ("collapse".equalsIgnoreCase(detailHolder.expandIcon.getTag().toString())) {
                    detailHolder.expandIcon.setTag("expand");
                    detailHolder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand));
                    detailHolder.childRecycler.setVisibility(View.GONE);
                    // Storing the state on the subject keeps the row open or closed after it
                    // scrolls away and is bound again.
                    subject.setOpenChild(false);
                } else {
                    detailHolder.expandIcon.setTag("collapse");
                    detailHolder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_collapse));
                    detailHolder.childRecycler.setVisibility(View.VISIBLE);
                    subject.setOpenChild(true);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Level 1 uses the top-level row layout; any other level uses the nested item layout.
        int layoutId = (level == 1) ? R.layout.item_subject_question_detail : R.layout.item_subject_question_detail_item;
        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new DetailHolder(view, level);
    }

    /**
     * Holds the views of a row, including the inner RecyclerView that receives the child adapter.
     */
    public class DetailHolder extends RecyclerView.ViewHolder {
        ImageView expandIcon;
        TextView subjectName;
        TextView childCount;
        RecyclerView childRecycler;
        TextView numQuestion;
        ImageButton upButton;
        ImageButton downButton;

        public DetailHolder(View itemView, int level) {
            super(itemView);
            expandIcon = itemView.findViewById(R.id.imageView_expand_collapse);
            subjectName = itemView.findViewById(R.id.tv_subject_name);
            childCount = itemView.findViewById(R.id.tv_number_child_subject);
            childRecycler = itemView.findViewById(R.id.recycler_data);
            numQuestion = itemView.findViewById(R.id.tv_number_question);
            upButton = itemView.findViewById(R.id.imgbtn_up_question);
            downButton = itemView.findViewById(R.id.imgbtn_down_question);
        }
    }
}
