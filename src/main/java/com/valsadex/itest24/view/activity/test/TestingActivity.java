/*
 * Runs one test session. Questions come either from the presenter or from the list already stored
 * in the test passed in the intent. They are shown as pages of a tabbed ViewPager and also in a
 * side list that jumps to a page. The mode string read in onCreate decides whether answers are
 * cleared, whether a countdown runs, and which menu actions appear. When time runs out or the user
 * ends the test, the current questions are attached to the test and sent with the last remaining
 * time to ResultTestActivity.
 */
package com.valsadex.itest24.view.activity.test;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.callback.ViewCallback;
import com.valsadex.itest24.presenter.TestPresenterImpl;
import com.valsadex.itest24.injection.ServiceLocator;
import com.valsadex.itest24.injection.context.ContextComponent;
import com.valsadex.itest24.api.ApiClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.model.Itest24AnswersMethodFile;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.model.Itest24ReportQuestion;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.adapter.QuestionAdapter;
import com.valsadex.itest24.question.fragment.QuestionFragment;
import com.valsadex.itest24.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Receives presenter results as ViewCallback, side-list taps as ActionCallback, and answer events
 * from each QuestionFragment page as QuestionChangeListener.
 */
public class TestingActivity extends BaseActivity implements ViewCallback, ActionCallback, QuestionFragment.QuestionChangeListener {
    private LinearLayout categoryLayout;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SweetAlertDialog loadingDialog;
    /**
     * Read from the TEST_DETAIL extra; its question list is replaced with the live questions just
     * before the result screen opens.
     */
    private Itest24Tests test;
    private ViewPager viewPager;

    private TestPresenterImpl presenter;

    private QuestionAdapter questionAdapter;
    /**
     * Modes are compared ignoring case. testingState becomes END_TEST only for review and
     * otherwise stays TESTING; testingOption may hold TESTING, TESTING_AGAIN (rewritten to TESTING
     * in onCreate), END_TEST or another value from the intent such as PRACTICE.
     */
    private String testingOption = "TESTING", testingState = "TESTING";
    private CountDownTimer timer;
    /**
     * Starts empty and is replaced by the loaded list in onQuestionsLoaded; that same list object
     * is given to the pager, the side adapter and the result screen.
     */
    private List<Itest24Questions> questions = new ArrayList<>();
    /**
     * Updated on every timer tick; it stays 0 when no timer runs.
     */
    private long remainingTime = 0L;

