// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAdListener); see Ad for why.
// The stand-in InterstitialAd only ever calls onError.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
