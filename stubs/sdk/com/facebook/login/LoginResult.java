// Stand-in for the Facebook Login SDK (com.facebook.login.LoginResult): the outcome of a successful
// login, carrying its access token.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken accessToken;

    /**
     * Holds only the token, whereas the real result also carries the granted and denied
     * permissions.
     */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
