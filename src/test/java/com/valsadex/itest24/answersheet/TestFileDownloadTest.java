/*
 * Drives the answer-sheet download flow under Robolectric and checks three places after each step:
 * the cache directory, the DatabaseHelper record and the comma-delimited id string in
 * SessionManager.downloadedTestIds. A download is started by tapping a card found by its title.
 * The test then waits either for the success state (both files non-empty, row recorded, downloaded
 * icon shown) or the failure state (download icon back, nothing recorded). Failure is forced by
 * creating directories under the answer files' names, so those files cannot be written. Another
 * test seeds rows and files directly, reruns MyApplication.onCreate so it drops rows whose files
 * are gone, then deletes one entry and then all of them from the downloaded list.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valsadex.itest24.MyApplication;
import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.model.Itest24EndTestDataRequest;
import com.valsadex.itest24.model.Itest24Results;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.view.activity.main.Itest24IOActivityOLD;
import com.valsadex.itest24.view.activity.test.ListCategoryTestActivity;
import com.valsadex.itest24.view.activity.test.ListTestAttendHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;

/** J11 download/delete of an answer-sheet test's files, J11b the downloaded list. */
@RunWith(RobolectricTestRunner.class)
public class TestFileDownloadTest {

    /**
     * Robolectric's application context; its cache directory is where downloads land and where the
     * tests read and plant files.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns the file's text as UTF-8, or null when no regular file has that name. A directory
     * planted under that name therefore also reads as null, and the delete checks can assert null.
     */
    private String cached(String name) throws IOException {
        File f = new File(app.getCacheDir(), name);
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    /**
     * Walks the adapter's rows in order and returns the first whose testName text equals the name.
     * Rows without that view are skipped. If no row matches, it throws AssertionError so the
     * failure names the missing card.
     */
    private static View cardNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = row(list, i);
            TextView title = card.findViewById(R.id.testName);
            if (title != null && name.contentEquals(title.getText())) {
                return card;
            }
        }
        throw new AssertionError("no card " + name);
    }

    /**
     * The card must not already show as downloaded, and straight after the tap its progress label
     * must read "0%", before any bytes have arrived.
     */
    private static View startDownload(RecyclerView list, String name) {
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        View card = cardNamed(list, name);
        assertEquals(View.GONE, card.findViewById(R.id.img_test_downloaded).getVisibility());
        card.findViewById(R.id.img_test_download).performClick();
        assertEquals("0%", ((TextView) card.findViewById(R.id.textview_downloaded_percent)).getText().toString());
        return card;
    }

    /**
     * The wait holds only when all four signs agree: both cache files are non-empty, the DB has
     * the row and the downloaded icon is visible. The id is then looked up wrapped in commas, e.g.
     * ",120,", so 12 could not match inside 120.
     */
    private void downloadFrom(RecyclerView list, String name, long testId, String file, String answerFile) {
        View card = startDownload(list, name);
        DatabaseHelper db = new DatabaseHelper(app);
        waitUntil(() -> new File(app.getCacheDir(), file).length() > 0 && new File(app.getCacheDir(), answerFile).length() > 0
                && db.hasDownloadedTest(testId) && card.findViewById(R.id.img_test_downloaded).getVisibility() == View.VISIBLE);
        assertTrue(SessionManager.downloadedTestIds.contains("," + testId + ","));
    }

    /** The test file arrives but the answer file cannot be saved: the test is not recorded and can be fetched again. */
    private void downloadFailsFrom(RecyclerView list, String name, long testId, String file) {
        View card = startDownload(list, name);
        // The wait ends once the test file is written and the download icon is shown again, i.e.
        // the card has reset after the answer file failed.
        waitUntil(() -> new File(app.getCacheDir(), file).length() > 0 && card.findViewById(R.id.img_test_download).isShown());
        long settled = System.currentTimeMillis() + 300; // the test file's completion lands too
        waitUntil(() -> System.currentTimeMillis() > settled);
        // These checks run only after the pause, so a record made by the test file's own late
        // completion would be caught.
        assertFalse(new DatabaseHelper(app).hasDownloadedTest(testId));
        assertFalse(SessionManager.downloadedTestIds.contains("," + testId + ","));
        assertEquals(View.GONE, card.findViewById(R.id.img_test_downloaded).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.img_test_download).getVisibility());
    }

    /**
     * Opens the list for subject id 121, passed as a form holding that single id plus a title
     * extra; its recycler_data holds the cards.
     */
    private ListCategoryTestActivity englishTests() {
        Itest24TestsForm subject = new Itest24TestsForm();
        subject.setLstSubjectIdSelected(Collections.singletonList(121L));
        return open(ListCategoryTestActivity.class, new Intent(app, ListCategoryTestActivity.class)
                .putExtra("subject_test", subject).putExtra("category_test_title", "Tiếng Anh"));
    }

    /** The history list (TestListAdapter2), after a finished TOEIC test. */
    private ListTestAttendHistoryActivity historyWithToeic(UsersForm user) {
        // Posts a finished result for test 121 (10 of 990 points) through the API before the
        // history screen opens, so that screen loads a row for it.
        Itest24Results done = new Itest24Results();
        done.setUserid(user.getUserId());
        done.setTestid(121L);
        done.setResultDatestart(new Date());
        done.setResultDateend(new Date());
        done.setResultPoints(10L);
        done.setResultPointsmax(990L);
        Itest24EndTestDataRequest finish = new Itest24EndTestDataRequest();
        finish.setItest24Results(done);
        call(api(ItestApiService.class).finishTest(finish));
        return open(ListTestAttendHistoryActivity.class, new Intent(app, ListTestAttendHistoryActivity.class));
    }

    @Test
    public void cardListsDownloadTheTestAndAnswerFilesFromTheFileHost() throws IOException {
        // The returned user is needed later to post the history row under the same user id.
        UsersForm user = signIn("an.nguyen@example.com", "hoctot123");
        // a subject's test list (TestListAdapter)
        downloadFrom(englishTests().findViewById(R.id.recycler_data), "Phiếu trả lời: Ngữ pháp tổng hợp", 120, "f-120-de", "f-120-da");
        // The test file only has to contain a question line, but the answer file must match
        // exactly.
        assertTrue(cached("f-120-de").contains("She ___ to school."));
        assertEquals("<html><body><p>1B 2B 3C 4 went 5 small/little</p></body></html>", cached("f-120-da"));

        downloadFrom(historyWithToeic(user).findViewById(R.id.recycler_data), "TOEIC Full Test 1", 121, "f-121-de", "f-121-da");
        assertEquals("<html><body><p>Answer key, 200 items.</p></body></html>", cached("f-121-da"));
        // Downloads from two different lists end in the same table: two rows.
        assertEquals(2, new DatabaseHelper(app).getDownloadedTests().size());
    }

    @Test
    public void aTestWhoseAnswerFileCannotBeSavedIsNotRecordedAsDownloaded() {
        UsersForm user = signIn("an.nguyen@example.com", "hoctot123");
        // Emptying the id string means any id found later can only come from this test's own
        // attempts.
        SessionManager.downloadedTestIds = "";
        // folders hold the answer files' names
        assertTrue(new File(app.getCacheDir(), "f-120-da").mkdir() && new File(app.getCacheDir(), "f-121-da").mkdir());
        // The subject list and then the history list must both leave their test unrecorded and
        // downloadable again.
        downloadFailsFrom(englishTests().findViewById(R.id.recycler_data), "Phiếu trả lời: Ngữ pháp tổng hợp", 120, "f-120-de");
        downloadFailsFrom(historyWithToeic(user).findViewById(R.id.recycler_data), "TOEIC Full Test 1", 121, "f-121-de");
    }

    @Test
    public void appStartDropsMissingFilesAndTheDownloadedListDeletesOneOrAll() throws IOException {
        signIn("an.nguyen@example.com", "hoctot123");
        DatabaseHelper db = new DatabaseHelper(app);
        for (String code : new String[]{"PTL01", "TOEIC01"}) {
            // Each of the two listed tests is saved and both its files are written, each holding
            // its own name so it is non-empty.
            Itest24Tests t = listedTest(code);
            db.saveTest(t);
            for (String f : new String[]{t.getLinkTestFile(), t.getLinkTestAnswerFile()}) {
                Files.write(new File(app.getCacheDir(), f).toPath(), f.getBytes(StandardCharsets.UTF_8));
            }
        }
        // A third row, id 999, copies PTL01 but points to a test file that is never written. Its
        // answer file name is PTL01's, which does exist, so the missing test file alone must get
        // it dropped.
        Itest24Tests gone = listedTest("PTL01");
        gone.setTestid(999L);
        gone.setLinkTestFile("f-999-de");
        db.saveTest(gone);

        // With the string emptied, onCreate must both drop row 999 and rebuild ",120,121," from
        // the rows that remain.
        SessionManager.downloadedTestIds = "";
        ((MyApplication) app).onCreate();
        assertFalse(db.hasDownloadedTest(999L));
        assertEquals(",120,121,", SessionManager.downloadedTestIds);

        // the list is the old main screen's document tab
        Itest24IOActivityOLD main = open(Itest24IOActivityOLD.class, new Intent(app, Itest24IOActivityOLD.class));
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.document_tab);
        // The tab's view appears only after the fragment switch runs, so the list is looked up
        // once it exists.
        waitUntil(() -> main.findViewById(R.id.recycler_downloaded) != null);
        RecyclerView list = main.findViewById(R.id.recycler_downloaded);
        assertEquals(2, list.getAdapter().getItemCount());

        // Deleting one card removes both its cache files and its row, and takes ",120" out of the
        // string, leaving ",121,".
        cardNamed(list, "Phiếu trả lời: Ngữ pháp tổng hợp").findViewById(R.id.img_test_delete_downloaded).performClick();
        assertEquals(null, cached("f-120-de"));
        assertEquals(null, cached("f-120-da"));
        assertFalse(db.hasDownloadedTest(120L));
        assertEquals(",121,", SessionManager.downloadedTestIds);
        assertEquals(1, list.getAdapter().getItemCount());

        // Remove-all asks first; confirmLatestDialog answers the newest dialog. Afterwards the
        // string is "" rather than ",", and the no-data label shows.
        main.findViewById(R.id.fab_remove_all).performClick();
        confirmLatestDialog();
        assertEquals(null, cached("f-121-de"));
        assertTrue(db.getDownloadedTests().isEmpty());
        assertEquals("", SessionManager.downloadedTestIds);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_datanotfound).getVisibility());
    }

    @Test
    public void oldMainScreenOpensItsTabsAndSwitchesClassBeforeAnyClassIsSaved() {
        signIn("an.nguyen@example.com", "hoctot123");
        Itest24IOActivityOLD main = open(Itest24IOActivityOLD.class, new Intent(app, Itest24IOActivityOLD.class));
        // With no class saved, the screen opens a class prompt at start; it is dismissed
        // unanswered.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog); // the class prompt, left unanswered
        ShadowDialog.getLatestDialog().dismiss();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // Visiting both tabs, then picking the first class from the switch menu, must lead to a
        // second dialog for subjects without crashing, even though no class was ever stored.
        tabs.setSelectedItemId(R.id.lessons_tab);
        tabs.setSelectedItemId(R.id.test_tab);
        shadowOf(main).clickMenuItem(R.id.action_switch_class);
        MaterialDialog classes = (MaterialDialog) ShadowDialog.getLatestDialog();
        row(classes.getRecyclerView(), 0).performClick();
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).isShowing()); // the subjects to choose
    }
}
