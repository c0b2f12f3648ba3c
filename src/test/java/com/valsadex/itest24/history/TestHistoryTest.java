/*
 * Checks the attended-tests history screen against the test backend, for users with different
 * results. open puts a user into the static SessionManager, builds ListTestAttendHistoryActivity
 * and waits until its progress view is gone, which the tests treat as the end of loading. The
 * tests then read the rows, the toast, or the order of rows. The ordering test first posts two
 * finished results through the API, so its user id must not receive results from any other test.
 * Filtering.filter's result is compared as a count of rows matching a query.
 */
package com.valsadex.itest24.history;

import static com.valsadex.itest24.testutil.AnswerSheetSupport.api;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.call;
import static com.valsadex.itest24.testutil.AnswerSheetSupport.row;
import static com.valsadex.itest24.testutil.Filtering.filter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24EndTestDataRequest;
import com.valsadex.itest24.model.Itest24Results;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.view.activity.test.ListTestAttendHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** J15: the user's finished tests, with ads on or off; nothing found says so. */
@RunWith(RobolectricTestRunner.class)
public class TestHistoryTest {

    @Before
    public void backend() {
        Backend.start();
    }

    @Test
    public void finishedTestsAreListedWithTheirScoreWhetherAdsAreOnOrOff() throws Exception {
        // The same user is opened twice, with remove-ads off and then on; each assertion takes the
        // flag as its message, so a failure names the case.
        for (String removeAds : new String[]{"NO", "YES"}) {
            ListTestAttendHistoryActivity history = open(9016L, removeAds); // seed: test 101, 2 of 3; no test finishes tests as this user
            RecyclerView list = history.findViewById(R.id.recycler_data);
            assertEquals(removeAds, 1, list.getAdapter().getItemCount());
            // no layout forced here: the rows show only if the screen told its list about them
            boolean seen = false;
            // Rows are matched by test name instead of by position, so the check holds whichever
            // child the row lands in.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if ("Đề kiểm tra Hàm số số 1".equals(((TextView) row.findViewById(R.id.testName)).getText().toString())) {
                    assertEquals("Kết quả: 15.0 phút - 2/3 câu hỏi", ((TextView) row.findViewById(R.id.test_result)).getText().toString());
                    seen = true;
                }
            }
            assertTrue(removeAds, seen);
            // Filtering by a subject this user never took must leave no rows.
            assertEquals(removeAds, 0, filter(list.getAdapter(), "Vật lý"));
        }
    }

    @Test
    public void aUserWithoutFinishedTestsIsToldNothingWasFound() throws Exception {
        ListTestAttendHistoryActivity history = open(9015L, "NO");
        // This user has no finished tests, so the screen must raise its no-data toast and leave
        // the adapter empty.
        assertEquals("Không có dữ liệu", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.recycler_data)).getAdapter().getItemCount());
    }

    @Test
    public void aTestFinishedInTheAfternoonIsListedAboveOneFinishedThatMorning() throws Exception {
        // Two results are posted for one user on the same day, test 101 in the morning and test
        // 121 in the afternoon. The newer one must come first, so row 0 is expected to show test
        // 121's name.
        for (long[] done : new long[][]{{101, 9}, {121, 14}}) { // test id, hour on 10-03-2025
            Itest24Results result = new Itest24Results();
            result.setUserid(9026L);
            result.setTestid(done[0]);
            result.setResultDatestart(new GregorianCalendar(2025, Calendar.MARCH, 10, (int) done[1], 0).getTime());
            result.setResultDateend(new GregorianCalendar(2025, Calendar.MARCH, 10, (int) done[1], 20).getTime());
            result.setResultPoints(1L);
            result.setResultPointsmax(3L);
            Itest24EndTestDataRequest finish = new Itest24EndTestDataRequest();
            finish.setItest24Results(result);
            call(api(ItestApiService.class).finishTest(finish));
        }
        RecyclerView list = open(9026L, "YES").findViewById(R.id.recycler_data);
        assertEquals("TOEIC Full Test 1", ((TextView) row(list, 0).findViewById(R.id.testName)).getText().toString());
    }

    /**
     * Sets only currentUser and the ad flags, not isLoggedIn, before building the screen. It polls
     * for up to about 4 seconds until the progress view is GONE, then advances the clock 200 ms
     * more so work posted after loading also runs. The closing assertion fails if loading never
     * ended.
     */
    public static ListTestAttendHistoryActivity open(long userId, String removeAds) throws InterruptedException {
        UsersForm user = new UsersForm();
        user.setUserId(userId);
        user.setUserName("user" + userId);
        user.setIsRemoveAds(removeAds);
        SessionManager.currentUser = user;
        SessionManager.refreshAdFlags();
        ListTestAttendHistoryActivity history = Robolectric.buildActivity(ListTestAttendHistoryActivity.class).setup().get();
        View progress = history.findViewById(R.id.parent_progressBar);
        for (int i = 0; i < 400 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, progress.getVisibility());
        return history;
    }
}
