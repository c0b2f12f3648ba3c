/*
 * Robolectric tests that drive the subject hub, the topic tree, the test lists and the test detail
 * against the local backend and its seed data. Each test signs in and starts an activity with the
 * extras its caller would pass. It then waits on adapter counts and taps rows, hearts, menu items
 * and dialog buttons, checking shown text, saved state and started intents. The @After hook waits
 * until the shared OkHttp client has no calls left, so a late page answer cannot spill into the
 * next test. Every count, title and order asserted comes from the seed data the backend serves.
 */
package com.valsadex.itest24.testtab;

import static com.valsadex.itest24.testtab.TestTabSupport.*;
import static com.valsadex.itest24.testutil.Filtering.filter;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.model.Itest24Subject;
import com.valsadex.itest24.model.Itest24Tests;
import com.valsadex.itest24.model.Itest24TestsForm;
import com.valsadex.itest24.model.user.UserConfig;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.view.activity.document.ViewHtmlDataFullActivity;
import com.valsadex.itest24.view.activity.main.FbCommentsActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.main.PaymentActivity;
import com.valsadex.itest24.view.activity.subjects.ListSubjectsTestActivity;
import com.valsadex.itest24.view.activity.test.ListCategoryTestActivity;
import com.valsadex.itest24.view.activity.test.TestDetailActivity;
import com.valsadex.itest24.view.activity.test.TestingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import okhttp3.OkHttpClient;

/** J5 subjects and topics, J6 test lists, J7 test detail with the save heart. */
@RunWith(RobolectricTestRunner.class)
public class TestTabTest {

    /**
     * The topic tree, the test list and the hub's detail views all put their main RecyclerView
     * under this id.
     */
    private static final int LIST = R.id.recycler_data;

    private static ListCategoryTestActivity tests(long subjectId) throws Exception {
        // Opens a test list as a subject picker would: a form selecting one subject id plus a
        // fixed title extra. It returns once the first page has at least one row.
        Itest24TestsForm form = new Itest24TestsForm();
        form.setLstSubjectIdSelected(Collections.singletonList(subjectId));
        ListCategoryTestActivity activity = start(ListCategoryTestActivity.class, new Intent(app(), ListCategoryTestActivity.class)
                .putExtra("subject_test", form).putExtra("category_test_title", "Hàm Số"));
        waitFor(() -> count(activity, LIST) > 0);
        return activity;
    }

    /** The topic tree of one subject, once it shows [rows] rows. */
    private static ListSubjectsTestActivity topics(long subjectId, String name, int rows) throws Exception {
        Itest24Subject subject = new Itest24Subject();
        subject.setSubjectid(subjectId);
        subject.setSubjectName(name);
        ListSubjectsTestActivity topics = start(ListSubjectsTestActivity.class, new Intent().putExtra("data_itest24Subject", subject));
        // Waits for the exact row count, so a tree that is still loading does not pass early.
        waitFor(() -> count(topics, LIST) == rows);
        return topics;
    }

