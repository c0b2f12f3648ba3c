/*
 * Both methods have defaults, so an implementer overrides either the selection hook or
 * launchBillingFlow, and a tap does nothing when neither is overridden.
 */
package com.valsadex.itest24.billing;

import com.android.billingclient.api.SkuDetails;

/**
 * Receives the product a user taps in a ProductAdapter. The adapter calls onSkuSelected; a screen
 * that overrides launchBillingFlow instead gets the product through the default below.
 */
public interface BillingListener {

    default void onSkuSelected(SkuDetails skuDetails) {
        launchBillingFlow(skuDetails);
    }

    default void launchBillingFlow(SkuDetails skuDetails) {
    }
}
