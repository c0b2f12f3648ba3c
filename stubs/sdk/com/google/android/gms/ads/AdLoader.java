// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.AdLoader): there is no ad
// service, so every load ends, posted on the main looper as the real SDK does, in the listener's
// failure callbacks (both, the deprecated int one first) and no native ad is ever delivered.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
        fail();
    }

    /** One failure for the whole batch: no fill has nothing to count. */
    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        fail();
    }

    private void fail() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (adListener != null) {
                LoadAdError error = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
                adListener.onAdFailedToLoad(error.getCode());
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    public static class Builder {
        private AdListener adListener;

        /**
         * The context and ad unit are ignored, unlike the SDK, which loads from that ad unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * The options are dropped, unlike the SDK, which applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
