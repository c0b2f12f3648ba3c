// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.MobileAds): there is no ad
// service here, so initialising only reports completion.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /**
     * Does nothing at all, unlike the SDK, where this form also starts initialisation.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
