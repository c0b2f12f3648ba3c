/*
 * Walks the app's start path and main hub under Robolectric: launcher, intro, sign-in by email,
 * Google and Facebook, class choice, tabs, drawer, toolbar and the exit question. launch builds an
 * activity from the intent the previous screen started, after asserting it targets the expected
 * class, and next takes that intent from the activity's or the application's queue, so tests chain
 * screens such as hub, welcome, intro and welcome again. Work that waits on the test backend
 * finishes on other threads, so waitFor alternates real sleeps with short looper runs until a
 * condition holds or about 5 seconds pass. The view helpers walk a decor view breadth-first to
 * find buttons and visible texts by label rather than by id.
 */
package com.valsadex.itest24.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.dialog.ProfileFragment;
import com.valsadex.itest24.document.category.DocumentHomeFragment;
import com.valsadex.itest24.lessons.LessonsCategoryFragment;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.question.fragment.SubjectTestFragment;
import com.valsadex.itest24.testutil.Backend;
import com.valsadex.itest24.ui.auth.LoginFragment;
import com.valsadex.itest24.util.AppPreferences;
import com.valsadex.itest24.view.activity.main.AffiliateAppActivity;
import com.valsadex.itest24.view.activity.main.IntroActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.main.MainNotificationActivity;
import com.valsadex.itest24.view.activity.main.PeriodicTableActivity;
import com.valsadex.itest24.view.activity.main.WelcomeActivity;
import com.valsadex.itest24.view.activity.search.SearchActivity;
import com.valsadex.itest24.view.activity.test.ListTestAttendHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Start, intro, sign-in, class choice and the main hub (jobs J1, J2, J4, J33, hub chrome). */
@RunWith(RobolectricTestRunner.class)
public class StartSignInHubTest {

    /**
     * The test application, whose shared preferences, database and started-activity queue persist
     * through a test.
     */
    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // process-wide state the app keeps in statics: a fresh process has none of it
        SessionManager.clear();
        ConstantKey.lstDataShowClass.clear();
        Itest24IOActivity.currentScreen = null;
        // The Facebook SDK also keeps its current token in a static, which a previous test could
        // have left set.
        AccessToken.setCurrentAccessToken(null);
        ConstantKey.SHOW_DIALOG_ADS_MAIN_SCREEN_APP = false; // the hub's random promotion dialog
        // frames only as the clock moves: a gone indeterminate progress view animates for ever
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void firstRunGoesFromLauncherThroughIntroToSignIn() {
        // A user stored before the first run; the intro must wipe it, as checked below.
        new DatabaseHelper(app).saveUser(user("old@example.com", "old"), "BASIC");

        Itest24IOActivity hub = launch(new Intent(app, Itest24IOActivity.class), Itest24IOActivity.class);
        // With no session the hub finishes at once and passes control on to the welcome screen.
        assertTrue(hub.isFinishing());
        WelcomeActivity welcome = launch(next(hub), WelcomeActivity.class);
        // The welcome screen also finishes at once, since the intro has not been shown yet, and
        // starts the intro.
        assertTrue(welcome.isFinishing());
        IntroActivity intro = launch(next(welcome), IntroActivity.class);

        assertNull(new DatabaseHelper(app).loadUserForm()); // the intro reset the local database
        // The list of texts is the failure message, so a mismatch shows what the screen did show.
        assertTrue(texts(root(intro)).toString(), texts(root(intro)).contains("Bạn đã sẵn sàng?"));
        // Three presses of this button move through the pages to the last one, whose text is
        // checked next.
        for (int i = 0; i < 3; i++) {
            button(root(intro), "\u203A").performClick();
        }
        assertTrue(texts(root(intro)).contains("Bắt Đầu Nào!"));
        button(root(intro), "\u2713").performClick();

        WelcomeActivity signIn = launch(next(intro), WelcomeActivity.class);
        // This time the welcome screen stays and shows the sign-in form.
        assertFalse(signIn.isFinishing());
        View form = loginFragment(signIn).getView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.background_login).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void emailSignInOpensTheHubAndTheStoredUserIsSignedInOnTheNextLaunch() {
        WelcomeActivity welcome = openSignIn();
        View form = loginFragment(welcome).getView();
        type(form, R.id.input_email, "an.nguyen@example.com");
        type(form, R.id.input_password, "hoctot123");
        form.findViewById(R.id.btn_login).performClick();
        // The backend answers on another thread; the welcome screen finishes only once sign-in has
        // succeeded.
        waitFor(welcome::isFinishing);

        // The full name comes from the backend's record for this account, not from the form.
        assertEquals("Nguyễn Văn An", SessionManager.currentUser.getFullName());
        Itest24IOActivity hub = launch(next(welcome), Itest24IOActivity.class);
        assertFalse(hub.isFinishing()); // the hub stays and does not redirect again
        assertNull(shadowOf(hub).getNextStartedActivity());

        // next launch (a new process): the stored user is signed in without typing
        SessionManager.clear();
        Itest24IOActivity launcher = launch(new Intent(app, Itest24IOActivity.class), Itest24IOActivity.class);
        assertTrue(launcher.isFinishing());
        WelcomeActivity again = launch(next(launcher), WelcomeActivity.class);
        // The loading background shows while the stored user is signed in automatically.
        assertEquals(View.VISIBLE, loginFragment(again).getView().findViewById(R.id.background_loadding).getVisibility());
        waitFor(again::isFinishing);
        assertEquals("an.nguyen@example.com", SessionManager.currentUser.getEmailAddress());
        assertFalse(launch(next(again), Itest24IOActivity.class).isFinishing());
    }

