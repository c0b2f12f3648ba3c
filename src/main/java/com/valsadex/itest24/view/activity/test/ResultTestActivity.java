/*
 * Shows the outcome of a finished test and reports it to the server. onCreate reads the test and
 * the remaining time from the intent extras. It then calls computeResults, which grades every
 * question and fills the shared counters and result objects. The score text, the pie chart and the
 * arc progress are all built from that state, and saveResultToServer sends it and closes the
 * loading dialog. The buttons open a retry, a short review or a detailed review, and the detailed
 * review is gated behind VIP status or a watched rewarded ad.
 */
package com.valsadex.itest24.view.activity.test;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.network.BaseResponse;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.model.Itest24Answers;
import com.valsadex.itest24.model.Itest24EndTestDataRequest;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.model.Itest24Results;
import com.valsadex.itest24.model.Itest24ResultsAnswers;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsAttempts;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.CustomToast;
import com.valsadex.itest24.view.activity.BaseActivity;
import com.valsadex.itest24.view.activity.createtest.SystemConfigTestMainActivity;
import com.valsadex.itest24.view.activity.createtest.UserCreateTestMainActivity;
import com.valsadex.itest24.view.activity.main.FbCommentsActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.main.PaymentActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * The Activity is its own click listener for the three result buttons; the handler in onClick
 * tells them apart by view id.
 */
public class ResultTestActivity extends BaseActivity implements View.OnClickListener {
    // tag for log messages
    private String tag = ResultTestActivity.class.getSimpleName();

    /**
     * The graded test comes from the "TEST_RESULT" extra and is null when the extras are missing.
     * In that case onCreate shows the error dialog and builds no results.
     */
    private Itest24Tests test;
    private Button reviewDetailButton;
    private Button reviewResultButton;
    private Button testAgainButton;
    private TextView titleView;
    private TextView timeView;
    private TextView commentView;
    private TextView scoreView;
    private ArcProgress arcProgress;
    private Typeface typeface;
    private Toolbar toolbar;
    /**
     * Backs the save/unsave menu toggle; it is keyed only by the test id.
     */
    private DatabaseHelper savedTestsStore;
    /**
     * Shown in onCreate before grading starts. It is dismissed either on the error path or when
     * the server call in saveResultToServer completes, whether that call succeeds or fails.
     */
    private SweetAlertDialog loadingDialog;

    /**
     * Milliseconds left on the test clock, read from "TEST_RESULT_TIME". Elapsed time is always
     * computed as testTime minutes converted to milliseconds minus this value.
     */
    private long remainingTime = 0;
    /**
     * These three counters are filled only by computeResults and only for non-group questions. The
     * pie chart and its center text therefore ignore group questions, while the points in result
     * include them.
     */
    private long correctCount = 0;
    private long wrongCount = 0;
    private long skippedCount = 0;

    private InterstitialAd interstitialAd;
    /**
     * Created fresh by computeResults and then read by onCreate for the score and by
     * saveResultToServer for the upload.
     */
    private Itest24Results result;
    private Itest24TestsAttempts testAttempt;
    /**
     * One entry per selected answer on non-group questions. It is sent alongside result in the
     * finish-test request.
     */
    private List<Itest24ResultsAnswers> resultAnswers;
    /**
     * Indexed 0 for correct, 1 for wrong and 2 for skipped. It must be filled before setupPieChart
     * runs, which onCreate ensures by setting it first.
     */
    protected String[] answerLabels;
    private PieChart pieChart;

    private com.google.android.gms.ads.rewarded.RewardedAd admobRewardAds;

    /**
     * Set when a rewarded or interstitial ad grants access to the detailed review. When it is
     * true, the review-detail button skips the VIP dialog, and the ad close callbacks reset it
     * after opening the review.
     */
    private boolean rewardPending = false;
    /**
     * Set after the interstitial path opens the detailed review, so that onResume knows to load a
     * fresh interstitial once the user comes back.
     */
    private boolean returnAfterAd = false;

