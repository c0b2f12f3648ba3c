/*
 * Shows the review of a finished test that arrives as a serialized Itest24Tests in the TEST_RESULT
 * intent extra. onCreate sets up the toolbar and a vertical list. It then either binds a
 * QuestionAdapter over the test's questions or, when the extra or its question list is missing,
 * shows an error dialog whose button closes the activity. Each question row gets a numbered label
 * colored by outcome and a nested horizontal list driven by AnswerAdapter. AnswerAdapter styles
 * each answer button by whether the answer is correct and whether it was selected.
 */
package com.valsadex.itest24.view.activity.test;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24Answers;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.view.activity.BaseActivity;

import java.util.List;

public class ResultTestReviewActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private QuestionAdapter questionAdapter;
    /**
     * Stays null when the intent carries no extras, which leads to the error dialog.
     */
    private Itest24Tests test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_review_test);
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
            // The cast assumes the extra was stored as an Itest24Tests; any other Serializable
            // type would throw ClassCastException here.
            test = (Itest24Tests) bundle.getSerializable("TEST_RESULT");
        }
        // Both null checks are needed because the adapter calls size() on the list. An empty list
        // passes and shows an empty screen.
        if(test != null && test.getLstItest24Questions() != null) {
            questionAdapter = new QuestionAdapter(this, test.getLstItest24Questions());
            recyclerView.setAdapter(questionAdapter);
        }else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.load_data_error))
                    .setContentText(getString(R.string.load_data_test_error))
                    .setConfirmText(getString(R.string.close_button))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            // Dismisses first so the dialog animates away, then closes the screen,
                            // since there is nothing to review.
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
     * Binds the answer buttons of one question; QuestionAdapter creates a fresh one for every
     * question row it binds.
     */
    public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {
        private List<Itest24Answers> answers = null;
        private Context context;

        public AnswerAdapter(Context context, List<Itest24Answers> answers) {
            this.context = context;
            this.answers = answers;
        }

        @Override
        public AnswerAdapter.AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_answer_result_review, parent, false);
            return new AnswerViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return answers.size();
        }

        @Override
        public void onBindViewHolder(AnswerAdapter.AnswerViewHolder holder, int position) {
            final Itest24Answers answer = answers.get(position);
            holder.answerButton.setText(answer.getAnswerNo());
            // A null correctness flag counts as not correct. The correct style wins even when that
            // answer was also selected, and every branch sets both background and text color so a
            // recycled button never keeps its old look.
            if (answer.getAnswerCorrect() != null && answer.getAnswerCorrect() == 1L) {
                holder.answerButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_circle_shape_correct));
                holder.answerButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
            } else {
                // For an answer that is not correct, a selected one gets the incorrect style and
                // an unselected one keeps the plain button style.
                if (!answer.isSelected()) {
                    holder.answerButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_button_answer));
                    holder.answerButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    holder.answerButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.background_circle_shape_incorrect));
                    holder.answerButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
                }
            }
        }

        class AnswerViewHolder extends RecyclerView.ViewHolder {
            Button answerButton;

            public AnswerViewHolder(View itemView) {
                super(itemView);
                this.answerButton = itemView.findViewById(R.id.button_answer);
            }
        }
    }


    public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {
        private List<Itest24Questions> questions = null;
        private Context context;

        public QuestionAdapter(Context context, List<Itest24Questions> questions) {
            this.context = context;
            this.questions = questions;
        }

        @Override
        public QuestionAdapter.QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_question_result_review, parent, false);
            return new QuestionViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The list is non-null here because onCreate only builds this adapter after checking
            // it.
            return questions.size();
        }

        @Override
        public void onBindViewHolder(QuestionAdapter.QuestionViewHolder holder, int position) {
            final Itest24Questions question = questions.get(position);
            // The number shown is the 1-based position in the list, not a value taken from the
            // question.
            holder.questionText.setText(getResources().getString(R.string.question) + " "+ (position+1));
            // Status 1 gives the correct color; otherwise a non-empty selection means a wrong
            // answer and gets the wrong color, and a missing or empty selection means unanswered.
            if(question.getStatusResult() == 1){
                holder.questionText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.green_500));
            } else if (question.getAnswerSelect() != null && !question.getAnswerSelect().isEmpty()) {
                holder.questionText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red_700));
            } else {
                holder.questionText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.amber_700));
            }

            // A new layout manager and a new AnswerAdapter are created on every bind, so a
            // recycled row always shows the answers of the question now bound to it.
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            holder.answersList.setLayoutManager(manager);
            // getLstAnswersBO must return a non-null list, since AnswerAdapter calls size() on it.
            AnswerAdapter answerAdapter = new AnswerAdapter(context, question.getLstAnswersBO());
            holder.answersList.setAdapter(answerAdapter);
        }

        class QuestionViewHolder extends RecyclerView.ViewHolder {
            TextView questionText;
            RecyclerView answersList;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                this.questionText = itemView.findViewById(R.id.stt_question);
                this.answersList = itemView.findViewById(R.id.listDataAnswer);
            }
        }
    }
}
