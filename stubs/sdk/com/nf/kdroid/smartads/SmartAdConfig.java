// Stand-in for the SmartAds library (com.nf.kdroid.smartads.SmartAdConfig): no registry serves it and
// there is no ad service here, so test devices are not registered anywhere and the provider is only
// kept.
package com.nf.kdroid.smartads;

public class SmartAdConfig {
    public static Provider provider;

    public static void addTestDevice(int adType, String deviceId) {
    }

    public interface Provider {
        boolean shouldShowAds();

        Class[] getAdClasses();
    }
}