    @Test
    public void signInFormChecksItsInput() {
        WelcomeActivity welcome = openSignIn();
        View form = loginFragment(welcome).getView();
        EditText email = form.findViewById(R.id.input_email);
        EditText password = form.findViewById(R.id.input_password);
        String loginFail = app.getString(R.string.login_fail);

        // Each pair is an email and password that must be refused before anything is sent: empty
        // email, incomplete email, empty password.
        String[][] rejected = {{"", "x"}, {"an.nguyen@", "hoctot123"}, {"an.nguyen@example.com", ""}};
        for (String[] input : rejected) {
            ShadowToast.reset();
            email.setText(input[0]);
            password.setText(input[1]);
            form.findViewById(R.id.btn_login).performClick();
            assertEquals(loginFail, ShadowToast.getTextOfLatestToast());
            // Among these inputs, only the full address ending in .com escapes the email error; ""
            // and "an.nguyen@" both get it.
            assertEquals(input[0].endsWith(".com") ? null : app.getString(R.string.notify_login_email_empty), str(email.getError()));
            assertEquals(input[1].isEmpty() ? app.getString(R.string.notify_login_pass_empty) : null, str(password.getError()));
        }
        assertNull(new DatabaseHelper(app).loadUserForm()); // nothing was sent or stored

        ShadowToast.reset();
        email.setText("binh.tran@example.com");
        password.setText("hoctot123"); // another user's password
        form.findViewById(R.id.btn_login).performClick();
        // A valid-looking pair goes to the backend, so the refusal arrives later and the test
        // waits for its toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(loginFail, ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.isLoggedIn);
        assertFalse(welcome.isFinishing());
        // After the failure the button is usable again, so the user can retry.
        assertTrue(form.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void googleAndFacebookAnswersReachTheBackend() throws Exception {
        // the name and email the Facebook profile request stores; updateSocialInfo sends them on
        AppPreferences.putUserProfile(app, "name", "Hồ Thị Giang");
        AppPreferences.putUserProfile(app, "email", "giang.ho@example.com");
        // The nanoTime suffix keeps the social ids of one run apart from those of any other run.
        String suffix = Long.toString(System.nanoTime());

        WelcomeActivity welcome = openSignIn();
        LoginFragment login = loginFragment(welcome);
        login.getView().findViewById(R.id.gg).performClick();
        assertNotNull(shadowOf(welcome).getNextStartedActivityForResult()); // the SDK's sign-in screen
        String googleId = "g-" + suffix;
        // Builds the account the Google SDK would hand back, with its id also in the identifier
        // field.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"" + googleId + "\",\"email\":\"giang.g@example.com\","
                + "\"displayName\":\"Giang G\",\"photoUrl\":\"https://example.com/g.png\",\"expirationTime\":4102444800,"
                + "\"obfuscatedIdentifier\":\"" + googleId + "\",\"grantedScopes\":[]}");
        // The result is delivered straight to the fragment, as the SDK's screen would return it.
        login.onActivityResult(2610, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitFor(welcome::isFinishing);
        // The Google id is stored as the local user's social id.
        assertEquals(googleId, new DatabaseHelper(app).loadUserForm().getSocialId());
        // The backend ends up with the name from the stored profile prefs, not the account's own
        // display name; type 2 is the one this lookup uses for the Google account.
        waitFor(() -> "Hồ Thị Giang".equals(backendUser(googleId, 2L).getFullName()));
        assertFalse(launch(next(welcome), Itest24IOActivity.class).isFinishing());

        SessionManager.clear();
        // Session and local users are cleared so the Facebook sign-in starts from an empty state.
        new DatabaseHelper(app).clearUsers();
        System.setProperty("https.proxyHost", "127.0.0.1"); // the avatar download must not leave this host
        System.setProperty("https.proxyPort", "9");
        try {
            welcome = openSignIn();
            login = loginFragment(welcome);
            login.getView().findViewById(R.id.fb).performClick();
            String facebookId = "f-" + suffix;
            // The Facebook result carries only a user id and a token; name and email come from the
            // prefs set at the start.
            login.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK,
                    new Intent().putExtra(LoginManager.EXTRA_USER_ID, facebookId).putExtra(LoginManager.EXTRA_TOKEN, "t"));
            waitFor(welcome::isFinishing);
            UsersForm stored = new DatabaseHelper(app).loadUserForm();
            assertEquals(facebookId, stored.getSocialId());
            // The Facebook account is stored with social type 1.
            assertEquals(Long.valueOf(1), stored.getSocialType());
            waitFor(() -> "giang.ho@example.com".equals(backendUser(facebookId, 1L).getEmailAddress()));
            // The user name is built by prefixing the Facebook id with CUNGTHI_.
            assertEquals("CUNGTHI_" + facebookId, SessionManager.currentUser.getUserName());
        } finally {
            // The proxy properties are cleared in finally, so later tests' HTTPS traffic is not
            // redirected even when an assertion fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void firstHubOpenAsksForTheClassAndTheTestTabShowsItsSubjects() {
        Itest24IOActivity hub = openHub();
        // No class is stored yet, so the hub asks for one on first open.
        DialogFragment dialog = waitForDialog(hub);
        List<String> classes = texts(dialog.getDialog().getWindow().getDecorView());
        // Both classes must be listed, with Lớp 12 above Lớp 10.
        assertTrue(classes.toString(), classes.indexOf("Lớp 12") >= 0 && classes.indexOf("Lớp 12") < classes.indexOf("Lớp 10"));

        chooseClass(hub, dialog, "Lớp 10");
        // Choosing Lớp 10 stores "2" under CLASS_SELECTED; Lớp 12 below stores "1".
        assertEquals("2", new DatabaseHelper(app).findUserConfig("CLASS_SELECTED").getValue());
        assertEquals(List.of("Vật Lý"), subjectsShown(hub));

        // the toolbar item, then the drawer item, change it again
        shadowOf(hub).clickMenuItem(R.id.action_switch_class);
        chooseClass(hub, waitForDialog(hub), "Lớp 12");
        assertEquals("1", new DatabaseHelper(app).findUserConfig("CLASS_SELECTED").getValue());
        assertEquals(List.of("Toán Học", "Tiếng Anh"), subjectsShown(hub));
        drawerItem(hub, R.id.nav_change_class);
        assertNotNull(waitForDialog(hub));
    }

    @Test
    public void hubTabsDrawerToolbarAndBack() {
        // A stored class skips the class dialog, so the test tab loads directly.
        new DatabaseHelper(app).saveUserConfig(new com.valsadex.itest24.model.user.UserConfig("CLASS_SELECTED", "1"));
        Itest24IOActivity hub = openHub();
        waitFor(() -> content(hub) instanceof SubjectTestFragment);

        // ads: the interstitial call reaches the stand-in, which shows nothing
        ShadowLog.clear();
        // Ad triggers are counted, so the call is repeated up to 20 times until the interstitial
        // logs under its tag, and the loop stops at the first log.
        for (int i = 0; i < 20 && ShadowLog.getLogsForTag("***").isEmpty(); i++) {
            hub.countAdTrigger(false);
            idle();
        }
        assertEquals("onSmartAdInterstitialClose: Google Ad", ShadowLog.getLogsForTag("***").get(0).msg);
        // The ad shows no dialog and starts no activity.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(hub).getNextStartedActivity());

        BottomNavigationView tabs = hub.findViewById(R.id.bottom_navigation);
        // (the saved tab: SavedTabsTest)
        Object[][] tabFragments = {{R.id.lessons_tab, LessonsCategoryFragment.class},
                {R.id.document_tab, DocumentHomeFragment.class}, {R.id.profile_tab, ProfileFragment.class},
                {R.id.test_tab, SubjectTestFragment.class}};
        // Each tab must swap in its fragment; the test tab comes last so the hub ends where it
        // started.
        for (Object[] tab : tabFragments) {
            tabs.setSelectedItemId((Integer) tab[0]);
            waitFor(() -> ((Class<?>) tab[1]).isInstance(content(hub)));
        }

        Object[][] drawerActivities = {{R.id.nav_test_history, ListTestAttendHistoryActivity.class},
                {R.id.nav_affiliate_app, AffiliateAppActivity.class}, {R.id.nav_periodic_table, PeriodicTableActivity.class}};
        for (Object[] item : drawerActivities) {
            drawerItem(hub, (Integer) item[0]);
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        Object[][] drawerDialogs = {{R.id.nav_alarm_study, "yesNoAlert"}, {R.id.nav_count_test_service, "DialogSetupCountDownTestFragment"},
                {R.id.nav_remove_ads, "DialogRemoveAds"}};
        for (Object[] item : drawerDialogs) {
            drawerItem(hub, (Integer) item[0]);
            waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag((String) item[1]) != null);
        }
        // coins for a watched ad: the stand-in has no ad, so no coin
        drawerItem(hub, R.id.nav_getcoin);
        // Confirming the get-coin dialog asks for a video ad; with no ad available a toast says so
        // and no coin is added.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> app.getString(R.string.video_ads_not_available_get_coin).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SessionManager.currentUser.getWallet());

        // other apps: the store app when there is one, else the store's web page
        drawerItem(hub, R.id.nav_app_ielts);
        // The first attempt uses the market scheme, which Robolectric accepts while activity
        // checks are off.
        assertEquals("market://details?id=com.valsadex.ieltspractice", shadowOf(hub).getNextStartedActivity().getDataString());
        // With checks on, starting an intent no activity resolves fails, so the market link fails
        // and the app falls back to the web page; the browser with an https filter is registered
        // so that fallback resolves.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.valsadex.toeic"));
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, https);
        drawerItem(hub, R.id.nav_app_toeic);
        assertEquals(web.getDataString(), shadowOf(hub).getNextStartedActivity().getDataString());
        // Checks are switched off again so later starts are not refused.
        shadowOf(app).checkActivities(false);

        shadowOf(hub).clickMenuItem(R.id.action_search);
        Intent search = shadowOf(hub).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is told which hub screen it came from; the test tab is current here.
        assertEquals("TEST", search.getStringExtra("MAIN_SCREEN_CURRENT"));
        shadowOf(hub).clickMenuItem(R.id.action_notification_badge);
        assertEquals(MainNotificationActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        hub.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_app_question), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative answer keeps the hub open.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ask.isShowing());
        assertFalse(hub.isFinishing());
        hub.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(hub::isFinishing);
    }

