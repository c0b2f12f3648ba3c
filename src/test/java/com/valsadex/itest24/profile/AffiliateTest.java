/*
 * Exercises the referral screen using ProfileSession helpers, which sign a seeded user in with a
 * starting coin balance, wait, read toasts and fetch the user back from the server. The first test
 * reaches the screen both from the hub's drawer and from the promotion dialog. It then checks that
 * the user's own code is displayed, copied and shared, and that redeeming another user's code adds
 * 5 coins both in the session and on the server. The second test walks through the refusals in
 * order: empty input, an unknown code, a code already given elsewhere, and a user id the server
 * does not know.
 */
package com.valsadex.itest24.profile;

import static com.valsadex.itest24.testutil.ProfileSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.dialog.AffiliateDialog;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.util.AppPreferences;
import com.valsadex.itest24.view.activity.main.AffiliateAppActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27 referral: own code (copy, share), a friend's code for 5 coins, the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class AffiliateTest {

    /**
     * Builds the screen with the given intent, which may be null, and waits for the progress
     * overlay to disappear, meaning the initial load has finished.
     */
    private static AffiliateAppActivity open(Intent intent) {
        AffiliateAppActivity a = Robolectric.buildActivity(AffiliateAppActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.parent_progressBar).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Types a code and presses confirm. Callers wait for the outcome themselves, because only
     * empty input is refused without a request.
     */
    private static void submit(AffiliateAppActivity a, String code) {
        ((EditText) a.findViewById(R.id.input_answer)).setText(code);
        a.findViewById(R.id.button_affilate_app_confirm).performClick();
    }

    @Test
    public void ownCodeIsShownCopiedSharedAndAFriendsCodeAddsFiveCoins() {
        UsersForm user = signIn(1);
        Itest24IOActivity hub = Robolectric.buildActivity(Itest24IOActivity.class).setup().get();
        ((NavigationView) hub.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_affiliate_app, 0);
        // The drawer item only starts the referral activity. Popping that intent here ensures the
        // one opened later comes from the dialog.
        assertEquals(AffiliateAppActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // The promotion dialog is shown by hand, and idle(0) runs the pending fragment transaction
        // so the dialog's view exists.
        AffiliateDialog promo = AffiliateDialog.newInstance();
        promo.show(hub.getSupportFragmentManager(), "DialogAffiliate");
        idle(0);
        ((CheckBox) promo.getView().findViewById(R.id.checkbox_notshow_again)).setChecked(true);
        // Pressing the action with the box ticked turns the promotion off in preferences and
        // starts the referral screen, whose intent open() then builds.
        promo.getView().findViewById(R.id.button_action).performClick();
        assertFalse(AppPreferences.isAffiliateEnabled(hub)); // "don't show again"
        AffiliateAppActivity a = open(shadowOf(hub).getNextStartedActivity());

        // The code is read from the server's copy of the user, so the label, the clipboard and the
        // share text are all compared to the real value.
        String code = server(user).getAffiliateCode();
        assertEquals(code, ((TextView) a.findViewById(R.id.button_copy_user_code)).getText().toString());
        a.findViewById(R.id.button_copy_user_code).performClick();
        assertEquals(code, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.button_affilate_app_share).performClick();
        // Sharing goes through a chooser, so the share intent is the EXTRA_INTENT nested inside
        // the started one.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        // Redeeming the friend's code hides the input row and shows a notice naming that code. The
        // wallet rises from 1 to 6 both locally and on the server.
        submit(a, "IT24-2");
        waitFor(() -> a.findViewById(R.id.text_notify_exist_code_add_user).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.affiliate_app_exist_code_add_user, "IT24-2"),
                ((TextView) a.findViewById(R.id.text_notify_exist_code_add_user)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.linear_add_code_add_user).getVisibility());
        assertEquals(Long.valueOf(6), SessionManager.currentUser.getWallet());
        assertEquals(Long.valueOf(6), server(user).getWallet());
    }

    @Test
    public void emptyUnknownAlreadyGivenCodesAndAMissingUserAreRefusedWithTheirToasts() {
        UsersForm user = form(signIn(0), null);
        AffiliateAppActivity a = open(null);

        // Empty input is refused before any request is sent, so its toast is read without waiting.
        submit(a, "");
        assertEquals(a.getString(R.string.affiliate_update_code_validate), toast());
        submit(a, "NO-SUCH-CODE");
        waitFor(() -> a.getString(R.string.affiliate_user_add_code_not_found).equals(toast()));

        // Giving a code directly through the API, as another device would, makes the screen's own
        // attempt meet the already-given refusal.
        UsersForm other = form(user, null); // the code was given meanwhile on another device
        other.setAffiliateCodeUserAdd("IT24-3");
        call(api().updateAffiliateCodeUser(other));
        submit(a, "IT24-2");
        waitFor(() -> a.getString(R.string.affiliate_user_exist_code_affiliate).equals(toast()));

        // An id the server lacks yields the user-not-found toast.
        SessionManager.currentUser.setUserId(-13L); // the account is gone on the server
        submit(a, "IT24-2");
        waitFor(() -> a.getString(R.string.affiliate_user_not_found).equals(toast()));

        // After the looper settles, none of the refused attempts has added coins, and the input
        // row is still offered.
        idle(100);
        assertEquals(Long.valueOf(0), server(user).getWallet());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_add_code_add_user).getVisibility());
    }
}
