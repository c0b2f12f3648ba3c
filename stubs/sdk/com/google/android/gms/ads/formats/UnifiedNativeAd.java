// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.formats.UnifiedNativeAd):
// the type of a loaded native ad; the stand-in AdLoader never delivers one.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract VideoController getVideoController();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
