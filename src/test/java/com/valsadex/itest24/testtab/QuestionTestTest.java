/*
 * Exercises the test-taking screens against backend tests 101 and 102 (subject 111) and 115
 * (subject 121). TestingActivity is opened in PRACTICE, TESTING or no mode and driven through
 * answers, menu actions, dialogs and Robolectric's clock. The result, history, review and retake
 * screens are reached by following started intents. result() builds a result screen directly by
 * marking the fetched options from pick strings. score() joins the score text, the arc's bottom
 * text and the comment into one string that a single assert can compare.
 */
package com.valsadex.itest24.testtab;

import static com.valsadex.itest24.testtab.TestTabSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.view.activity.main.PaymentActivity;
import com.valsadex.itest24.view.activity.test.ListTestAttendHistoryActivity;
import com.valsadex.itest24.view.activity.test.ResultTestActivity;
import com.valsadex.itest24.view.activity.test.ResultTestReviewActivity;
import com.valsadex.itest24.view.activity.test.TestingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** J8 question tests (practice, timed, grid, report, leaving) and J10 result, record, review and retake. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTestTest {

    private static SweetAlertDialog sweet() {
        // Assumes the latest dialog is a SweetAlertDialog, so it is called right after an action
        // that shows one.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(TestingActivity activity) {
        return toolbar(activity).getTitle().toString();
    }

    private static void idleFor(Duration time) {
        // Advances Robolectric's clock, running delayed tasks such as the countdown and the
        // auto-advance.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** A result screen for a test whose options were picked as given, one string per answerable question. */
    private static ResultTestActivity result(long subjectId, long testId, String... picks) throws Exception {
        Itest24Tests test = fetchTest(subjectId, testId);
        List<Itest24Questions> questions = questions(testId);
        // Counts answerable parts across the whole test, so picks must have one entry per part or
        // the index runs past the array.
        int i = 0;
        for (Itest24Questions q : questions) {
            // A question with no options of its own is a group, and each child takes one pick.
            // Otherwise the question itself takes one.
            for (Itest24Questions part : q.getLstAnswersBO().isEmpty() ? q.getLstQuestionBOChild() : Collections.singletonList(q)) {
                for (int a = 0; a < part.getLstAnswersBO().size(); a++) {
                    // Option a is selected when its letter 'A'+a appears in the pick. For example,
                    // "AC" selects options 0 and 2, and "" selects none.
                    part.getLstAnswersBO().get(a).setSelected(picks[i].indexOf('A' + a) >= 0);
                }
                i++;
            }
        }
        test.setLstItest24Questions(questions);
        // 600000 ms is the time taken the result screen is given, which is 10 minutes.
        return start(ResultTestActivity.class, new Intent(app(), ResultTestActivity.class)
                .putExtra("TEST_RESULT", test).putExtra("TEST_RESULT_TIME", 600000L));
    }

    private static String score(ResultTestActivity result) {
        return text(result.getWindow().getDecorView(), R.id.text_score) + " "
                + ((ArcProgress) result.findViewById(R.id.arc_progress)).getBottomText() + " "
                + text(result.getWindow().getDecorView(), R.id.comment_result);
    }

    @Test
    public void practiceCheckMarksRightAndWrongGridJumpsAndLeavingAsks() throws Exception {
        signIn();
        TestingActivity activity = testing(fetchTest(111, 101), "PRACTICE");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Test 101 has three questions, so the pager has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(menuShows(activity, R.id.action_check_test));
        assertFalse(menuShows(activity, R.id.action_end_test));
        // question 1 is A: pick B, then Check
        answer(activity, 0, 1).performClick();
        // Before Check, a picked option only shows as selected.
        assertEquals(R.drawable.background_circle_shape_selected, drawable(answer(activity, 0, 1)));
        menu(activity, R.id.action_check_test);
        // After Check, the right option A turns correct, the picked B incorrect, and the untouched
        // C keeps its plain background.
        assertEquals(R.drawable.background_circle_shape_correct, drawable(answer(activity, 0, 0)));
        assertEquals(R.drawable.background_circle_shape_incorrect, drawable(answer(activity, 0, 1)));
        assertEquals(R.drawable.background_button_answer, drawable(answer(activity, 0, 2)));

        menu(activity, R.id.action_question_category);
        View grid = activity.findViewById(R.id.category_question);
        assertEquals(View.VISIBLE, grid.getVisibility());
        RecyclerView numbers = activity.findViewById(R.id.recycler_view);
        // A grid row shows the question number and the letter picked.
        assertEquals("1 - B", text(row(numbers, 0), R.id.questionNumber));
        row(numbers, 2).findViewById(R.id.questionNumber).performClick();
        settle();
        // Tapping number 3 jumps to page index 2 and hides the grid.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, grid.getVisibility());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.you_want_cancel_test), sweet().getTitleText());
        // Cancel on the leave prompt keeps the test open. Confirm on the second prompt finishes
        // it.
        sweet().getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        sweet().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timedTestCountsDownAdvancesAndEndsWhenTimeIsUp() throws Exception {
        signIn();
        TestingActivity activity = testing(fetchTest(111, 101), "TESTING");
        assertTrue(menuShows(activity, R.id.action_end_test));
        assertFalse(menuShows(activity, R.id.action_check_test));
        idleFor(Duration.ofSeconds(2));
        // After 2 s the title must read 00:14:5x. For example, 00:15:00 minus 2 s is 00:14:58, and
        // the regex accepts any last digit.
        assertTrue(title(activity), title(activity).matches("00:14:5\\d"));
        answer(activity, 0, 0).performClick();
        // In timed mode, answering moves to the next page after a delay, and 400 ms covers it.
        idleFor(Duration.ofMillis(400));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // Option index 3 is D, which the result intent reports below.
        answer(activity, 1, 3).performClick();

        // Fifteen minutes runs past the countdown, so the title shows test_time_out and the result
        // screen is started.
        idleFor(Duration.ofMinutes(15));
        assertEquals(activity.getString(R.string.test_time_out), title(activity));
        Intent result = nextStarted();
        assertEquals(ResultTestActivity.class.getName(), result.getComponent().getClassName());
        List<Itest24Questions> answered = ((Itest24Tests) result.getSerializableExtra("TEST_RESULT")).getLstItest24Questions();
        assertEquals("A", answered.get(0).getAnswerSelect());
        assertEquals("D", answered.get(1).getAnswerSelect());
        // The third question was never answered, so it has no selection.
        assertNull(answered.get(2).getAnswerSelect());
    }

    @Test
    public void practiceCheckOnAGroupPageAndOnAllOptionsOfAMultipleChoice() throws Exception {
        signIn();
        TestingActivity activity = testing(fetchTest(121, 115), "PRACTICE");
        // Checking on the group's page must not fail, even though it has nothing to mark.
        menu(activity, R.id.action_check_test); // the reading group's page has no options of its own
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        settle();
        for (int option = 0; option < 4; option++) { // A and C are right: picking all four is wrong
            answer(activity, 1, option).performClick();
        }
        menu(activity, R.id.action_check_test);
        menu(activity, R.id.action_question_category);
        TextView number = row(activity.findViewById(R.id.recycler_view), 1).findViewById(R.id.questionNumber);
        // The grid lists all four picked letters and colours the number red.
        assertEquals("2 - A B C D", number.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.red_700), number.getCurrentTextColor());
    }

    @Test
    public void reportSendsTheCommentAndRefusesAnEmptyOne() throws Exception {
        signIn();
        TestingActivity activity = testing(fetchTest(111, 101), "PRACTICE");
        menu(activity, R.id.action_report_question_error);
        MaterialDialog report = (MaterialDialog) ShadowDialog.getLatestDialog();
        View send = report.getActionButton(DialogAction.POSITIVE);
        // Send stays disabled while the comment is empty and follows the text both ways.
        assertFalse(send.isEnabled());
        report.getInputEditText().setText("Đáp án B cũng đúng");
        assertTrue(send.isEnabled());
        report.getInputEditText().setText("");
        assertFalse(send.isEnabled());
        report.getInputEditText().setText("Đáp án B cũng đúng");
        send.performClick();
        // Polled because the report goes through the backend before the toast appears.
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.report_error_message_ok)));
    }

    @Test
    public void withoutAnOptionTheTestOpensTimed() throws Exception {
        signIn();
        // A null option falls back to the timed mode: End is shown and the clock runs.
        TestingActivity activity = testing(fetchTest(111, 101), null);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(menuShows(activity, R.id.action_end_test));
        idleFor(Duration.ofSeconds(1));
        assertTrue(title(activity).matches("00:14:5\\d"));
    }

    @Test
    public void endedTestShowsItsScoreIsRecordedAndCanBeReviewedAndRetaken() throws Exception {
        signIn();
        TestingActivity testing = testing(fetchTest(111, 102), "TESTING");
        answer(testing, 0, 1).performClick(); // B, right
        ((ViewPager) testing.findViewById(R.id.viewpager)).setCurrentItem(1);
        settle();
        answer(testing, 1, 0).performClick(); // A, wrong (C); the third is left
        menu(testing, R.id.action_end_test);
        sweet().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();

        ResultTestActivity result = follow(ResultTestActivity.class);
        assertEquals("Đề kiểm tra Hàm số số 2", text(result.getWindow().getDecorView(), R.id.title_test));
        // One of three right gives 10 × 1/3 = 3.33, shown with two decimals, with comment index 2.
        assertEquals("3.33 1/3 " + result.getResources().getStringArray(R.array.comment_test_end_array)[2], score(result));

        // finishTest recorded it once the result's loading dialog is gone: the history (getTestHis) lists it
        waitFor(() -> !sweet().isShowing());
        ListTestAttendHistoryActivity history = start(ListTestAttendHistoryActivity.class, new Intent());
        RecyclerView rows = history.findViewById(R.id.recycler_data);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        boolean found = false;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Only rows of view type 0 are read, and one must carry this test's name and the 1/3
            // result.
            found |= rows.getAdapter().getItemViewType(i) == 0 && text(row(rows, i), R.id.testName).equals("Đề kiểm tra Hàm số số 2")
                    && text(row(rows, i), R.id.test_result).contains(" 1/3 ");
        }
        assertTrue(found);

        // review: right green, wrong red, left amber, with the right option marked
        result.findViewById(R.id.btn_review_result).performClick();
        ResultTestReviewActivity review = follow(ResultTestReviewActivity.class);
        RecyclerView reviewed = review.findViewById(R.id.recycler_list_question_review);
        // Expected number colours follow question order: right, wrong, left.
        int[] colours = {R.color.green_500, R.color.red_700, R.color.amber_700};
        for (int i = 0; i < 3; i++) {
            assertEquals(ContextCompat.getColor(review, colours[i]), ((TextView) row(reviewed, i).findViewById(R.id.stt_question)).getCurrentTextColor());
        }
        RecyclerView second = row(reviewed, 1).findViewById(R.id.listDataAnswer);
        // In question 2 the picked A (index 0) shows incorrect, and the right C (index 2) is
        // marked correct.
        assertEquals(R.drawable.background_circle_shape_incorrect, drawable(row(second, 0).findViewById(R.id.button_answer)));
        assertEquals(R.drawable.background_circle_shape_correct, drawable(row(second, 2).findViewById(R.id.button_answer)));

        // retake: the same questions, cleared, timed again
        result.findViewById(R.id.btn_test_again).performClick();
        TestingActivity again = follow(TestingActivity.class);
        settle();
        // The retake starts with the earlier pick B cleared.
        assertEquals(R.drawable.background_button_answer, drawable(answer(again, 0, 1)));
        assertTrue(menuShows(again, R.id.action_end_test));
    }

    @Test
    public void scoreComesFromTheAnswerKey() throws Exception {
        signIn();
        String[] comments = app().getResources().getStringArray(R.array.comment_test_end_array);
        // test 115: a reading group (16 B, 17 A), a multiple choice (18 A+C) and 19 B
        assertEquals("10.0 3/3 " + comments[0], score(result(121, 115, "B", "A", "AC", "B")));
        // a group counts only when each part is right; the first option picked decides the others
        assertEquals("6.67 2/3 " + comments[1], score(result(121, 115, "B", "B", "C", "B")));
        // Test 101 with picks "", "" and "D" gets none right: 0.0, 0/3, with the same comment
        // index 2 as 1/3.
        assertEquals("0.0 0/3 " + comments[2], score(result(111, 101, "", "", "D")));
    }

    @Test
    public void detailedReviewNeedsVipOrAWatchedAd() throws Exception {
        signIn();
        ResultTestActivity result = result(111, 101, "A", "B", "");
        result.findViewById(R.id.btn_review_detail).performClick();
        assertEquals("Nâng cấp tài khoản?", sweet().getTitleText());
        // Cancel chooses the video. Since none loads, the toast shows and nothing is started.
        sweet().getButton(SweetAlertDialog.BUTTON_CANCEL).performClick(); // a video: none loads
        assertEquals(result.getString(R.string.video_ads_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        result.findViewById(R.id.btn_review_detail).performClick();
        sweet().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirm chooses upgrading and opens the payment screen.
        assertEquals(PaymentActivity.class.getName(), startedClass());

        signInVip();
        // As a VIP, the same button skips the prompt and starts TestingActivity in END_TEST mode.
        result(111, 101, "A", "B", "").findViewById(R.id.btn_review_detail).performClick();
        Intent detail = nextStarted();
        assertEquals("END_TEST", detail.getStringExtra("TESTING_OPTION"));
        TestingActivity reviewed = start(TestingActivity.class, detail);
        settle();
        // In review mode, question 2's right option B (index 1) is shown as correct.
        assertEquals(R.drawable.background_circle_shape_correct, drawable(answer(reviewed, 1, 1)));
    }
}
