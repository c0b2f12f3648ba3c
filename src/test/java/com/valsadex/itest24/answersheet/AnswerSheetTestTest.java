/*
 * Drives the answer-sheet flow end to end against the backend. A signed-in user opens a listed
 * test from its detail screen, answers rows and ends the test; the case then checks the score, the
 * uploaded history record and the coloured review. A second case opens the result screen with no
 * test and expects the error dialog. The third runs a listening test whose one-minute clock ends
 * it without any tap and checks the audio page and its bridge. It then opens the detailed review,
 * where the sheet is read-only and the audio does not start by itself.
 */
package com.valsadex.itest24.answersheet;

import static com.valsadex.itest24.testutil.AnswerSheetSupport.api;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.call;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.confirmLatestDialog;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.listedTest;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.open;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.row;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.signIn;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24Results;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.util.WebViewBridge;
import com.valsadex.itest24.view.activity.test.ResultTestActivityV2;
import com.valsadex.itest24.view.activity.test.ResultTestReviewActivityV2;
import com.valsadex.itest24.view.activity.test.TestDetailActivity;
import com.valsadex.itest24.view.activity.test.TestingActivityV2Webview;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J9 answer-sheet test and J10 its result (V2), upload and review. */
@RunWith(RobolectricTestRunner.class)
public class AnswerSheetTestTest {

