/*
 * Drives the profile's buy-VIP and remove-ads flows and checks that neither screen grants anything
 * by itself. Only a Purchase pushed into the billing lifecycle's purchaseUpdateEvent changes the
 * signed-in user, both in SessionManager and on the server record. Each test resets the static
 * billing singleton first. It then signs in, opens the screen, posts a purchase through post, and
 * waits for the session and the server to agree. The pending-purchase test also checks that a
 * purchase seen by one screen is not delivered again to a screen opened after it.
 */
package com.valsadex.itest24.profile;

import static com.valsadex.itest24.testutil.ProfileSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.valsadex.itest24.MyApplication;
import com.valsadex.itest24.R;
import com.valsadex.itest24.billing.BillingClientLifecycle;
import com.valsadex.itest24.dialog.RemoveAdsDialog;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.main.PaymentActivity;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * J25 buy VIP and J26 remove ads. The billing client answers unpaid and lists nothing; a purchase
 * only arrives from the test's own post to purchaseUpdateEvent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PurchaseTest {

    /** The billing instance outlives a test (static); screens left over from other tests must not take the posts. */
    @Before
    public void freshBilling() throws Exception {
        // Field.set with a null target writes the static INSTANCE field, so the next billing()
        // call has to build a new lifecycle instead of reusing one that earlier screens still
        // observe.
        Field instance = BillingClientLifecycle.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** What Play would hand back; purchaseState 4 is pending, anything else purchased. */
    private static void post(String sku, int state) throws JSONException {
        // System.nanoTime() gives each posted purchase its own orderId, so two posts in one test,
        // such as the two pending ones, never share an order id.
        String json = "{\"orderId\":\"GPA.test-" + System.nanoTime() + "\",\"productId\":\"" + sku
                + "\",\"purchaseToken\":\"tok\",\"purchaseState\":" + state + "}";
        // Posting here stands in for Play's callback. idle(0) afterwards runs whatever the
        // observers queued before the caller asserts.
        billing().purchaseUpdateEvent.setValue(new Purchase(json, "sig"));
        idle(0);
    }

    private static BillingClientLifecycle billing() {
        return ((MyApplication) RuntimeEnvironment.getApplication()).createBillingLifecycle(Collections.emptyList());
    }

    private static ActivityController<PaymentActivity> openPayment(Itest24IOActivity hub) {
        clickRow(hub, R.string.get_vip);
        click(dialog(), R.id.confirm_button); // "buy VIP"
        // Robolectric only records the intent the hub started, so the payment screen is built from
        // that intent and set up by hand.
        ActivityController<PaymentActivity> pay = Robolectric.buildActivity(PaymentActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        idle(300);
        // Zero rows proves the screen offers no product, so any later VIP can only come from post.
        assertEquals(0, ((RecyclerView) pay.get().findViewById(R.id.recycler_items_purchase)).getAdapter().getItemCount());
        return pay;
    }

    private static RemoveAdsDialog openRemoveAds(Itest24IOActivity hub) {
        ((NavigationView) hub.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_remove_ads, 0);
        idle(300);
        // Returns null if the drawer action did not show the dialog under this tag.
        return (RemoveAdsDialog) hub.getSupportFragmentManager().findFragmentByTag("DialogRemoveAds");
    }

    @Test
    public void buyVipListsNothingAndOnlyAPostedPurchaseMakesTheUserVip() throws Exception {
        UsersForm user = signIn(0);
        openPayment(openProfile());
        // VIP is checked both locally and on the server before the post, so the later asserts show
        // a change and not a leftover.
        assertFalse(SessionManager.currentUser.isVip());
        assertFalse(server(user).isVip());

        // State 0 is not 4, so the purchase counts as purchased rather than pending.
        post("vip_30_day", 0);
        waitFor(() -> SessionManager.currentUser.isVip());
        UsersForm after = server(user);
        assertTrue(after.isVip());
        // Whole days between the first payment's end and start: for example 2 592 000 000 ms / 86
        // 400 000 ms per day = 30, which matches vip_30_day.
        assertEquals(30, (after.getLstPayment().get(0).getEndDate().getTime() - after.getLstPayment().get(0).getStartDate().getTime()) / 86400000L);
        // The wallet keeps the value passed to signIn, so the Play purchase did not draw on it.
        assertEquals(Long.valueOf(0), after.getWallet());
    }

    @Test
    public void removeAdsWarnsWithoutAProductAndOnlyAPostedPurchaseTurnsAdsOff() throws Exception {
        UsersForm user = signIn(2);
        Itest24IOActivity hub = openProfile();
        RemoveAdsDialog dialog = openRemoveAds(hub);
        // With no product listed, pressing the action shows system_error and leaves the ad flags
        // and the server untouched.
        dialog.getView().findViewById(R.id.button_action).performClick();
        assertEquals(hub.getString(R.string.system_error), toast());
        assertTrue(SessionManager.showAdsBanner);
        assertEquals("NO", server(user).getIsRemoveAds());

        post("remove_ads", 0);
        waitFor(() -> "YES".equals(SessionManager.currentUser.getIsRemoveAds()));
        assertFalse(SessionManager.showAdsBanner);
        assertFalse(SessionManager.showAdsInterstitial);
        assertEquals("YES", server(user).getIsRemoveAds());
        // The wallet stays at 2, the value given to signIn(2).
        assertEquals(Long.valueOf(2), server(user).getWallet());
    }

    @Test
    public void pendingPurchasesShowTheirToastAndAreNotHandedAgainToALaterScreen() throws Exception {
        UsersForm user = signIn(0);
        Itest24IOActivity hub = openProfile();
        ActivityController<PaymentActivity> pay = openPayment(hub);

        // State 4 is pending: only the waiting toast appears, and the server never marks the user
        // VIP.
        post("vip_60_day", 4);
        assertEquals(hub.getString(R.string.purchase_waiting_notify), toast());
        idle(200);
        assertFalse(server(user).isVip());
        // The payment screen is destroyed so it can no longer observe purchaseUpdateEvent before
        // the remove-ads dialog opens.
        pay.pause().stop().destroy();

        // Clears earlier toasts so that the next toast() reflects only what the new dialog shows.
        ShadowToast.reset();
        openRemoveAds(hub);
        assertNull(toast()); // the earlier purchase is not replayed here
        post("remove_ads", 4);
        assertEquals(hub.getString(R.string.purchase_waiting_notify), toast());
        idle(200);
        assertEquals("NO", server(user).getIsRemoveAds());
        // Neither pending purchase made the user VIP or removed ads, even after both screens saw
        // them.
        assertFalse(SessionManager.currentUser.isVip());
    }
}