    /**
     * Format time as HH:MM:SS
     */
    private String formatTime(long millis) {
        // Each field is what remains after the larger unit is taken out; e.g. 3,725,000 ms gives 1
        // hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so "01:02:05".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                (TimeUnit.MILLISECONDS.toMinutes(millis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))),
                (TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }

    private void setupPager(ViewPager viewPager) {
        TestPagerAdapter tpa = new TestPagerAdapter(getSupportFragmentManager());

        // Pages are built up front, one per question, with 1-based titles such as
        // "<question_title> 3" for index 2.
        for (int i = 1; i <= questions.size(); i++) {
            // Review keeps the stored order index and chosen answers. Every other mode renumbers
            // stt to the page index, which onItemAction later uses as a tab index, and clears the
            // chosen answer so the test starts fresh.
            if (!"END_TEST".equalsIgnoreCase(testingOption)) {
                questions.get(i - 1).setStt(i - 1);
                questions.get(i - 1).setAnswerSelect(null);
            }
            tpa.addFragment(QuestionFragment.newInstance(questions.get(i - 1), i - 1, testingOption, testingState),
                    getString(R.string.question_title) + " " + i);
        }
        // Setting the adapter makes the pager create the fragments, so the fragment list must be
        // complete before this call.
        viewPager.setAdapter(tpa);
    }

    @Override
    public void onAnswerFilesLoaded(List<Itest24AnswersMethodFile> method) {

    }

    /**
     * Called by a question page when it reports a change. In TESTING mode the pager moves to the
     * next page 300 ms later, so the user sees the choice before it slides away.
     */
    @Override
    public void onQuestionChanged(int position, Itest24Questions data) {
        Itest24Questions itest24Questions = questions.get(position);
        if ("TESTING".equalsIgnoreCase(testingOption) && position < questions.size()) {
            // Created on the UI thread, so the delayed run also executes on the UI thread, where
            // changing the pager is allowed.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(position + 1, true);
                }
            }, 300);
        }
    }

    /**
     * Must run before any presenter call; the presenter gets this activity as its ViewCallback, so
     * its results arrive through the on...Loaded methods here.
     */
    public void initPresenter() {
        ServiceLocator serviceLocator = ServiceLocator
                .getInstance(ApiClient.getInstance(this), ContextComponent.getInstance(this));

        presenter = new TestPresenterImpl(serviceLocator, this);
    }

    @Override
    public void onTestsFiltered(List<Itest24Tests> lstTests) {

    }

    @Override
    public void onTestListLoaded(List<Itest24Tests> lstTests) {

    }

    @Override
    public void onQuestionsLoaded(List<Itest24Questions> lstQuestions) {
        // On a null or empty list the loading dialog is closed and an error dialog replaces it;
        // its button closes the activity, and the early return skips the timer and pager setup.
        if (lstQuestions == null || lstQuestions.isEmpty()) {
            loadingDialog.dismissWithAnimation();
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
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

        // Only TESTING is timed; a retake was rewritten to TESTING in onCreate, so it is timed
        // too.
        if ("TESTING".equalsIgnoreCase(testingOption)) {
            toolbar.setTitleTextColor(
                    ContextCompat.getColor(getBaseContext(), R.color.amber_800)
            );

            // Test time is in minutes; e.g. 45 gives 45 * 60 * 1000 = 2,700,000 ms, ticking once
            // per second.
            timer = new CountDownTimer(test.getTestTime() * 60L * 1000L, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Highlight the clock during the last 30 seconds
                    if (millisUntilFinished <= 30000) {
                        toolbar.setTitleTextColor(
                                ContextCompat.getColor(getBaseContext(), R.color.red_700)
                        );
                    }

                    toolbar.setTitle(formatTime(millisUntilFinished));
                    // Kept so the result screen gets the last time shown, whether the test times
                    // out or is ended by hand.
                    remainingTime = millisUntilFinished;
                }

                // On timeout the current answers are put into the test and the result screen
                // opens; this activity is not finished here.
                public void onFinish() {
                    toolbar.setTitle(getString(R.string.test_time_out));
                    Intent intent = new Intent(TestingActivity.this, ResultTestActivity.class);

                    intent.putExtra("TEST_RESULT_TIME", remainingTime);
                    test.setLstItest24Questions(questions);
                    intent.putExtra("TEST_RESULT", test);

                    startActivity(intent);
                }

            }.start();
        }

        // The field questions must be assigned before setupPager, because setupPager reads the
        // field rather than the argument.
        viewPager = findViewById(R.id.viewpager);
        questions = lstQuestions;
        setupPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        categoryLayout = findViewById(R.id.category_question);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The side list shares the questions list and reports taps back to onItemAction through
        // this activity.
        questionAdapter = new QuestionAdapter(this, testingState, questions, this);
        recyclerView.setAdapter(questionAdapter);

        // Reached only after the pager and list exist, so the user cannot act on a half-built
        // screen.
        loadingDialog.dismissWithAnimation();
    }

    @Override
    public void onCategoryListLoaded(List<Itest24Category> lstCategory) {

    }

    /**
     * data is the tapped question from the side list; its stt is used as the tab index, so it must
     * match its page position, which setupPager ensures outside review. The panel is then hidden
     * to show the selected page.
     */
    @Override
    public void onItemAction(String command, Object data, int position) {
        Itest24Questions itest24Questions = (Itest24Questions) data;
        tabLayout.getTabAt(itest24Questions.getStt()).select();

        categoryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTestHistoryLoaded(List<Itest24Tests> lstTestsHistory) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Only shows whether the message was non-empty, as a success or error toast; the message text
     * itself is not displayed.
     */
    @Override
    public void onMessage(String message) {
        Toast.makeText(this,
                (message != null && !message.isEmpty()) ? R.string.report_error_message_ok : R.string.report_error_message_error,
                Toast.LENGTH_SHORT)
                .show();

    }

    /**
     * Nested class for pager adapter
     */
    class TestPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists: index i of fragments and pageTitles describe the same page, which
         * addFragment keeps in step.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> pageTitles = new ArrayList<>();

        public TestPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            pageTitles.add(title);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns a fragment that was already built rather than making a new one, so each page
            // keeps the question and mode it was created with.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return pageTitles.get(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: the toolbar, then the mode from the intent, then the loading
        // dialog, then the presenter, then the questions.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testing);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just set, so the home arrow belongs to it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through the same confirmation as the back button.
                onBackPressed();
            }
        });

        // Without extras, test stays null and the mode stays TESTING, and the code below calls
        // methods on test.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            test = (Itest24Tests) bundle.getSerializable("TEST_DETAIL");
            testingOption = bundle.getString("TESTING_OPTION", testingOption);

            // Makes the mode upper case for later checks and also switches testingState, so the
            // pages show the review state.
            if (testingOption.equalsIgnoreCase("END_TEST")) {
                testingOption = "END_TEST";
                testingState = "END_TEST";
            }
        }

        // Cannot be cancelled by the user; it is closed in onQuestionsLoaded, both on success and
        // on the empty-list error.
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("Loading...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        initPresenter();

        // Three paths: a normal start fetches questions and returns; a retake clears the stored
        // answers; a review keeps them. The last two then load test's stored list directly below.
        if (!"END_TEST".equalsIgnoreCase(testingOption)) {
            if (!"TESTING_AGAIN".equalsIgnoreCase(testingOption)) {
                Itest24TestsForm form = new Itest24TestsForm();
                form.setTestid(test.getTestid());
                form.setUserId(test.getUserId());
                // The return skips the direct onQuestionsLoaded call below; questions for a new
                // test come through the presenter.
                presenter.loadQuestions(form);
                return;
            }

            // Retake: clear all previous answers before starting again
            testingOption = "TESTING";
            // Clears both the chosen answer on each question and the selected flag on each of its
            // answers.
            for (int ii = 0; ii < test.getLstItest24Questions().size(); ii++) {
                test.getLstItest24Questions().get(ii).setAnswerSelect(null);

                for (int jj = 0; jj < test.getLstItest24Questions().get(ii).getLstAnswersBO().size(); jj++) {
                    test.getLstItest24Questions().get(ii).getLstAnswersBO().get(jj).setSelected(false);
                }
            }
        } else {
            // Review has no timer because the mode is not TESTING.
            setTitle(getString(R.string.test_review));
        }

        // Retake and review reuse the list carried by test instead of fetching again.
        onQuestionsLoaded(test.getLstItest24Questions());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.testing_options_menu, menu);

        // TESTING shows End test and hides Check; PRACTICE shows Check and hides End test; any
        // other mode, such as END_TEST, hides both. Category and report items are always left as
        // inflated.
        if ("TESTING".equalsIgnoreCase(testingOption)) {
            menu.findItem(R.id.action_check_test).setVisible(false);
        } else {
            if (!"PRACTICE".equalsIgnoreCase(testingOption)) {
                menu.findItem(R.id.action_check_test).setVisible(false);
            }
            menu.findItem(R.id.action_end_test).setVisible(false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Outside review, leaving asks for confirmation first, since the answers would be lost;
        // review closes at once.
        if (!"END_TEST".equalsIgnoreCase(testingOption)) {
            SweetAlertDialog sweetDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sweetDialog.setCanceledOnTouchOutside(true);
            sweetDialog.setTitleText(getString(R.string.you_want_cancel_test))
                    .setContentText(getString(R.string.you_want_cancel_test_note))
                    .setCancelText(getString(R.string.close_button))
                    .setConfirmText(getString(R.string.alarm_cancel))
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Cancelling only closes the dialog and keeps the test running.
                            sDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stopping the timer keeps onFinish from opening the result screen after this activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Toast toast;
        int id = item.getItemId();
        switch (id) {
            case R.id.action_check_test:
                // FragmentPagerAdapter tags its fragments as "android:switcher:<pagerId>:<position>"
                Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                // The page may not be in the fragment manager yet, so null is skipped; every page
                // is a QuestionFragment, which makes the cast hold.
                if (f != null) {
                    QuestionFragment frag = (QuestionFragment) f;
                    frag.finishTest();
                }
                break;
            case R.id.action_end_test:
                // Ending early asks first, then sends the same extras as a timeout.
                SweetAlertDialog sweetDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                sweetDialog.setCanceledOnTouchOutside(true);
                sweetDialog.setTitleText(getString(R.string.you_want_finish_test))
                        .setContentText(getString(R.string.you_want_finish_test_note))
                        .setCancelText(getString(R.string.close_button))
                        .setConfirmText(getString(R.string.test_finish))
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                // Stops the countdown so a later timeout cannot open a second
                                // result screen. The menu shows this item only in TESTING mode,
                                // where onQuestionsLoaded created the timer.
                                timer.cancel();

                                Intent intent = new Intent(TestingActivity.this, ResultTestActivity.class);
                                intent.putExtra("TEST_RESULT_TIME", remainingTime);
                                test.setLstItest24Questions(questions);
                                intent.putExtra("TEST_RESULT", test);

                                startActivity(intent);
                            }
                        })
                        .show();
                break;
            case R.id.action_question_category:
                // Opening the panel first refreshes the adapter with the current list so answer
                // changes show; a second tap hides it.
                if (categoryLayout.getVisibility() == View.GONE) {
                    questionAdapter.setQuestions(questions);
                    questionAdapter.notifyDataSetChanged();
                    categoryLayout.setVisibility(View.VISIBLE);
                } else {
                    categoryLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.action_report_question_error:
                int position = viewPager.getCurrentItem();
                // The bounds check guards against an empty list, where there is no current
                // question to report.
                if (position >= 0 && position < questions.size()) {
                    final Itest24ReportQuestion report = new Itest24ReportQuestion();
                    report.setQuestionid(questions.get(position).getQuestionid());
                    report.setUserId(SessionManager.currentUser.getUserId());
                    // The report carries the current question id and the logged-in user's id.
                    report.setUserName("MOBILE_APP_FIX_TEMP");

                    com.afollestad.materialdialogs.MaterialDialog.Builder reportDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this);
                    reportDialog.title(getString(R.string.report_error_title));
                    reportDialog.inputType(InputType.TYPE_CLASS_TEXT);
                    reportDialog.positiveText(getString(R.string.report_error_send));
                    reportDialog.negativeText(getString(R.string.report_error_cancel));
                    // The input callback runs on every edit, so the report's comment always holds
                    // the latest text when Send is pressed.
                    reportDialog.alwaysCallInputCallback();
                    reportDialog.input(getString(R.string.report_error_hint), "", false, new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(com.afollestad.materialdialogs.MaterialDialog materialDialog, CharSequence cs) {
                            report.setReportComment(cs.toString());
                        }
                    });
                    reportDialog.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(com.afollestad.materialdialogs.MaterialDialog materialDialog) {
                            // The presenter sends the report; the outcome appears as a toast
                            // through onMessage.
                            presenter.reportQuestion(report);
                        }
                    });
                    reportDialog.positiveColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    reportDialog.show();

                } else {
                    toast = Toast.makeText(this, R.string.action_not_active, Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            default:
                // Any other id, including the toolbar home item, shows this toast before falling
                // through to the base handler.
                toast = Toast.makeText(this, "Action is not define", Toast.LENGTH_SHORT);
                toast.show();
                break;
        }

        // The base class still receives every item after this handling.
        return super.onOptionsItemSelected(item);
    }
}
