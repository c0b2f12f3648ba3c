/*
 * Drives SearchActivity against the test backend. Opened from the hub's document tab, it
 * preselects documents, and a query with one hit opens that item's detail screen. Switching the
 * kind radio between queries searches lessons and then tests on the same screen. The file also
 * checks that empty or blank queries never leave the options fragment, and that a query with no
 * hit shows the not-found view and toast. The last test destroys the screen while a request is in
 * flight, then drains the HTTP dispatcher and the looper. Each test signs in user 2 before and
 * clears the session after.
 */
package com.valsadex.itest24.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24Document;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.view.activity.document.DocumentDetailActivity;
import com.valsadex.itest24.view.activity.lessons.LessonsDetailActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.search.SearchActivity;
import com.valsadex.itest24.view.activity.test.TestDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void signIn() {
        // Its return value is what RetrofitClient.getRetrofit takes as its second argument in the
        // last test.
        Backend.start();
        Itest24IOActivity.currentScreen = null; // static: another test may have left a tab in it
        UsersForm user = new UsersForm();
        user.setUserId(2L);
        SessionManager.isLoggedIn = true;
        SessionManager.currentUser = user;
    }

    @After
    public void signOut() {
        // Cleared after each test so no later test starts logged in.
        SessionManager.clear();
    }

    @Test
    public void toolbarSearchFindsDocumentsThenLessonsThenTestsAndOpensEach() throws Exception {
        Itest24IOActivity hub = Robolectric.buildActivity(Itest24IOActivity.class).setup().get();
        ((BottomNavigationView) hub.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.document_tab);
        idle();
        shadowOf(hub).clickMenuItem(R.id.action_search);
        // clickMenuItem only records the started intent, so SearchActivity is built from it by
        // hand.
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals("DOCUMENT", open.getStringExtra("MAIN_SCREEN_CURRENT"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        idle();
        assertTrue(((RadioButton) search.findViewById(R.id.radio_document_search)).isChecked());

        // Kind 0 leaves the preselected document radio as it is.
        View hit = searchFor(search, "ngữ pháp", 0);
        assertEquals("Ngữ pháp tiếng Anh tổng hợp", ((TextView) hit.findViewById(R.id.title)).getText().toString());
        hit.performClick();
        Intent doc = shadowOf(search).getNextStartedActivity();
        assertEquals(DocumentDetailActivity.class.getName(), doc.getComponent().getClassName());
        // Id 302 is the backend document whose title matched above.
        assertEquals(Long.valueOf(302), ((Itest24Document) doc.getSerializableExtra("DOCUMENT_DETAIL")).getId());

        // a second and a third query on the same screen, each with another kind
        searchFor(search, "hàm số", R.id.radio_lessons_search).performClick();
        // Each getNextStartedActivity call consumes one intent, so this is the lesson opened just
        // now and not the earlier document.
        Intent lesson = shadowOf(search).getNextStartedActivity();
        assertEquals(LessonsDetailActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("Khảo sát sự biến thiên của hàm số", ((Itest24Lessons) lesson.getSerializableExtra("LESSONS_DETAIL")).getLessonsTitle());

        // The extra "số 2" narrows the lesson-free test search to one hit, since searchFor waits
        // for exactly one row.
        searchFor(search, "hàm số số 2", R.id.radio_test_search).performClick();
        Intent test = shadowOf(search).getNextStartedActivity();
        assertEquals(TestDetailActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(Long.valueOf(102), ((Itest24Tests) test.getSerializableExtra("TEST_DETAIL")).getTestid());
    }

    @Test
    public void searchInputChecks() throws Exception {
        // opened without the hub's extra: tests are the target
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle();
        // With no MAIN_SCREEN_CURRENT extra, the test radio is the one checked.
        assertTrue(((RadioButton) search.findViewById(R.id.radio_test_search)).isChecked());

        // an empty or blank query searches nothing (SearchView hands only non-blank words on)
        SearchView field = search.findViewById(R.id.search_view);
        // The SearchView's inner text field. Sending it IME_ACTION_SEARCH acts like the keyboard's
        // search key.
        TextView input = field.findViewById(androidx.appcompat.R.id.search_src_text);
        for (String words : new String[]{"", "   "}) {
            field.setQuery(words, false);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idle();
            // No result fragment is added, and the options fragment stays.
            assertNull(search.getSupportFragmentManager().findFragmentByTag("search_result"));
            assertNotNull(search.getSupportFragmentManager().findFragmentByTag("search_options"));
        }

        // words no test carries: "not found"
        field.setQuery("zzqx không có", false);
        // Typing first without submitting brings the options back, as in searchFor, and only then
        // is the query submitted.
        idle();
        field.setQuery("zzqx không có", true);
        // The view can be null until the result fragment is inflated, hence the null check before
        // reading visibility.
        waitFor(() -> search.findViewById(R.id.text_data_not_found) != null
                && search.findViewById(R.id.text_data_not_found).getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.search_not_found), ShadowToast.getTextOfLatestToast());
        // The result list exists but stays empty.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.search_result_list)).getAdapter().getItemCount());
    }

    @Test
    public void anAnswerThatComesAfterTheScreenClosedIsDropped() throws Exception {
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = screen.get();
        idle();
        // The wait below only means something if this client is the one the screen's request went
        // through.
        OkHttpClient client = (OkHttpClient) RetrofitClient.getRetrofit(search, Backend.start()).callFactory();
        SearchView field = search.findViewById(R.id.search_view);
        field.setQuery("zzqx không có", false);
        idle();
        field.setQuery("zzqx không có", true);
        // Runs the result fragment's transaction so its request starts before the screen is
        // destroyed.
        search.getSupportFragmentManager().executePendingTransactions();
        screen.pause().stop().destroy();
        // Waits until the dispatcher has no running or queued calls. The idle that follows runs
        // any callback posted to the destroyed screen, and the test passes if none throws.
        waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        idle();
    }

    /** Types the words (the options come back), picks the kind if asked, submits, returns the first row. */
    private static View searchFor(SearchActivity search, String words, int kind) throws Exception {
        SearchView field = search.findViewById(R.id.search_view);
        field.setQuery(words, false);
        // Lets the options come back so the kind radio is there to click.
        idle();
        if (kind != 0) {
            search.findViewById(kind).performClick();
        }
        field.setQuery(words, true);
        // Waits for exactly one row. The list is null until the result fragment is inflated.
        waitFor(() -> {
            RecyclerView list = search.findViewById(R.id.search_result_list);
            return list != null && list.getAdapter().getItemCount() == 1;
        });
        RecyclerView list = search.findViewById(R.id.search_result_list);
        // RecyclerView lays out rows only when measured and laid out. A 1080×2000 box is enough
        // for position 0 to get a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        return row.itemView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 passes of 10 ms give at least 5 s, with the looper idled on each pass so network
        // callbacks reach the screen.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
