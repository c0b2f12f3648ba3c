/*
 * Covers the lessons feature: the lessons tab and its category lists, the lesson reader with its
 * node tree and linked tests, the reader's failure paths, and the VIP gate on priced lessons. Each
 * test signs a seed user in through the backend's authenticate call, stores the user in the static
 * SessionManager, and pauses the Choreographer. Because of that pause, frames run only as waitFor
 * advances the clock. After every test, callsInFlightAnswer waits for the shared OkHttp dispatcher
 * to drain, so a late page request is answered inside the test that made it. The texts and titles
 * helpers flatten visible row text and drop fixed labels, so the assertions compare content only.
 */
package com.valsadex.itest24.lessons;

import static com.valsadex.itest24.testutil.Filtering.filter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24Lessons;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.user.UserConfig;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.view.activity.lessons.LessonsDetailActivity;
import com.valsadex.itest24.view.activity.lessons.ListCategoryLessonsActivity;
import com.valsadex.itest24.view.activity.main.FbCommentsActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.main.PaymentActivity;
import com.valsadex.itest24.view.activity.test.TestDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lessonsTabShowsTheClassCategoriesAndACategoryPagesItsPublishedLessons() throws Exception {
        signIn("an.nguyen@example.com", "hoctot123");
        // Storing CLASS_SELECTED as "1" in the local database before the main screen is built
        // selects class 1, which the expected sections below depend on.
        new DatabaseHelper(app).saveUserConfig(new UserConfig("CLASS_SELECTED", "1"));
        Itest24IOActivity main = Robolectric.buildActivity(Itest24IOActivity.class).setup().get();
        // The tab is switched only once the main screen's first fragment is in place.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_content) != null);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.lessons_tab);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof LessonsCategoryFragment);
        RecyclerView categories = main.getSupportFragmentManager().findFragmentById(R.id.frame_content)
                .getView().findViewById(R.id.recycler_lessons_categories);
        // Two children means the math and English sections are bound; texts then walks all their
        // visible TextViews in child order.
        waitFor(() -> categories.getChildCount() == 2);
        // class 1: math (newest first, no draft) and English; physics belongs to class 2
        assertEquals(Arrays.asList(app.getString(R.string.lang_category_name_math), "Tích phân cơ bản",
                        "Khảo sát sự biến thiên của hàm số", app.getString(R.string.lang_category_name_english),
                        "Thì hiện tại hoàn thành", "Câu bị động nâng cao"),
                titles(texts(categories)));

        categories.getChildAt(0).findViewById(R.id.see_all_action).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ListCategoryLessonsActivity.class.getName(), open.getComponent().getClassName());
        // The captured intent is turned into a real list activity, so the list's own loading is
        // what gets checked.
        ListCategoryLessonsActivity list = Robolectric.buildActivity(ListCategoryLessonsActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_data);
        // The list asks for the next page at once and toasts the complete message when that page
        // comes back empty; waiting for the toast means both requests are done before the rows are
        // read.
        waitFor(() -> app.getString(R.string.notify_getalldata_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.lang_category_name_math) + " - Lớp 12", list.getTitle().toString());
        assertEquals(Arrays.asList("Tích phân cơ bản", "Khảo sát sự biến thiên của hàm số"), titles(texts(rows)));

        // The second row must open the reader with lesson 201 as the serializable "LESSONS_DETAIL"
        // extra, the same extra lessonIntent builds.
        rows.getChildAt(1).performClick();
        Intent read = shadowOf(app).getNextStartedActivity();
        assertEquals(LessonsDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(Long.valueOf(201), ((Itest24Lessons) read.getSerializableExtra("LESSONS_DETAIL")).getId());

        // filter works on the adapter directly: lowercase "tích phân" must match one title and an
        // empty query both. The toolbar search then uses an uppercase query, so matching must
        // ignore case for Vietnamese letters too.
        assertEquals(1, filter(rows.getAdapter(), "tích phân"));
        assertEquals(2, filter(rows.getAdapter(), ""));
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("KHẢO", false);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        search.setQuery("", false);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void readerWalksTheLessonTreeShowsEachNodeAndOpensALinkedTest() throws Exception {
        signIn("an.nguyen@example.com", "hoctot123");
        // lessonIntent supplies only the id, a title and a URL, so the reader has to load the
        // lesson's tree and tests itself.
        LessonsDetailActivity reader = Robolectric.buildActivity(LessonsDetailActivity.class, lessonIntent(201)).setup().get();
        // The tree view does not exist until the reader's content is in place, so the null check
        // comes before counting rows.
        waitFor(() -> reader.findViewById(R.id.recycler_lessons_categories) != null
                && ((RecyclerView) reader.findViewById(R.id.recycler_lessons_categories)).getChildCount() == 2);
        RecyclerView tree = reader.findViewById(R.id.recycler_lessons_categories);
        RecyclerView tests = reader.findViewById(R.id.recycler_test_follow_lessons_categories);
        // roots in order with the child under the first; the unpublished node is not there
        assertEquals(Arrays.asList("Lý thuyết", "Ví dụ", "Bài tập"), texts(tree));
        // The adapter holds four tests, but testNames reads only the attached children, which here
        // are the two names listed.
        assertEquals(4, tests.getAdapter().getItemCount()); // tests 101, 102, 116, 103
        assertEquals(Arrays.asList("Đề kiểm tra Hàm số số 1", "Đề kiểm tra Hàm số số 2"), testNames(tests));

        View theory = tree.getChildAt(0).findViewById(R.id.relative_item_lessons_detail);
        RecyclerView children = tree.getChildAt(0).findViewById(R.id.listLessonsDetailChild);
        // The first click collapses the child list and the second expands it again, so the node
        // starts out expanded.
        theory.performClick();
        assertEquals(View.GONE, children.getVisibility());
        theory.performClick();
        assertEquals(View.VISIBLE, children.getVisibility());
        // Tapping the child node loads its HTML into the WebView; the check reads what was passed
        // to loadDataWithBaseURL, with the backslashes of the math delimiters kept as written.
        children.getChildAt(0).findViewById(R.id.relative_item_lessons_detail).performClick();
        waitFor(() -> reader.findViewById(R.id.lessons_detail_data) != null
                && reader.findViewById(R.id.lessons_detail_data).getVisibility() == View.VISIBLE);
        WebView page = reader.findViewById(R.id.lessons_detail_data);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>Xét \\(y = x^3 - 3x\\).</p>"));
        assertEquals(Arrays.asList("Cực trị hàm số cơ bản"), testNames(tests)); // the node's own tests

        // The save item toggles: the first click stores lesson 201 in the local database, and the
        // second removes it.
        shadowOf(reader).clickMenuItem(R.id.menu_lessons_detail_save);
        assertTrue(new DatabaseHelper(app).isLessonSaved(201L));
        shadowOf(reader).clickMenuItem(R.id.menu_lessons_detail_save);
        assertFalse(new DatabaseHelper(app).isLessonSaved(201L));
        shadowOf(reader).clickMenuItem(R.id.menu_lessons_detail_share);
        // Sharing goes through a chooser, so the sent text is read from the wrapped EXTRA_INTENT.
        // The comments screen gets the same address, built from the lesson URL with a fragment
        // suffix.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://itest24.example/bai-hoc/201#2", share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(reader).clickMenuItem(R.id.menu_lessons_detail_comment);
        Intent comments = shadowOf(reader).getNextStartedActivity();
        assertEquals(FbCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("https://itest24.example/bai-hoc/201#2", comments.getStringExtra("url"));

        // After the node was selected, the first test row is test 116, which must open
        // TestDetailActivity with it as the "TEST_DETAIL" extra.
        tests.getChildAt(0).performClick();
        Intent test = shadowOf(app).getNextStartedActivity();
        assertEquals(TestDetailActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(Long.valueOf(116), ((Itest24Tests) test.getSerializableExtra("TEST_DETAIL")).getTestid());
    }

    @Test
    public void readerLeavesWithoutALessonAndToastsAnEmptyOne() throws Exception {
        signIn("an.nguyen@example.com", "hoctot123");
        // Without a "LESSONS_DETAIL" extra, the reader finishes during setup.
        assertTrue(Robolectric.buildActivity(LessonsDetailActivity.class, new Intent(app, LessonsDetailActivity.class)
                .putExtra("other", 1)).setup().get().isFinishing());
        LessonsDetailActivity reader = Robolectric.buildActivity(LessonsDetailActivity.class, lessonIntent(205)).setup().get();
        // Lesson 205 makes the reader toast the load failure and never add its tree view, so the
        // lookup stays null.
        waitFor(() -> app.getString(R.string.load_data_failed_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(reader.findViewById(R.id.recycler_lessons_categories));

        // a tests page without a lesson, asked for its full list again, shows its not-found text
        LessonsTestsFragment page = LessonsTestsFragment.newInstance(null, null, "LESSONS_MAIN");
        // The fragment is added with no container and commitNow, so its view exists before
        // filterTests runs. With no lesson it has no tests, and the not-found view must show.
        reader.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
        page.filterTests("MAIN_LESSONS");
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.test_follow_notfound).getVisibility());
    }

    @Test
    public void pricedLessonsOpenOnlyForVipUsers() throws Exception {
        signIn("an.nguyen@example.com", "hoctot123");
        RecyclerView rows = englishLessons();
        rows.getChildAt(1).performClick(); // priced, not VIP: the upgrade offer instead of the lesson
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog offer = ShadowDialog.getLatestDialog();
        // A priced lesson for a non-VIP user must show a SweetAlertDialog; its confirm button
        // leads to PaymentActivity, while the free row next to it still opens the reader directly.
        assertTrue(offer instanceof SweetAlertDialog && offer.isShowing());
        offer.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        rows.getChildAt(0).performClick(); // free
        assertEquals(LessonsDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Signing in again replaces SessionManager.currentUser with a VIP seed user, so the same
        // priced row now opens lesson 206.
        signIn("binh.tran@example.com", "matkhau456");
        assertTrue(SessionManager.currentUser.isVip());
        rows = englishLessons();
        rows.getChildAt(1).performClick();
        Intent read = shadowOf(app).getNextStartedActivity();
        assertEquals(LessonsDetailActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(Long.valueOf(206), ((Itest24Lessons) read.getSerializableExtra("LESSONS_DETAIL")).getId());
    }

    /** The English category of class 1 as its "see all" opens it: a free lesson, then a priced one. */
    private RecyclerView englishLessons() throws Exception {
        Itest24Lessons first = new Itest24Lessons();
        first.setCategoryId(12L);
        first.setChildCategoryId(1L);
        ListCategoryLessonsActivity list = Robolectric.buildActivity(ListCategoryLessonsActivity.class,
                new Intent(app, ListCategoryLessonsActivity.class).putExtra("category_lessons", first)
                        .putExtra("category_lessons_title", "English")).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_data);
        // Waits for two attached rows and not just an adapter count, so callers can click
        // getChildAt(0) and getChildAt(1) safely.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(Arrays.asList("Thì hiện tại hoàn thành", "Câu bị động nâng cao"), titles(texts(rows)));
        return rows;
    }

    private Intent lessonIntent(long id) {
        // The share and comment addresses checked in the reader test are built from this lesson
        // URL.
        Itest24Lessons lesson = new Itest24Lessons();
        lesson.setId(id);
        lesson.setLessonsTitle("Bài " + id);
        lesson.setLessonsUrl("https://itest24.example/bai-hoc/" + id);
        return new Intent(app, LessonsDetailActivity.class).putExtra("LESSONS_DETAIL", lesson);
    }

    /**
     * Reads only attached children, so rows not laid out are left out of the list.
     */
    private static List<String> testNames(RecyclerView tests) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tests.getChildCount(); i++) {
            out.add(((TextView) tests.getChildAt(i).findViewById(R.id.testName)).getText().toString());
        }
        return out;
    }

    /** Row texts without the author and link labels. */
    private List<String> titles(List<String> texts) {
        // Works on a copy, so the caller's list is untouched; any text equal to one of the labels
        // is dropped wherever it appears.
        List<String> out = new ArrayList<>(texts);
        out.removeIf(t -> t.equals("Nguyễn Văn An") || t.equals(app.getString(R.string.note_lessons_category))
                || t.equals("Xem thêm") || t.equals("Xem tất cả") || t.equals("Học bài"));
        return out;
    }

    private static List<String> texts(View v) {
        // Walks the tree depth-first in child order. A TextView that is not VISIBLE is skipped,
        // but a ViewGroup is walked whatever its own visibility.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Signs a seed user in through the backend and keeps it as LoginFragment does. */
    private void signIn(String email, String password) throws Exception {
        Backend.start();
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: the endless spinners would keep idle() from returning
        ConstantKey.SHOW_DIALOG_ADS_MAIN_SCREEN_APP = false; // its remove-ads dialog spins forever
        UsersForm form = new UsersForm();
        form.setEmailAddress(email);
        form.setPassword(password);
        // The call runs synchronously on the test thread against the base URL held in the system
        // property named by Backend.BASE_URL_PROPERTY. body() is used unchecked, so a refused
        // sign-in fails here with an exception.
        UsersForm user = RetrofitClient.getRetrofit(app, System.getProperty(Backend.BASE_URL_PROPERTY))
                .create(UserApiService.class).authenticate(form).execute().body().getUsersBO();
        // Sets the same static state the tests expect after a login: the logged-in flag, the user,
        // and then the ad flags derived once the user is set.
        SessionManager.isLoggedIn = true;
        SessionManager.currentUser = user;
        SessionManager.refreshAdFlags();
    }

    /** A lesson list asks for its next page at once; that answer lands in this test, not in the next one's start. */
    @After
    public void callsInFlightAnswer() throws Exception {
        // The same application and base URL give the client whose dispatcher counts the screens'
        // calls; once it is empty, idling the looper delivers their callbacks before the next test
        // starts.
        okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) RetrofitClient.getRetrofit(app, System.getProperty(Backend.BASE_URL_PROPERTY)).callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier shown) throws InterruptedException {
        // Each round advances the paused clock by 20 ms with idleFor, since a plain idle() would
        // not let frames run; the whole wait lasts about 5 seconds before the assertion fails.
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(shown.getAsBoolean());
    }
}
