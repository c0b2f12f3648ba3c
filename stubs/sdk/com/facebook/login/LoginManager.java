// Stand-in for the Facebook Login SDK (com.facebook.login.LoginManager). Facebook sign-in is a
// service that cannot be had under Robolectric, so no login is ever started; its answer reaches the
// app as the real one does, through the activity result the app passes to its CallbackManager:
//   request code LOGIN_REQUEST_CODE (0xface, the real SDK's login request code), and
//   RESULT_OK with a data Intent carrying EXTRA_USER_ID and EXTRA_TOKEN -> that token becomes the
//     current AccessToken and the callback gets onSuccess(LoginResult);
//   RESULT_CANCELED -> onCancel(); anything else (or RESULT_OK without both extras) -> onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String EXTRA_USER_ID = "com.facebook.login.EXTRA_USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.login.EXTRA_TOKEN";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                    return true;
                }
                String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
                if (resultCode == Activity.RESULT_OK && userId != null && token != null) {
                    AccessToken accessToken = new AccessToken(token, userId);
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                } else {
                    callback.onError(new FacebookException("Login failed (result code " + resultCode + ")"));
                }
                return true;
            }
        });
    }

    /**
     * Clears only the token, whereas the real logOut also clears the current Profile and other
     * login state.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
