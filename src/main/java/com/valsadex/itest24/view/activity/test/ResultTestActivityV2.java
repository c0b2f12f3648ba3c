/*
 * Scores a finished test received through the launching Intent, shows the result, submits it to
 * the server, and offers answer review, a retake and menu actions. onCreate reads the serialized
 * test and the remaining time, and calls scoreAnswers to tally every answer into shared counters
 * and a results object. It then fills either the full-TOEIC layout (scaled listening and reading
 * scores, per-part list, pie chart) or the training layout (score out of 10, comment, time spent,
 * pie chart, arc), and finally calls submitResult. Opening the detailed review is gated: VIP users
 * go straight through, while others must upgrade or finish a rewarded or interstitial ad, whose
 * callbacks set and consume pendingEndTest. A loading dialog stays up from onCreate until the
 * submission call reports back or the test turns out to be unusable.
 */
package com.valsadex.itest24.view.activity.test;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.play.core.review.ReviewInfo;
import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24AnswersMethodFile;
import com.valsadex.itest24.model.Itest24EndTestDataRequest;
import com.valsadex.itest24.model.Itest24Results;
import com.valsadex.itest24.model.Itest24ResultsAnswersMethodFile;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsAttempts;
import com.valsadex.itest24.model.ToeicTestObject;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.BaseResponse;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.CustomToast;
import com.valsadex.itest24.view.activity.BaseActivity;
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
 * Result screen for one test; it is its own click listener, so the three bottom buttons share the
 * switch in onClick.
 */
