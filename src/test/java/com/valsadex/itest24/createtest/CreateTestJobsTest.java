/*
 * Exercises the create-test screens under Robolectric against a Backend started before each test.
 * It covers a user's own question matrix (build, save, reopen, delete) with its count and name
 * rules, a timed run of a saved matrix through the result and review screens, and a preset exam
 * picked by class and subject through to the history list. Every flow starts at
 * startedFromTestTab, which hosts SubjectTestFragment with a fixed class and captures the intent
 * its button would start. Each later screen is then built from a captured intent, and results are
 * carried back by hand with handBack in the order the app would deliver them. Loading is polled by
 * waitFor, which idles the main looper between short sleeps, and taps on list rows go through
 * clickInRow, which lays the list out first so its rows exist.
 */
package com.valsadex.itest24.createtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24Subject;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24UserCreateTestConfig;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.question.fragment.SubjectTestFragment;
import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.view.activity.createtest.SystemConfigTestMainActivity;
import com.valsadex.itest24.view.activity.createtest.UserCreateTestMainActivity;
import com.valsadex.itest24.view.activity.createtest.UserCreateTestSelectSubjectActivity;
import com.valsadex.itest24.view.activity.test.ResultTestActivity;
import com.valsadex.itest24.view.activity.test.TestingUserCreatedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** J12 (own test), J13 (preset exam), J14 (running them), and the matrix and name rules. */
@RunWith(RobolectricTestRunner.class)
public class CreateTestJobsTest {

    /** User ids no seed row and no other test uses, so their saved configs start empty. */
    private static final long OWN_USER = 9012L;

    /**
     * Runs before every test, so the screens' network calls get answers and the seed rows the
     * tests count on are present.
     */
    @Before
    public void backend() {
        Backend.start();
    }

