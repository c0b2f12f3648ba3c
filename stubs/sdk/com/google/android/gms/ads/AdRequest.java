// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.AdRequest): a request
// carries nothing, since no ad is ever served.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
