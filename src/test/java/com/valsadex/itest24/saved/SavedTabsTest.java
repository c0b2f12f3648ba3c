/*
 * Checks the hub's saved tab: lessons and tests saved in the local DatabaseHelper are listed on
 * two tabs, and each row's heart toggles the local saved state. setUp starts the test backend,
 * stores a chosen class, clears the hub's static current screen and signs in user 2. openSavedTab
 * then builds a new hub, selects the tab and waits for the fragment and its spinner. row switches
 * tabs and lays out the list by hand so its first row exists. waitFor drives the main looper one
 * task at a time between checks.
 */
package com.valsadex.itest24.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.model.user.UserConfig;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.util.function.BooleanSupplier;

/** J16: hearts on tests and lessons, and the saved tab that lists them from the backend. */
@RunWith(RobolectricTestRunner.class)
public class SavedTabsTest {

    /**
     * Shared by setUp and the tests to seed saved ids and read back the saved state after clicks.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        Backend.start();
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.saveUserConfig(new UserConfig("CLASS_SELECTED", "1")); // "Lớp 12" chosen
        // A static field, cleared so the hub starts from its default screen instead of a tab left
        // by another test.
        Itest24IOActivity.currentScreen = null;
        UsersForm user = new UsersForm();
        user.setUserId(2L);
        SessionManager.isLoggedIn = true;
        SessionManager.currentUser = user;
        SessionManager.refreshAdFlags();
    }

    @Test
    public void theTabOpensWithNothingSavedAndThenListsASavedLessonAndTest() throws Exception {
        // The first open checks that both tab specs exist even with nothing saved.
        openSavedTab(); // nothing saved: it opens with both tabs
        // Cleared again so the second hub does not start from the screen the first one left.
        Itest24IOActivity.currentScreen = null;
        // Ids 201 and 101 must exist in the backend data, because the titles asserted below come
        // from there and not from the database.
        db.saveLesson(201);
        db.saveTestId(101);
        FragmentTabHost tabs = openSavedTab();
        assertEquals("Khảo sát sự biến thiên của hàm số", rowText(tabs, 0, R.id.lessonsName));
        assertEquals("Đề kiểm tra Hàm số số 1", rowText(tabs, 1, R.id.testName));
    }

    @Test
    public void heartsInTheSavedListsUnsaveAndSaveAgainBothKinds() throws Exception {
        db.saveLesson(202);
        db.saveTestId(102);
        FragmentTabHost tabs = openSavedTab();
        // Each pair is {tab index, saved id}: tab 0 holds lessons and tab 1 holds tests, which
        // also picks which isLesson/isTest check to use.
        int[][] cases = {{0, 202}, {1, 102}};
        for (int[] c : cases) {
            // The heart view is taken once and clicked three times (unsave, save, unsave), so both
            // kinds end unsaved, as the checks after the loop require.
            View heart = row(tabs, c[0]).findViewById(R.id.save);
            heart.performClick();
            assertFalse(c[0] == 0 ? db.isLessonSaved(c[1]) : db.isTestSaved(c[1]));
            heart.performClick();
            assertTrue(c[0] == 0 ? db.isLessonSaved(c[1]) : db.isTestSaved(c[1]));
            heart.performClick();
        }
        assertTrue(db.getSavedLessonIds().isEmpty());
        assertTrue(db.getSavedTestIds().isEmpty());
    }

    /** The hub's saved tab once both lists are in; Robolectric's TabHost keeps the tabs as specs only. */
    private static FragmentTabHost openSavedTab() throws InterruptedException {
        // A new hub on every call, so each open loads the lists again from the current database.
        Itest24IOActivity host = Robolectric.buildActivity(Itest24IOActivity.class).setup().get();
        ((BottomNavigationView) host.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.saved_tab);
        // Polled because the tab switch commits its fragment through the main looper.
        waitFor(() -> host.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof SavedTabsFragment);
        SavedTabsFragment saved = (SavedTabsFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        View progress = saved.getView().findViewById(R.id.parent_progressBar);
        // The progress view going GONE is the sign that loading has finished. Without it the lists
        // might still be empty.
        waitFor(() -> progress.getVisibility() == View.GONE);
        FragmentTabHost tabs = saved.getView().findViewById(android.R.id.tabhost);
        ShadowTabHost shadowTabs = Shadow.extract(tabs);
        // Tabs are looked up by tag, and the tags are the tab label strings.
        assertNotNull(shadowTabs.getSpecByTag(host.getString(R.string.itest24Lessons)));
        assertNotNull(shadowTabs.getSpecByTag(host.getString(R.string.itest24Tests)));
        return tabs;
    }

    private static View row(FragmentTabHost tabs, int tab) {
        tabs.setCurrentTab(tab);
        // Runs the tab change's queued work so the current tab's fragment and its list are in
        // place.
        shadowOf(Looper.getMainLooper()).idle();
        // Searched inside the shared tab frame, so this is the list of the tab just selected.
        RecyclerView list = tabs.getRootView().findViewById(R.id.tabFrameLayout)
                .findViewById(R.id.recycler_test_follow_lessons_categories);
        // Each tab must hold exactly the one saved item. A second row would mean the database kept
        // an extra id.
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView creates view holders only on layout: 1080 px wide exactly, up to 1920 px
        // tall, then laid out at the measured height so position 0 has a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String rowText(FragmentTabHost tabs, int tab, int id) {
        return ((TextView) row(tabs, tab).findViewById(id)).getText().toString();
    }

    /** Runs one main-looper task at a time: a spinner left running would keep idle() busy for ever. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 2000 passes with a 2 ms sleep give at least 4 s before the final assert fails. A task is
        // run only when the looper has one.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(2);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Checked once more so that a timeout fails here with a plain assertion.
        assertTrue(condition.getAsBoolean());
    }
}