    // ---- helpers

    private WelcomeActivity openSignIn() {
        // Marking the intro as shown makes the launcher go straight on to sign-in.
        app.getSharedPreferences("cungthi-intro", Context.MODE_PRIVATE).edit().putBoolean("display-intro", false).commit();
        Itest24IOActivity launcher = launch(new Intent(app, Itest24IOActivity.class), Itest24IOActivity.class);
        return launch(next(launcher), WelcomeActivity.class);
    }

    /** A signed-in session as LoginFragment leaves it, then the hub as openMainScreen starts it. */
    private Itest24IOActivity openHub() {
        // No network call is made: the session is set as a successful sign-in would leave it.
        UsersForm user = user("an.nguyen@example.com", "hoctot123");
        user.setFullName("Nguyễn Văn An");
        SessionManager.isLoggedIn = true;
        SessionManager.currentUser = user;
        SessionManager.refreshAdFlags();
        return launch(new Intent(app, Itest24IOActivity.class), Itest24IOActivity.class);
    }

    private static UsersForm user(String email, String password) {
        UsersForm user = new UsersForm();
        user.setEmailAddress(email);
        user.setPassword(password);
        return user;
    }

    /**
     * Authenticates against the backend with a social id and type and returns the user it answers
     * with; the IOException becomes an AssertionError so the call fits inside a waitFor condition,
     * which cannot throw checked exceptions.
     */
    private UsersForm backendUser(String socialId, long socialType) {
        UsersForm form = new UsersForm();
        form.setSocialId(socialId);
        form.setSocialType(socialType);
        try {
            return RetrofitClient.getRetrofit(app, Backend.start()).create(UserApiService.class)
                    .authenticate(form).execute().body().getUsersBO();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T launch(Intent intent, Class<T> type) {
        // A wrong redirect fails here with both class names rather than later with a cast error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Some screens start the next one from the activity and some from the application context,
        // so the activity's queue is tried first, then the application's.
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    private static LoginFragment loginFragment(WelcomeActivity welcome) {
        // The sign-in form is the fragment placed in welcome_content.
        return (LoginFragment) welcome.getSupportFragmentManager().findFragmentById(R.id.welcome_content);
    }

    private static Fragment content(Itest24IOActivity hub) {
        // frame_content holds the fragment of the current tab.
        return hub.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    private static DialogFragment waitForDialog(Itest24IOActivity hub) {
        waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag("DialogSelectClass") != null);
        DialogFragment dialog = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("DialogSelectClass");
        // chooseClass needs bound rows, so this also waits for the dialog and a non-empty class
        // list.
        waitFor(() -> dialog.getDialog() != null && ((RecyclerView) dialog.getDialog().findViewById(R.id.recycler_items_class)).getChildCount() > 0);
        return dialog;
    }

    private static void chooseClass(Itest24IOActivity hub, DialogFragment dialog, String name) {
        RecyclerView list = dialog.getDialog().findViewById(R.id.recycler_items_class);
        // Only rows already laid out are children of the list, so a class further down cannot be
        // found and ends in the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_subject_name);
            if (name.contentEquals(label.getText())) {
                label.performClick();
                // Returns only after the dialog is gone, so the choice has taken effect.
                waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag("DialogSelectClass") == null);
                return;
            }
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    private static List<String> subjectsShown(Itest24IOActivity hub) {
        // The fragment must be resumed and its list filled before the subject names are read.
        waitFor(() -> content(hub) instanceof SubjectTestFragment && content(hub).isResumed()
                && ((RecyclerView) content(hub).getView().findViewById(R.id.recycler_categories)).getChildCount() > 0);
        return texts(content(hub).getView().findViewById(R.id.recycler_categories));
    }

    private static void drawerItem(Itest24IOActivity hub, int id) {
        NavigationView nav = hub.findViewById(R.id.nav_view);
        // Calls the activity's handler directly with the menu item, then idles so its work runs.
        hub.onNavigationItemSelected(nav.getMenu().findItem(id)); // what the view's listener calls
        idle();
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String str(CharSequence s) {
        // Turns a missing error into null so it can be compared with the expected null.
        return s == null ? null : s.toString();
    }

    private static Button button(View root, String text) {
        // The first button in breadth-first order whose label matches is returned.
        for (View v : views(root)) {
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            // Only shown, non-empty texts count; buttons are left out so their labels do not mix
            // with screen texts.
            if (v instanceof TextView && !(v instanceof Button) && v.isShown() && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        // The list grows while it is walked, so the index loop visits every descendant
        // breadth-first without recursion.
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) out.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    out.add(group.getChildAt(c));
                }
            }
        }
        return out;
    }

    private static void idle() {
        // Moving the clock 10 ms also runs tasks posted with short delays and, with the
        // Choreographer paused, lets frames happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Lets the main looper run, and the backend answer, until the condition holds (at most 5 s). */
    private static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 10 ms; the real sleep gives backend threads time to answer, the
        // idle delivers their results to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // The condition is checked once more, so a timeout fails with its message instead of
        // passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
