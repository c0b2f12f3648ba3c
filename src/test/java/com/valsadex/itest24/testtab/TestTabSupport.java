/*
 * Shared steps for the test-tab tests under Robolectric. The sign-in helpers start the backend,
 * store the account locally, authenticate it synchronously over Retrofit, and copy the returned
 * user into SessionManager's static fields. The fetch helpers call the same endpoints the screens
 * use, so tests can compare against server data. waitFor and settle sleep briefly so OkHttp
 * threads can answer, then advance the paused main looper. Any sign-in must therefore come first,
 * because it is what pauses the Choreographer. The view helpers start activities, pop started
 * intents and force a RecyclerView layout so a row's holder exists before it is tapped.
 */
package com.valsadex.itest24.testtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24Questions;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.view.activity.test.TestingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 8 test helpers: sign-in as LoginFragment does it, waiting, starting activities, tapping rows. */
final class TestTabSupport {

    /** A new Google user, signed in as LoginFragment does it: stored in the users table, then the session. */
    static void signIn() throws Exception {
        UsersForm account = new UsersForm();
        // A nanoTime-based social id makes every call a distinct new account, and the user name is
        // built from that same id, so repeated sign-ins never collide in the users table or on the
        // server.
        account.setSocialId("issue8-" + System.nanoTime());
        account.setSocialType(2L);
        account.setFullName("Học Sinh");
        account.setStatus(1L);
        account.setUserName("CUNGTHI_" + account.getSocialId());
        // Social accounts are saved under the "SOCIAL" type, the email account below under
        // "BASIC"; both then go through the same session steps.
        session(account, "SOCIAL");
    }

    /** The seed's VIP user, signed in with email and password. */
    static void signInVip() throws Exception {
        UsersForm account = new UsersForm();
        account.setEmailAddress("binh.tran@example.com");
        account.setPassword("matkhau456");
        session(account, "BASIC");
    }

    private static void session(UsersForm account, String type) throws Exception {
        // The order matters. The backend starts before any Retrofit client is built, because the
        // client keeps its first base URL. The local row is written before authenticate runs. The
        // session fields are set only after the server's user comes back non-null.
        Backend.start();
        // The app's spinners (CircularProgressView) animate for ever: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // Cleared before any activity starts, so every test that signs in runs with this
        // main-screen dialog flag off.
        ConstantKey.SHOW_DIALOG_ADS_MAIN_SCREEN_APP = false;
        new DatabaseHelper(app()).saveUser(account, type);
        // execute() runs on the calling thread; a null body or null response would throw
        // NullPointerException here, before the assertion is reached.
        UsersForm user = RetrofitClient.getRetrofit(app(), AppUtils.getBaseUrl(app()))
                .create(UserApiService.class).authenticate(account).execute().body().getUsersBO();
        assertNotNull(user);
        // SessionManager's static fields are the session every screen reads; refreshAdFlags is
        // called last, once currentUser is already in place.
        SessionManager.isLoggedIn = true;
        SessionManager.currentUser = user;
        SessionManager.refreshAdFlags();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ItestApiService api() {
        return RetrofitClient.getRetrofit(app(), AppUtils.getBaseUrl(app())).create(ItestApiService.class);
    }

    /** A test as the app's lists receive it (getListDataTest). */
    static Itest24Tests fetchTest(long subjectId, long testId) throws Exception {
        // Sends a form with one selected subject and scans the returned list for the id. A test
        // missing from that answer fails with an AssertionError instead of yielding null.
        Itest24TestsForm form = new Itest24TestsForm();
        form.setLstSubjectIdSelected(Collections.singletonList(subjectId));
        for (Itest24Tests test : api().getListDataTest(form).execute().body().getLstItest24TestsBO()) {
            if (test.getTestid() == testId) {
                return test;
            }
        }
        throw new AssertionError("no test " + testId);
    }

    /** A test's questions as TestingActivity receives them (getListQuestionForTest). */
    static List<Itest24Questions> questions(long testId) throws Exception {
        Itest24TestsForm form = new Itest24TestsForm();
        // Only the test id is set; the question list is returned exactly as the body holds it.
        form.setTestid(testId);
        return api().getListQuestionForTest(form).execute().body().getLstItest24Questions();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each a 10 ms sleep for network threads and then main-looper tasks
        // due within 1 ms of clock. That is about 5 s of wall time but only 0.5 s of looper time.
        // The last assertion fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void settle() throws InterruptedException {
        // Always runs all 20 rounds, whether or not anything is pending: 200 ms of wall time and
        // 200 ms of looper time, so delayed posts that waitFor's 1 ms steps reach slowly get to
        // fire.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives create, start, postCreate, resume and visible, so the returned activity
        // is resumed with its views attached.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent nextStarted() {
        // The shadow hands out started intents one at a time in start order and returns null once
        // none are left; tests use that null to prove a tap started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String startedClass() {
        // Consumes the next started intent too, and throws NullPointerException if nothing was
        // started.
        return nextStarted().getComponent().getClassName();
    }

    /** The next activity the app started, which must be of the given type, started itself. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent next = nextStarted();
        // Fails unless the started intent names exactly this class; the same intent, extras
        // included, then starts the activity.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** The row at an adapter position, after a layout pass that holds every row. */
    static View row(RecyclerView list, int position) {
        // A 1080 px exact width with unbounded height lets the RecyclerView lay out every row in
        // one pass; without this, findViewHolderForAdapterPosition gives null for rows not yet
        // bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is absent under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(Activity activity, int listId) {
        // Counts every adapter item, whatever its view type, not only test cards.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    static Toolbar toolbar(Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    /** Types into the toolbar's search view. */
    static void search(Activity activity, String query) throws InterruptedException {
        // The first settle lets pending posts run before the menu item is looked up.
        // setIconified(false) expands the view, and setQuery with submit false takes only the
        // text-change path, whose result the second settle waits for.
        settle();
        SearchView searchView = (SearchView) toolbar(activity).getMenu().findItem(R.id.action_search).getActionView();
        searchView.setIconified(false);
        searchView.setQuery(query, false);
        settle();
    }

    static void menu(Activity activity, int item) {
        // Runs the item's action as if the user picked it, with flags 0.
        toolbar(activity).getMenu().performIdentifierAction(item, 0);
    }

    static boolean menuShows(Activity activity, int item) {
        return toolbar(activity).getMenu().findItem(item).isVisible();
    }

    static int drawable(View view) {
        // ImageViews are checked by their drawable, other views by their background. The shadow
        // gives the resource id the drawable was created from, which tests compare with R.drawable
        // values.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    /** TestingActivity as TestDetailActivity starts it; a null option leaves the extra out. */
    static TestingActivity testing(Itest24Tests test, String option) throws Exception {
        // The extras use the same keys the detail screen puts on its TestingActivity intent.
        Intent intent = new Intent(app(), TestingActivity.class).putExtra("TEST_DETAIL", test);
        if (option != null) {
            intent.putExtra("TESTING_OPTION", option);
        }
        TestingActivity activity = start(TestingActivity.class, intent);
        // The pager's adapter is set only after the questions load, so it serves as the ready
        // signal; settle then lets the pager create its page fragments.
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null);
        settle();
        return activity;
    }

    /** The answer button of one option on a page of the question pager. */
    static View answer(TestingActivity activity, int page, int option) {
        // Page fragments carry the "android:switcher:<pager id>:<position>" tag of a fragment
        // pager adapter. The page must already exist, or findFragmentByTag returns null and this
        // line throws.
        View pageView = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
        return row(pageView.findViewById(R.id.recycler_answer), option).findViewById(R.id.button_answer);
    }
}
