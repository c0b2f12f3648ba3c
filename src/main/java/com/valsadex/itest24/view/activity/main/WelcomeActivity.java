/*
 * Shows the first registered welcome screen that reports itself available as a fragment. The
 * activity finishes instead when the intro should be shown first, which starts IntroActivity, or
 * when no screen is available.
 */
package com.valsadex.itest24.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valsadex.itest24.R;
import com.valsadex.itest24.ui.auth.LoginFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity{
    public interface WelcomeScreen {
        boolean isAvailable(Context context);
    }

    private static WelcomeScreen findAvailableScreen(Context context) {
        for (WelcomeScreen screen : getScreens()) {
            if (screen.isAvailable(context)) {
                return screen;
            }
        }
        return null;
    }

    /**
     * Each call builds a new list with new fragment instances, including every hasAvailableScreen
     * check.
     */
    private static List<WelcomeScreen> getScreens() {
        return new ArrayList<>(Arrays.asList(
                new LoginFragment()
        ));
    }

    public static boolean hasAvailableScreen(Context context) {
        return findAvailableScreen(context) != null;
    }

    WelcomeScreen welcomeScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // The intro check comes first, so the intro is shown even when a welcome screen is
        // available.
        if (IntroActivity.shouldShowIntro(this)) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }

        welcomeScreen = findAvailableScreen(this);
        if (welcomeScreen == null) {
            finish();
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The cast throws ClassCastException for any available screen that is not a Fragment.
        transaction.add(R.id.welcome_content, (Fragment) welcomeScreen);
        transaction.commit();
    }
}
