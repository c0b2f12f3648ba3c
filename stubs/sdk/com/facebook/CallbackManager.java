// Stand-in for the Facebook Login SDK (com.facebook.CallbackManager): routes the activity result
// the app receives to the callback registered for its request code (see com.facebook.login.LoginManager
// for the login request code and the extras of a login answer).
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
