/*
 * Shows one cell per question: its one-based number, followed by " - " and the chosen answer once
 * answered, with a color for its state. A row switches to result colors when either the
 * adapter-wide testStatus or the row's own questionStatus is "END_TEST". Tapping a cell passes the
 * question object and its position to ActionCallback.
 */
package com.valsadex.itest24.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.model.Itest24Questions;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding mirrors AnswerNumberAdapter, but the cell number comes from stt and a tap passes the
 * question object rather than the position.
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
    private List<Itest24Questions> questions = new ArrayList<>();
    private Context context;
    private ActionCallback clickListener;
    private String testStatus;

    public QuestionAdapter(Context context, String testStatus, List<Itest24Questions> questions, ActionCallback clickListener) {
        this.context = context;
        this.questions = questions;
        this.testStatus = testStatus;
        this.clickListener = clickListener;
    }

    /**
     * Đây là class Providing a reference to the views for each data item
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView questionNumber;

        public QuestionViewHolder(View view) {
            super(view);
            questionNumber = view.findViewById(R.id.questionNumber);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public QuestionAdapter.QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_category, parent, false);
        return new QuestionViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, final int position) {
        // get element from your dataset at this position
        // replace the contents of the view with that element
        final Itest24Questions questionModel = questions.get(position);
        // The row-level status lets a single question show its result while the test is still
        // running.
        final String questionStatus = questionModel.getQuestionStatus();
        // A null selection means unanswered. Java evaluates left to right, so with a numeric stt
        // the +1 is added before joining the empty string: stt 0 shows "1" and stt 4 shows "5".
        // Every branch sets both text and color for recycled holders.
        if (questionModel.getAnswerSelect() == null) {
            // số thứ tự câu hỏi
            holder.questionNumber.setText(questionModel.getStt() + 1 + "");

            // màu text
            if ("END_TEST".equalsIgnoreCase(testStatus) || "END_TEST".equalsIgnoreCase(questionStatus)) {
                // Unanswered cells after the end get the amber color. Open unanswered cells use
                // the primary text color.
                holder.questionNumber.setTextColor(ContextCompat.getColor(context, R.color.amber_700));
            } else {
                holder.questionNumber.setTextColor(ContextCompat.getColor(context, R.color.app_primary_text));
            }
        } else {
            // Example: stt 4 with answerSelect "C" shows "5 - C".
            holder.questionNumber.setText(questionModel.getStt() + 1 + " - " + questionModel.getAnswerSelect());
            if ("END_TEST".equalsIgnoreCase(testStatus) || "END_TEST".equalsIgnoreCase(questionStatus)) {
                // statusResult 1 gives the green color. Any other value gives red.
                if (questionModel.getStatusResult() == 1) {
                    holder.questionNumber.setTextColor(ContextCompat.getColor(context, R.color.green_500));
                } else {
                    holder.questionNumber.setTextColor(ContextCompat.getColor(context, R.color.red_700));
                }
            } else {
                holder.questionNumber.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }

        }

        holder.questionNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question is read from the list when the tap happens. After setQuestions, the
                // callback receives the element at this position in the new list.
                clickListener.onItemAction("CLICK_ACTION", questions.get(position), position);
            }
        });
    }

    /**
     * Replaces the list reference without notifying the RecyclerView; cells redraw only after a
     * notify call.
     */
    public void setQuestions(List<Itest24Questions> questions) {
        this.questions = questions;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count follows whichever list setQuestions stored last.
        return questions.size();
    }
}