public class ResultTestActivityV2 extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by the scoring and submission logging.
     */
    private String tag = ResultTestActivityV2.class.getSimpleName();
    private Itest24Tests test;
    private Itest24Results results;
    private Toolbar toolbar;
    private TextView titleView;
    private TextView commentView;
    private TextView scoreView;
    private TextView timeEndView;
    private Button testAgainButton;
    private Button resultButton;
    private Button detailButton;
    private DatabaseHelper testSaveStore;
    /**
     * Milliseconds left on the test clock when the test ended, read from the TEST_RESULT_TIME
     * extra. It stays 0 when there are no extras, which makes the time used equal the whole test
     * time.
     */
    private long remainingTime = 0;
    /**
     * Each question lands in exactly one of these three counters, so their sum is the question
     * count, which setupPieChart shows as the denominator.
     */
    private long correctCount = 0;
    private long incorrectCount = 0;
    private long unselectedCount = 0;
    private ArcProgress arcProgress;
    private PieChart pieChart;
    private Typeface typeface;
    /**
     * Indexed 0 correct, 1 wrong, 2 not answered; showPieData relies on this order, and onCreate
     * fills it before any chart is built.
     */
    protected String[] answerLabels;
    /**
     * Replaced with a freshly loading ad after each close, because onClick only shows it once
     * isLoaded reports true.
     */
    private com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
    /**
     * True once the user has earned the right to open the detailed review by finishing an ad. It
     * is set by the reward or interstitial-display callback and cleared when the review is
     * launched from the ad-close callback.
     */
    private boolean pendingEndTest = false;
    private SweetAlertDialog loadingDialog;
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Set after the first interstitial dismissal that opened the review, and never cleared, so
     * every later onResume reloads the interstitial when it is not loaded.
     */
    private boolean interstitialDismissed = false;
    private Itest24TestsAttempts testAttempt;
    private LinearLayout fullToeicLayout, trainingLayout;
    /**
     * Scaled TOEIC scores; they stay 0 unless the 200-question path of scoreAnswers sets them, and
     * onCreate shows the full layout only when both are non-zero.
     */
    private int readingScore = 0, listeningScore = 0;
    private TextView readingScoreView, listeningScoreView, fullScoreView;
    private RecyclerView partRecycler;
    /**
     * Raw correct counts for questions 1 to 100 (listening) and 101 to 200 (reading), used as keys
     * into the score tables.
     */
    private int readingCorrectCount = 0, listeningCorrectCount = 0;
    /**
     * Seven part tallies built by scoreAnswers and shown by ToeicPartAdapter. It starts empty and
     * grows on each scoreAnswers call, so scoring must run once per activity.
     */
    private List<ToeicTestObject> toeicParts = new ArrayList<>();

    //Function to add seconds to java.util.Date.
    public static Date addSeconds(Date date, int seconds) {
        // Uses a calendar in the default time zone; a negative count moves the date back.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }

    /**
     * Splits milliseconds into hours plus the leftover minutes and seconds. For example, 5,430,000
     * ms is 1 h, then 90 − 60 = 30 min, then 5430 − 5400 = 30 s, giving "01:30:30". Hours are not
     * capped, so 100 h or more prints three digits.
     */
    private String formatDuration(long mills) {

        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(mills),
                TimeUnit.MILLISECONDS.toMinutes(mills) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mills)),
                TimeUnit.MILLISECONDS.toSeconds(mills) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mills))

        );
    }

    /**
     * Starts an asynchronous load and returns at once; both load callbacks are empty, so callers
     * must check isLoaded before showing the ad.
     */
    private com.google.android.gms.ads.rewarded.RewardedAd loadRewardedAd(String adId) {
        com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = new com.google.android.gms.ads.rewarded.RewardedAd(this, adId);
        com.google.android.gms.ads.rewarded.RewardedAdLoadCallback mRewardedAdLoadCallback = new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onRewardedAdLoaded() {
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), mRewardedAdLoadCallback);
        return rewardedAd;
    }

    /**
     * Builds the slices from the three counters. It must run after setupPieChart, which assigns
     * the typeface used here, and after pieChart points at the visible chart view.
     */
    private void showPieData() {

        ArrayList<PieEntry> entries = new ArrayList<>();

        final ArrayList<Integer> colors = new ArrayList<Integer>();

        // Zero-count categories get no slice, so entries and colors grow together and stay
        // index-aligned. With all three counters at 0 the data set is empty.
        if (correctCount > 0) {
            entries.add(new PieEntry(correctCount, answerLabels[0]));
            colors.add(androidx.core.content.ContextCompat.getColor(this, R.color.answer_correct));
        }
        if (incorrectCount > 0) {
            entries.add(new PieEntry(incorrectCount, answerLabels[1]));
            colors.add(androidx.core.content.ContextCompat.getColor(this, R.color.answer_incorrect));
        }

        if (unselectedCount > 0) {
            entries.add(new PieEntry(unselectedCount, answerLabels[2]));
            colors.add(androidx.core.content.ContextCompat.getColor(this, R.color.answer_no_select));
        }

        PieDataSet data = new PieDataSet(entries, "Test Results");

        data.setDrawIcons(false);
        data.setSliceSpace(3f);
        data.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(0f, 40f));

        data.setSelectionShift(5f);
        data.setColors(colors);

        // Draws each value outside its slice on a two-part connector line coloured like the slice,
        // so small slices keep readable labels.
        data.setValueLinePart1OffsetPercentage(100f);
        data.setValueLinePart1Length(0.4f);
        data.setValueLinePart2Length(0.4f);
        data.setValueLineWidth(0.8f);
        data.setValueLineColor(Color.WHITE);
        data.setValueLineVariableLength(true);
        data.setUsingSliceColorAsValueLineColor(true);
        data.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData pieData = new PieData(data);
        // Because setupPieChart turns on percent values, the formatter receives percentages and
        // reads raw counts from each entry.
        pieData.setValueFormatter(new PercentValueFormatter(pieChart));
        pieData.setValueTextSize(14f);
        pieData.setValueTextColor(R.color.white);
        pieData.setValueTypeface(typeface);

        pieChart.setData(pieData);

        pieChart.getLegend().setWordWrapEnabled(true);
        // undo all highlights
        pieChart.highlightValues(null);
        // Forces a redraw so the new data appears.
        pieChart.invalidate();

    }

    /**
     * Asks the in-app review service for review info and, on success, launches the review flow
     * over this activity. Failures of either task are ignored, and exceptions thrown while setting
     * up are printed rather than propagated.
     */
    public void requestReview() {
        try {
            final com.google.android.play.core.review.ReviewManager manager = com.google.android.play.core.review.ReviewManagerFactory.create(getBaseContext());
            com.google.android.gms.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(com.google.android.gms.tasks.Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        // Shown as soon as review info arrives, before the flow launches and
                        // whether or not the user then reviews.
                        CustomToast.showSuccess(getApplicationContext(), getString(R.string.rate_dialog_message), true);
                        ReviewInfo reviewInfo = task.getResult();
                        // The flow needs an Activity, hence the outer instance rather than the
                        // base context used to create the manager.
                        com.google.android.gms.tasks.Task<Void> flow = manager.launchReviewFlow(ResultTestActivityV2.this ,
                                reviewInfo);

                        flow.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {

                            }
                        });

                        flow.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(com.google.android.gms.tasks.Task<Void> voidTask) {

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


        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fills results, the three counters, the TOEIC fields and each item's correctness from the
     * test's answer list, then attaches the per-answer records to the test. onCreate only calls it
     * when the list is non-empty, which keeps the later division by the maximum points safe.
     */
    public void scoreAnswers() {

        results = new Itest24Results();
        // Requires a logged-in user; currentUser is read without a null check.
        results.setUserid(SessionManager.currentUser.getUserId());
        results.setTestid(test.getTestid());
        // The start date is the time of scoring, and the end date below is derived from it.
        results.setResultDatestart(new Date());
        // Time used is truncated to whole minutes. For example, a 120-minute test with
        // remainingTime 5,400,000 ms (90 min) has used 1,800,000 ms, stored as "30".
        results.setResultTimeexceeded((test.getTestTime() * 60 * 1000L - remainingTime) / (60 * 1000L) + "");

        // The end date is the start date plus the time used in seconds. The start date is the
        // moment of scoring, not when the test began. In the example above it is start + 1800 s.
        results.setResultDateend(addSeconds(results.getResultDatestart(), (int) (test.getTestTime() * 60 * 1000L - remainingTime) / 1000));
        // Both totals start at zero; the non-TOEIC path grows the maximum by one per question and
        // the points by one per correct answer.
        results.setResultPointsmax(0L);
        results.setResultPoints(0L);

        // Gets one record per answered question only; unanswered questions produce no record.
        List<Itest24ResultsAnswersMethodFile> listAnswerResult = new ArrayList<>();
        // full TOEIC test (200 questions)
        if (test.getLstItest24AnswersMethodFileBO() != null && test.getLstItest24AnswersMethodFileBO().size() == 200) {

            // Only a list of exactly 200 answers counts as a full TOEIC test, with the maximum
            // fixed at 990 instead of the question count.
            results.setResultPointsmax(990L);
            // Creates Part 1 to Part 7 in order, matching the names ToeicPartAdapter shows.
            for (int i = 0; i < 7; i++) {
                ToeicTestObject testObject = new ToeicTestObject();
                testObject.setNameTest("Part " + (i + 1));
                toeicParts.add(testObject);
            }

            for (int i = 0; i < 200; i++) {

                ToeicTestObject partObj = null;
                // Any value other than TOEIC_FORMAT_OLD in this field, including null, selects the
                // new-format mapping from the 1-based question number to one of the seven part
                // objects.
                if (!"TOEIC_FORMAT_OLD".equalsIgnoreCase(test.getTestResultEmail())) {
                    partObj = ConstantKey.getTestObjectPartNEWFORMAT((i + 1), toeicParts);
                } else {
                    partObj = ConstantKey.getTestObjectPart((i + 1), toeicParts);
                }
                Itest24AnswersMethodFile item = test.getLstItest24AnswersMethodFileBO().get(i);

                // A question counts as unanswered when either the key or the selection is null,
                // and then only the unselected tallies change.
                if (item.getAnswerText() != null && item.getAnswerSelect() != null) {
                    boolean isCorrect = false;
                    // Answer type "1" compares trimmed text ignoring case, regardless of the
                    // case-sensitivity flag.
                    if ("1".equalsIgnoreCase(item.getAnswerType())) {
                        //compare string
                        isCorrect = item.getAnswerText().trim().equalsIgnoreCase(item.getAnswerSelect().trim());
                    } else {
                        if ("1".equalsIgnoreCase(item.getIscasesensitive())) {
                            // A key containing "/" lists accepted alternatives. Wrapping both
                            // sides in slashes matches whole alternatives only: key "color/colour"
                            // with selection "colour" checks whether "/color/colour/" contains
                            // "/colour/", which is true, while "col" gives "/col/" and fails.
                            if (item.getAnswerText().contains("/")) {
                                isCorrect = ("/" + item.getAnswerText().trim() + "/").contains("/" + item.getAnswerSelect().trim() + "/");
                            } else {
                                isCorrect = item.getAnswerText().trim().equals(item.getAnswerSelect().trim());
                            }
                        } else {
                            if (item.getAnswerText().contains("/")) {
                                // Same alternative matching, with both sides lowercased first so
                                // case is ignored.
                                isCorrect = ("/" + item.getAnswerText().toLowerCase().trim() + "/").contains("/" + item.getAnswerSelect().toLowerCase().trim() + "/");
                            } else {
                                isCorrect = item.getAnswerText().trim().equalsIgnoreCase(item.getAnswerSelect().trim());
                            }

                        }
                    }

                    // Stores the user's raw selection and "1" or "0" for correctness; these
                    // records are sent by submitResult.
                    Itest24ResultsAnswersMethodFile answerResultTestObject = new Itest24ResultsAnswersMethodFile();
                    answerResultTestObject.setAnswerTextUser(item.getAnswerSelect());
                    answerResultTestObject.setAnswerid(item.getAnswerid());

                    if (isCorrect) {
                        answerResultTestObject.setResultAnswerIscorrect("1");
                    } else {
                        answerResultTestObject.setResultAnswerIscorrect("0");
                    }
                    listAnswerResult.add(answerResultTestObject);

                    if (isCorrect) {
                        // Marks the item itself as correct. The same test object is later passed
                        // to the review screens, so they see these marks.
                        item.setStatusResult(1);//correct
                        item.setAnswerCorrect(1L);
                        // Questions 1 to 100 (index below 100) are listening and the rest are
                        // reading.
                        if (i < 100) {
                            listeningCorrectCount++;
                        } else {
                            readingCorrectCount++;
                        }
                        correctCount++;
                        //tinh diem cho test
                        results.setResultPoints(results.getResultPoints() + 1L);
                        // Assumes the part lookup returned a part for every question number from 1
                        // to 200.
                        partObj.setNumAnswerCorrect(partObj.getNumAnswerCorrect() + 1);
                    } else {
                        incorrectCount++;
                        partObj.setNumAnswerInCorrect(partObj.getNumAnswerInCorrect() + 1);
                    }
                } else {
                    unselectedCount++;
                    partObj.setNumAnswerUnSelect(partObj.getNumAnswerUnSelect() + 1);
                }
            }

            // Converts raw correct counts to scaled scores through lookup tables; the Integer
            // result is unboxed, so each table needs an entry for every count the loop can
            // produce.
            listeningScore = ConstantKey.getMapScoreToeicListeningNewFormat().get(listeningCorrectCount);
            readingScore = ConstantKey.getMapScoreToeicReadingNewFormat().get(readingCorrectCount);
            // Replaces the one-point-per-answer total with listening plus reading, out of 990.
            results.setResultPoints(listeningScore + readingScore + 0L);

        } else {
            // Any other list size is scored one point per question, so a 40-question test has a
            // maximum of 40.
            for (Itest24AnswersMethodFile item : test.getLstItest24AnswersMethodFileBO()) {
                results.setResultPointsmax(results.getResultPointsmax() + 1);
                if (item.getAnswerText() != null && item.getAnswerSelect() != null) {
                    boolean isCorrect = false;
                    if ("1".equalsIgnoreCase(item.getAnswerType())) {
                        //compare string
                        isCorrect = item.getAnswerText().trim().equalsIgnoreCase(item.getAnswerSelect().trim());
                    } else {
                        if ("1".equalsIgnoreCase(item.getIscasesensitive())) {
                            if (item.getAnswerText().contains("/")) {
                                isCorrect = ("/" + item.getAnswerText().trim() + "/").contains("/" + item.getAnswerSelect().trim() + "/");
                            } else {
                                isCorrect = item.getAnswerText().trim().equals(item.getAnswerSelect().trim());
                            }
                        } else {
                            if (item.getAnswerText().contains("/")) {
                                isCorrect = ("/" + item.getAnswerText().toLowerCase().trim() + "/").contains("/" + item.getAnswerSelect().toLowerCase().trim() + "/");
                            } else {
                                isCorrect = item.getAnswerText().trim().equalsIgnoreCase(item.getAnswerSelect().trim());
                            }

                        }
                    }
                    Itest24ResultsAnswersMethodFile answerResultTestObject = new Itest24ResultsAnswersMethodFile();
                    answerResultTestObject.setAnswerTextUser(item.getAnswerSelect());
                    answerResultTestObject.setAnswerid(item.getAnswerid());
                    if (isCorrect) {
                        answerResultTestObject.setResultAnswerIscorrect("1");
                    } else {
                        answerResultTestObject.setResultAnswerIscorrect("0");
                    }
                    listAnswerResult.add(answerResultTestObject);
                    if (isCorrect) {
                        item.setStatusResult(1);//correct
                        item.setAnswerCorrect(1L);
                        correctCount++;
                        //tinh diem cho test
                        results.setResultPoints(results.getResultPoints() + 1L);
                    } else {
                        incorrectCount++;
                    }
                } else {
                    unselectedCount++;
                }
            }
        }
        // Attaches the answer records to the test so submitResult and the result-review screen can
        // read them.
        test.setLstItest24ResultsAnswersMethodFiles(listAnswerResult);

    }

    /**
     * Sends the results, a new attempt record and the answer records in one asynchronous request.
     * It must run after scoreAnswers, because it reads results and the records attached to the
     * test.
     */
    public void submitResult() {
        ItestApiService mService = RetrofitClient.getRetrofit(ResultTestActivityV2.this, AppUtils.getBaseUrl(ResultTestActivityV2.this))
                .create(ItestApiService.class);
        Itest24EndTestDataRequest request = new Itest24EndTestDataRequest();
        request.setItest24Results(results);

        testAttempt = new Itest24TestsAttempts();
        testAttempt.setUserid(SessionManager.currentUser.getUserId());
        testAttempt.setTestid(test.getTestid());
        testAttempt.setCreateTime(new Date());
        // Each submission reports one attempt; the count here does not depend on earlier attempts.
        testAttempt.setTestAttemptCount(1L);
        request.setItest24TestsAttempts(testAttempt);
        request.setLstItest24ResultsAnswersMethodFiles(test.getLstItest24ResultsAnswersMethodFiles());
        retrofit2.Call<BaseResponse> call = mService.finishTest(request);
        // The request runs asynchronously; with Retrofit on Android the callbacks come back on the
        // main thread, so they can touch the dialog.
        call.enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                // Every outcome dismisses the loading dialog that onCreate showed; errors are only
                // logged and nothing is shown to the user.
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
     * Configures the chart's look and assigns the typeface field, so it must run before
     * showPieData.
     */
    public void setupPieChart() {

        // Slice values become percentages of the total, which PercentValueFormatter then labels.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);

        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        // Loaded from the app's assets; the regular face is reused for value and entry labels.
        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        pieChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));

        // Centre text reads correct over total, such as "30/40" for 30 correct out of 40, drawn at
        // double size, bold and in the accent colour.
        SpannableString s = new SpannableString(correctCount + "/" + (incorrectCount + unselectedCount + correctCount));
        s.setSpan(new RelativeSizeSpan(2f), 0, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(this, R.color.colorAccent)), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        pieChart.setCenterText(s);

        // This call replaces the earlier offsets, leaving side room for the labels drawn outside
        // the slices.
        pieChart.setExtraOffsets(20, 0, 20, 0);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // Hole and translucent ring radii are percentages of the chart radius, so the ring shows
        // as a 3% band around the hole.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);

        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        // Animates the slices in over 1400 ms.
        pieChart.animateY(1400, com.github.mikephil.charting.animation.Easing.EaseInOutQuad);

        com.github.mikephil.charting.components.Legend l = pieChart.getLegend();
        l.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.VERTICAL);

        l.setDrawInside(false);
        // The legend is turned off, so slice meaning comes only from the entry labels and value
        // lines.
        l.setEnabled(false);

        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

// entry label styling
        pieChart.getLegend().setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.white));
        pieChart.getLegend().setEnabled(false);

        pieChart.setEntryLabelColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.white));
        pieChart.setEntryLabelTypeface(typeface);
        pieChart.setEntryLabelTextSize(10f);
        // Entry labels show the answerLabels text on each slice in white.
        pieChart.setDrawEntryLabels(true);

    }



    @Override
    public void onBackPressed() {
        // Leaves this screen for the test's detail page, clearing any copy of that page above it
        // in the back stack so the user does not return to the finished test.
        super.onBackPressed();
        Intent intent = new Intent(ResultTestActivityV2.this, TestDetailActivity.class);
        intent.putExtra("TEST_DETAIL", test);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each case either sets intent or returns first, so startActivity at the end never gets a
        // null intent from a handled button.
        Intent intent = null;

        switch (v.getId()) {
            case R.id.btn_review_detail:
                // The detailed answer view opens directly for VIP users, or when an ad reward is
                // still pending.
                if (pendingEndTest || SessionManager.currentUser.isVip()) {
                    intent = new Intent(this, TestingActivityV2Webview.class);
                    intent.putExtra("TESTING_OPTION", "END_TEST");
                    intent.putExtra("TEST_DETAIL", test);
                } else {
                    // Others get a choice: the cancel button offers an ad and the confirm button
                    // offers an upgrade.
                    final SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                    alert.setCanceledOnTouchOutside(true);
                    alert.setTitleText(getString(R.string.end_test_review_title))
                            .setContentText(getString(R.string.end_test_confirm_review))
                            .setCancelText(getString(R.string.end_test_wath_ads))
                            .setConfirmText(getString(R.string.end_test_Upgrade))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    alert.dismissWithAnimation();
                                    // The rewarded ad is tried first, then the interstitial, then
                                    // a toast if neither is ready.
                                    if (rewardedAd.isLoaded()) {
                                        com.google.android.gms.ads.rewarded.RewardedAdCallback adCallback = new com.google.android.gms.ads.rewarded.RewardedAdCallback() {
                                            @Override
                                            public void onRewardedAdClosed() {
                                                Log.i(tag, "onRewardedVideoAdClosed");
                                                // A rewarded ad can be shown only once, so a new one
                                                // starts loading as soon as this one closes.
                                                rewardedAd = loadRewardedAd(getString(R.string.admob_video_reward));
                                                // The review opens only if the reward callback ran
                                                // before closing; closing early leaves the flag
                                                // false and nothing opens.
                                                if (pendingEndTest) {
                                                    pendingEndTest = false;
                                                    Intent intent = new Intent(ResultTestActivityV2.this, TestingActivityV2Webview.class);
                                                    intent.putExtra("TESTING_OPTION", "END_TEST");
                                                    intent.putExtra("TEST_DETAIL", test);
                                                    startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public void onRewardedAdOpened() {
                                            }

                                            @Override
                                            public void onRewardedAdFailedToShow(com.google.android.gms.ads.AdError adError) {
                                            }

                                            @Override
                                            public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                                                String rewardType = rewardItem.getType();

                                                Log.i(tag, "onRewarded! currency: " + rewardType + "  amount: " + rewardItem.getAmount());
                                                // Closing the ad consumes this flag.
                                                pendingEndTest = true;
                                            }
                                        };
                                        rewardedAd.show(ResultTestActivityV2.this, adCallback);
                                    } else if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                                        interstitialAd.show();
                                    } else {
                                        Toast.makeText(ResultTestActivityV2.this, R.string.video_ads_not_available, Toast.LENGTH_LONG).show();
                                    }

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    sDialog.dismissWithAnimation();
                                    // Leads to the upgrade screen; returning from it does not
                                    // change the gate, which is read again on the next tap.
                                    Intent intent = new Intent(ResultTestActivityV2.this, PaymentActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .show();
                    // Returns so the shared startActivity below is not reached while the dialog is
                    // pending.
                    return;
                }
                break;
            case R.id.btn_review_result:
                // The review screen gets the scored test, including the per-item correctness marks
                // set by scoreAnswers.
                intent = new Intent(ResultTestActivityV2.this, ResultTestReviewActivityV2.class);
                intent.putExtra("TEST_RESULT", test);
                break;
            case R.id.btn_test_again:
                // Retake starts the test again in testing mode with the same test object.
                intent = new Intent(ResultTestActivityV2.this, TestingActivityV2Webview.class);
                intent.putExtra("TESTING_OPTION", "TESTING");
                intent.putExtra("TEST_DETAIL", test);
                break;
            default:
                // Unexpected view ids show a notice and start nothing.
                Toast.makeText(this, "Function is not define", Toast.LENGTH_SHORT).show();
                return;
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: labels before any chart, views before scoring, and scoring before
        // any display or submission.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_test);

        answerLabels = new String[]{getString(R.string.answer_correct), getString(R.string.answer_wrong), getString(R.string.answer_not)};
        // Both ads start loading now so they can be ready when the user asks for the detailed
        // review.
        rewardedAd = loadRewardedAd(getString(R.string.admob_video_reward));
        // Instantiate an InterstitialAd object.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fan_interstitial_ads));

        // Set listeners for the Interstitial Ad
        com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                // Interstitial displayed callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad displayed.");
                // Displaying the interstitial is enough to grant access; no completion is
                // required.
                pendingEndTest = true;
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Interstitial dismissed callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad dismissed.");
                // Opens the review once per display and records the dismissal so onResume reloads
                // the ad.
                if (pendingEndTest) {
                    pendingEndTest = false;
                    interstitialDismissed = true;
                    Intent intent = new Intent(ResultTestActivityV2.this, TestingActivityV2Webview.class);
                    intent.putExtra("TESTING_OPTION", "END_TEST");
                    intent.putExtra("TEST_DETAIL", test);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("FACEBOOK_INTERS_ADS", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Ad clicked callback
                Log.d("FACEBOOK_INTERS_ADS", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Ad impression logged callback
                Log.d("FACEBOOK_INTERS_ADS", "Interstitial ad impression logged!");
            }
        };

        // Loads the interstitial with its listener and full caching.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .withCacheFlags(com.facebook.ads.CacheFlag.ALL)
                        .build());

        toolbar = findViewById(R.id.toolbar);
        // The up arrow routes through onBackPressed, so both exits behave the same.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(getString(R.string.result_test));
        testSaveStore = new DatabaseHelper(getBaseContext());
        commentView = findViewById(R.id.comment_result);
        scoreView = findViewById(R.id.text_score);
        titleView = findViewById(R.id.title_test);
        timeEndView = findViewById(R.id.time_end);
        testAgainButton = findViewById(R.id.btn_test_again);
        resultButton = findViewById(R.id.btn_review_result);
        detailButton = findViewById(R.id.btn_review_detail);
        testAgainButton.setOnClickListener(this);
        resultButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        fullToeicLayout = findViewById(R.id.detail_full_toeic);
        trainingLayout = findViewById(R.id.test_training);
        listeningScoreView = findViewById(R.id.text_listening_score);
        readingScoreView = findViewById(R.id.text_reading_score);
        fullScoreView = findViewById(R.id.text_full_test_score);

        // Blocks the screen until submitResult's callback or the error dialog dismisses it.
        loadingDialog = new SweetAlertDialog(ResultTestActivityV2.this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setTitleText("Loading...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The test arrives serialized under TEST_RESULT, and the remaining time in
            // milliseconds under TEST_RESULT_TIME.
            test = (Itest24Tests) extras.getSerializable("TEST_RESULT");
            remainingTime = extras.getLong("TEST_RESULT_TIME");
        }
        boolean shouldRequest = false;
        // A missing test or an empty answer list cannot be scored, so an error dialog offers only
        // closing the screen.
        if (test == null || test.getLstItest24AnswersMethodFileBO() == null || test.getLstItest24AnswersMethodFileBO().isEmpty()) {
            loadingDialog.dismissWithAnimation();
            SweetAlertDialog sDialog = new SweetAlertDialog(ResultTestActivityV2.this, SweetAlertDialog.ERROR_TYPE);
            sDialog.setTitleText(getString(R.string.test_title_load_error))
                    .setContentText(getString(R.string.test_title_calculator_score))
                    .setConfirmText(getString(R.string.close_button))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();

        } else {
            scoreAnswers();
            titleView.setText(test.getTestName());

            // Choosing the layout by the scaled scores means the full view needs both sections to
            // score above zero; otherwise even a 200-question test shows the training view.
            if (readingScore != 0 && listeningScore != 0) {
                trainingLayout.setVisibility(View.GONE);
                fullToeicLayout.setVisibility(View.VISIBLE);

                listeningScoreView.setText(String.valueOf(listeningScore));
                readingScoreView.setText(String.valueOf(readingScore));
                // After scoreAnswers, the points hold the scaled total out of 990.
                fullScoreView.setText(String.valueOf(results.getResultPoints()));


                partRecycler = findViewById(R.id.recycler_toeic_part);
                LinearLayoutManager layoutManager = new LinearLayoutManager(ResultTestActivityV2.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                partRecycler.setLayoutManager(layoutManager);
                ToeicPartAdapter partAdapter = new ToeicPartAdapter(ResultTestActivityV2.this, toeicParts);
                partRecycler.setAdapter(partAdapter);


                //Full toeic score and report result
                pieChart = findViewById(R.id.PieChartFull);
                // The full layout has its own chart view, so pieChart is reassigned before setup
                // and data.
                setupPieChart();
                showPieData();
                // A full-test total above 500 triggers the review prompt.
                if (readingScore + listeningScore > 500) {
                    shouldRequest = true;
                }

            } else {
                trainingLayout.setVisibility(View.VISIBLE);
                fullToeicLayout.setVisibility(View.GONE);
                String[] commentAry;
                Log.i(tag, "End So diem dat duoc : " + results.getResultPoints() + "/" + results.getResultPointsmax());
                // Score out of 10, rounded to two decimals: 30 of 40 gives 300 / 40 = 7.50. The
                // maximum is above zero here because the answer list is not empty.
                float score = AppUtils.roundFloat((float) (results.getResultPoints() * 10L) / results.getResultPointsmax().longValue(), 2);


                String strResult = results.getResultPoints() + "/" + results.getResultPointsmax();
                Log.i(tag, "strResult : " + strResult);
                //comment
                commentAry = getResources().getStringArray(R.array.comment_test_end_array);
                // 7 and above gets the first comment, 5 up to 7 the second, and lower scores the
                // third; only the first two trigger a review prompt.
                if (score >= 7) {
                    commentView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.comment_test_good));
                    commentView.setText(commentAry[0]);
                    shouldRequest = true;
                } else if (score >= 5) {
                    commentView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.comment_test_ok));
                    commentView.setText(commentAry[1]);
                    shouldRequest = true;
                } else {
                    commentView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.comment_test_bad));
                    commentView.setText(commentAry[2]);

                }
                scoreView.setText(String.valueOf(score));

                // Shows the time spent, not the time left on the test clock.
                timeEndView.setText(formatDuration(test.getTestTime() * 60 * 1000L - remainingTime));
                // Whole-percent grade, truncated: 30 of 40 gives 75, and 2 of 3 gives 66.
                int grade = (int) (results.getResultPoints() * 100L / results.getResultPointsmax());
                //Show pie chart
                pieChart = findViewById(R.id.PieChart);
                setupPieChart();
                showPieData();


                arcProgress = findViewById(R.id.arc_progress);
                // The arc is set to the grade and then animated from 0 up to it over one second.
                arcProgress.setProgress(grade);

                arcProgress.setBottomText(strResult);
                //set animation
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(arcProgress, "progress", 0, grade);
                objectAnimator.setDuration(1000);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.start();
            }

            if (shouldRequest) {
                // Prompts for a review only after a result judged good enough above.
                requestReview();
            }


            // Submission starts after the screen is filled; its callback dismisses the loading
            // dialog.
            submitResult();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_result_test, menu);
        // The heart icon shows when the test is already saved locally; a null test shows the
        // unsaved icon.
        boolean isSaved = test != null && testSaveStore.isTestSaved(test.getTestid());
        MenuItem item = menu.findItem(R.id.menu_test_save);
        item.setIcon(isSaved ? androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_love) :
                androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_saved_menu));
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the interstitial before the activity is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Intent intent = null;
        switch (id) {
            case R.id.menu_home:
                // Opens the home screen without finishing this one.
                intent = new Intent(ResultTestActivityV2.this, Itest24IOActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_test_share:
                // Shares the test name as subject and the test URL as plain text through the
                // system chooser.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, test.getTestName());
                intent.putExtra(Intent.EXTRA_TEXT, test.getTestUrl());
                startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
                break;

            case R.id.menu_test_comment:
                intent = new Intent(ResultTestActivityV2.this, FbCommentsActivity.class);
                intent.putExtra("url", test.getTestUrl());
                startActivity(intent);
                break;
            case R.id.menu_test_save:
                // Toggles the saved state in the local database and swaps the icon to match.
                if (testSaveStore.isTestSaved(test.getTestid())) {
                    testSaveStore.deleteSavedTest(test.getTestid());
                    item.setIcon(androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_saved_menu));
                } else {
                    testSaveStore.saveTestId(test.getTestid());
                    item.setIcon(androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_love));
                }
                break;
            default:
                break;
        }

        // Every branch falls through to the superclass, which also lets it handle ids not listed
        // here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        // After a dismissed interstitial, reloads it when it is not loaded, so a later tap can use
        // it again.
        if (interstitialDismissed && !interstitialAd.isAdLoaded()) {
            // reload the interstitial after it was dismissed
            interstitialAd.loadAd();
        }
        super.onResume();
    }

    /**
     * Labels each slice with its percentage and its raw question count.
     */
    public class PercentValueFormatter extends com.github.mikephil.charting.formatter.ValueFormatter {


        public DecimalFormat decimalFormat;

        public PercentValueFormatter() {
            // At most one decimal with grouping separators: 66.666 becomes "66.7" and 75.0 becomes
            // "75".
            decimalFormat = new DecimalFormat("###,###,###.#");
        }

        /**
         * Accepts the chart for call-site symmetry; only the pattern set by the no-argument
         * constructor is used.
         */
        public PercentValueFormatter(PieChart pieChart) {
            this();
        }

        @Override
        public String getFormattedValue(float value) {
            return decimalFormat.format(value);
        }

        @Override
        public String getPieLabel(float value, PieEntry pieEntry) {
            // With 30 correct out of 40, the correct slice reads "75%", then " - 30 " and the
            // question string.
            return formatPercent(value) + " - " + getFormattedValue(pieEntry.getValue()) + " " + getString(R.string.question);

        }

        public String formatPercent(float value) {
            return decimalFormat.format(value) + "%";
        }

    }

    /**
     * Shows one row per TOEIC part, with name, summary text and a three-segment bar.
     */
    public class ToeicPartAdapter extends RecyclerView.Adapter<ToeicPartAdapter.PartViewHolder> {

        private List<ToeicTestObject> parts = null;

        public ToeicPartAdapter(Context context, List<ToeicTestObject> objects) {
            parts = objects;
        }

        @Override
        public PartViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_result_toeic_full_test, viewGroup, false);
            return new PartViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Holds seven rows after scoring a full test.
            return parts.size();
        }

        @Override
        public void onBindViewHolder(PartViewHolder holder, int position) {

            ToeicTestObject toeicTestObject = parts.get(position);
            holder.partNameView.setText(toeicTestObject.getNameTest());
            // The summary string is formatted with correct, incorrect and unselected counts in
            // that order.
            holder.resultView.setText(getString(R.string.full_test_report_desc, toeicTestObject.getNumAnswerCorrect(),
                    toeicTestObject.getNumAnswerInCorrect(),
                    toeicTestObject.getNumAnswerUnSelect()));
            holder.correctView.setText(String.valueOf(toeicTestObject.getNumAnswerCorrect()));
            holder.noSelectView.setText(String.valueOf(toeicTestObject.getNumAnswerUnSelect()));
            holder.incorrectView.setText(String.valueOf(toeicTestObject.getNumAnswerInCorrect()));

            // Each segment has zero width and a weight equal to its count, so the three share the
            // row in proportion: 20 correct, 5 unselected and 5 incorrect fill 2/3, 1/6 and 1/6.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, toeicTestObject.getNumAnswerCorrect());
            holder.correctView.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, toeicTestObject.getNumAnswerUnSelect());
            holder.noSelectView.setLayoutParams(params2);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, toeicTestObject.getNumAnswerInCorrect());
            holder.incorrectView.setLayoutParams(params3);

        }

        /**
         * Caches the five text views of a part row so binding does not look them up again.
         */
        class PartViewHolder extends RecyclerView.ViewHolder {
            TextView partNameView, correctView, noSelectView, incorrectView, resultView;

            public PartViewHolder(View itemView) {
                super(itemView);
                partNameView = itemView.findViewById(R.id.tv_partname);
                resultView = itemView.findViewById(R.id.tv_result);
                correctView = itemView.findViewById(R.id.tv_correct);
                noSelectView = itemView.findViewById(R.id.tv_noselect);
                incorrectView = itemView.findViewById(R.id.tv_incorrect);

            }
        }
    }

}