    /**
     * Opens the detail screen with the test, presses start and opens whatever the detail screen
     * started, so the sheet gets the same intent the app builds.
     */
    private static TestingActivityV2Webview startFromDetail(Itest24Tests test) {
        TestDetailActivity detail = open(TestDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TestDetailActivity.class).putExtra("TEST_DETAIL", test));
        detail.findViewById(R.id.testing).performClick();
        TestingActivityV2Webview sheet = open(TestingActivityV2Webview.class, shadowOf(detail).getNextStartedActivity());
        RecyclerView rows = sheet.findViewById(R.id.recycler_answer_test_v2);
        // Rows arrive from the backend asynchronously, so the sheet is returned only once its
        // adapter holds at least one row.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return sheet;
    }

    @Test
    public void signedInUserAnswersTheSheetEndsItAndGetsScoreUploadAndReview() {
        // The returned user is reused later to read this user's test history.
        UsersForm user = signIn("an.nguyen@example.com", "hoctot123");
        TestingActivityV2Webview sheet = startFromDetail(listedTest("PTL01"));
        WebView file = sheet.findViewById(R.id.webview_test_content);
        // The question file is loaded straight from its remote view URL, not through a locally
        // built page.
        assertEquals("https://drive.google.com/file/d/f-120-de/view", shadowOf(file).getLastLoadedUrl());
        assertNull(shadowOf(file).getJavascriptInterface("Android")); // the remote file page gets no app bridge
        RecyclerView rows = sheet.findViewById(R.id.recycler_answer_test_v2);
        // PTL01 has five questions.
        assertEquals(5, rows.getAdapter().getItemCount());

        // key: 1 B, 2 B, 3 C, 4 went, 5 small/little (case-sensitive); question 5 left blank
        row(rows, 0).findViewById(R.id.button_answer_b).performClick();
        row(rows, 1).findViewById(R.id.button_answer_a).performClick();
        row(rows, 2).findViewById(R.id.button_answer_c).performClick();
        ((EditText) row(rows, 3).findViewById(R.id.input_answer)).setText("Went");
        // Ending asks for confirmation first, and the result starts only once the dialog is
        // confirmed.
        shadowOf(sheet).clickMenuItem(R.id.action_end_test);
        confirmLatestDialog();
        assertTrue(sheet.isFinishing()); // back from the result cannot reach a sheet whose web views are gone

        ResultTestActivityV2 result = open(ResultTestActivityV2.class, shadowOf(sheet).getNextStartedActivity());
        // 3 / 5 × 10 = 6.0, with the second comment, bottom text 3/5 and a 60% arc.
        assertEquals("6.0", ((TextView) result.findViewById(R.id.text_score)).getText().toString());
        assertEquals(result.getResources().getStringArray(R.array.comment_test_end_array)[1],
                ((TextView) result.findViewById(R.id.comment_result)).getText().toString());
        ArcProgress arc = result.findViewById(R.id.arc_progress);
        assertEquals("3/5", arc.getBottomText());
        assertEquals(60, arc.getProgress());

        // the finish record reaches the server and shows in the user's history
        waitUntil(() -> {
            for (Itest24Results r : call(api(UserApiService.class).getTestHistory(user)).getLstItest24Results()) {
                if (r.getItest24Tests().getTestid() == 120 && r.getResultPoints() == 3 && r.getResultPointsmax() == 5) {
                    return true;
                }
            }
            return false;
        });

        result.findViewById(R.id.btn_review_result).performClick();
        ResultTestReviewActivityV2 review = open(ResultTestReviewActivityV2.class, shadowOf(result).getNextStartedActivity());
        RecyclerView reviewed = review.findViewById(R.id.recycler_list_question_review);
        // Green for right, red for wrong and amber for blank, in question order.
        int[] colours = {R.color.green_500, R.color.red_700, R.color.green_500, R.color.green_500, R.color.amber_700};
        for (int i = 0; i < 5; i++) {
            TextView number = row(reviewed, i).findViewById(R.id.stt_question);
            assertEquals(review.getColor(colours[i]), number.getCurrentTextColor());
        }
        // The review shows the typed text as entered, capital W included.
        assertEquals("Went", ((TextView) row(reviewed, 3).findViewById(R.id.input_answer)).getText().toString());
    }

    @Test
    public void resultScreenOpenedWithoutATestShowsTheLoadError() {
        // No TEST_RESULT extra, so the screen has no test to show.
        open(ResultTestActivityV2.class, new Intent(RuntimeEnvironment.getApplication(), ResultTestActivityV2.class));
        shadowOf(Looper.getMainLooper()).idle(); // the options menu is built
        // The latest dialog must be of the error type and already showing.
        SweetAlertDialog error = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, error.getAlertType());
        assertTrue(error.isShowing());
    }

    @Test
    public void listeningSheetPlaysItsAudioTimesOutAndVipReviewShowsItReadOnly() {
        // This user has the VIP access that the detailed review at the end needs.
        signIn("binh.tran@example.com", "matkhau456");
        Itest24Tests test = listedTest("TOEIC01");
        test.setTestTime(1L); // a one-minute clock instead of the seed's 120
        TestingActivityV2Webview sheet = startFromDetail(test);
        WebView audio = sheet.findViewById(R.id.webview_test_audio);
        // The audio panel gets a locally built page with the test's audio file id in its download
        // URL.
        assertTrue(shadowOf(audio).getLastLoadDataWithBaseURL().data.contains("uc?id=f-121-nghe&export=download"));
        // Unlike the file page, the audio page gets the app bridge, which its seek buttons call.
        assertTrue(shadowOf(audio).getJavascriptInterface("Android") instanceof WebViewBridge);
        // Simulating the end of the page load makes the sheet start playback by loading runAudio()
        // as a javascript: URL.
        shadowOf(audio).getWebViewClient().onPageFinished(audio, "file:///android_asset/audio_lib/");
        assertEquals("javascript:runAudio();", shadowOf(audio).getLastLoadedUrl());
        RecyclerView rows = sheet.findViewById(R.id.recycler_answer_test_v2);
        assertEquals(200, rows.getAdapter().getItemCount());
        row(rows, 0).findViewById(R.id.button_answer_c).performClick(); // the key of question 1
        // Answering a row does not end the test.
        assertNull(shadowOf(sheet).getNextStartedActivity());

        // Advancing the looper past the one-minute clock ends the test by itself, with no
        // confirmation, and starts the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        ResultTestActivityV2 result = open(ResultTestActivityV2.class, shadowOf(sheet).getNextStartedActivity());
        // One listening answer right gives 15 and reading with none gives 5, so the total is 20.
        assertEquals("15", ((TextView) result.findViewById(R.id.text_listening_score)).getText().toString());
        assertEquals("20", ((TextView) result.findViewById(R.id.text_full_test_score)).getText().toString());
        assertTrue(sheet.isFinishing());

        // a VIP user opens the detailed review: the sheet in END_TEST mode, answer file first, no autoplay
        result.findViewById(R.id.btn_review_detail).performClick();
        TestingActivityV2Webview reviewed = open(TestingActivityV2Webview.class, shadowOf(result).getNextStartedActivity());
        // In review the answer file is shown first, and the change-file button lets the user
        // switch between files.
        assertEquals("https://drive.google.com/file/d/f-121-da/view",
                shadowOf((WebView) reviewed.findViewById(R.id.webview_test_content)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, reviewed.findViewById(R.id.btn_change_file).getVisibility());
        WebView player = reviewed.findViewById(R.id.webview_test_audio);
        shadowOf(player).getWebViewClient().onPageFinished(player, "file:///android_asset/audio_lib/");
        // In review the end of the page load starts no playback, so nothing is loaded after the
        // page.
        assertNull(shadowOf(player).getLastLoadedUrl());
        View first = row(reviewed.findViewById(R.id.recycler_answer_test_v2), 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tooltipAnswer).getVisibility());
        // The answer-key tooltip shows and the input is disabled, so the sheet cannot be changed.
        assertFalse(first.findViewById(R.id.input_answer).isEnabled());
    }
}
