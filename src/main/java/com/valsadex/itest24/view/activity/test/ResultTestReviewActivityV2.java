/*
 * Shows the review of a finished test whose answers arrive as a list of Itest24AnswersMethodFile
 * inside the serialized TEST_RESULT extra. onCreate binds one AnswerAdapter over that list, or
 * shows an error dialog that closes the activity when the extra or the list is missing. Each row
 * shows a numbered label colored by outcome. Answer type "1" shows four A to D buttons that mark
 * the chosen and the correct letter; any other type shows a read-only text field holding the typed
 * answer, colored by correctness. A tip icon on every row opens a dialog showing the answer text.
 */
package com.valsadex.itest24.view.activity.test;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24AnswersMethodFile;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.view.activity.BaseActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

public class ResultTestReviewActivityV2 extends BaseActivity {

    private RecyclerView recyclerView;
    private ResultTestReviewActivityV2.AnswerAdapter adapter;
    private Itest24Tests test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_review_test_v2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                }
        );
        setTitle(getString(R.string.result_test_title));

        recyclerView = findViewById(R.id.recycler_list_question_review);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The cast assumes the extra holds an Itest24Tests; any other Serializable type would
            // throw ClassCastException.
            test = (Itest24Tests) bundle.getSerializable("TEST_RESULT");
        }
        // The list must be non-null because getItemCount calls size() on it; an empty list passes
        // and shows nothing.
        if(test != null && test.getLstItest24AnswersMethodFileBO() != null) {
            adapter = new ResultTestReviewActivityV2.AnswerAdapter(this, test.getLstItest24AnswersMethodFileBO());
            recyclerView.setAdapter(adapter);
        }else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.load_data_error))
                    .setContentText(getString(R.string.load_data_test_error))
                    .setConfirmText(getString(R.string.close_button))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // The screen closes after the dialog, since there is nothing to
                            // review.
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One adapter covers all rows, and each row represents one answer record together with its
     * question number.
     */
    public class AnswerAdapter extends RecyclerView.Adapter<ResultTestReviewActivityV2.AnswerAdapter.QuestionViewHolder> {

        private List<Itest24AnswersMethodFile> answers = null;
        private Context context;

        public AnswerAdapter(Context context, List<Itest24AnswersMethodFile> answers) {
            this.context = context;
            this.answers = answers;
        }

        /**
         * Makes the field read-only: no focus, no cursor, and a null key listener so keystrokes
         * cannot change it. The cleared background lets the answer read as plain text.
         */
        private void disableInput(EditText et_test) {
            // disable editText
            et_test.setFocusable(false);
            et_test.setEnabled(false);
            et_test.setCursorVisible(false);
            et_test.setKeyListener(null);
            // setting hint as empty
            et_test.setHint("");
            et_test.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public ResultTestReviewActivityV2.AnswerAdapter.QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_question_result_review_v2, parent, false);
            return new ResultTestReviewActivityV2.AnswerAdapter.QuestionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ResultTestReviewActivityV2.AnswerAdapter.QuestionViewHolder holder, int position) {
            final Itest24AnswersMethodFile answerFile = answers.get(position);

            holder.questionNumber.setText(getResources().getString(R.string.question) + " "+ (position+1));
            // Same rule as the older review screen: status 1 gives the correct color, a non-empty
            // selection gives the wrong color, and anything else counts as unanswered.
            if(answerFile.getStatusResult() == 1){
                holder.questionNumber.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.green_500));
            } else if (answerFile.getAnswerSelect() != null && !answerFile.getAnswerSelect().isEmpty()) {
                holder.questionNumber.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red_700));
            } else {
                holder.questionNumber.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.amber_700));
            }

            // The constant goes first in the comparison, so a null answer type falls into the
            // typed-answer branch instead of throwing.
            if("1".equalsIgnoreCase(answerFile.getAnswerType())) {
                holder.inputLayout.setVisibility(View.GONE);
                holder.selectLayout.setVisibility(View.VISIBLE);
                // All four buttons are reset before marking, because rows are recycled and would
                // otherwise keep the marks of an earlier question.
                holder.answerA.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                holder.answerB.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                holder.answerC.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                holder.answerD.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_button_answer));

                holder.answerA.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary));
                holder.answerB.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary));
                holder.answerC.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary));
                holder.answerD.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary));
                // The selected letter is marked incorrect first, and a selection outside A to D
                // marks nothing.
                if ("A".equalsIgnoreCase(answerFile.getAnswerSelect())) {
                    holder.answerA.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_circle_shape_incorrect));
                    holder.answerA.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                } else if ("B".equalsIgnoreCase(answerFile.getAnswerSelect())) {
                    holder.answerB.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_circle_shape_incorrect));
                    holder.answerB.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                } else if ("C".equalsIgnoreCase(answerFile.getAnswerSelect())) {
                    holder.answerC.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_circle_shape_incorrect));
                    holder.answerC.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                } else if ("D".equalsIgnoreCase(answerFile.getAnswerSelect())) {
                    holder.answerD.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_circle_shape_incorrect));
                    holder.answerD.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                }

                // The code treats the answer text as the correct letter and paints it after the
                // selection, so a right answer ends up with the correct style. Example: selected B
                // and correct B leave only B marked correct; selected A and correct C leave A
                // incorrect and C correct.
                if ("A".equalsIgnoreCase(answerFile.getAnswerText())) {
                    holder.answerA.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_circle_shape_correct));
                    holder.answerA.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                } else if ("B".equalsIgnoreCase(answerFile.getAnswerText())) {
                    holder.answerB.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_circle_shape_correct));
                    holder.answerB.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                } else if ("C".equalsIgnoreCase(answerFile.getAnswerText())) {
                    holder.answerC.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_circle_shape_correct));
                    holder.answerC.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                } else if ("D".equalsIgnoreCase(answerFile.getAnswerText())) {
                    holder.answerD.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_circle_shape_correct));
                    holder.answerD.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                }
            } else {
                // For typed answers, only the text color shows the outcome.
                holder.inputLayout.setVisibility(View.VISIBLE);
                holder.selectLayout.setVisibility(View.GONE);
                // A null correctness flag counts as incorrect.
                if(answerFile.getAnswerCorrect() != null && answerFile.getAnswerCorrect() == 1L) {
                    holder.answerInput.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.answer_correct));
                } else {
                    holder.answerInput.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.answer_incorrect));
                }
            }
            // The icon is shown for both answer types.
            holder.tooltipIcon.setVisibility(View.VISIBLE);
            // The selection is written into the field for both types, even when the select branch
            // has hidden its layout.
            holder.answerInput.setText(answerFile.getAnswerSelect());
            // Runs on every bind, so each row is read-only whatever state the recycled view was in
            // before.
            disableInput(holder.answerInput);
            // Set on every bind so a recycled row opens the answer of the item now shown; the
            // dialog built with content() is given answerFile.getAnswerText().
            holder.tooltipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built only when the icon is tapped, using the adapter's
                    // context, which onCreate set to this activity.
                    MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
                    dialog.icon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_idea));
                    dialog.title(R.string.answer_title);
                    dialog.content(answerFile.getAnswerText());
                    dialog.positiveText(R.string.close_button);
                    // Lets back or a tap outside close the dialog as well as the close button.
                    dialog.cancelable(true);
                    dialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list is non-null here because onCreate checks it before creating this adapter.
            return answers.size();
        }

        /**
         * Caches the row's views once per inflated layout so onBindViewHolder does not look them
         * up again on every bind.
         */
        class QuestionViewHolder extends RecyclerView.ViewHolder {
            TextView questionNumber;
            Button answerA, answerB, answerC, answerD;
            EditText answerInput;
            LinearLayout selectLayout, inputLayout;
            ImageView tooltipIcon;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                questionNumber = itemView.findViewById(R.id.stt_question);
                answerA = itemView.findViewById(R.id.button_answer_a);
                answerB = itemView.findViewById(R.id.button_answer_b);
                answerC = itemView.findViewById(R.id.button_answer_c);
                answerD = itemView.findViewById(R.id.button_answer_d);
                answerInput = itemView.findViewById(R.id.input_answer);
                selectLayout = itemView.findViewById(R.id.linear_type_select);
                inputLayout = itemView.findViewById(R.id.linear_type_input);
                LinearLayout parentLayout = itemView.findViewById(R.id.linearInputAnswer);
                tooltipIcon = itemView.findViewById(R.id.tooltipAnswer);
            }
        }
    }
}
