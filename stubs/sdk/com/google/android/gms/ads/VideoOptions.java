// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.VideoOptions): options for
// native-ad video, which never plays here.
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        /**
         * The choice is dropped, unlike the SDK's builder.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
