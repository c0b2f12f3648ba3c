// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): the ad handed to listener callbacks.
// The served audience-network-sdk 5.8.0 loads its implementation from a DEX in its assets, which a
// JVM (Robolectric) cannot load, and then reports that to a Facebook server; this stand-in replaces it.
package com.facebook.ads;

public interface Ad {
}