    /**
     * Uses Calendar arithmetic, so a negative count moves the date back and minute or hour
     * rollover is handled. For example, 10:00:00 plus 1200 seconds gives 10:20:00.
     */
    public static Date addSeconds(Date date, int seconds) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.SECOND, seconds);
        return cal.getTime();
    }

    /**
     * Splits a duration into total hours, leftover minutes and leftover seconds, subtracting the
     * whole larger units each time. For example, 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes
     * and 3725 - 3720 = 5 seconds, which formats as "01:02:05".
     */
    private String formatDuration(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    //load rewarded_ad
    private com.google.android.gms.ads.rewarded.RewardedAd loadRewardedAd(String id) {
        // The ad object is returned at once while loading runs in the background. Callers must
        // check isLoaded before showing it, as onClick does.
        com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = new com.google.android.gms.ads.rewarded.RewardedAd(this, id);

        // Both callbacks are empty, so a failed load only shows up later as isLoaded returning
        // false.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(LoadAdError error) {
            }

            @Override
            public void onRewardedAdLoaded() {
            }
        };

        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    /**
     * Adds a slice only for non-zero counts, adding its color in the same order so that slices and
     * colors stay aligned. For example, 7 correct, 0 wrong and 3 skipped gives two slices, with no
     * red slice. It relies on typeface having been set by styleChart, so styleChart must run
     * first.
     */
    private void setupPieChart() {
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        if (correctCount > 0) {
            entries.add(new PieEntry(correctCount, answerLabels[0]));
            colors.add(ContextCompat.getColor(this, R.color.answer_correct));
        }
        if (wrongCount > 0) {
            entries.add(new PieEntry(wrongCount, answerLabels[1]));
            colors.add(ContextCompat.getColor(this, R.color.answer_incorrect));
        }
        if (skippedCount > 0) {
            entries.add(new PieEntry(skippedCount, answerLabels[2]));
            colors.add(ContextCompat.getColor(this, R.color.answer_no_select));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Test Results");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(0f, 40f));
        dataSet.setSelectionShift(5f);

        // The list holds only the colors of the slices actually added; a fixed three-color list
        // would shift colors when a count is zero.
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(100f);
        dataSet.setValueLinePart1Length(0.4f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setValueLineWidth(0.8f);

        dataSet.setValueLineColor(Color.WHITE);
        dataSet.setValueLineVariableLength(true);
        dataSet.setUsingSliceColorAsValueLineColor(true);
        // Values are drawn outside the slices, joined to them by the value lines configured above,
        // which take the slice color.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData datapie = new PieData(dataSet);

        // The formatter takes over the slice labels through getPieLabel, so each slice shows both
        // its percentage and its raw count.
        datapie.setValueFormatter(new ChartValueFormatter(pieChart));
        datapie.setValueTextSize(14f);
        datapie.setValueTextColor(ContextCompat.getColor(this, R.color.white));
        datapie.setValueTypeface(typeface);
        pieChart.setData(datapie);

        pieChart.getLegend().setWordWrapEnabled(true);
        // Clearing highlights before invalidate makes the chart redraw with no slice selected.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Asks Google Play for an in-app review. The flow is two steps: requestReviewFlow must succeed
     * before launchReviewFlow can be given the ReviewInfo it returns. Failures at either step are
     * ignored. onCreate calls this only when the score passes.
     */
    public void requestReview() {
        try {
            ReviewManager manager = ReviewManagerFactory.create(getBaseContext());

            com.google.android.gms.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(com.google.android.gms.tasks.Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        // The toast is shown before the review flow opens, so the user sees the
                        // message even if Play decides not to display the review sheet.
                        CustomToast.showSuccess(getApplicationContext(),
                                getString(R.string.rate_dialog_message), true);

                        ReviewInfo reviewInfo = task.getResult();
                        com.google.android.gms.tasks.Task<Void> flow = manager.launchReviewFlow(ResultTestActivity.this, reviewInfo);
                        flow.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {

                            }
                        });
                        flow.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(com.google.android.gms.tasks.Task<Void> task) {

                            }
                        });
                    }
                }
            });

            request.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });

        }catch (ActivityNotFoundException ex){
            ex.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Grades every top-level question, earning at most one point each, so the maximum points
     * always equal the question count. A group question (group 1) earns its point only if every
     * child is answered exactly right, and it touches neither the counters nor resultAnswers. For
     * any other question, the first selected answer decides whether it is correct (status 1) or
     * wrong (status 2), and a question with no selection counts as skipped. The counters are only
     * ever incremented, so calling this twice would double them.
     */
    public void computeResults(){
        result = new Itest24Results();
        // When no user is logged in, the user id falls back to 1.
        result.setUserid(SessionManager.currentUser != null ? SessionManager.currentUser.getUserId() : 1);
        result.setTestid(test.getTestid());
        result.setResultDatestart(new Date());
        // Get time exceeded
        result.setResultTimeexceeded(String.valueOf(((test.getTestTime() * 60 * 1000) - remainingTime) / (60* 1000)));
        // The end date is the start date plus the elapsed seconds. With the same numbers,
        // 1,200,000 ms gives 1200 seconds, so the end is 20 minutes after the start.
        result.setResultDateend(ResultTestActivity.addSeconds(result.getResultDatestart(), (int)((test.getTestTime() * 60 * 1000) - remainingTime) / 1000));
        result.setResultPointsmax(0L);
        result.setResultPoints(0L);

        resultAnswers = new ArrayList<>();

        int questionStatus = 0;
        boolean isCorrectAnswer = false;
        // read and process results
        for (Itest24Questions questionBO :  test.getLstItest24Questions()) {
            questionStatus = 0;
            // increase max points
            result.setResultPointsmax(result.getResultPointsmax() + 1);
            // The null check comes first because unboxing a null group value in the comparison
            // would throw.
            if(questionBO.getQuestionGroup() != null && questionBO.getQuestionGroup() == 1){
                // Reset is correct status
                isCorrectAnswer = false;
                // With a null or empty child list, isCorrectAnswer stays false, so such a group
                // never earns a point.
                if (questionBO.getLstQuestionBOChild() != null) {
                    for (Itest24Questions questionChildBO : questionBO.getLstQuestionBOChild()) {
                        // A single child that fails ends the loop with false. A later correct
                        // child cannot overwrite an earlier failure.
                        if(isFullyAnswered(questionChildBO)){
                            isCorrectAnswer = true;
                        }else {
                            // fail
                            isCorrectAnswer = false;
                            break;
                        }
                    }
                }

                // group questions only add points, they are not counted in the chart
                if(isCorrectAnswer){
                    questionBO.setStatusResult(1);
                    result.setResultPoints(result.getResultPoints() + 1);
                }
                // Skips the shared status handling below, so group questions never reach the
                // correct, wrong or skipped counters.
                continue;
            }else {
                if (questionBO.getLstAnswersBO() != null && !questionBO.getLstAnswersBO().isEmpty()) {
                    for (Itest24Answers answersBO : questionBO.getLstAnswersBO()) {
                        // Only the first selected answer is saved and graded. On multi-select
                        // questions, any later selections are neither recorded nor checked.
                        if (answersBO.isSelected()) {
                            // save the results answers
                            Itest24ResultsAnswers resAnswersBO = new Itest24ResultsAnswers(answersBO);
                            resAnswersBO.setResultid(result.getResultid());
                            resultAnswers.add(resAnswersBO);

                            if (answersBO.checkAnswerCorrect())
                                questionStatus = 1;
                            else
                                questionStatus = 2;
                            break;
                        }
                    }
                }
            }

            if (questionStatus == 1) {
                correctCount++;
                questionBO.setStatusResult(1);
                // increase the number of correct answers
                result.setResultPoints(result.getResultPoints() + 1);
            } else if (questionStatus == 2)// answered wrong
            {
                wrongCount++;
            } else
                skippedCount++;
        }
    }

    /**
     * Requires that every answer's selected state match its correct flag. This means missing a
     * correct option fails just as much as picking a wrong one. A child with no answers counts as
     * fully answered, and a null child does not.
     */
    public boolean isFullyAnswered(Itest24Questions questionChildBO) {
        if(questionChildBO != null){
            if(questionChildBO.getLstAnswersBO() != null && !questionChildBO.getLstAnswersBO().isEmpty()){
                for (Itest24Answers answers : questionChildBO.getLstAnswersBO()) {
                    if(answers.checkAnswerCorrect() != answers.isSelected()){
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Sends the result, a single attempt record and the selected answers in one asynchronous
     * request. The request object is built from state left by computeResults, so this must run
     * after it. The callbacks run later on the main thread; both paths dismiss loadingDialog and
     * nothing else depends on the reply.
     */
    public void saveResultToServer() {
        //  save to server
        ItestApiService itestService = RetrofitClient.getRetrofit(this, AppUtils.getBaseUrl(this))
                .create(ItestApiService.class);
        Itest24EndTestDataRequest request = new Itest24EndTestDataRequest();
        request.setItest24Results(result);

        // set test attempt
        testAttempt = new Itest24TestsAttempts();
        testAttempt.setUserid(SessionManager.currentUser != null ? SessionManager.currentUser.getUserId() : 1); // 1 is anonymous users
        testAttempt.setTestid(test.getTestid());
        testAttempt.setCreateTime(new Date());
        // Each call reports exactly one attempt and does not read any previous count.
        testAttempt.setTestAttemptCount(1L);
        request.setItest24TestsAttempts(testAttempt);
        request.setLstResultsAnswerses(resultAnswers);
        // goi den sv
        itestService.finishTest(request).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                loadingDialog.dismissWithAnimation();
                Log.e(tag, "changeVip err: " + String.valueOf(t.getCause()));
            }

            @Override
            public void onResponse(retrofit2.Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.code() == 200 && response.body() != null) {
                    loadingDialog.dismissWithAnimation();
                } else {
                    loadingDialog.dismissWithAnimation();
                    Log.e(tag, "Co loi xay ra khi change VIP");
                }
            }
        });
    }

    /**
     * Configures the look of the pie chart and also loads the typeface that setupPieChart later
     * uses for value text, so it must run before setupPieChart. The center text shows correct
     * answers over the chart total. For example, 7 correct, 2 wrong and 1 skipped shows "7/10",
     * drawn at double size in the accent color and bold.
     */
    public void styleChart() {
        // Turning on percent values makes the chart pass each slice's share as a percentage to the
        // formatter. The raw count is still available from the entry.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);

        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        Typeface typefaceLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        pieChart.setCenterTextTypeface(typefaceLight);

        SpannableString s = new SpannableString(correctCount + "/" + (wrongCount + skippedCount + correctCount));
        s.setSpan(new RelativeSizeSpan(2f), 0, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);

        pieChart.setCenterText(s);
        // This later call replaces the offsets set above, so only these left and right margins of
        // 20 take effect.
        pieChart.setExtraOffsets(20, 0, 20, 0);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The transparent ring is drawn between radius 58 and 61, just outside the hole that holds
        // the center text.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.animateY(1400, com.github.mikephil.charting.animation.Easing.EaseInOutQuad);

        com.github.mikephil.charting.components.Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        // The legend is disabled, so the alignment and spacing settings below have no visible
        // effect while it stays off; slices are named by their entry labels instead.
        legend.setEnabled(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0);
        legend.setYOffset(0f);

        pieChart.getLegend().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        pieChart.getLegend().setEnabled(false);

        pieChart.setEntryLabelColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        pieChart.setEntryLabelTypeface(typeface);
        pieChart.setEntryLabelTextSize(10f);
        pieChart.setDrawEntryLabels(true);
    }

    /**
     * Leaves through a fresh screen chosen by test id. Ids 1 and 2 go to the two create-test
     * screens, and any other id reopens the test's detail screen with the test attached. CLEAR_TOP
     * removes screens above the target if it is already in the back stack. The toolbar's up arrow
     * also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent;
        // Comparing the boxed Long with compareTo checks its value rather than object identity.
        if (test.getTestid().compareTo(1L) == 0) {
            intent = new Intent(this, UserCreateTestMainActivity.class);
        } else if (test.getTestid().compareTo(2L) == 0) {
            intent = new Intent(this, SystemConfigTestMainActivity.class);
        } else {
            intent = new Intent(this, TestDetailActivity.class);
            intent.putExtra("TEST_DETAIL", test);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            // A retry sends the whole graded test back with the "TESTING_AGAIN" option.
            case R.id.btn_test_again:
                mIntent = new Intent(this, TestingActivity.class);
                mIntent.putExtra("TESTING_OPTION", "TESTING_AGAIN");
                mIntent.putExtra("TEST_DETAIL", test);
                break;
            case R.id.btn_review_result:
                mIntent = new Intent(this, ResultTestReviewActivity.class);
                mIntent.putExtra("TEST_RESULT", test);
                break;
            case R.id.btn_review_detail:
                // The detailed review opens straight away when an ad reward is pending, when no
                // user is logged in, or when the user is VIP. Everyone else gets the upgrade
                // dialog instead.
                if (rewardPending || SessionManager.currentUser == null || SessionManager.currentUser.isVip()) {
                    mIntent = new Intent(this, TestingActivity.class);
                    mIntent.putExtra("TESTING_OPTION", "END_TEST");
                    mIntent.putExtra("TEST_DETAIL", test);
                } else {
                    // The cancel button is labelled for watching a video, and the confirm button
                    // opens PaymentActivity. The method returns after showing the dialog because
                    // mIntent has not been assigned on this path.
                    final SweetAlertDialog dialog1 = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    dialog1.setCanceledOnTouchOutside(true);
                    dialog1.setTitleText("Nâng cấp tài khoản?")
                            .setContentText("Để xem đáp án và lời giải chi tiết bạn cần nâng cấp tài khoản lên VIP. Hoặc xem video quảng cáo!")
                            .setCancelText("Xem video")
                            .setConfirmText("Nâng cấp")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    dialog1.dismissWithAnimation();
                                    // The AdMob rewarded ad is tried first. The Facebook
                                    // interstitial is used only when the rewarded ad has not
                                    // loaded, and a toast appears when neither ad is ready.
                                    if(admobRewardAds.isLoaded()){
                                        com.google.android.gms.ads.rewarded.RewardedAdCallback adCallback = new com.google.android.gms.ads.rewarded.RewardedAdCallback() {
                                            @Override
                                            public void onRewardedAdClosed() {
                                                Log.i(tag, "onRewardedVideoAdClosed");
                                                // Ad closed.
                                                admobRewardAds = loadRewardedAd(getString(R.string.admob_video_reward));
                                                // The detailed review opens only if
                                                // onUserEarnedReward fired before the ad closed.
                                                // Closing the ad early leaves rewardPending false
                                                // and opens nothing.
                                                if (rewardPending) {
                                                    rewardPending = false;
                                                    Intent intent = new Intent(ResultTestActivity.this, TestingActivity.class);
                                                    intent.putExtra("TESTING_OPTION", "END_TEST");
                                                    intent.putExtra("TEST_DETAIL", test);
                                                    startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public void onRewardedAdFailedToShow(com.google.android.gms.ads.AdError error) {
                                            }

                                            @Override
                                            public void onRewardedAdOpened() {
                                            }

                                            @Override
                                            public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem reward) {
                                                // User earned reward.
                                                Log.i(tag, "onRewarded! currency: " + reward.getType() +
                                                        "  amount: " + reward.getAmount());
                                                rewardPending = true;
                                            }
                                        };

                                        admobRewardAds.show(ResultTestActivity.this, adCallback);
                                    }else {
                                        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                                            // When this ad is shown, the listener set up in
                                            // onCreate grants the reward on display and opens the
                                            // review on dismissal.
                                            interstitialAd.show();
                                        } else {
                                            Toast.makeText(ResultTestActivity.this, R.string.video_ads_not_available, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    Intent intent = new Intent(ResultTestActivity.this, PaymentActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .show();
                    return;
                }
                break;
            default:
                Toast.makeText(this, "Function is not define", Toast.LENGTH_SHORT).show();
                return;
        }
        // Reached only by the branches that assign mIntent; the dialog branch and the default
        // branch return before this line.
        startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters. answerLabels, the ads and the views are prepared first, then
        // grading, then the chart, and the server upload comes last.
        setContentView(R.layout.activity_result_test);

        answerLabels = new String[]{getString(R.string.answer_correct), getString(R.string.answer_wrong), getString(R.string.answer_not)};
        admobRewardAds = loadRewardedAd(getString(R.string.admob_video_reward));

        // load the ads (Facebook audience network)
        interstitialAd = new InterstitialAd(this, getString(R.string.fan_interstitial_ads));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad displayed.");
                // Simply displaying the interstitial counts as earning the reward, unlike the
                // AdMob path, which waits for a reward callback.
                rewardPending = true;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad dismissed.");
                // Opens the detailed review after the ad is dismissed. It also sets returnAfterAd,
                // so that onResume reloads an interstitial when the user comes back.
                if(rewardPending) {
                    rewardPending = false;
                    returnAfterAd = true;
                    Intent intent = new Intent(ResultTestActivity.this, TestingActivity.class);
                    intent.putExtra("TESTING_OPTION", "END_TEST");
                    intent.putExtra("TEST_DETAIL", test);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("FACEBOOK_INTERS_ADS", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("FACEBOOK_INTERS_ADS", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("FACEBOOK_INTERS_ADS", "Interstitial ad impression logged!");
            }
        };

        // Loads the interstitial early so it is ready as a fallback when the rewarded video has
        // not loaded by the time the user asks for it.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .withCacheFlags(CacheFlag.ALL)
                        .build());


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setTitle(getString(R.string.result_test));

        savedTestsStore = new DatabaseHelper(getBaseContext());

        commentView = findViewById(R.id.comment_result);
        scoreView = findViewById(R.id.text_score);
        titleView = findViewById(R.id.title_test);
        timeView = findViewById(R.id.time_end);
        testAgainButton = findViewById(R.id.btn_test_again);
        reviewResultButton = findViewById(R.id.btn_review_result);
        reviewDetailButton = findViewById(R.id.btn_review_detail);

        testAgainButton.setOnClickListener(this);
        reviewResultButton.setOnClickListener(this);
        reviewDetailButton.setOnClickListener(this);

        loadingDialog = new SweetAlertDialog(ResultTestActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("Loading...");
        loadingDialog.setCancelable(false);
        // The dialog is not cancelable, so it blocks the screen until either the error branch or
        // the server callback dismisses it.
        loadingDialog.show();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            test = (Itest24Tests) bundle.getSerializable("TEST_RESULT");
            remainingTime = bundle.getLong("TEST_RESULT_TIME");
        }

        // An empty question list is rejected here. This guarantees getResultPointsmax is at least
        // 1, so the score and progress divisions below never divide by zero.
        if (test == null || test.getLstItest24Questions() == null ||
                test.getLstItest24Questions().isEmpty()) {
            loadingDialog.dismissWithAnimation();
            SweetAlertDialog dialog = new SweetAlertDialog(ResultTestActivity.this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText("Tải dữ liệu lỗi!")
                    .setContentText("Đã có lỗi xẩy ra khi tải bài trắc nghiệm này. Vui lòng lựa chọn các bài thi khác!")
                    .setConfirmText("Đóng")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();
        } else {
            // make results from the user answers
            computeResults();
            Log.i(tag, "End So diem dat duoc : " + result.getResultPoints() + "/" + result.getResultPointsmax());
            // calculate score
            float score = AppUtils.roundFloat(10.0f * result.getResultPoints() / result.getResultPointsmax(), 2);
            String strResult = result.getResultPoints() + "/" + result.getResultPointsmax();
            Log.i(tag, "strResult : " + strResult);
            // The resource array must hold at least three entries, used in the order good, ok and
            // bad.
            String[] comments = getResources().getStringArray(R.array.comment_test_end_array);
            boolean isPass = false;
            if (score >= 7) {
                commentView.setTextColor(ContextCompat.getColor(this, R.color.comment_test_good));
                commentView.setText(comments[0]);
                isPass = true;
            } else if(score >= 5) {
                commentView.setTextColor(ContextCompat.getColor(this, R.color.comment_test_ok));
                commentView.setText(comments[1]);
                isPass = true;
            } else {
                commentView.setTextColor(ContextCompat.getColor(this, R.color.comment_test_bad));
                commentView.setText(comments[2]);
            }

            titleView.setText(test.getTestName());
            scoreView.setText(String.valueOf(score));
            // Shows the time used rather than the time left. For example, a 30-minute test with
            // 600,000 ms remaining shows "00:20:00".
            timeView.setText(formatDuration((test.getTestTime() * 60 * 1000) - remainingTime));
            pieChart = findViewById(R.id.PieChart);

            styleChart();
            setupPieChart();

            arcProgress = findViewById(R.id.arc_progress);
            // Integer percentage, truncated. For example, 2 points out of 3 gives 200 / 3 = 66.
            int process = (int) (result.getResultPoints() * 100 / result.getResultPointsmax());
            arcProgress.setProgress(process);
            arcProgress.setBottomText(strResult);
            // Animates the arc from 0 up to the value just set, over one second at a constant
            // rate.
            ObjectAnimator animation = ObjectAnimator.ofInt(arcProgress, "progress", 0, process);
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            animation.start();

            if(isPass){
                requestReview();
            }
            saveResultToServer();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_result_test, menu);
        // test is null on the error path, and the check avoids a database lookup with no id.
        boolean issaved = test != null && savedTestsStore.isTestSaved(test.getTestid());
        MenuItem item = menu.findItem(R.id.menu_test_save);
        item.setIcon(ContextCompat.getDrawable(getBaseContext(),
                issaved ? R.drawable.ic_love : R.drawable.ic_saved_menu));
        return true;
    }

    @Override
    public void onDestroy() {
        // Frees the Facebook interstitial with the screen. The AdMob rewarded ad has no matching
        // cleanup here.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_test_save:
                // Toggles the saved state in the local database and swaps the icon to match, using
                // the same icons as onCreateOptionsMenu.
                if (savedTestsStore.isTestSaved(test.getTestid())) {
                    savedTestsStore.deleteSavedTest(test.getTestid());
                    item.setIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_saved_menu));
                } else {
                    savedTestsStore.saveTestId(test.getTestid());
                    item.setIcon(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_love));
                }
                break;
            case R.id.menu_test_share:
                // Shares the test name and link as plain text through a system chooser.
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, test.getTestName());
                intent.putExtra(android.content.Intent.EXTRA_TEXT, test.getTestUrl());
                intent = Intent.createChooser(intent, getString(R.string.share_via));
                startActivity(intent);
                break;
            case R.id.menu_test_comment:
                intent = new Intent(this, FbCommentsActivity.class);
                intent.putExtra("url", test.getTestUrl());
                startActivity(intent);
                break;
            case R.id.menu_home:
                intent = new Intent(this, Itest24IOActivity.class);
                startActivity(intent);
                break;
        }
        // Every item falls through to the superclass, including ones already handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs only after the interstitial path has been used, so that a later detailed-review
        // request has a fresh interstitial available as a fallback.
        if(returnAfterAd && !interstitialAd.isAdLoaded()){
            interstitialAd.loadAd();
        }
        super.onResume();
    }

    /**
     * Custom formatting
     */
    public class ChartValueFormatter extends com.github.mikephil.charting.formatter.ValueFormatter {
        /**
         * The pattern groups thousands and keeps at most one decimal place. For example, 70.0
         * formats as "70" and 33.333 as "33.3".
         */
        public DecimalFormat formatter;

        public ChartValueFormatter() {
            formatter = new DecimalFormat("###,###,###.#");
        }

        /**
         * The chart argument is accepted but not used; it gives the same formatter as the
         * no-argument constructor.
         */
        public ChartValueFormatter(PieChart chart) {
            this();
        }

        @Override
        public String getFormattedValue(float value) {
            return formatter.format(value);
        }

        public String formatPercent(float value) {
            return formatter.format(value) + "%";
        }

        @Override
        public String getPieLabel(float value, PieEntry entry) {
            // Builds the slice label from two numbers: value is the percentage, because the chart
            // uses percent values, and the entry holds the raw count. For example, 7 of 10 correct
            // gives "70% - 7" followed by the localized word for question.
            return formatPercent(value) + " - " + getFormattedValue(entry.getValue()) + " " + getString(R.string.question);
        }
    }
}
