/*
 * Relays the two asynchronous answers of Google Play Billing to whichever screen observes this
 * lifecycle. When setup reports OK, the ids given to the latest getInstance call are queried as
 * in-app products, and the details go into the ProductAdapter set through setProductAdapter.
 * Purchases reported by the billing flow are emitted one at a time on purchaseUpdateEvent. All
 * state sits on the single instance, so the order matters: getInstance, then setProductAdapter
 * before the details arrive, and onCreate before launchBillingFlow, because the client is only
 * built there.
 */
package com.valsadex.itest24.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Play Billing client bound to the lifecycle of the screen that observes it: connects on create,
 * loads the details of the products the screen asked for into its ProductAdapter, posts every
 * purchase the billing flow reports on purchaseUpdateEvent, and disconnects on destroy.
 * One instance serves the app; each getInstance call sets the products of the calling screen.
 */
public class BillingClientLifecycle implements DefaultLifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, SkuDetailsResponseListener {

    private static final String TAG = "BillingLifecycle";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile BillingClientLifecycle INSTANCE;

    public MutableLiveData<Purchase> purchaseUpdateEvent = new PurchaseEvent();

    private final Application app;
    /**
     * Read only when setup finishes, so ids set after the connection is up take effect only at the
     * next successful setup.
     */
    private List<String> productIds;
    private ProductAdapter productAdapter;
    /**
     * Null until the first onCreate, and rebuilt on every onCreate.
     */
    private BillingClient billingClient;

    private BillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * Only the first call's Application is kept; productIds is overwritten on every call, even
     * when the instance already exists.
     */
    public static BillingClientLifecycle getInstance(Application app, List<String> productIds) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                }
            }
        }
        INSTANCE.productIds = productIds;
        return INSTANCE;
    }

    public void setProductAdapter(ProductAdapter productAdapter) {
        this.productAdapter = productAdapter;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // setListener routes purchase results to onPurchasesUpdated; the Billing library requires
        // enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(app)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // A freshly built client is not yet connected, so this starts the connection; the result
        // comes back in onBillingSetupFinished.
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // endConnection only on a ready client; one whose setup never finished is left as it is.
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
        // Any other response code leaves the adapter without items, and nothing here retries.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setType(BillingClient.SkuType.INAPP)
                    .setSkusList(productIds)
                    .build();
            billingClient.querySkuDetailsAsync(params, this);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Details are dropped when no adapter is set yet or the list is null; an empty list still
        // replaces the adapter's items.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && skuDetailsList != null && productAdapter != null) {
            productAdapter.setItems(skuDetailsList);
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // With setValue each purchase is dispatched at once, so two purchases give an active
            // observer two onChanged calls, one per purchase.
            for (Purchase purchase : purchases) {
                purchaseUpdateEvent.setValue(purchase);
            }
        }
    }

    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        // A client that is not ready is only logged; the flow is still requested.
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }
        billingClient.launchBillingFlow(activity, params);
    }

    /**
     * Hands each purchase over once: a screen that starts observing later (the instance outlives
     * the screens) must not register an old purchase again.
     */
    private static class PurchaseEvent extends MutableLiveData<Purchase> {
        /**
         * True from setValue until one wrapped observer has taken the value.
         */
        private final AtomicBoolean pending = new AtomicBoolean(false);

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super Purchase> observer) {
            // LiveData replays its stored value to an observer that becomes active later; the
            // wrapper swallows that replay because pending is already false.
            super.observe(owner, purchase -> {
                // compareAndSet lets exactly one wrapped observer take each value: with two
                // observers, the second finds pending false and is skipped.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(purchase);
                }
            });
        }

        @Override
        public void setValue(Purchase purchase) {
            // The flag is set first so the synchronous dispatch inside super.setValue already
            // finds it true.
            pending.set(true);
            super.setValue(purchase);
        }
    }
}
