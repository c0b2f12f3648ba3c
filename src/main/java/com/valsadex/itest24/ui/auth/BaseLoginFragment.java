/*
 * Gives every sign-in fragment one shared way out after sign-in: start the main hub from the host
 * activity, then finish that host.
 */
package com.valsadex.itest24.ui.auth;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valsadex.itest24.view.activity.main.Itest24IOActivity;

/**
 * Base of the sign-in screens shown by WelcomeActivity.
 */
public abstract class BaseLoginFragment extends Fragment {

    /**
     * Called once the user is signed in: opens the main hub and closes the welcome screen, so
     * Back from the hub does not return to the sign-in form.
     */
    protected void openMainScreen() {
        // requireActivity throws IllegalStateException once the fragment is detached, so call this
        // only while attached.
        Activity activity = requireActivity();
        startActivity(new Intent(activity, Itest24IOActivity.class));
        activity.finish();
    }
}
