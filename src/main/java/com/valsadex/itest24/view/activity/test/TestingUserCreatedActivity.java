/*
 * Runs a timed test or a review over the questions of a user-built test. onCreate reads the test
 * configs, the test and the mode from the intent extras. It then either fetches questions from the
 * server through loadTestQuestions or, in END_TEST review mode, takes them from the passed test;
 * both paths end in showQuestions. showQuestions starts the countdown in TESTING mode and fills a
 * ViewPager of QuestionFragment pages, the tabs and a question grid, all of which share the
 * questions list. Ending the test from the menu or by timeout sends the test, its questions and
 * the remaining time to ResultTestActivity.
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
import com.valsadex.itest24.injection.ServiceLocator;
import com.valsadex.itest24.api.ApiClient;
import com.valsadex.itest24.injection.context.ContextComponent;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.presenter.TestPresenterImpl;
import com.valsadex.itest24.model.Itest24AnswersMethodFile;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24DataResponse;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.model.Itest24ReportQuestion;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24UserCreateTestConfig;
import com.valsadex.itest24.adapter.QuestionAdapter;
import com.valsadex.itest24.question.fragment.QuestionFragment;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Serves as the data and action callback for the presenter and the question grid, and as the
 * listener each QuestionFragment calls after an answer.
 */
