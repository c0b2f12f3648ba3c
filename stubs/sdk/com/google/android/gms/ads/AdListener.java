// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.AdListener): the callbacks
// of an AdLoader; the stand-in only ever calls the failure ones.
package com.google.android.gms.ads;

public abstract class AdListener {

    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
