/*
 * Runs a timed test, or a review of a finished one, by showing the test document and optional
 * audio in two WebViews while two RecyclerView adapters share one answerFiles list for question
 * numbers and answer inputs. onCreate reads the TEST_DETAIL and TESTING_OPTION extras, then either
 * asks the presenter to load the answer files (live test) or passes the files already stored on
 * the test (review). Both routes end in onAnswerFilesLoaded, which calls setupWebViews and, in
 * TESTING mode, starts the countdown. Timer expiry or the end-test menu item writes answerFiles
 * back into the test and hands it, with the remaining time, to ResultTestActivityV2.
 */
package com.valsadex.itest24.view.activity.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valsadex.itest24.R;
import com.valsadex.itest24.adapter.AnswerInputAdapter;
import com.valsadex.itest24.adapter.AnswerNumberAdapter;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.callback.ViewCallback;
import com.valsadex.itest24.injection.ServiceLocator;
import com.valsadex.itest24.injection.context.ContextComponent;
import com.valsadex.itest24.api.ApiClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.notification.NotificationHelper;
import com.valsadex.itest24.presenter.TestPresenterImpl;
import com.valsadex.itest24.util.AudioPlayerPage;
import com.valsadex.itest24.util.CustomToast;
import com.valsadex.itest24.util.WebViewBridge;
import com.valsadex.itest24.model.Itest24AnswersMethodFile;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.model.Itest24ReportQuestion;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own presenter callback: the presenter delivers answer files and report results here,
 * and the question-number adapter sends taps to onItemAction.
 */
public class TestingActivityV2Webview extends BaseActivity implements ActionCallback, ViewCallback {

    private RecyclerView testRecyclerView, answerRecyclerView;
    private CountDownTimer countDownTimer;
    private Toolbar toolbar;
    private WebView testWebView;
    private WebView audioWebView;
    private LinearLayout categoryLayout;
    private AnswerNumberAdapter questionAdapter;
    private AnswerInputAdapter answerAdapter;
    Button reloadButton;
    Button changeFileButton;
    private SweetAlertDialog loadingDialog;
    /**
     * True while testWebView shows the test file and false while it shows the answer file; every
     * load sets it, and the change and reload buttons read it to pick the URL.
     */
    private boolean showingTestFile;

    private TestPresenterImpl testPresenter;

    private Itest24Tests testDetail;

    /**
     * Both mode strings start as "TESTING" and stay so when the intent has no extras; onCreate
     * switches both to "END_TEST" for any other option value, and testMode is what the adapters
     * receive.
     */
    private String testingOption = "TESTING";
    private String testMode = "TESTING";
    /**
     * One list shared by both adapters; onAnswerFilesLoaded replaces it, and it is written back
     * into testDetail before the result screen opens, so edits made through the adapters travel
     * with the test.
     */
    private List<Itest24AnswersMethodFile> answerFiles = new ArrayList<>();
    /**
     * Stays 0 until the first timer tick.
     */
    private long remainingTime = 0;