    private static List<String> names(ListCategoryTestActivity activity) {
        RecyclerView list = activity.findViewById(LIST);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only view type 0 rows are test cards; rows of other types have no test name and are
            // skipped.
            if (list.getAdapter().getItemViewType(i) == 0) {
                out.add(text(row(list, i), R.id.testName));
            }
        }
        return out;
    }

    /** A list asks for its next page at once; that answer lands in this test, not in the next one's start. */
    @After
    public void callsInFlightAnswer() throws Exception {
        // The cast assumes Retrofit's call factory is an OkHttpClient. Its dispatcher counts every
        // call the screens issued through that client, running or queued.
        OkHttpClient client = (OkHttpClient) RetrofitClient.getRetrofit(app(), AppUtils.getBaseUrl(app())).callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        // Once the network is quiet, settle lets the callbacks already posted to the main looper
        // run before the test ends.
        settle();
    }

    @Test
    public void hubSubjectOpensItsTopicTreeWhoseLeafOpensItsTests() throws Exception {
        signIn();
        // CLASS_SELECTED is stored before the hub starts, since the hub picks the subjects it
        // lists from it; with the seed it shows two.
        new DatabaseHelper(app()).saveUserConfig(new UserConfig("CLASS_SELECTED", "1"));
        Itest24IOActivity hub = start(Itest24IOActivity.class, new Intent(app(), Itest24IOActivity.class));
        // The categories view may not be inflated when the activity first resumes, hence the null
        // check before counting.
        waitFor(() -> hub.findViewById(R.id.recycler_categories) != null && count(hub, R.id.recycler_categories) == 2);
        View math = row(hub.findViewById(R.id.recycler_categories), 0);
        assertEquals("Toán Học", text(math, R.id.tv_subject_name));
        math.findViewById(R.id.tv_subject_name).performClick();

        ListSubjectsTestActivity topics = follow(ListSubjectsTestActivity.class);
        RecyclerView tree = topics.findViewById(LIST);
        waitFor(() -> count(topics, LIST) == 2);
        assertEquals("Toán Học", topics.getTitle().toString());
        // 111 holds 12 tests, its child 1111 one more
        assertEquals("13 bài thi", text(row(tree, 0), R.id.tv_number_test));
        // The first topic has one child topic, the one that adds the thirteenth test.
        assertEquals("1", text(row(tree, 0), R.id.tv_number_child_subject));
        // search reaches the nested topic too
        search(topics, "cực trị");
        // The filter keeps only the nested match, and tree still refers to the same RecyclerView,
        // so row 0 below is that topic.
        assertEquals(1, count(topics, LIST));
        row(tree, 0).findViewById(R.id.linear_subject_test).performClick();

        ListCategoryTestActivity leaf = follow(ListCategoryTestActivity.class);
        // The leaf's list asks for its tests on its own; one row means the nested topic's single
        // test arrived.
        waitFor(() -> count(leaf, LIST) == 1);
        assertEquals("Cực Trị Hàm Số", leaf.getTitle().toString());
        assertEquals(Arrays.asList("Cực trị hàm số cơ bản"), names(leaf));
    }

    @Test
    public void leafWithoutTestsOnlyShowsItsToast() throws Exception {
        signIn();
        ListSubjectsTestActivity topics = topics(21L, "Vật lý", 2);
        View empty = row(topics.findViewById(LIST), 1);
        assertEquals("0 bài thi", text(empty, R.id.tv_number_test));
        empty.findViewById(R.id.linear_subject_test).performClick();
        // A leaf whose count is zero starts no activity; the tap only raises the toast.
        assertNull(nextStarted());
        assertEquals("Hiện chưa có bài thi trong mục này. Chúng tôi sẽ cố gắng cập nhật sớm nhất", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicsWithoutASortValueFollowTheOrderedOnes() throws Exception {
        signIn();
        ListSubjectsTestActivity topics = topics(121L, "Ngữ pháp", 3);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(text(row(topics.findViewById(LIST), i), R.id.tv_subject_name));
        }
        // Two topics with a sort value come first in that order, followed by the one the seed
        // leaves without a sort value.
        assertEquals(Arrays.asList("Thì Của Động Từ", "Mệnh Đề Quan Hệ", "Câu Bị Động"), shown);
    }

    @Test
    public void testListFiltersByTimeAndSearchesByNameOrCode() throws Exception {
        signIn();
        ListCategoryTestActivity activity = tests(111);
        assertEquals("Hàm Số", activity.getTitle().toString());
        // Pending posts run before the filter menu item is triggered.
        settle();
        menu(activity, R.id.action_filter);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndices(new Integer[]{0}); // 15 minutes
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Three of the subject's twelve tests match the first time option, and they come back
        // newest first.
        waitFor(() -> count(activity, LIST) == 3);
        assertEquals(Arrays.asList("Đề kiểm tra Hàm số số 9", "Đề kiểm tra Hàm số số 5", "Đề kiểm tra Hàm số số 1"), names(activity));
        // Filtering.filter is applied to the already time-filtered adapter with a name fragment
        // and must find exactly one match.
        assertEquals(1, filter(((RecyclerView) activity.findViewById(LIST)).getAdapter(), "số 9"));
        search(activity, "số 5");
        assertEquals(Arrays.asList("Đề kiểm tra Hàm số số 5"), names(activity));
        // The search matches a test's code as well as its name.
        search(activity, "HS09");
        assertEquals(Arrays.asList("Đề kiểm tra Hàm số số 9"), names(activity));
    }

    @Test
    public void testListPagesInWindowsOfTenUntilNoMoreData() throws Exception {
        signIn();
        ListCategoryTestActivity activity = tests(111);
        // rows 1..10 of the 12, newest first
        assertEquals(10, count(activity, LIST));
        assertEquals("Đề kiểm tra Hàm số số 3", names(activity).get(9));
        RecyclerView list = activity.findViewById(LIST);
        // Each round lays out the list so its end is within the layout, which triggers a next-page
        // request, and settle lets that answer be appended. Six rounds leave time for the last
        // page and the empty answer after it.
        for (int i = 0; i < 6; i++) {
            row(list, 0); // a layout that reaches the end of the list asks for more
            settle();
        }
        // The all-data toast appears only after the server returns no further rows.
        assertEquals(activity.getString(R.string.notify_getalldata_complete), ShadowToast.getTextOfLatestToast());
        // rows 11..12 follow with no overlap, gap or loading row left
        List<String> all = names(activity);
        assertEquals(12, count(activity, LIST));
        // Twelve distinct names among twelve rows prove the pages did not repeat a test.
        assertEquals(12, all.stream().distinct().count());
        assertEquals("Đề kiểm tra Hàm số số 1", all.get(11));
    }

    @Test
    public void pricedTestNeedsVipBothWays() throws Exception {
        signIn();
        // Subject 112's first test is priced, so its card shows the VIP badge.
        ListCategoryTestActivity priced = tests(112);
        assertTrue(row(priced.findViewById(LIST), 0).findViewById(R.id.testVip).isShown());
        row(priced.findViewById(LIST), 0).performClick();
        // For a non-VIP user the tap starts nothing and opens the upgrade dialog instead.
        assertNull(nextStarted());
        SweetAlertDialog upgrade = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(priced.getString(R.string.test_confirm_up_vip), upgrade.getContentText());
        upgrade.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirming the upgrade dialog starts the payment screen.
        assertEquals(PaymentActivity.class.getName(), startedClass());
        // free tests open for anyone
        row(tests(1111).findViewById(LIST), 0).performClick();
        assertEquals(TestDetailActivity.class.getName(), startedClass());

        // The VIP sign-in replaces the session fields, and the same priced list is opened again
        // under the new user.
        signInVip();
        // Clearing the earlier upgrade dialog makes the final null check speak only of the VIP
        // tap.
        ShadowDialog.reset();
        row(tests(112).findViewById(LIST), 0).performClick();
        // The VIP's tap opens test 113 directly, passed whole as the TEST_DETAIL extra.
        assertEquals(Long.valueOf(113), ((Itest24Tests) nextStarted().getSerializableExtra("TEST_DETAIL")).getTestid());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void detailShowsTheTestAndOffersItsActions() throws Exception {
        signIn();
        // Reads the same saved-tests table that both hearts write to.
        DatabaseHelper saved = new DatabaseHelper(app());
        ListCategoryTestActivity list = tests(1111);
        // the card's heart saves the test
        ViewGroup cardHeart = row(list.findViewById(LIST), 0).findViewById(R.id.save);
        cardHeart.performClick();
        assertTrue(saved.isTestSaved(116));
        // The heart's icon is the first child of the save group and switches to the filled
        // drawable once saved.
        assertEquals(R.drawable.ic_love, drawable(cardHeart.getChildAt(0)));
        row(list.findViewById(LIST), 0).performClick();

        TestDetailActivity detail = follow(TestDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("Cực trị hàm số cơ bản", text(root, R.id.test_name));
        // The question count is shown as the number followed by the app's question string.
        assertEquals("2 " + detail.getString(R.string.question), text(root, R.id.testCountQuestion));
        assertEquals("Chọn một đáp án đúng cho mỗi câu. Thời gian 15 phút.", text(root, R.id.test_desc_nonhtml));
        // read back from the saved table; the heart here unsaves
        assertEquals(R.drawable.ic_love, drawable(detail.findViewById(R.id.ic_saved)));
        // On the detail screen the heart toggles the other way: the test is saved, so a tap
        // removes it.
        detail.findViewById(R.id.save).performClick();
        assertFalse(saved.isTestSaved(116));
        assertEquals(R.drawable.ic_love_border, drawable(detail.findViewById(R.id.ic_saved)));

        // Read-more passes the description with its HTML tags, while the detail view shows it as
        // plain text.
        detail.findViewById(R.id.readmore_test_desc).performClick();
        Intent html = nextStarted();
        assertEquals(ViewHtmlDataFullActivity.class.getName(), html.getComponent().getClassName());
        assertEquals("<p>Chọn một đáp án đúng cho mỗi câu. Thời gian 15 phút.</p>", html.getStringExtra("html_data"));
        // The comments screen and the share text both get the same public page address for test
        // 116.
        detail.findViewById(R.id.commentFb).performClick();
        Intent comments = nextStarted();
        assertEquals(FbCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("https://itest24.example/de-thi/116", comments.getStringExtra("url"));
        detail.findViewById(R.id.share).performClick();
        // The started intent is a chooser; the send intent carrying the text is its EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://itest24.example/de-thi/116", share.getStringExtra(Intent.EXTRA_TEXT));

        // a tag lists at most 8 tests carrying it
        ((ViewGroup) detail.findViewById(R.id.test_tags)).getChildAt(0).performClick();
        // The related list gets its adapter only after the tag's tests load.
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.list_test_tags_relates)).getAdapter() != null);
        // Eight rows show the cap on related tests; the seed holds more tests under that tag.
        assertEquals(8, count(detail, R.id.list_test_tags_relates));

        // Each pass reopens the mode dialog, so the latest dialog is always the fresh one. Row 0
        // starts a practice run and row 1 a test run.
        for (int option = 0; option < 2; option++) {
            detail.findViewById(R.id.testing).performClick();
            row(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView(), option).performClick();
            Intent testing = nextStarted();
            assertEquals(TestingActivity.class.getName(), testing.getComponent().getClassName());
            assertEquals(option == 0 ? "PRACTICE" : "TESTING", testing.getStringExtra("TESTING_OPTION"));
        }
    }
}
