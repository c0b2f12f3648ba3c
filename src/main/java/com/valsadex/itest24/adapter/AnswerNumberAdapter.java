/*
 * Shows one cell per answer: its number, followed by " - " and the chosen letter once answered,
 * with a color for its state. A row switches to result colors when either the adapter-wide
 * testStatus or the row's own questionStatus is "END_TEST". Tapping a cell passes its position to
 * ActionCallback.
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
import com.valsadex.itest24.model.Itest24AnswersMethodFile;

import java.util.ArrayList;
import java.util.List;

/**
 * testStatus is set only in the constructor, while questionStatus is read per row on each bind.
 */
public class AnswerNumberAdapter extends RecyclerView.Adapter<AnswerNumberAdapter.AnswerNumberViewHolder> {
    private List<Itest24AnswersMethodFile> answers = new ArrayList<>();
    private Context context;
    private ActionCallback clickListener;
    private String testStatus;

    public AnswerNumberAdapter(Context context, String testStatus, List<Itest24AnswersMethodFile> answers, ActionCallback clickListener) {
        this.context = context;
        this.answers = answers;
        this.testStatus = testStatus;
        this.clickListener = clickListener;
    }

    /**
     * Đây là class Providing a reference to the views for each data item
     */
    public static class AnswerNumberViewHolder extends RecyclerView.ViewHolder {
        public TextView questionNumber;

        public AnswerNumberViewHolder(View view) {
            super(view);
            questionNumber = view.findViewById(R.id.questionNumber);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AnswerNumberAdapter.AnswerNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_category, parent, false);
        return new AnswerNumberAdapter.AnswerNumberViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final AnswerNumberViewHolder holder, final int position) {
        // get element from your dataset at this position
        // replace the contents of the view with that element
        final Itest24AnswersMethodFile modelAnswer = answers.get(position);
        // The row-level status lets one answer show results even while the test as a whole is
        // still running.
        final String questionStatus = modelAnswer.getQuestionStatus();
        // A null selection means unanswered, so only the number is shown. Every branch sets both
        // text and color, so a recycled holder keeps nothing from its previous row.
        if (modelAnswer.getAnswerSelect() == null) {
            // số thứ tự câu hỏi
            holder.questionNumber.setText(modelAnswer.getAnswerNo() + "");

            // màu text
            if ("END_TEST".equalsIgnoreCase(testStatus) || "END_TEST".equalsIgnoreCase(questionStatus)) {
                holder.questionNumber.setTextColor(ContextCompat.getColor(context, R.color.amber_700));
            } else {
                holder.questionNumber.setTextColor(ContextCompat.getColor(context, R.color.app_primary_text));
            }
        } else {
            // Example: answerNo 3 with answerSelect "B" shows "3 - B".
            holder.questionNumber.setText(modelAnswer.getAnswerNo() + " - " + modelAnswer.getAnswerSelect());
            if ("END_TEST".equalsIgnoreCase(testStatus) || "END_TEST".equalsIgnoreCase(questionStatus)) {
                // statusResult 1 gives the green color. Any other value gives red.
                if (modelAnswer.getStatusResult() == 1) {
                    holder.questionNumber.setTextColor(ContextCompat.getColor(context, R.color.green_500));
                } else {
                    holder.questionNumber.setTextColor(ContextCompat.getColor(context, R.color.red_700));
                }
            } else {
                // While the row is still open, every answered cell uses the primary color whatever
                // its result.
                holder.questionNumber.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }

        }

        holder.questionNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload is the position boxed as a Long, not the answer object. The position
                // is fixed when the row is bound.
                clickListener.onItemAction("CLICK_ACTION", (long) position, position);
            }
        });
    }

    /**
     * Replaces the list reference without notifying the RecyclerView; the grid redraws only after
     * a notify call.
     */
    public void setAnswers(List<Itest24AnswersMethodFile> answers) {
        this.answers = answers;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return answers.size();
    }
}