public class TestingUserCreatedActivity extends BaseActivity implements
        ViewCallback, ActionCallback, QuestionFragment.QuestionChangeListener {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout categoryLayout;
    private RecyclerView recyclerView;
    /**
     * Drives the question grid inside categoryLayout, built over the same list object as the pager
     * pages.
     */
    private QuestionAdapter categoryAdapter;

    // Timer examining the test
    private CountDownTimer countDownTimer;
    /**
     * Updated on every tick with the milliseconds left, so a result screen started on timeout or
     * by menu gets the value from the last tick.
     */
    private long remainingTime = 0;

    /**
     * Replaced in showQuestions by the loaded list before the pager is built; the pages, the grid
     * and the result intent all read this field.
     */
    private List<Itest24Questions> questions = new ArrayList<>();
    /**
     * Mode read from the TESTING_OPTION extra; the code branches on TESTING, PRACTICE and
     * END_TEST, compared without regard to case.
     */
    private String testingOption = "TESTING";
    /**
     * Passed to every QuestionFragment and to the grid adapter; it becomes END_TEST only for
     * review and stays TESTING otherwise, even in PRACTICE.
     */
    private String statusOption = "TESTING";
    private TestPresenterImpl presenter;
    private List<Itest24UserCreateTestConfig> testConfigs;
    private Itest24Tests test;
    private SweetAlertDialog loadingDialog;

    /**
     * Splits millis into hours, then the minutes and seconds left over. For example, 3,725,000 ms
     * gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so "01:02:05".
     */
    private String formatTime(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Builds one page per question, titled with the 1-based number, for example the third question
     * becomes question_title + " 3".
     */
    private void setupViewPager(ViewPager viewPager) {
        QuestionPagerAdapter adapter = new QuestionPagerAdapter(getSupportFragmentManager());
        for (int i = 1; i <= questions.size(); i++) {
            // Outside review, each question gets its zero-based pager index as stt and loses any
            // earlier answer, so every attempt starts blank. In review, the stored answers and stt
            // values are kept for display.
            if (!"END_TEST".equalsIgnoreCase(testingOption)) {
                questions.get(i - 1).setStt(i - 1);
                questions.get(i - 1).setAnswerSelect(null);
            }
            adapter.addPage(QuestionFragment.newInstance(questions.get(i - 1), i - 1, testingOption, statusOption),
                    getString(R.string.question_title) + " " + i);
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * This callback, like the other list callbacks that follow, does nothing here. Questions come
     * only from loadTestQuestions or from the passed test.
     */
    @Override
    public void onTestListLoaded(List<Itest24Tests> tests) {

    }

    @Override
    public void onTestHistoryLoaded(List<Itest24Tests> tests) {

    }

    @Override
    public void onCategoryListLoaded(List<Itest24Category> itest24Categories) {

    }

    @Override
    public void onTestsFiltered(List<Itest24Tests> tests) {

    }

    @Override
    public void onQuestionsLoaded(List<Itest24Questions> lstItest24Questions) {

    }

    @Override
    public void onAnswerFilesLoaded(List<Itest24AnswersMethodFile> lstItest24AnswersMethodFile) {

    }

    /**
     * Shows the success text when the message is non-empty and the error text for null or empty,
     * which matches the outcome of reportQuestion.
     */
    @Override
    public void onMessage(String msg) {
        Toast.makeText(this, msg != null && !msg.isEmpty() ? R.string.report_error_message_ok : R.string.report_error_message_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Called by the question grid. It jumps to the tab at the question's stt, which setupViewPager
     * set to the pager index, and then hides the grid.
     */
    @Override
    public void onItemAction(String actionName, Object object, int position) {
        Itest24Questions q = (Itest24Questions) object;
        tabLayout.getTabAt(q.getStt()).select();
        categoryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onQuestionChanged(final int position, Itest24Questions item) {
        Itest24Questions current = questions.get(position);
        // In testing mode, move on to the next question after a short delay
        if("TESTING".equalsIgnoreCase(testingOption) && position < questions.size()) {
            new Handler()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position + 1, true);
                        }
                    }, 300);
        }
    }

    // intent data: {TEST_MATRIX: List<Itest24UserCreateTestConfig>, TEST_DETAIL: Itest24Tests, TESTING_OPTION: String}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the extras must be read before the loading dialog and the mode
        // branch, because the branch and the virtual test depend on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Any of the extras may be missing. test stays null unless TEST_DETAIL is present or
            // the virtual test below is built from the configs.
            testConfigs = (List<Itest24UserCreateTestConfig>) bundle.getSerializable("TEST_MATRIX");
            test = (Itest24Tests) bundle.getSerializable("TEST_DETAIL");
            testingOption = bundle.getString("TESTING_OPTION");
            // Normalises any casing of END_TEST and also switches statusOption, so the pages and
            // the grid show review state.
            if(testingOption.equalsIgnoreCase("END_TEST")) {
                testingOption = "END_TEST";
                statusOption = "END_TEST";
            }
            // With no test passed but configs present, builds a virtual test from the first config
            // only. Its time becomes the countdown length, and its name takes the form
            // "[userId]subject - class:configName".
            if(test == null && testConfigs != null && !testConfigs.isEmpty()) {
                // Set thông tin cho đề ảo ...
                test = new Itest24Tests();
                test.setTestTime(testConfigs.get(0).getTime());
                // When the config has no name, it gets a default built from the current user's
                // full name, or the user name if the full name is null.
                if(testConfigs.get(0).getConfigName() == null || testConfigs.get(0).getConfigName().isEmpty()) {
                    testConfigs.get(0).setConfigName("Đề kiểm tra tự tạo của " + (SessionManager.currentUser.getFullName() != null ? SessionManager.currentUser.getFullName() : SessionManager.currentUser.getUserName()));
                }
                test.setTestName("[" + testConfigs.get(0).getUserId() + "]" + testConfigs.get(0)
                                                                                      .getSubjectnameLevel1() + " - " + testConfigs.get(0).getClassName() + ":" + testConfigs.get(0).getConfigName());
                test.setTestid(1L);
                test.setTestUrl(getString(R.string.domain));
            }
        }

        // loading ...
        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("Loading...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // The review path makes no network call and shows the questions already stored in the
        // passed test. Its presenter only sends question error reports.
        if(!"END_TEST".equalsIgnoreCase(testingOption)) {
            initPresenter();
            Itest24CategoryRequest request = new Itest24CategoryRequest();
            request.setLstUserCreateTestConfig(testConfigs);
            loadTestQuestions(request);
        } else {
            initPresenter();
            setTitle(getString(R.string.test_review));
            // Review reuses the questions stored in the passed test, so showQuestions fails with
            // the error dialog when that list is null or empty.
            showQuestions(test.getLstItest24Questions());
        }
    }

    /**
     * Sends all configs in one request and handles the reply asynchronously. Retrofit on Android
     * delivers these callbacks on the main thread, so they can touch views directly.
     */
    public void loadTestQuestions(Itest24CategoryRequest request) {
        RetrofitClient.getRetrofit(getBaseContext(), AppUtils.getBaseUrl(this))
                .create(ItestApiService.class)
                .getQuestionForCreateTest(request).enqueue(new retrofit2.Callback<Itest24DataResponse>() {
            @Override
            public void onResponse(retrofit2.Call<Itest24DataResponse> call, Response<Itest24DataResponse> response) {
                // Success needs HTTP 200, a body and a non-empty question list. Every other
                // outcome, including onFailure, dismisses the loading dialog and shows an error
                // whose close button finishes the activity.
                if(response.code() == 200 && response.body() != null) {
                    List<Itest24Questions> lstItest24Questions = response.body().getLstItest24Questions();
                    if(lstItest24Questions != null && !lstItest24Questions.isEmpty()) {
                        showQuestions(lstItest24Questions);
                    } else {
                        loadingDialog.dismissWithAnimation();
                        new SweetAlertDialog(TestingUserCreatedActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.error_cannot_load_data))
                                .setContentText(getString(R.string.test_title_prepare))
                                .setConfirmText(getString(R.string.close_button))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        finish();
                                    }
                                })
                                .show();
                    }
                } else {
                    loadingDialog.dismissWithAnimation();
                    new SweetAlertDialog(TestingUserCreatedActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.error_cannot_load_data))
                            .setContentText(getString(R.string.test_title_prepare))
                            .setConfirmText(getString(R.string.close_button))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    finish();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Itest24DataResponse> call, Throwable error) {
                loadingDialog.dismissWithAnimation();
                new SweetAlertDialog(TestingUserCreatedActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.error_cannot_load_data))
                        .setContentText(getString(R.string.test_title_prepare))
                        .setConfirmText(getString(R.string.close_button))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Builds the presenter from the shared ServiceLocator, with this activity receiving its
     * callbacks.
     */
    public void initPresenter() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance(ApiClient.getInstance(this), ContextComponent.getInstance(this));
        presenter = new TestPresenterImpl(serviceLocator, this);
    }

    /**
     * Also serves as the single exit for the loading dialog on the success path; an empty or null
     * list gets the same closing error dialog as a failed request.
     */
    public void showQuestions(List<Itest24Questions> l) {
        if(l != null && !l.isEmpty()) {
            if("TESTING".equalsIgnoreCase(testingOption)) {
                toolbar.setTitleTextColor(ContextCompat.getColor(this.getBaseContext(), R.color.amber_800));
                // test.getTestTime() is in minutes and ticks come once a second; for example, 45
                // gives 45 * 60 * 1000 = 2,700,000 ms. The 60L keeps the product in long
                // arithmetic.
                countDownTimer = new CountDownTimer(test.getTestTime() * 60L * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The title turns red for the last 30 seconds, from 30,000 ms left; before
                        // that it stays amber, as set above.
                        if(millisUntilFinished <= 30000) {
                            toolbar.setTitleTextColor(ContextCompat.getColor(getBaseContext(), R.color.red_700));
                        }
                        toolbar.setTitle(formatTime(millisUntilFinished));
                        remainingTime = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // On timeout, the current answers are stored in the test and sent to the
                        // result screen together with the last remaining time seen.
                        toolbar.setTitle(getString(R.string.test_time_out));
                        Intent intent = new Intent(TestingUserCreatedActivity.this, ResultTestActivity.class);
                        intent.putExtra("TEST_RESULT_TIME", remainingTime);
                        test.setLstItest24Questions(questions);
                        intent.putExtra("TEST_RESULT", test);
                        startActivity(intent);
                    }
                }.start();
            }

            viewPager = findViewById(R.id.viewpager);
            // The field must be replaced before setupViewPager, which reads questions rather than
            // the argument.
            questions = l;
            setupViewPager(viewPager);
            tabLayout = findViewById(R.id.tabs);
            // Tabs are created from the pager's page titles, so tab i matches pager index i;
            // onItemAction relies on this.
            tabLayout.setupWithViewPager(viewPager);

            categoryLayout = findViewById(R.id.category_question);
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            // The grid adapter gets the same list object, so answers made on the pages show up
            // when the grid is opened.
            categoryAdapter = new QuestionAdapter(this, statusOption, questions, this);
            recyclerView.setAdapter(categoryAdapter);

            loadingDialog.dismissWithAnimation();
        } else {
            loadingDialog.dismissWithAnimation();
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.error_cannot_load_data))
                    .setContentText(getString(R.string.test_title_prepare))
                    .setConfirmText(getString(R.string.close_button))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // Outside review, leaving needs confirmation; confirming finishes the activity, and
        // onDestroy then stops the timer. In review, back leaves at once.
        if(!"END_TEST".equalsIgnoreCase(testingOption)) {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setCanceledOnTouchOutside(true);
            pDialog.setTitleText(getString(R.string.you_want_cancel_test))
                    .setContentText(getString(R.string.you_want_cancel_test_note))
                    .setCancelText(getString(R.string.close_button))
                    .setConfirmText(getString(R.string.alarm_cancel))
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
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.testing_options_menu, menu);
        // In TESTING mode, only the end-test action is shown. Otherwise end-test is hidden and the
        // check action is shown only in PRACTICE.
        if("TESTING".equalsIgnoreCase(testingOption)) {
            menu.findItem(R.id.action_check_test).setVisible(false);
        } else {
            if(!"PRACTICE".equalsIgnoreCase(testingOption)) {
                menu.findItem(R.id.action_check_test).setVisible(false);
            }
            menu.findItem(R.id.action_end_test).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Shown only in TESTING mode, where showQuestions has started the timer. The timer is
        // cancelled before the result screen opens, so onFinish cannot launch a second one.
        if(id == R.id.action_end_test) {
            // Dialog confirm complete test
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setCanceledOnTouchOutside(true);
            pDialog.setTitleText(getString(R.string.you_want_finish_test))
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
                            countDownTimer.cancel();
                            Intent intent = new Intent(TestingUserCreatedActivity.this, ResultTestActivity.class);
                            intent.putExtra("TEST_RESULT_TIME", remainingTime);
                            test.setLstItest24Questions(questions);
                            intent.putExtra("TEST_RESULT", test);
                            startActivity(intent);
                        }
                    })
                    .show();
        } else if(id == R.id.action_check_test) {
            // Finds the visible page by the tag FragmentPagerAdapter gives its fragments,
            // "android:switcher:" plus the pager id and the item id, which here is the position.
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
            if(currentFragment != null) {
                QuestionFragment qStf = (QuestionFragment) currentFragment;
                qStf.finishTest();
            }
        } else if(id == R.id.action_question_category) {
            // Toggles the grid; before showing it, the list is passed again and the adapter
            // redrawn, so answers made since it was last open appear.
            if(categoryLayout.getVisibility() == View.GONE) {
                categoryAdapter.setQuestions(questions);
                categoryAdapter.notifyDataSetChanged();
                categoryLayout.setVisibility(View.VISIBLE);
            } else {
                categoryLayout.setVisibility(View.GONE);
            }
        } else if(id == R.id.action_report_question_error) {
            int p = viewPager.getCurrentItem();
            // Guards the case where the pager has no pages or the index is out of range, for
            // example when the questions are still loading.
            if(p < 0 || p >= questions.size()) {
                Toast.makeText(this, R.string.action_not_active, Toast.LENGTH_SHORT).show();
            } else {
                Itest24ReportQuestion q = new Itest24ReportQuestion();
                q.setQuestionid(questions.get(p).getQuestionid());
                q.setUserId(SessionManager.currentUser.getUserId());
                q.setUserName("MOBILE_APP_FIX_TEMP");

                com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this);
                dialog.title(getString(R.string.report_error_title));
                dialog.inputType(InputType.TYPE_CLASS_TEXT);
                dialog.positiveText(getString(R.string.report_error_send));
                dialog.negativeText(getString(R.string.report_error_cancel));
                // Makes the input callback run on every text change, so the report comment is up
                // to date when the send button is pressed.
                dialog.alwaysCallInputCallback();
                dialog.input(getString(R.string.report_error_hint), "",
                        false, new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
                                q.setReportComment(input.toString());
                            }
                        });
                dialog.callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        // The report object is built before the dialog opens; only its comment
                        // changes while the user types.
                        presenter.reportQuestion(q);
                    }
                });
                // Set Color
                dialog.positiveColor(ContextCompat.getColor(this.getBaseContext(), R.color.colorAccent));
                dialog.show();
            }
        } else {
            // Ids not handled above show a toast; every path still returns the superclass result.
            Toast.makeText(this, "Action is not define", Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onFinish cannot open the result screen after the activity is
        // gone.
        if(countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Holds prebuilt fragments and titles in two parallel lists that addPage keeps the same
     * length, so position i has both a page and a title.
     */
    class QuestionPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public QuestionPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment at the position rather than creating one; the adapter
            // calls this only when it has no fragment for that position yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

}
