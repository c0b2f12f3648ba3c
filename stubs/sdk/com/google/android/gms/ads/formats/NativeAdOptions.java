// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.formats.NativeAdOptions).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {

        /**
         * The video options are dropped, unlike the SDK's builder.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
