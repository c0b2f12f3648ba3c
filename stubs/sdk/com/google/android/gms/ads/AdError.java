// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.AdError): the error handed
// to the failure callbacks.
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    /**
     * The message and domain are dropped, unlike the SDK's AdError.
     */
    public AdError(int code, String message, String domain) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
