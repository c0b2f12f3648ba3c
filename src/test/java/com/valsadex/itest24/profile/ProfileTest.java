/*
 * Covers the profile part of the hub: what it shows for a signed-in user, signing out, trying to
 * earn a coin from an ad, and turning coins into VIP days. Each test signs a seeded user in with a
 * chosen coin balance and opens the profile. Rows and dialogs are driven through ProfileSession
 * helpers, and results are compared both in SessionManager and in the server's copy of the user.
 * The class-wide h1000dp qualifier gives a tall screen so all profile rows are laid out. The
 * conversion tests show the input filtering and a rate of 5 coins per VIP day: 10 coins give 2
 * days and 15 give 3.
 */
package com.valsadex.itest24.profile;

import static com.valsadex.itest24.testutil.ProfileSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.google.android.material.navigation.NavigationView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.main.WelcomeActivity;
import com.valsadex.itest24.view.activity.test.ListTestAttendHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** J22 profile, J3 sign out, J23 coins from ads, J24 coins to VIP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ProfileTest {

    /**
     * Builds the expected VIP period text: today and today plus the given number of days, each
     * formatted dd/MM/yyyy and joined by " - ". The day count is multiplied by a long constant, so
     * the product cannot overflow int.
     */
    private static String period(int days) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        return f.format(new Date()) + " - " + f.format(new Date(new Date().getTime() + days * 86400000L));
    }

    @Test
    public void profileShowsNameVipPeriodAndItsRows() {
        UsersForm user = signIn(17);
        // Spending 10 of the 17 coins leaves 7, which the coin row must show.
        SessionManager.currentUser = call(api().changeVip(form(user, 10L))); // 10 coins: 2 VIP days
        Itest24IOActivity hub = openProfile();

        assertEquals("Issue Thirteen", ((TextView) hub.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.img_vip).getVisibility());
        assertEquals(period(2), ((TextView) hub.findViewById(R.id.time_vip)).getText().toString());
        assertEquals(hub.getString(R.string.get_coin_content, "7"), rowText(hub, R.string.get_coin));
        // row() is called only to check that each labelled row exists.
        for (int label : new int[]{R.string.alarm_study, R.string.test_history, R.string.remove_ads, R.string.get_vip, R.string.logout_label}) {
            row(hub, label);
        }
        clickRow(hub, R.string.test_history);
        assertEquals(ListTestAttendHistoryActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // a study alarm for a time of day already gone rings first tomorrow, on the minute
        Calendar now = Calendar.getInstance();
        // The picker is set to the current hour and minute, a time that has already begun. The
        // scheduled alarm must therefore fall on the next day, exactly at second zero.
        clickRow(hub, R.string.alarm_study);
        Dialog alarm = dialog();
        ((RadioButton) alarm.findViewById(R.id.has_alarm)).setChecked(true);
        ((TimePicker) alarm.findViewById(R.id.timePicker)).setHour(now.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) alarm.findViewById(R.id.timePicker)).setMinute(now.get(Calendar.MINUTE));
        click(alarm, R.id.set_alarm_action);
        // The same Calendar is reused to read the seconds of the alarm's trigger time.
        now.setTimeInMillis(shadowOf(hub.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs());
        assertTrue(now.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(0, now.get(Calendar.SECOND));
    }

    @Test
    public void signOutAsksThenClearsTheUserAndTheHubSendsToSignIn() {
        signIn(0);
        // A Facebook token is installed so the test can show that signing out clears it too.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-user"));
        Itest24IOActivity hub = openProfile();

        clickRow(hub, R.string.logout_label);
        assertTrue(SessionManager.isLoggedIn); // only asked so far
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Confirming clears the session flag and the user, the stored user form and the Facebook
        // token, and then finishes the hub.
        assertFalse(SessionManager.isLoggedIn);
        assertNull(SessionManager.currentUser);
        assertNull(new DatabaseHelper(hub).loadUserForm());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(hub.isFinishing());
        // The hub restarts itself. Built with no user signed in, the restarted hub finishes at
        // once and starts the welcome screen.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(Itest24IOActivity.class.getName(), next.getComponent().getClassName());
        Itest24IOActivity again = Robolectric.buildActivity(Itest24IOActivity.class, next).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchingAnAdForACoinFindsNoAdAndKeepsTheWallet() {
        UsersForm user = signIn(4);
        Itest24IOActivity hub = openProfile();
        // No ad is available under test, so both the drawer item and the profile row end with the
        // not-available toast.
        String noAd = hub.getString(R.string.video_ads_not_available_get_coin);

        ((NavigationView) hub.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_getcoin, 0);
        click(dialog(), R.id.confirm_button);
        assertEquals(noAd, toast());

        // Resetting the toast shadow ensures the next toast check sees a new toast, not the first
        // one still recorded as latest.
        org.robolectric.shadows.ShadowToast.reset();
        clickRow(hub, R.string.get_coin);
        click(dialog(), R.id.confirm_button);
        assertEquals(noAd, toast());

        // After idling, the wallet is still 4 in the session, on the server and in the coin row.
        idle(100);
        assertEquals(Long.valueOf(4), SessionManager.currentUser.getWallet());
        assertEquals(Long.valueOf(4), server(user).getWallet());
        assertEquals(hub.getString(R.string.get_coin_content, "4"), rowText(hub, R.string.get_coin));
    }

    @Test
    public void coinsBecomeVipDaysAndThePeriodShows() {
        UsersForm user = signIn(20);
        Itest24IOActivity hub = openProfile();
        // A user who is not VIP has no period line.
        assertEquals(View.GONE, hub.findViewById(R.id.time_vip).getVisibility());

        clickRow(hub, R.string.get_vip);
        click(dialog(), R.id.cancel_button); // "use coins"
        // The conversion dialog opens with the current wallet of 20 in its title.
        Dialog vip = dialog();
        assertTrue(vip.isShowing());
        assertEquals(hub.getString(R.string.title_change_vip, "20"), ((TextView) vip.findViewById(R.id.title_current_coin)).getText().toString());
        EditText input = vip.findViewById(R.id.input_coint_change);
        input.setText("5");
        // Inserting at the start of the field, rather than calling setText, runs the input filter
        // on an edit made within existing text. The resulting 15 is within the 20 coins held.
        input.getText().insert(0, "1"); // a 1 typed before the 5
        assertEquals("15", input.getText().toString());
        // The live calculator shows 15 / 5 = 3 days before anything is confirmed.
        assertEquals(hub.getString(R.string.view_cal_vip, "3"), ((TextView) vip.findViewById(R.id.view_vip_calculator)).getText().toString());
        click(vip, R.id.change_vip_action);

        // The conversion is asynchronous. Once the user is VIP, the period spans 3 days, 5 coins
        // remain (20 - 15), and both banner and interstitial ads are off.
        waitFor(() -> SessionManager.currentUser.isVip());
        assertEquals(period(3), ((TextView) hub.findViewById(R.id.time_vip)).getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.time_vip).getVisibility());
        assertEquals(hub.getString(R.string.get_coin_content, "5"), rowText(hub, R.string.get_coin));
        assertEquals(Long.valueOf(5), server(user).getWallet());
        assertFalse(SessionManager.showAdsBanner);
        assertFalse(SessionManager.showAdsInterstitial);
    }

    @Test
    public void leavingTheScreenBeforeTheVipAnswerKeepsTheAppUpAndTheVip() {
        UsersForm user = signIn(20);
        // The controller is kept so the activity can be torn down while the request is still
        // pending.
        ActivityController<Itest24IOActivity> screen = Robolectric.buildActivity(Itest24IOActivity.class).setup();
        openProfile(screen);
        clickRow(screen.get(), R.string.get_vip);
        click(dialog(), R.id.cancel_button);
        ((EditText) dialog().findViewById(R.id.input_coint_change)).setText("15");
        dialog().findViewById(R.id.change_vip_action).performClick();
        // Destroying the screen before the answer arrives must not crash the callback. The
        // conversion still lands, leaving 5 of the 20 coins.
        screen.pause().stop().destroy();

        waitFor(() -> SessionManager.currentUser.isVip());
        assertEquals(Long.valueOf(5), server(user).getWallet());
    }

    @Test
    public void coinsToVipRefusesVipsTooFewCoinsOutOfRangeAndEmptyInput() {
        UsersForm user = signIn(3);
        Itest24IOActivity hub = openProfile();

        // under 5 coins
        clickRow(hub, R.string.get_vip);
        // With 3 coins, fewer than the 5 one day needs, choosing to use coins gives a toast
        // instead of the dialog, and no period text appears.
        click(dialog(), R.id.cancel_button);
        assertEquals(hub.getString(R.string.change_vip_validate), toast());
        assertFalse(((TextView) hub.findViewById(R.id.time_vip)).getText().length() > 0);

        // input limited to 1..wallet, empty input refused
        SessionManager.currentUser = call(api().updateWallet(form(user, 8L)));
        // With the wallet now at 8, the input filter rejects 9, 0 and -1 outright, leaving the
        // field empty, and accepts 8.
        clickRow(hub, R.string.get_vip);
        click(dialog(), R.id.cancel_button);
        Dialog vip = dialog();
        EditText input = vip.findViewById(R.id.input_coint_change);
        for (String bad : new String[]{"9", "0", "-1"}) {
            input.setText(bad);
            assertEquals("", input.getText().toString());
        }
        input.setText("8");
        assertEquals("8", input.getText().toString());
        // Confirming an empty field gives the required-input toast and keeps the dialog open. The
        // server still holds 8 coins and no VIP.
        input.setText("");
        click(vip, R.id.change_vip_action);
        assertEquals(hub.getString(R.string.input_coint_change_vip_require), toast());
        assertTrue(vip.isShowing());
        idle(100);
        assertEquals(Long.valueOf(8), server(user).getWallet());
        assertFalse(server(user).isVip());

        // already VIP
        SessionManager.currentUser = call(api().changeVip(form(user, 5L)));
        // The user was made VIP directly through the API. After the old dialog is closed, the VIP
        // row must stop at the already-VIP toast without reopening the dialog.
        vip.dismiss();
        clickRow(hub, R.string.get_vip);
        click(dialog(), R.id.cancel_button);
        assertEquals(hub.getString(R.string.get_vip_acount_is_vip), toast());
        assertFalse(vip.isShowing());
    }
}
