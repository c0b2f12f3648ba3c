/*
 * Displays one question of a test and tracks the user's answers to it. newInstance packs the
 * question, its index, the test type and the status into the arguments. onCreateView renders the
 * question text and the joined answer feedback as HTML in two WebViews that load MathJax from the
 * app assets, and binds the answers to an AnswerAdapter that calls back into onItemAction. Each
 * selection change, and finishTest, updates the shared Itest24Questions object and reports it with
 * its index to the host through QuestionChangeListener. finishTest scores the question, switches
 * the status to END_TEST and reveals the feedback.
 */
package com.valsadex.itest24.question.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.model.Itest24Answers;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.adapter.AnswerAdapter;

public class QuestionFragment extends Fragment implements ActionCallback {
    /**
     * Returned unchanged to the listener, so the host can tell which question changed.
     */
    private int questionIndex;
    private RecyclerView answerRecycler;
    private WebView questionWebView;
    private WebView feedbackWebView;
    private LinearLayout feedbackLayout;
    /**
     * testStatus starts from the arguments and becomes END_TEST after finishTest; it is handed to
     * AnswerAdapter when the view is built.
     */
    private String testType, testStatus;
    private AnswerAdapter answerAdapter;
    private Itest24Questions question;
    QuestionChangeListener listener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement QuestionChangeListener, or this cast throws
        // ClassCastException.
        listener = (QuestionChangeListener) context;
    }

    /**
     * The arguments are read back in onCreateView, so a recreated fragment gets the same question,
     * index, type and status.
     */
    public static QuestionFragment newInstance(Itest24Questions question, int questionIndex, String testType, String testStatus) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("QUESTION_DATA", question);
        bundle.putInt("QUESTION_INDEX", questionIndex);
        bundle.putString("TEST_TYPE", testType);
        bundle.putString("TEST_STATUS", testStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Holds the feedback of all answers, joined with <br/>. An empty string means there is nothing
     * to show, and both onCreateView and finishTest use that to decide whether the feedback area
     * may appear.
     */
    private String feedbackText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_question, container, false);
        answerRecycler = fragmentView.findViewById(R.id.recycler_answer);
        questionWebView = fragmentView.findViewById(R.id.content_question);
        feedbackWebView = fragmentView.findViewById(R.id.content_feedback);
        feedbackLayout = fragmentView.findViewById(R.id.group_feedback);

        questionIndex = getArguments().getInt("QUESTION_INDEX");
        testType = getArguments().getString("TEST_TYPE");
        // Filled from the arguments only when unset, so an END_TEST status set by finishTest
        // survives when the view is rebuilt on the same instance.
        if (testStatus == null || testStatus.isEmpty()) {
            testStatus = getArguments().getString("TEST_STATUS");
        }
        question = (Itest24Questions) getArguments().getSerializable("QUESTION_DATA");
        // With no question or no answers, nothing is rendered or bound and answerAdapter stays
        // null.
        if (question != null && question.getLstAnswersBO() != null && !question.getLstAnswersBO().isEmpty()) {
            feedbackText = "";
            // Both branches below build the same page, collect the feedback the same way and apply
            // the same visibility rules.
            if ("PRACTICE".equals(testType)) {
                questionWebView.getSettings().setJavaScriptEnabled(true);
                questionWebView.getSettings().setLoadWithOverviewMode(true);
                // Wraps the question HTML in a page whose MathJax config renders inline TeX
                // between $...$ or \( \) and MathML, loading MathJax from the app assets;
                // JavaScript is enabled above so that script can run.
                String mathjax = "<html><head> <meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /><style>img {\n    border: 0;\n    vertical-align: middle;\n}</style></head><body><span style=\"float:left\">" + question.getQuestionText() + "</span> </br> "
                        + "<script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({\n" +
                        "  CommonHTML: { linebreaks: { automatic: true },EqnChunk:(MathJax.Hub.Browser.isMobile?10:50) },displayAlign: \"left\",\n" +
                        "  \"HTML-CSS\": { linebreaks: { automatic: true } ,\n" +
                        "    preferredFont: \"STIX\"},extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\", \"input/MathML\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});</script><script type=\"text/javascript\" async " +
                        "src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script></body></html>";
                questionWebView.loadDataWithBaseURL("http://bar", mathjax, "text/html", "utf-8", "");
                for (Itest24Answers item : question.getLstAnswersBO()) {
                    // Feedback is appended per answer, each followed by <br/>, so feedback "x" and
                    // "y" give "x<br/>y<br/>"; answers without feedback add nothing.
                    if (item.getAnswerFeedback() != null && !item.getAnswerFeedback().isEmpty()) {
                        feedbackText = feedbackText + item.getAnswerFeedback() + "<br/>";
                    }
                }
                if (feedbackText.isEmpty()) {
                    feedbackLayout.setVisibility(View.GONE);
                } else {
                    // The feedback page is loaded whenever there is feedback, but it is shown only
                    // once the test has ended; finishTest makes it visible later.
                    if ("END_TEST".equalsIgnoreCase(testStatus)) {
                        feedbackLayout.setVisibility(View.VISIBLE);
                    } else {
                        feedbackLayout.setVisibility(View.GONE);
                    }
                    feedbackWebView.getSettings();
                    feedbackWebView.setBackgroundColor(Color.TRANSPARENT);
                    feedbackWebView.getSettings().setJavaScriptEnabled(true);
                    feedbackWebView.getSettings().setLoadWithOverviewMode(true);
                    String mathjaxFeedback = "<html><head> <meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /><style>img {\n    border: 0;\n    vertical-align: middle;\n}</style></head><body><span style=\"float:left\">" + feedbackText + "</span> </br> "
                            + "<script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({\n" +
                            "  CommonHTML: { linebreaks: { automatic: true },EqnChunk:(MathJax.Hub.Browser.isMobile?10:50) },displayAlign: \"left\",\n" +
                            "  \"HTML-CSS\": { linebreaks: { automatic: true } ,\n" +
                            "    preferredFont: \"STIX\"},extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\", \"input/MathML\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});</script><script type=\"text/javascript\" async " +
                            "src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script></body></html>";
                    feedbackWebView.loadDataWithBaseURL("http://bar", mathjaxFeedback, "text/html", "utf-8", "");
                }
            } else {
                questionWebView.getSettings().setJavaScriptEnabled(true);
                questionWebView.getSettings().setLoadWithOverviewMode(true);
                String mathjax = "<html><head> <meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /><style>img {\n    border: 0;\n    vertical-align: middle;\n}</style></head><body><span style=\"float:left\">" + question.getQuestionText() + "</span> </br> "
                        + "<script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({\n" +
                        "  CommonHTML: { linebreaks: { automatic: true },EqnChunk:(MathJax.Hub.Browser.isMobile?10:50) },displayAlign: \"left\",\n" +
                        "  \"HTML-CSS\": { linebreaks: { automatic: true } ,\n" +
                        "    preferredFont: \"STIX\"},extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\", \"input/MathML\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});</script><script type=\"text/javascript\" async " +
                        "src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script></body></html>";
                questionWebView.loadDataWithBaseURL("http://bar", mathjax, "text/html", "utf-8", "");
                for (Itest24Answers item : question.getLstAnswersBO()) {
                    if (item.getAnswerFeedback() != null && !item.getAnswerFeedback().isEmpty()) {
                        feedbackText = feedbackText + item.getAnswerFeedback() + "<br/>";
                    }
                }
                if (feedbackText.isEmpty()) {
                    feedbackLayout.setVisibility(View.GONE);
                } else {
                    if ("END_TEST".equalsIgnoreCase(testStatus)) {
                        feedbackLayout.setVisibility(View.VISIBLE);
                    } else {
                        feedbackLayout.setVisibility(View.GONE);
                    }
                    feedbackWebView.getSettings();
                    feedbackWebView.setBackgroundColor(Color.TRANSPARENT);
                    feedbackWebView.getSettings().setJavaScriptEnabled(true);
                    feedbackWebView.getSettings().setLoadWithOverviewMode(true);
                    String mathjaxFeedback = "<html><head> <meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /><style>img {\n    border: 0;\n    vertical-align: middle;\n}</style></head><body><span style=\"float:left\">" + feedbackText + "</span> </br> "
                            + "<script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({\n" +
                            "  CommonHTML: { linebreaks: { automatic: true },EqnChunk:(MathJax.Hub.Browser.isMobile?10:50) },displayAlign: \"left\",\n" +
                            "  \"HTML-CSS\": { linebreaks: { automatic: true } ,\n" +
                            "    preferredFont: \"STIX\"},extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\", \"input/MathML\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});</script><script type=\"text/javascript\" async " +
                            "src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script></body></html>";
                    feedbackWebView.loadDataWithBaseURL("http://bar", mathjaxFeedback, "text/html", "utf-8", "");
                }
            }

            // Receives this fragment as its ActionCallback, so answer taps come back to
            // onItemAction; the adapter gets the same answer list that onItemAction and finishTest
            // change.
            answerAdapter = new AnswerAdapter(getContext(), this.testStatus, question.getLstAnswersBO(), this);
            answerRecycler.setAdapter(answerAdapter);
        }
        return fragmentView;
    }

    /**
     * Requires onCreateView to have run, since question and feedbackLayout are set there.
     */
    public void finishTest() {
        // Status result 1 unless a correct answer was left unselected or a wrong one selected
        boolean allCorrectSelected = true;
        // Example: A is correct and selected and B is wrong and unselected, which gives 1;
        // selecting B as well breaks the match and leaves the result unchanged. A null or empty
        // list keeps the flag true, so the result is 1.
        if (question.getLstAnswersBO() != null && !question.getLstAnswersBO().isEmpty()) {
            for (Itest24Answers item : question.getLstAnswersBO()) {
                if (item.checkAnswerCorrect() != item.isSelected()) {
                    allCorrectSelected = false;
                    break;
                }
            }
        }
        // Only ever writes 1; on a mismatch nothing is written, so statusResult keeps whatever it
        // held before.
        if (allCorrectSelected) {
            question.setStatusResult(1);
        }
        question.setQuestionStatus("END_TEST");
        // Both the question and the fragment record the end; the fragment field is what
        // onCreateView and the adapter see.
        this.testStatus = "END_TEST";
        if (!feedbackText.isEmpty()) {
            feedbackLayout.setVisibility(View.VISIBLE);
        } else {
            feedbackLayout.setVisibility(View.GONE);
        }

        // The adapter is null when the question had no answers; otherwise it is switched to
        // END_TEST and fully redrawn.
        if (answerAdapter != null) {
            answerAdapter.setMode("END_TEST");
            answerAdapter.notifyDataSetChanged();
        }
        listener.onQuestionChanged(this.questionIndex, this.question);

    }

    @Override
    public void onItemAction(String action, Object item, int index) {
        // item is the tapped answer; the loop below matches it by answer id.
        Itest24Answers answer = (Itest24Answers) item;
        // A null or 0 question type lets each tap toggle its own answer, so several answers can be
        // selected; type 1 is handled below.
        if (question.getQuestionType() != null && question.getQuestionType() != 0L) {
            // Single-choice question: selecting an answer clears the other selections
            if (question.getQuestionType() == 1L) {
                for (int i = 0; i < question.getLstAnswersBO().size(); i++) {
                    Itest24Answers itemAnswer = question.getLstAnswersBO().get(i);
                    // For each answer, the tapped one toggles, other selected ones are cleared,
                    // and unselected others are skipped without a redraw. Example: with B
                    // selected, tapping C clears B, selects C and redraws rows B and C; tapping C
                    // again deselects it and leaves none selected.
                    if (!itemAnswer.isSelected() || itemAnswer.getAnswerid().compareTo(answer.getAnswerid()) == 0) {
                        if (itemAnswer.getAnswerid().compareTo(answer.getAnswerid()) == 0) {
                            answer.setSelected(!answer.isSelected());
                        } else {
                            continue;
                        }
                    } else {
                        itemAnswer.setSelected(false);
                    }
                    answerAdapter.notifyItemChanged(i);
                }
            }

        } else {
            answer.setSelected(!answer.isSelected());
        }
        // Builds the selection as answer numbers joined by spaces in list order, so B and D
        // selected give "B D"; with nothing selected the answer is stored as null rather than an
        // empty string.
        String answerSymbol = "";
        for (Itest24Answers item1 : question.getLstAnswersBO()) {
            if (item1.isSelected()) {
                answerSymbol = answerSymbol + " " + item1.getAnswerNo();
            }

        }
        answerSymbol = answerSymbol.trim();
        if (!answerSymbol.isEmpty()) {
            question.setAnswerSelect(answerSymbol);
        } else {
            question.setAnswerSelect(null);
        }
        // Reported after every tap, so the host always holds the current selection for this index.
        listener.onQuestionChanged(this.questionIndex, this.question);
    }

    /**
     * Called with the question's index and the same question object after each selection change
     * and after finishTest.
     */
    public interface QuestionChangeListener {
        void onQuestionChanged(int questionIndex, Itest24Questions questions);
    }
}