    /**
     * Subtracts the whole hours from the minutes and the whole minutes from the seconds; e.g.
     * 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, so "01:02:05". Leftover
     * milliseconds are dropped, so 1,999 ms shows "00:00:01", and hours are not capped at 24.
     */
    private String formatTime(long millis) {
        return String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(millis)
                ),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millis)
                )
        );
    }

    /**
     * Shared landing point for both the presenter result and the review path; a null or empty list
     * dismisses the loader and shows an error dialog whose button closes the activity, so no views
     * are set up and no timer starts.
     */
    @Override
    public void onAnswerFilesLoaded(List<Itest24AnswersMethodFile> list) {

        if (list == null || list.isEmpty()) {
            loadingDialog.dismissWithAnimation();
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TestingActivityV2Webview.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog
                    .setTitleText(getString(R.string.error_cannot_load_data))
                    .setContentText(getString(R.string.test_title_prepare))
                    .setConfirmText(getString(R.string.close_button))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();
            return;
        }

        // The list must be stored before setupWebViews, because the adapters built there are
        // constructed from answerFiles.
        answerFiles = list;
        setupWebViews();

        // Only a live test is timed; in review the toolbar keeps the title set in onCreate.
        if ("TESTING".equalsIgnoreCase(testingOption)) {
            toolbar.setTitleTextColor(ContextCompat.getColor(getBaseContext(), R.color.amber_800));
            // Converts the test time from minutes to milliseconds, e.g. 45 gives 2,700,000 ms with
            // a tick every 1000 ms; the 1000L literal keeps the product in long arithmetic.
            countDownTimer = new CountDownTimer(1000L * 60 * testDetail.getTestTime(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks rarely land exactly on 30s, so switch colour once the last 30 seconds begin
                    if (millisUntilFinished <= 30000) {
                        toolbar.setTitleTextColor(ContextCompat.getColor(getBaseContext(), R.color.red_700));
                    }
                    toolbar.setTitle(formatTime(millisUntilFinished));
                    // This holds the milliseconds still remaining at the latest
                    // tick, and that remaining time is what gets sent as TEST_RESULT_TIME.
                    remainingTime = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    toolbar.setTitle(getString(R.string.test_time_out));
                    // Destroying the WebViews also nulls their fields, so later onResume and
                    // onDestroy calls skip them.
                    destroyWebViews();
                    Intent intent = new Intent(TestingActivityV2Webview.this, ResultTestActivityV2.class);
                    intent.putExtra("TEST_RESULT_TIME", remainingTime);
                    // The answers are copied into testDetail before it is put in the intent, so
                    // the result screen receives what was entered.
                    testDetail.setLstItest24AnswersMethodFileBO(answerFiles);
                    intent.putExtra("TEST_RESULT", testDetail);
                    startActivity(intent);
                    finish();
                }
            }.start();
        }
        loadingDialog.dismissWithAnimation();
    }

    /**
     * Must run before loadAnswerFiles in onCreate; the presenter reports back through this
     * activity's callbacks.
     */
    public void initPresenter() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance(ApiClient.getInstance(this), ContextComponent.getInstance(this));
        this.testPresenter = new TestPresenterImpl(serviceLocator, this);
    }

    /**
     * Nulling each field after destroy makes a second call do nothing.
     */
    protected void destroyWebViews() {
        if (testWebView != null) {
            testWebView.destroy();
            testWebView = null;
        }
        if (audioWebView != null) {
            audioWebView.destroy();
            audioWebView = null;
        }
    }

    /**
     * Loads the test and audio pages and builds the buttons and both adapters; it runs only after
     * answer files arrive, so these views and adapters do not exist before then.
     */
    public void setupWebViews() {
        // Without test data, a test file link or the test WebView, it shows the same closing error
        // dialog as an empty answer list and builds nothing else.
        if (testDetail == null || testDetail.getLinkTestFile() == null || testWebView == null) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TestingActivityV2Webview.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog
                    .setTitleText(getString(R.string.error_cannot_load_data))
                    .setContentText(getString(R.string.test_title_prepare))
                    .setConfirmText(getString(R.string.close_button))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();
            return;
        }

        // The audio player is built only when the test has a media link; otherwise the audio view
        // is hidden.
        if (testDetail != null && testDetail.getLinkTestMediaFile() != null) {
            audioWebView.getSettings().setJavaScriptEnabled(true);
            audioWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            audioWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // After the player page finishes loading it calls the page's runAudio
                    // function, except in review mode, so playback starts by itself only during a
                    // live test.
                    if (!"END_TEST".equalsIgnoreCase(testingOption)) {
                        view.loadUrl("javascript:runAudio();");
                    }
                }
            });
            // Allow media playback without a user gesture (e.g., mobile autoplay policies)
            audioWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            audioWebView.setWebChromeClient(new WebChromeClient());
            // Exposes the bridge object to the page's JavaScript under the name "Android".
            audioWebView.addJavascriptInterface(new WebViewBridge(this), "Android");
            String newHtml = AudioPlayerPage.buildPlayerHtml(testDetail.getLinkTestMediaFile());
            // The asset base URL lets relative script and style references in the generated HTML
            // resolve against the app's bundled audio_lib assets.
            audioWebView.loadDataWithBaseURL("file:///android_asset/audio_lib/", newHtml, "text/html", "UTF-8", null);
        }
        else {
            audioWebView.setVisibility(View.GONE);
        }

        testWebView.getSettings().setJavaScriptEnabled(true);
        testWebView.getSettings().setBuiltInZoomControls(true);
        testWebView.getSettings().setSupportZoom(true);

        // The stored file id is placed into a Google Drive file-view URL; the answer URL is built
        // the same way only when an answer link exists and is non-empty, otherwise it stays null.
        String testUrl = "https://drive.google.com/file/d/" + testDetail.getLinkTestFile() + "/view";
        String testAnswerUrl = null;
        if (testDetail.getLinkTestAnswerFile() != null && !testDetail.getLinkTestAnswerFile().isEmpty())
            testAnswerUrl = "https://drive.google.com/file/d/" + testDetail.getLinkTestAnswerFile() + "/view";;

        testWebView.loadData(testUrl, "text/html", "UTF-8");
        // A final copy is needed so the anonymous listeners below can capture the answer URL.
        final String capturedAnswerUrl = testAnswerUrl;

        // Every navigation the page starts is cancelled (return true) and replaced by one of the
        // two file URLs: the answer URL in review mode when one exists, else the test URL, and
        // showingTestFile is reset to match.
        testWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if ("END_TEST".equalsIgnoreCase(testingOption) && capturedAnswerUrl != null) {
                    view.loadUrl(capturedAnswerUrl);
                    showingTestFile = false;
                } else {
                    view.loadUrl(testUrl);
                    showingTestFile = true;
                }
                return true;
            }
        });

        // The first load follows the same rule as the navigation override, so a review with an
        // answer file opens on the answer.
        if ("END_TEST".equalsIgnoreCase(testingOption) && capturedAnswerUrl != null) {
            testWebView.loadUrl(capturedAnswerUrl);
            showingTestFile = false;
        }
        else {
            testWebView.loadUrl(testUrl);
            showingTestFile = true;
        }


        NotificationHelper notificationHelper = new NotificationHelper(this);

        changeFileButton = findViewById(R.id.btn_change_file);

        // The toggle button is made visible only in review mode with an answer URL; otherwise it
        // keeps the visibility set in the layout.
        if ("END_TEST".equalsIgnoreCase(testingOption) && capturedAnswerUrl != null) {
            changeFileButton.setVisibility(View.VISIBLE);
        }

        // Each tap switches to the other file and relabels the button with the file the next tap
        // will show.
        changeFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showingTestFile) {
                    testWebView.loadUrl(capturedAnswerUrl);
                    showingTestFile = false;
                    changeFileButton.setText(R.string.test_file);

                } else {
                    testWebView.loadUrl(testUrl);
                    showingTestFile = true;
                    changeFileButton.setText(R.string.answer_file);
                }
            }
        });

        reloadButton = findViewById(R.id.btn_reload_webview);

        // Reloads the current page and then loads the URL matching showingTestFile, with a centred
        // toast naming which file was reloaded.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showingTestFile) {
                    testWebView.reload();
                    testWebView.loadUrl(testUrl);
                    CustomToast.showCenteredInfo(getApplicationContext(),getString(R.string.reload_file_test),false);
                }
                else {
                    testWebView.reload();
                    testWebView.loadUrl(capturedAnswerUrl);
                    CustomToast.showCenteredInfo(getApplicationContext(),getString(R.string.reload_file_test_answer),false);
                }
            }
        });

        categoryLayout = findViewById(R.id.category_question);
        testRecyclerView = findViewById(R.id.recycler_view);
        testRecyclerView.setHasFixedSize(true);

        // Both adapters get the same answerFiles list, the current mode and this activity as
        // callback.
        questionAdapter = new AnswerNumberAdapter(this, testMode, answerFiles, this);
        testRecyclerView.setAdapter(questionAdapter);

        answerRecyclerView = findViewById(R.id.recycler_answer_test_v2);
        // Two rows, scrolling sideways.
        GridLayoutManager aGridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        answerRecyclerView.setLayoutManager(aGridLayoutManager);

        answerAdapter = new AnswerInputAdapter(this, testMode, answerFiles, this);
        answerRecyclerView.setAdapter(answerAdapter);

        // Sets the list again and forces a full redraw so the answer grid shows the loaded
        // answers.
        answerAdapter.setAnswers(answerFiles);
        answerAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters: the layout, toolbar and loading dialog must exist before the answer files are
     * handled, because onAnswerFilesLoaded dismisses the dialog and setupWebViews uses the
     * WebViews found here.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing_v2_webview);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.testDetail = (Itest24Tests) extras.getSerializable("TEST_DETAIL");
            // Any value other than "TESTING", ignoring case, becomes review mode; e.g. null or
            // "PRACTICE" both become "END_TEST".
            this.testingOption = extras.getString("TESTING_OPTION");
            if (!"TESTING".equalsIgnoreCase(testingOption)) {
                this.testingOption = "END_TEST";
                this.testMode = "END_TEST";
            }
        }

        // The non-cancelable loader stays up until onAnswerFilesLoaded dismisses it on either of
        // its paths.
        this.loadingDialog = new SweetAlertDialog(TestingActivityV2Webview.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("Loading...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();


        testWebView = findViewById(R.id.webview_test_content);

        audioWebView = findViewById(R.id.webview_test_audio);

        boolean isReview = "END_TEST".equalsIgnoreCase(testingOption);

        initPresenter();
        // A live test builds a request from the test id, user id and test type 1 and waits for the
        // presenter to call onAnswerFilesLoaded; a review hands over the stored list at once.
        if (!isReview) {
            Itest24TestsForm testsForm = new Itest24TestsForm();
            testsForm.setTestid(testDetail.getTestid());
            testsForm.setUserId(testDetail.getUserId());
            testsForm.setTestType(1L);
            testPresenter.loadAnswerFiles(testsForm);
        }
        else {
            setTitle(getString(R.string.test_review));
            onAnswerFilesLoaded(testDetail.getLstItest24AnswersMethodFileBO());
        }

    }


    /**
     * In TESTING mode the check item is hidden; otherwise the end-test item is hidden and the
     * check item stays visible only when the option is "PRACTICE".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.testing_options_menu, menu);
        if ("TESTING".equalsIgnoreCase(testingOption))
            menu.findItem(R.id.action_check_test).setVisible(false);
        else {
            if (!"PRACTICE".equalsIgnoreCase(testingOption)) {
                menu.findItem(R.id.action_check_test).setVisible(false);
            }
            menu.findItem(R.id.action_end_test).setVisible(false);
        }
        return true;
    }

    /**
     * Cancelling the timer stops onFinish from opening the result screen after this activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if (testWebView != null) {
            testWebView.destroy();
            testWebView = null;
        }
        if (audioWebView != null) {
            audioWebView.destroy();
            audioWebView = null;
        }
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Showing the category panel first refreshes the question list from answerFiles;
            // hiding it redraws the answer grid so changes show up there.
            case R.id.action_question_category:
                if (categoryLayout.getVisibility() == View.GONE) {
                    questionAdapter.setAnswers(answerFiles);
                    questionAdapter.notifyDataSetChanged();
                    categoryLayout.setVisibility(View.VISIBLE);
                } else {
                    categoryLayout.setVisibility(View.GONE);
                    answerAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.action_report_question_error:

                // The report uses the test id as the question id and the signed-in user's id; the
                // comment is filled in as the user types.
                final Itest24ReportQuestion reportQuestion = new Itest24ReportQuestion();
                reportQuestion.setQuestionid(testDetail.getTestid());
                reportQuestion.setUserId(SessionManager.currentUser.getUserId());
                reportQuestion.setUserName("MOBILE_APP_FIX_TEMP_V2");
                com.afollestad.materialdialogs.MaterialDialog.Builder dialog_report = new com.afollestad.materialdialogs.MaterialDialog.Builder(TestingActivityV2Webview.this);

                dialog_report.title(getString(R.string.report_error_title));
                dialog_report.inputType(InputType.TYPE_CLASS_TEXT);
                dialog_report.positiveText(getString(R.string.report_error_send));
                dialog_report.negativeText(getString(R.string.report_error_cancel));
                // Makes the input callback fire on every change, so reportQuestion holds the
                // latest text when Send is pressed; the report is sent only on the positive
                // button.
                dialog_report.alwaysCallInputCallback();
                dialog_report.input(getString(R.string.report_error_hint), "", false, new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
                        reportQuestion.setReportComment(input.toString());
                    }
                });
                dialog_report.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        testPresenter.reportQuestion(reportQuestion);
                    }
                });
                dialog_report.positiveColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                dialog_report.show();
                break;
            // Confirming cancels the timer so onFinish cannot also fire, then performs the same
            // hand-off to ResultTestActivityV2 as timer expiry.
            case R.id.action_end_test:
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TestingActivityV2Webview.this, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setCanceledOnTouchOutside(true);
                sweetAlertDialog
                        .setTitleText(getString(R.string.you_want_finish_test))
                        .setContentText(getString(R.string.you_want_finish_test_note))
                        .setCancelText(getString(R.string.close_button))
                        .setConfirmText(getString(R.string.test_finish))
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                countDownTimer.cancel();
                                destroyWebViews();
                                Intent intent = new Intent(TestingActivityV2Webview.this, ResultTestActivityV2.class);
                                intent.putExtra("TEST_RESULT_TIME", remainingTime);
                                testDetail.setLstItest24AnswersMethodFileBO(answerFiles);
                                intent.putExtra("TEST_RESULT", testDetail);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();
                break;
            // Any other menu id shows a short toast before falling through to the superclass.
            default:
                Toast.makeText(TestingActivityV2Webview.this, "Action is not define", Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Resumes the JavaScript timers and page processing of whichever WebViews still exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resume WebView timers/processing when coming back to foreground
        if (audioWebView != null) {
            audioWebView.resumeTimers();
            audioWebView.onResume();
        }
        if (testWebView != null) {
            testWebView.resumeTimers();
            testWebView.onResume();
        }
    }

    /**
     * During a live test a confirm dialog guards leaving; confirming finishes without a result
     * screen, and onDestroy then cancels the timer. In review mode back closes at once.
     */
    @Override
    public void onBackPressed() {
        if (!"END_TEST".equalsIgnoreCase(testingOption)) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TestingActivityV2Webview.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setCanceledOnTouchOutside(true);
            sweetAlertDialog
                    .setTitleText(getString(R.string.you_want_cancel_test))
                    .setContentText(getString(R.string.you_want_cancel_test_note))
                    .setCancelText(getString(R.string.close_button))
                    .setConfirmText(getString(R.string.alarm_cancel))
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();
            return;
        }
        finish();
    }

    @Override
    public void onTestListLoaded(List<Itest24Tests> list) {

    }

    @Override
    public void onQuestionsLoaded(List<Itest24Questions> list) {

    }

    @Override
    public void onTestsFiltered(List<Itest24Tests> list) {

    }

    @Override
    public void onCategoryListLoaded(List<Itest24Category> list) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onTestHistoryLoaded(List<Itest24Tests> list) {

    }


    /**
     * Only Long payloads are handled: the category panel closes and the answer grid scrolls to
     * that index, e.g. 4L scrolls to position 4; other payloads are ignored.
     */
    @Override
    public void onItemAction(String s, Object o, int i) {
        if (o instanceof Long) {
            categoryLayout.setVisibility(View.GONE);
            answerAdapter.notifyDataSetChanged();
            answerRecyclerView.scrollToPosition(((Long) o).intValue());
        }
    }

    /**
     * A non-empty message shows the success string and a null or empty one shows the error string;
     * the message text itself is never displayed.
     */
    @Override
    public void onMessage(String s) {
        Toast.makeText(TestingActivityV2Webview.this, s != null && !s.isEmpty() ? R.string.report_error_message_ok : R.string.report_error_message_error, Toast.LENGTH_SHORT).show();
    }
}
