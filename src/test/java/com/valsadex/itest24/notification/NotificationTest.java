/*
 * Drives the notification features through real activities against the test backend. The toolbar
 * bell opens the inbox, an inbox row opens a detail screen listing its linked test or lesson, and
 * push messages handed straight to the messaging service post system notifications whose tap
 * intent opens that detail. The last test checks how pushes are filtered by username, by the class
 * selected in the local database and by the selected subject. setUp clears the static session, the
 * shared class list and the hub's current screen, so state from an earlier test cannot leak in.
 * The helpers pump the main looper, gather visible texts from view trees and read posted
 * notifications from the shadow NotificationManager.
 */
package com.valsadex.itest24.notification;

import static com.valsadex.itest24.testutil.Filtering.filter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.user.Itest24Notification;
import com.valsadex.itest24.model.user.UserConfig;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.notification.firebasemsg.MyFirebaseMessagingService;
import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.main.MainNotificationActivity;
import com.valsadex.itest24.view.activity.main.NotificationDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J30 notification inbox and detail, J31 push messages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The application under test is reassigned in every setUp and supplies system services and the
     * database.
     */
    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        SessionManager.clear();
        ConstantKey.lstDataShowClass.clear();
        Itest24IOActivity.currentScreen = null;
    }

    /** an.nguyen (user 2), signed in and stored the way LoginFragment does it. */
    private void signIn() throws Exception {
        UsersForm login = new UsersForm();
        login.setEmailAddress("an.nguyen@example.com");
        login.setPassword("hoctot123");
        // execute() runs the sign-in synchronously, so the user is in SessionManager before any
        // screen is built. A null body would throw here rather than surface later as a confusing
        // UI failure.
        SessionManager.currentUser = RetrofitClient.getRetrofit(app, Backend.start()).create(UserApiService.class)
                .authenticate(login).execute().body().getUsersBO();
        SessionManager.isLoggedIn = true;
        new DatabaseHelper(app).saveUser(login, "BASIC");
    }

    /**
     * Alternates a 10 ms real sleep, which lets background network threads progress, with 20 ms of
     * virtual main-looper time, which runs posted callbacks and delayed messages. After up to 300
     * rounds, roughly three seconds of wall time plus the looper work, the final assertion reports
     * a timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Collects the text of TextViews depth first, in child order. Visibility is tested only on the
     * TextViews themselves, not on their containers, so texts under a hidden group are still
     * gathered.
     */
    private static List<String> texts(View v) {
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

    /**
     * Checks that a captured intent targets the expected activity class, then builds and fully
     * sets up that activity with the intent, so its extras drive the screen.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reads the title the notification builder stored in extras. It throws if no title was set.
     */
    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /**
     * Returns every notification posted so far, as recorded by Robolectric's shadow of the system
     * service.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Builds a data-only RemoteMessage from alternating key and value arguments; an odd count
     * throws on the missing value. The message goes directly to a freshly created messaging
     * service, as if it had arrived from Firebase.
     */
    private void push(String... keyValues) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("x");
        for (int i = 0; i < keyValues.length; i += 2) {
            b.addData(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(b.build());
    }

    @Test
    @Config(qualifiers = "h1000dp") // all three rows on screen
    public void bellOpensTheInboxAndARowOpensItsDetailWithTheLinkedTestOrLesson() throws Exception {
        signIn();
        Itest24IOActivity hub = Robolectric.buildActivity(Itest24IOActivity.class).setup().get();
        // The bell is an action view inside the toolbar menu, so it is clicked through its view
        // rather than through the menu item.
        MenuItem bell = ((Toolbar) hub.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_notification_badge);
        bell.getActionView().performClick();

        // The hub only records the started intent. open() checks that it targets the inbox and
        // then builds that activity.
        MainNotificationActivity inbox = open(shadowOf(hub).getNextStartedActivity(), MainNotificationActivity.class);
        // A RecyclerView only creates child views for rows that fit, which is why this test raises
        // the screen height.
        RecyclerView rows = inbox.findViewById(R.id.recycler_data);
        // Rows arrive asynchronously from the backend. Three bound child views mean the first page
        // has been shown.
        waitFor(() -> rows.getChildCount() == 3);
        // this channel, for everyone or for user 2, newest first; the next page is empty
        assertEquals("Bạn được tặng 5 xu", texts(rows.getChildAt(0)).get(0));
        assertEquals("Bài học mới", texts(rows.getChildAt(1)).get(0));
        assertEquals("Đề thi mới: Hàm số", texts(rows.getChildAt(2)).get(0));
        // Waiting for the completion toast lets the inbox finish loading before any row is
        // clicked.
        waitFor(() -> inbox.getString(R.string.notify_getalldata_complete).equals(ShadowToast.getTextOfLatestToast()));

        // The click handler sits on the row's content container, not on the row root, so the
        // container is what gets clicked.
        rows.getChildAt(2).findViewById(R.id.linear_content_notify).performClick();
        NotificationDetailActivity detail = open(shadowOf(inbox).getNextStartedActivity(), NotificationDetailActivity.class);
        assertEquals("Đề thi mới: Hàm số", ((TextView) detail.findViewById(R.id.notification_header)).getText().toString());
        // A notification that links a test lists that test and hides the lessons section.
        RecyclerView tests = detail.findViewById(R.id.listDataTestFollow);
        waitFor(() -> tests.getChildCount() == 1);
        assertTrue(texts(tests).contains("Đề kiểm tra Hàm số số 1"));
        assertEquals(View.GONE, detail.findViewById(R.id.linear_lessons).getVisibility());

        // The same inbox is reused. The shadow's started-activity queue now yields the intent for
        // the lesson row.
        rows.getChildAt(1).findViewById(R.id.linear_content_notify).performClick();
        detail = open(shadowOf(inbox).getNextStartedActivity(), NotificationDetailActivity.class);
        // The lesson notification shows the reverse: the lesson is listed and the test section is
        // gone.
        RecyclerView lessons = detail.findViewById(R.id.listDataLessonsFollow);
        waitFor(() -> lessons.getChildCount() == 1);
        assertTrue(texts(lessons).contains("Khảo sát sự biến thiên của hàm số"));
        assertEquals(View.GONE, detail.findViewById(R.id.linear_test).getVisibility());
        // the inbox's search
        assertEquals(1, filter(rows.getAdapter(), "bài học"));
    }

    @Test
    public void pushMessagePostsANotificationWhoseTapOpensItsDetail() throws Exception {
        // Pushes carry the notification fields as data keys. The first names a lesson by id and
        // name; the second carries only a test id.
        push("notificationId", "402", "notificationTitle", "Bài học mới", "notificationDetail", "<p>Bài mới</p>",
                "lessonId", "201", "lessonName", "Khảo sát sự biến thiên của hàm số");
        // a second one, with no detail, before the first is tapped
        push("notificationId", "401", "notificationTitle", "Đề thi mới: Hàm số", "testId", "101");

        // Two separate system notifications show that the second push did not replace the first.
        assertEquals(2, posted().size());
        for (Notification n : posted()) {
            // Each notification's PendingIntent is unwrapped to the Intent it saved, which must
            // target the detail screen. Building that screen shows what tapping the notification
            // would open.
            NotificationDetailActivity detail = open(shadowOf(n.contentIntent).getSavedIntent(), NotificationDetailActivity.class);
            assertEquals(title(n), ((TextView) detail.findViewById(R.id.notification_header)).getText().toString());
            // Only the lesson push is checked for its linked list, which fills in asynchronously
            // and so needs waitFor.
            if (title(n).equals("Bài học mới")) {
                RecyclerView lessons = detail.findViewById(R.id.listDataLessonsFollow);
                waitFor(() -> lessons.getChildCount() == 1);
                assertTrue(texts(lessons).contains("Khảo sát sự biến thiên của hàm số"));
            }
        }
    }

    @Test
    public void anOlderNotificationShowsItsDateAndTimeOnTheTwentyFourHourClock() {
        // The notification is built locally and passed through the NOTIFY_DETAIL extra, bypassing
        // the backend. Its creation time lies well in the past.
        Itest24Notification old = new Itest24Notification();
        old.setNotificationTitle("Đề thi mới: Hàm số");
        old.setNotificationCreate(new GregorianCalendar(2025, Calendar.MARCH, 20, 14, 30).getTime());
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class,
                new Intent(app, NotificationDetailActivity.class).putExtra("NOTIFY_DETAIL", old)).setup().get();
        // A 14:30 creation time must render with hour 14 in day-month-year order separated by
        // dashes, which proves a 24-hour pattern rather than AM/PM.
        assertEquals("20-03-2025 14:30", ((TextView) detail.findViewById(R.id.text_time_create)).getText().toString());
    }

    @Test
    public void pushTargetsEveryoneTheSignedInUserOrTheSelectedClassAndSubject() throws Exception {
        // Signing in sets the current user, so a push addressed by notificationUsername can be
        // matched. The differently cased address pushed below shows that the match ignores case.
        signIn();
        DatabaseHelper db = new DatabaseHelper(app);
        // A push with neither a username nor a groupName goes to everyone.
        push("notificationTitle", "all", "notificationDetail", "x");
        push("notificationTitle", "user", "notificationDetail", "x", "notificationUsername", "AN.NGUYEN@example.com");
        push("notificationTitle", "other user", "notificationDetail", "x", "notificationUsername", "binh.tran@example.com");
        // no class chosen yet: class and class|subject messages are dropped, not a crash
        push("notificationTitle", "no class", "notificationDetail", "x", "groupName", "Lớp 2");
        push("notificationTitle", "no class|subject", "notificationDetail", "x", "groupName", "Lớp 2|Toán");
        // The selected class is stored as a user config value. With class 2 chosen, a plain
        // groupName of Lớp 2 is shown and Lớp 1 is dropped.
        db.saveUserConfig(new UserConfig("CLASS_SELECTED", "2"));
        push("notificationTitle", "class", "notificationDetail", "x", "groupName", "Lớp 2");
        push("notificationTitle", "other class", "notificationDetail", "x", "groupName", "Lớp 1");
        // the hub never stores a subject: a class|subject message is then not shown (and does not crash)
        push("notificationTitle", "class|subject, no subject stored", "notificationDetail", "x", "groupName", "Lớp 2|Toán");
        // The subject is stored in lower case, yet it still matches the capitalised part after the
        // bar, while a different subject is dropped.
        db.saveUserConfig(new UserConfig("SUBJECT_SELECTED", "toán"));
        push("notificationTitle", "class|subject", "notificationDetail", "x", "groupName", "Lớp 2|Toán");
        push("notificationTitle", "class|other subject", "notificationDetail", "x", "groupName", "Lớp 2|Văn");

        // Sorting the titles keeps the check independent of the order in which the shadow returns
        // notifications.
        List<String> shown = new ArrayList<>();
        for (Notification n : posted()) {
            shown.add(title(n));
        }
        shown.sort(null);
        // Of ten pushes only four are posted: the one for everyone, the matching user, the
        // selected class, and the matching class and subject.
        assertEquals(List.of("all", "class", "class|subject", "user"), shown);
    }
}
