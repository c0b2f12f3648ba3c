// Stand-in for Google Mobile Ads SDK 19.x (com.google.android.gms.ads.rewarded.RewardItem): the
// type of a reward, which the stand-in never grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
