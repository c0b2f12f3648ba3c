// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.rewarded.RewardedAd): there
// is no ad service, so a load always fails (posted on the main looper, as the real SDK does), the
// ad is never loaded, nothing is shown and no reward is ever earned.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    private static final String DOMAIN = "com.google.android.gms.ads";

    /**
     * Both arguments are ignored, unlike the SDK, which loads from that ad unit.
     */
    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onRewardedAdFailedToLoad(
                new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", DOMAIN)));
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing was loaded, so showing fails: 2 is the real SDK's ERROR_CODE_AD_NOT_READY. */
    public void show(Activity activity, RewardedAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onRewardedAdFailedToShow(
                new AdError(2, "Ad not ready.", DOMAIN)));
    }
}
