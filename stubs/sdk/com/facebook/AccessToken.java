// Stand-in for the Facebook Login SDK (com.facebook.AccessToken). Facebook sign-in is a service
// that cannot be had under Robolectric; a token only exists when a login answer handed in through
// the activity result (see com.facebook.login.LoginManager) sets it. The current token is kept in
// memory until LoginManager.logOut().
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    /**
     * The real constructor also takes an application id, permissions and expiry dates; this one
     * keeps only the token and the user id.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
