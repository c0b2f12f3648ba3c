// Stand-in for the SmartAds library (com.nf.kdroid.smartads.SmartAdInterstitial): no ad is ever
// shown; the interstitial reports itself closed to an activity that listens (posted on the main
// looper).
package com.nf.kdroid.smartads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class SmartAdInterstitial {

    public static void showInterstitial(Activity activity, int adType, String admobUnitId, String fanPlacementId, boolean showNow) {
        if (activity instanceof Listener) {
            new Handler(Looper.getMainLooper()).post(() -> ((Listener) activity).onSmartAdInterstitialClose(adType));
        }
    }

    public interface Listener {
        void onSmartAdInterstitialDone(int adType);

        void onSmartAdInterstitialClose(int adType);

        void onSmartAdDone(int adType);
    }
}
