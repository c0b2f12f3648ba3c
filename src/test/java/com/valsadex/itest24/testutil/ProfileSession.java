/*
 * Test helpers that create and sign in a user through the app's own Retrofit API, then drive the
 * hub activity under Robolectric's paused main looper. Server calls run synchronously on the test
 * thread. waitFor and idle sleep briefly and then run 20 ms of main-looper time, so background
 * work can finish and its posted results, including layout, get applied. toast, dialog, row and
 * rowText read what the screens showed. clickRow and click each idle once after clicking, so that
 * work posted by the click handlers runs before the test checks anything.
 */
package com.valsadex.itest24.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import retrofit2.Call;

/** Issue 13 helpers: a fresh signed-in user on the stand-in backend, waiting, toasts, profile rows. */
public final class ProfileSession {

    private ProfileSession() {
    }

    /**
     * Builds a new service on every call; nothing is cached between calls.
     */
    public static UserApiService api() {
        Context c = RuntimeEnvironment.getApplication();
        return RetrofitClient.getRetrofit(c, Backend.start()).create(UserApiService.class);
    }

    /**
     * Executes the call synchronously on the calling thread. An IOException is rethrown unchecked,
     * so tests need no throws clause. A non-2xx response has a null body in Retrofit, so it
     * surfaces here as a NullPointerException.
     */
    public static UsersForm call(Call<com.valsadex.itest24.model.user.Itest24ProfileDataResponse> call) {
        try {
            return call.execute().body().getUsersBO();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The form carries only the user id and the wallet. server() passes a null wallet, so only the
     * id is filled in.
     */
    public static UsersForm form(UsersForm user, Long wallet) {
        UsersForm f = new UsersForm();
        f.setUserId(user.getUserId());
        f.setWallet(wallet);
        return f;
    }

    /** The server's record of the user, as getAffiliateCode returns it. */
    public static UsersForm server(UsersForm user) {
        return call(api().getAffiliateCode(form(user, null)));
    }

    /** A new user with the given coins, signed in the way LoginFragment does it (stored login, session, ad flags). */
    public static UsersForm signIn(long wallet) {
        UsersForm login = new UsersForm();
        // nanoTime makes each social id differ, so every call signs in under an id not used
        // before.
        login.setSocialId("i13-" + System.nanoTime());
        login.setSocialType(2L);
        login.setFullName("Issue Thirteen");
        // From here on, the server's answer replaces the login form as the user that is returned
        // and put in the session. The login form itself is what gets stored locally below.
        UsersForm user = call(api().authenticate(login));
        // A wallet of 0 or less skips the update and keeps whatever coins authenticate returned.
        if (wallet > 0) {
            user = call(api().updateWallet(form(user, wallet)));
        }
        new DatabaseHelper(RuntimeEnvironment.getApplication()).saveUser(login, "SOCIAL");
        // These are static fields, so they stay set for later tests in the same process unless
        // something resets them.
        SessionManager.isLoggedIn = true;
        SessionManager.currentUser = user;
        SessionManager.refreshAdFlags();
        Itest24IOActivity.currentScreen = null;
        return user;
    }

    /**
     * Checks the condition up to 500 times, with a 10 ms sleep and 20 ms of looper time between
     * checks. It then idles once more, so work posted by the last step also runs before the final
     * assert.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(10);
        }
        idle(0);
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Sleeping on the test thread lets background threads progress. Advancing the main looper's
     * clock then runs whatever messages have fallen due. An interrupt is rethrown unchecked.
     */
    public static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets a frame (layout) run
    }

    /** Text of the latest toast, plain or CustomToast. */
    public static String toast() {
        // Gives null when no toast has been shown.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // A toast with a custom view holding an R.id.text child is read from that TextView.
        // Otherwise the toast's plain text is used.
        View v = ShadowToast.getLatestToast().getView();
        return v != null && v.findViewById(R.id.text) != null
                ? ((TextView) v.findViewById(R.id.text)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog d, int id) {
        // Throws NullPointerException if the dialog has no view with this id.
        d.findViewById(id).performClick();
        idle(0);
    }

    /** The hub, with its profile tab chosen from the bottom bar (all six rows need a screen of h1000dp). */
    public static Itest24IOActivity openProfile() {
        // setup() takes the activity through create, start, resume and visible before the tab is
        // picked.
        return openProfile(Robolectric.buildActivity(Itest24IOActivity.class).setup());
    }

    public static Itest24IOActivity openProfile(ActivityController<Itest24IOActivity> controller) {
        Itest24IOActivity hub = controller.get();
        ((BottomNavigationView) hub.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.profile_tab);
        // Waits until the profile list exists and has laid out exactly six child views; any other
        // count runs waitFor out and fails.
        waitFor(() -> hub.findViewById(R.id.info_recycler_view) != null
                && ((RecyclerView) hub.findViewById(R.id.info_recycler_view)).getChildCount() == 6);
        return hub;
    }

    /** The profile row with this label. */
    public static View row(Activity hub, int label) {
        // Rows are matched by their view tag against the label's string. Only rows currently laid
        // out as children are searched, so a row that is not laid out gives the AssertionError
        // below.
        RecyclerView rows = hub.findViewById(R.id.info_recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (hub.getString(label).equals(rows.getChildAt(i).getTag())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + hub.getString(label));
    }

    public static void clickRow(Activity hub, int label) {
        row(hub, label).performClick();
        // Idling after the click lets the work the click posted run.
        idle(0);
    }

    public static String rowText(Activity hub, int label) {
        return ((TextView) row(hub, label).findViewById(R.id.tv_detail)).getText().toString();
    }
}
