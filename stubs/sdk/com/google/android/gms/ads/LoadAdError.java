// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.LoadAdError): the error of
// every load, as no ad is ever served.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
