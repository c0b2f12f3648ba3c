/*
 * Exercises the document tab of Itest24IOActivity and the ListCategoryDocumentActivity screens it
 * opens, against the test backend. Before each test, signIn puts a user with remove-ads off into
 * the static SessionManager and resets the static current screen, and signOut clears the session
 * afterwards. Responses arrive on OkHttp threads, so waitFor alternates sleeping with draining the
 * main looper. Where late answers could change a later count, the tests also wait for the OkHttp
 * dispatcher to empty. The first test walks classes, sub-categories, paging and search; the second
 * checks that a refused next page drops its loading row.
 */
package com.valsadex.itest24.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.model.Itest24Document;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.view.activity.document.ListCategoryDocumentActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class DocumentTabTest {

    @Before
    public void signIn() {
        Backend.start();
        Itest24IOActivity.currentScreen = null; // static: another test may have left a tab in it
        UsersForm user = new UsersForm();
        user.setUserId(2L);
        user.setIsRemoveAds("NO");
        SessionManager.isLoggedIn = true;
        SessionManager.currentUser = user;
        // The ad flags are refreshed only after currentUser is set, the same order
        // TestHistoryTest.open and LessonsTest.signIn keep.
        SessionManager.refreshAdFlags();
    }

    @After
    public void signOut() {
        SessionManager.clear();
    }

    @Test
    public void classOpensSubCategoriesWhoseListPagesAndSearchesDocuments() throws Exception {
        ActivityController<Itest24IOActivity> screen = Robolectric.buildActivity(Itest24IOActivity.class).setup();
        Itest24IOActivity hub = screen.get();
        ((BottomNavigationView) hub.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.document_tab);
        idle();
        RecyclerView classes = hub.findViewById(R.id.recycler_document_category);
        RecyclerView famous = hub.findViewById(R.id.recycler_document_famous);
        // Three classes and four top documents are expected; waitFor fails the test if either
        // count is not reached within about 5 seconds.
        waitFor(() -> classes.getAdapter().getItemCount() == 3 && famous.getAdapter().getItemCount() == 4);

        // the tab's view rebuilt while the fragment stays: both loads run again, each row still once
        Fragment tab = hub.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        // commitNow makes detach and attach run synchronously, so the fragment's view is destroyed
        // and rebuilt while the same fragment instance stays.
        hub.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        hub.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // This is the OkHttpClient behind the app's Retrofit for the same base URL, and the test
        // relies on its dispatcher carrying the tab's calls. Waiting until nothing is running or
        // queued means both reloads have answered before the rows are counted.
        OkHttpClient client = (OkHttpClient) RetrofitClient.getRetrofit(hub, AppUtils.getBaseUrl(hub)).callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        idle();
        // The rebuilt view holds new RecyclerViews, so they are looked up again; the earlier
        // classes and famous references belong to the detached view, and the title checks below
        // read their adapters from the first load.
        RecyclerView classesAgain = hub.findViewById(R.id.recycler_document_category);
        assertEquals(3, classesAgain.getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) hub.findViewById(R.id.recycler_document_famous)).getAdapter().getItemCount());

        // classes ranked by grade; the top documents by downloads, the withdrawn one left out
        assertEquals("Ôn thi THPTQG", rowTitle(classes, 0, R.id.tv_subject_name));
        assertEquals("Lớp 12", rowTitle(classes, 1, R.id.tv_subject_name));
        assertEquals("Lớp 10", rowTitle(classes, 2, R.id.tv_subject_name));
        assertEquals("Ngữ pháp tiếng Anh tổng hợp", rowTitle(famous, 0, R.id.title));
        assertEquals("Công thức Vật lý 10", rowTitle(famous, 3, R.id.title));

        // The click opens the sub-category dialog, and recreate() rebuilds the activity as a
        // configuration change would. The dialog must then come back in the tab fragment's child
        // manager under the tag "dialogCategoryDocument", or the cast and lookup below fail.
        row(classesAgain, 1).performClick();
        idle();
        // the dialog, rebuilt with the screen (rotation), still opens the chosen sub-category
        hub = screen.recreate().get();
        idle();
        DialogFragment dialog = (DialogFragment) hub.getSupportFragmentManager().findFragmentById(R.id.frame_content)
                .getChildFragmentManager().findFragmentByTag("dialogCategoryDocument");
        // The dialog's list is reached through getDialog(), because a DialogFragment's content
        // lives in its own window and not in the activity's view tree.
        RecyclerView subs = dialog.getDialog().findViewById(R.id.recycler_items_class);
        waitFor(() -> subs.getAdapter().getItemCount() == 2);
        assertEquals("Tiếng Anh", rowTitle(subs, 1, R.id.tv_subject_name));
        row(subs, 1).performClick();

        Intent open = shadowOf(hub).getNextStartedActivity();
        // The list screen's title is expected to join the class and the sub-category with " - ".
        assertEquals(ListCategoryDocumentActivity.class.getName(), open.getComponent().getClassName());
        ListCategoryDocumentActivity list = Robolectric.buildActivity(ListCategoryDocumentActivity.class, open).setup().get();
        assertEquals("Lớp 12 - Tiếng Anh", list.getTitle().toString());
        RecyclerView docs = list.findViewById(R.id.recycler_data);
        waitFor(() -> docs.getAdapter().getItemCount() == 1);
        assertEquals("Ngữ pháp tiếng Anh tổng hợp", rowTitle(docs, 0, R.id.title));
        // the next page is asked for at once (few rows) and comes back empty
        waitFor(() -> list.getString(R.string.notify_getalldata_complete).equals(ShadowToast.getTextOfLatestToast()));
        // The count is checked again only after the empty next page has raised its toast, so one
        // row means paging added neither a stray loading row nor duplicates.
        assertEquals(1, docs.getAdapter().getItemCount());

        // the see-all list holds every active document; the toolbar search filters it by title
        hub.findViewById(R.id.see_all_action).performClick();
        ListCategoryDocumentActivity all = Robolectric.buildActivity(ListCategoryDocumentActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView allDocs = all.findViewById(R.id.recycler_data);
        // Four documents are expected in the see-all list; the comment above says the withdrawn
        // one is left out.
        waitFor(() -> allDocs.getAdapter().getItemCount() == 4);
        // The SearchView is the toolbar menu item's action view. setQuery with submit false goes
        // through the text-change path, and clearing the query must bring all four rows back.
        SearchView search = (SearchView) ((Toolbar) all.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("toán", false);
        waitFor(() -> allDocs.getAdapter().getItemCount() == 2);
        assertEquals("Ôn thi THPT QG môn Toán", rowTitle(allDocs, 0, R.id.title));
        search.setQuery("", false);
        waitFor(() -> allDocs.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aRefusedNextPageTakesItsLoadingRowAway() throws Exception {
        // The category extra is built by hand, with the class and sub-category given as text, so
        // the list opens without going through the tab.
        Itest24Document english = new Itest24Document();
        english.setCategoryId("Lớp 12");
        english.setChildCategoryId("Tiếng Anh");
        ShadowChoreographer.setPaused(true); // the list lays out only as the clock moves
        ListCategoryDocumentActivity list = Robolectric.buildActivity(ListCategoryDocumentActivity.class,
                new Intent().putExtra("child_category_document", english)).setup().get();
        RecyclerView docs = list.findViewById(R.id.recycler_data);
        OkHttpClient client = (OkHttpClient) RetrofitClient.getRetrofit(list, AppUtils.getBaseUrl(list)).callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0); // the first page is in
        // The auth key is blanked only after the first page is in, so only the next-page request
        // is refused; it is restored before the assertions run.
        String key = SessionManager.authKey;
        SessionManager.authKey = ""; // the backend answers 401
        // once laid out, few rows: the next page is asked for at once
        for (int i = 0; i < 500 && !list.getString(R.string.error_cannot_load_data).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            // idleFor moves the paused clock 10 ms each round, which is what lets frames, and so
            // layout and the next-page request, happen at all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        SessionManager.authKey = key;
        assertEquals(list.getString(R.string.error_cannot_load_data), ShadowToast.getTextOfLatestToast());
        // One row means the loading row added for the refused page was taken away again, leaving
        // the first page's document.
        assertEquals(1, docs.getAdapter().getItemCount());
    }

    private static android.view.View row(RecyclerView list, int position) {
        // measure(0, 0) uses UNSPECIFIED specs; the explicit 1080 x 4000 layout then makes the
        // RecyclerView bind rows without a real frame. A position that does not fit in that height
        // has no holder and fails the assertNotNull.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String rowTitle(RecyclerView list, int position, int textId) {
        return ((TextView) row(list, position).findViewById(textId)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 500 rounds of 10 ms, draining the main looper each time. The final check
     * evaluates the condition again, so a timeout fails the test instead of letting it go on.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(true, condition.getAsBoolean());
    }
}
