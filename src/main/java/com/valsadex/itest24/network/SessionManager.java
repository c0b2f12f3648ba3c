package com.valsadex.itest24.network;

import com.valsadex.itest24.model.user.UsersForm;

/**
 * Process-wide login and ad state, all kept in static fields shared by every caller.
 */
public class SessionManager {
    public static boolean isLoggedIn;
    public static UsersForm currentUser;
    public static String downloadedTestIds = "";
    public static String authKey = "YOUR_AUTH_KEY";

    public static boolean showAdsBanner = true;
    public static boolean showAdsInterstitial = true;
    public static boolean showAdsReward = true;

    public static void clear() {
        isLoggedIn = false;
        currentUser = null;
        downloadedTestIds = "";

        // Mặc định quảng cáo sẽ chạy cho người chưa đăng nhập (Guest)
        showAdsBanner = true;
        showAdsInterstitial = true;
        showAdsReward = true;
    }

    /**
     * This looks only at currentUser, not isLoggedIn. Only the exact value "YES" turns ads off;
     * null or any other value keeps them on. Call it again after currentUser changes.
     */
    public static void refreshAdFlags() {
        // NẾU ĐÃ ĐĂNG NHẬP (và lấy được thông tin user)
        if (currentUser != null) {
            // Kiểm tra xem User có mã xóa quảng cáo hay không
            boolean isVip = "YES".equals(currentUser.getIsRemoveAds());


            if (isVip) {
                showAdsBanner = false;
                showAdsInterstitial = false;
                showAdsReward = false; // User VIP có thể tắt luôn cả nút tặng thưởng

            } else {
                showAdsBanner = true;
                showAdsInterstitial = true;
                showAdsReward = true;
            }
        }
        else {
            showAdsBanner = true;
            showAdsInterstitial = true;
            showAdsReward = true;
        }
    }
}
