// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.VideoController): no ad, so
// never any video content.
package com.google.android.gms.ads;

public class VideoController {

    public boolean hasVideoContent() {
        return false;
    }

    /**
     * The callbacks are dropped, so onVideoEnd is never called.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