    @Test
    public void userBuildsAMatrixSavesItSeesItAfterReopeningAndDeletesIt() throws Exception {
        // The session is set directly. The matrix flow starts from the practice button, whose
        // intent carries DATA_TYPE "PRACTICE".
        signIn(OWN_USER, "NO");
        Intent mainIntent = startedFromTestTab(R.id.linear_createtest_practice);
        assertEquals("PRACTICE", mainIntent.getStringExtra("DATA_TYPE"));
        UserCreateTestMainActivity main = openMain(mainIntent);
        // This user has no saved configs, so the existing-config area is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.liear_config_exist).getVisibility());

        // After this tap the total bar's info text starts with 10, which the status line below
        // reads as "0/10".
        main.findViewById(R.id.tv_tag_15).performClick();
        assertEquals("10", ((TextView) main.findViewById(R.id.seekBar_total_question).findViewById(R.id.tvInfo)).getText().toString().split(" ")[0]);
        UserCreateTestSelectSubjectActivity select = openSelect(main);
        assertEquals("0/10 câu", status(select));
        // "Hàm số" holds 10 questions (8 of its own, 2 in "Cực trị hàm số"): one tap takes all 10
        clickInRow(select.findViewById(R.id.recycler_subject_child), 0, R.id.tv_number_child_subject);
        assertEquals("10/10 câu", status(select));
        // With 10 of 10 chosen, confirming finishes the select screen. handBack then feeds its
        // result to main, which fills in the subject and total labels.
        select.findViewById(R.id.btn_selected_subject_child).performClick();
        assertTrue(select.isFinishing());
        handBack(main, select);
        assertEquals("Toán Học", text(main, R.id.tv_subject_level2_selected));
        assertEquals("10", text(main, R.id.tv_total_question_selected));

        // The nanoTime suffix keeps the name unused, because a taken name would be refused.
        String name = "Matrix " + System.nanoTime();
        MaterialDialog nameDialog = openNameDialog(main);
        nameDialog.getInputEditText().setText(name);
        nameDialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Saving is asynchronous; the new chip is found by a tag equal to the name, and its text
        // begins with the subject.
        waitFor(() -> chip(main, name) != null);
        assertTrue(chip(main, name).getText().toString().startsWith("Toán Học - "));

        // A fresh activity on the same intent reloads from the backend, which proves the config
        // was stored. Tapping the chip loads its single-row matrix and shows delete.
        UserCreateTestMainActivity reopened = openMain(mainIntent);
        chip(reopened, name).performClick();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.btn_delete_config).getVisibility());
        assertEquals(1, ((RecyclerView) reopened.findViewById(R.id.recycler_matrix_exam)).getAdapter().getItemCount());
        // Delete asks first; after the positive button, no config remains, so the area hides again
        // and a further reopen finds no chip.
        reopened.findViewById(R.id.btn_delete_config).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> reopened.findViewById(R.id.liear_config_exist).getVisibility() == View.GONE);
        assertNull(chip(openMain(mainIntent), name));
    }

    @Test
    public void matrixCountsMustAddUpToTheTotalAndStopAtEachTopicsQuestions() throws Exception {
        signIn(OWN_USER, "NO");
        UserCreateTestMainActivity main = openMain(startedFromTestTab(R.id.linear_createtest_practice));
        for (int i = 0; i < 7; i++) {
            main.findViewById(R.id.imgbtn_down_question).performClick(); // 10 questions -> 3
        }
        // After the seven taps above, the select screen's target is 3.
        UserCreateTestSelectSubjectActivity select = openSelect(main);
        assertEquals("0/3 câu", status(select));

        // Confirming with fewer than the total chosen is refused: the screen stays open and a
        // toast explains.
        select.findViewById(R.id.btn_selected_subject_child).performClick();
        assertFalse(select.isFinishing());
        assertEquals("Bạn cần lựa chọn đủ câu hỏi trong chủ đề thi trước khi thực hiện", toast());

        RecyclerView rows = select.findViewById(R.id.recycler_subject_child);
        // "Hình học không gian" (row 1) has only 2 questions
        clickInRow(rows, 1, R.id.imgbtn_up_question);
        clickInRow(rows, 1, R.id.imgbtn_up_question);
        assertEquals("2/3 câu", status(select));
        // A third tap would exceed this topic's 2 questions, so it is refused with the per-topic
        // toast and the count stays at 2.
        clickInRow(rows, 1, R.id.imgbtn_up_question);
        assertEquals("Đã quá số lượng câu hỏi hiện có của chủ đề này", toast());
        assertEquals("2/3 câu", status(select));
        // At 2/3 the total is still short, so confirming is refused again.
        select.findViewById(R.id.btn_selected_subject_child).performClick();
        assertFalse(select.isFinishing());

        // Row 0 reaches the total, and one more tap gets a different toast from the per-topic one,
        // so the two limits are told apart.
        clickInRow(rows, 0, R.id.imgbtn_up_question);
        assertEquals("3/3 câu", status(select));
        clickInRow(rows, 0, R.id.imgbtn_up_question);
        assertEquals("Đã đạt tới số lượng câu hỏi cho phép", toast());
        clickInRow(rows, 0, R.id.imgbtn_down_question);
        assertEquals("2/3 câu", status(select));
        clickInRow(rows, 0, R.id.tv_number_child_subject); // fills the one still missing
        assertEquals("3/3 câu", status(select));

        select.findViewById(R.id.btn_selected_subject_child).performClick();
        assertTrue(select.isFinishing());
        // The result list has one row per topic that was given questions: 1 from row 0 and 2 from
        // row 1, so there are two rows summing to 3.
        ArrayList<?> rowsBack = (ArrayList<?>) shadowOf(select).getResultIntent().getSerializableExtra("SUBJECTLEVEL2_SELECTED");
        long sum = 0;
        for (Object o : rowsBack) {
            sum += ((Itest24UserCreateTestConfig) o).getNumberQuestion();
        }
        assertEquals(3, sum);
        assertEquals(2, rowsBack.size());
    }

    @Test
    public void anotherSubjectWithNoTopicsKeepsNoCountOfTheFirst() throws Exception {
        signIn(OWN_USER, "NO");
        UserCreateTestSelectSubjectActivity select = openSelect(openMain(startedFromTestTab(R.id.linear_createtest_practice)));
        RecyclerView rows = select.findViewById(R.id.recycler_subject_child);
        // One question from topic row 1 gives 1/10 before the subject changes.
        clickInRow(rows, 1, R.id.imgbtn_up_question);
        assertEquals("1/10 câu", status(select));
        // Picking a subject that has no topics shows the notice, resets the status to 0/10 and
        // empties the topic list, so nothing from the first subject carries over.
        clickInRow(select.findViewById(R.id.recycler_subject_level2), 2, R.id.linear_item_subject); // "Hóa học"
        waitFor(() -> select.findViewById(R.id.tv_subject_child_select_noti).getVisibility() == View.VISIBLE);
        assertEquals("0/10 câu", status(select));
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void saveNeedsANameThatIsNotTakenYet() throws Exception {
        // A different id from OWN_USER, so the chips counted at the end are only this test's.
        signIn(OWN_USER + 5, "NO");
        Intent mainIntent = startedFromTestTab(R.id.linear_createtest_practice);
        UserCreateTestMainActivity main = openMain(mainIntent);
        // With no matrix yet, save opens nothing: the latest dialog is still the very same object.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.btn_update_config).performClick();
        assertEquals("no matrix yet: no name dialog", before, ShadowDialog.getLatestDialog());

        String taken = "Taken " + System.nanoTime();
        // Both rounds use one name. Round 0 saves and closes the dialog. Round 1 hits the
        // duplicate, shows the toast and leaves the dialog open. In both rounds the positive
        // button stays disabled until text is entered.
        for (int round = 0; round < 2; round++) {
            main.findViewById(R.id.tv_tag_15).performClick();
            UserCreateTestSelectSubjectActivity select = openSelect(main);
            clickInRow(select.findViewById(R.id.recycler_subject_child), 0, R.id.tv_number_child_subject);
            select.findViewById(R.id.btn_selected_subject_child).performClick();
            handBack(main, select);
            MaterialDialog dialog = openNameDialog(main);
            assertFalse("empty name refused", dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
            dialog.getInputEditText().setText(taken);
            assertTrue(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            if (round == 0) {
                waitFor(() -> chip(main, taken) != null);
                assertFalse(dialog.isShowing());
            } else {
                assertEquals("Tên cấu hình này đã tồn tại. Vui lòng đặt tên cấu hình khác trước khi lưu", toast());
                assertTrue("duplicate refused, dialog stays", dialog.isShowing());
            }
        }
        // Two children, the new-config entry plus one saved config, show that the duplicate was
        // not stored.
        ViewGroup chips = openMain(mainIntent).findViewById(R.id.linear_item_exist_config);
        assertEquals(2, chips.getChildCount()); // "new config" and the one saved
    }

    @Test
    public void aSavedMatrixRunsAsATimedTestAndEndsOnTheResultScreen() throws Exception {
        signIn(2L, "NO"); // the seed holds "Ôn hàm số" (3 questions, 15 minutes) for this user
        UserCreateTestMainActivity main = openMain(startedFromTestTab(R.id.linear_createtest_practice));
        // Mode 1 is the timed test, marked by TESTING_OPTION "TESTING"; the pager must hold the
        // seed's 3 questions.
        chip(main, "Ôn hàm số").performClick();
        Intent run = chooseMode(main, 1);
        assertEquals("TESTING", run.getStringExtra("TESTING_OPTION"));
        TestingUserCreatedActivity testing = runTest(run, 3);
        // After about 2 s of idling, the toolbar shows the remaining time out of 15 minutes. The
        // pattern accepts 00:14:xx and also 00:13:xx.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(String.valueOf(((androidx.appcompat.widget.Toolbar) testing.findViewById(R.id.toolbar)).getTitle()).matches("00:1[34]:\\d\\d"));

        // The first page is found by the tag FragmentPagerAdapter gives its fragments:
        // "android:switcher:" + pager id + ":" + position.
        androidx.fragment.app.Fragment page = testing.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        clickInRow(page.getView().findViewById(R.id.recycler_answer), 0, R.id.button_answer); // answer A of question 1

        // Ending yields TEST_RESULT, the test with the user's choices marked on its questions.
        Intent result = endTest(testing);
        Itest24Tests test = (Itest24Tests) result.getSerializableExtra("TEST_RESULT");
        assertEquals(Long.valueOf(1), test.getTestid());
        assertEquals(3, test.getLstItest24Questions().size());
        assertTrue(test.getLstItest24Questions().get(0).getLstAnswersBO().get(0).isSelected());
        // Whether answer A is right is read from the model, not assumed. One right answer out of
        // three scores 10/3, shown as 3.33; a wrong one scores 0.0.
        boolean right = test.getLstItest24Questions().get(0).getLstAnswersBO().get(0).checkAnswerCorrect();
        Activity resultScreen = Robolectric.buildActivity(ResultTestActivity.class, result).setup().get();
        // The title is built as [test id] subject - class : test name, exactly as the asserted
        // string shows.
        assertEquals("[2]Toán học - Lớp 12:Ôn hàm số", text(resultScreen, R.id.title_test));
        assertEquals(right ? "3.33" : "0.0", text(resultScreen, R.id.text_score));

        // the ended test in review: a question error report still goes to the backend
        TestingUserCreatedActivity reviewed = Robolectric.buildActivity(TestingUserCreatedActivity.class,
                new Intent(run).putExtra("TESTING_OPTION", "END_TEST").putExtra("TEST_DETAIL", test)).setup().get();
        // Reopened with END_TEST and TEST_DETAIL, the screen is in review. The report dialog's
        // positive button sends the text, and the success toast shows once the backend answers.
        shadowOf(reviewed).clickMenuItem(R.id.action_report_question_error);
        MaterialDialog report = (MaterialDialog) ShadowDialog.getLatestDialog();
        report.getInputEditText().setText("Đáp án B cũng đúng");
        report.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast(reviewed.getString(R.string.report_error_message_ok)));
    }

    @Test
    public void aPresetExamIsPickedByClassAndSubjectRunAndShownInHistory() throws Exception {
        signIn(9013L, "NO"); // a user with no finished test yet
        // The preset exam comes from the test button, not the practice one, and its screen is
        // built straight from that intent.
        SystemConfigTestMainActivity exam = Robolectric.buildActivity(SystemConfigTestMainActivity.class, startedFromTestTab(R.id.linear_createtest_test)).setup().get();
        waitFor(() -> exam.findViewById(R.id.parent_progressBar).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // as in openMain
        RecyclerView classes = exam.findViewById(R.id.recycler_class);
        assertEquals(3, classes.getAdapter().getItemCount()); // "Lớp 12", "Lớp 10" and "Lớp 1"
        // Before any class is picked, 4 preset chips and 4 subjects are listed.
        assertEquals(4, ((ViewGroup) exam.findViewById(R.id.linear_item_exist_config)).getChildCount());
        assertEquals(4, ((RecyclerView) exam.findViewById(R.id.recycler_subject_level2)).getAdapter().getItemCount());
        clickInRow(classes, 2, R.id.linear_item_subject); // "Toán tư duy" and "Toán"
        assertEquals(2, ((RecyclerView) exam.findViewById(R.id.recycler_subject_level2)).getAdapter().getItemCount());
        // Class row 1 leaves one preset chip, and the test button stays hidden until a chip is
        // chosen.
        clickInRow(classes, 1, R.id.linear_item_subject);
        assertEquals(1, ((ViewGroup) exam.findViewById(R.id.linear_item_exist_config)).getChildCount());
        assertEquals(View.GONE, exam.findViewById(R.id.btn_test).getVisibility());

        // Choosing the chip fills in its question count and shows the test button.
        chip(exam, "Đề nhanh Vật lý 10").performClick();
        assertEquals("2", text(exam, R.id.tv_total_question_selected));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.btn_test).getVisibility());
        exam.findViewById(R.id.imgbtn_up_time).performClick(); // 10 -> 11 minutes
        Intent run = chooseMode(exam, 1);
        // The extra minute reaches the first TEST_MATRIX row as a time of 11.
        ArrayList<?> matrix = (ArrayList<?>) run.getSerializableExtra("TEST_MATRIX");
        assertEquals(Long.valueOf(11), ((Itest24UserCreateTestConfig) matrix.get(0)).getTime());

        TestingUserCreatedActivity testing = runTest(run, 2);
        Activity resultScreen = Robolectric.buildActivity(ResultTestActivity.class, endTest(testing)).setup().get();
        assertTrue(text(resultScreen, R.id.title_test).endsWith("]Vật lý - Lớp 10:Đề nhanh Vật lý 10"));
        for (int i = 0; i < 100; i++) { // the result goes up to the backend
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The same user's history now holds exactly this one result, shown with its own label and
        // an answered count out of 2.
        Activity history = com.valsadex.itest24.history.TestHistoryTest.open(9013L, "NO");
        RecyclerView rows = history.findViewById(R.id.recycler_data);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The list is laid out first so getChildAt(0) returns a bound row.
        layout(rows);
        assertEquals("Đề tự tạo", ((TextView) rows.getChildAt(0).findViewById(R.id.testName)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.test_result)).getText().toString().endsWith("/2 câu hỏi"));
    }

    // ------------------------------------------------------------------ helpers

    private static void signIn(long userId, String removeAds) {
        // Sets the session directly instead of going through a login screen. refreshAdFlags
        // recomputes the ad state from the removeAds value set here.
        UsersForm user = new UsersForm();
        user.setUserId(userId);
        user.setUserName("user" + userId);
        user.setFullName("User " + userId);
        user.setIsRemoveAds(removeAds);
        SessionManager.currentUser = user;
        SessionManager.isLoggedIn = true;
        SessionManager.refreshAdFlags();
    }

    /** The class "Lớp 12" with its subjects, as the test tab gets it, and the intent its button starts. */
    private static Intent startedFromTestTab(int button) {
        // Class 1 with children 11, 12 and 13; subject() sets sort to id % 10, so the children
        // sort as 1, 2 and 3.
        Itest24Subject cls = subject(1L, null, "Lớp 12");
        cls.getLstDataChild().add(subject(11L, 1L, "Toán học"));
        cls.getLstDataChild().add(subject(12L, 1L, "Tiếng Anh"));
        cls.getLstDataChild().add(subject(13L, 1L, "Hóa học")); // no topics in the seed yet
        // A bare activity hosts the fragment; commitNow makes its view exist immediately, so the
        // button can be clicked.
        ActivityController<AppCompatActivity> hostController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = hostController.get();
        SubjectTestFragment tab = new SubjectTestFragment();
        Bundle args = new Bundle();
        args.putSerializable("CLASS_SELECTED", cls);
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.getView().findViewById(button).performClick();
        // The shadow records the intent instead of launching it, and a null would mean the button
        // started nothing.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        // the tab's spinner (layout autostart) would keep animating; the user has left the tab
        hostController.pause().stop().destroy();
        return intent;
    }

    private static Itest24Subject subject(Long id, Long parent, String name) {
        // Sort is the last decimal digit of the id, e.g. 13 gives 3.
        Itest24Subject s = new Itest24Subject(name);
        s.setSubjectid(id);
        s.setSubjectParentSubjectid(parent);
        s.setSort(id % 10);
        return s;
    }

    /** "Select subject", then the first subject of the class ("Toán học") and its topics. */
    private static UserCreateTestSelectSubjectActivity openSelect(UserCreateTestMainActivity main) throws Exception {
        // The select screen is started for result with request code 178. peek leaves the request
        // queued so handBack can take it later.
        main.findViewById(R.id.tv_action_select_subject).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(178, asked.requestCode);
        UserCreateTestSelectSubjectActivity select = Robolectric.buildActivity(UserCreateTestSelectSubjectActivity.class, asked.intent).setup().get();
        // Tapping the first subject loads its topics asynchronously; the wait expects its two
        // topic rows.
        clickInRow(select.findViewById(R.id.recycler_subject_level2), 0, R.id.linear_item_subject);
        waitFor(() -> ((RecyclerView) select.findViewById(R.id.recycler_subject_child)).getAdapter().getItemCount() == 2);
        return select;
    }

    private static void handBack(UserCreateTestMainActivity main, Activity select) {
        // Removes the queued request and hands main the select screen's result code and intent, as
        // the framework does when a started-for-result activity finishes.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(asked.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    private static MaterialDialog openNameDialog(UserCreateTestMainActivity main) {
        // Returns the dialog shown by the save button, which requires that a dialog is actually
        // showing.
        main.findViewById(R.id.btn_update_config).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Test button, then entry [which] of the mode list (0 practice, 1 timed test). */
    private static Intent chooseMode(Activity screen, int which) {
        screen.findViewById(R.id.btn_test).performClick();
        MaterialDialog modes = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = modes.getRecyclerView();
        // The dialog's list is laid out so a row holder exists at the chosen position.
        layout(list);
        list.findViewHolderForAdapterPosition(which).itemView.performClick();
        Intent run = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestingUserCreatedActivity.class.getName(), run.getComponent().getClassName());
        return run;
    }

    /** The test screen once its pager holds the questions. */
    private static TestingUserCreatedActivity runTest(Intent run, int questions) throws InterruptedException {
        TestingUserCreatedActivity testing = Robolectric.buildActivity(TestingUserCreatedActivity.class, run).setup().get();
        // The adapter is set only after the questions load, so the page count is checked after the
        // wait.
        waitFor(() -> ((ViewPager) testing.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals(questions, ((ViewPager) testing.findViewById(R.id.viewpager)).getAdapter().getCount());
        return testing;
    }

    /** Menu "End test", confirm, and the result screen's intent. */
    private static Intent endTest(TestingUserCreatedActivity testing) {
        // The confirm prompt is a SweetAlertDialog; its confirm button must start
        // ResultTestActivity.
        shadowOf(testing).clickMenuItem(R.id.action_end_test);
        cn.pedant.SweetAlert.SweetAlertDialog confirm = (cn.pedant.SweetAlert.SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(cn.pedant.SweetAlert.SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent result = shadowOf(testing).getNextStartedActivity();
        assertEquals(ResultTestActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    private static TextView chip(Activity screen, String tag) {
        // Chips are tagged with their config name, so a missing name yields null rather than an
        // error.
        return ((View) screen.findViewById(R.id.linear_item_exist_config)).findViewWithTag(tag);
    }

    private static UserCreateTestMainActivity openMain(Intent intent) throws InterruptedException {
        UserCreateTestMainActivity main = Robolectric.buildActivity(UserCreateTestMainActivity.class, intent).setup().get();
        // The progress bar hides once the configs have loaded.
        waitFor(() -> main.findViewById(R.id.parent_progressBar).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bars' 500 ms start-up reset has run
        return main;
    }

    private static String status(Activity select) {
        return text(select, R.id.tv_number_question_select_status);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Expects the latest toast to carry a view holding R.id.text, and reads the message from
        // it.
        return ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    private static void layout(View v) {
        // The width is fixed at 1080 and the height is capped at 1920, so only rows that fit
        // within that height get bound holders.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** Lays the list out and clicks the view [id] of row [position]. */
    private static void clickInRow(RecyclerView list, int position, int id) {
        layout(list);
        // A position outside the laid-out rows has no holder. Afterwards the looper is idled so
        // work posted by the click runs before the next assertion.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times, sleeping 10 ms and idling the main looper each round so posted
        // callbacks and delivered results run. The last assert fails the test if the condition
        // never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
