/*
 * Common base for the app's screens. On creation it captures the signing-key hash once per
 * process, copies any notification passed in extras into a static slot, and records the launch
 * time. It then either redirects to WelcomeActivity or configures the ad library and counts one ad
 * trigger. The ad counters are static and shared by every subclass instance, so the interstitial
 * cadence spans screens instead of resetting per activity. It also provides lazy toolbar setup, a
 * static up-navigation helper and ad listener callbacks that only log.
 */
package com.valsadex.itest24.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.nf.kdroid.smartads.SmartAdBanner;
import com.nf.kdroid.smartads.SmartAdConfig;
import com.nf.kdroid.smartads.SmartAdInterstitial;
import com.nf.kdroid.smartads.SmartAdView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.user.Itest24Notification;
import com.valsadex.itest24.view.activity.main.WelcomeActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity implements SmartAdInterstitial.Listener, SmartAdBanner.Listener {

    /**
     * Static, so the count and the growing threshold carry across all screens until the process
     * ends.
     */
    private static int adCounter = 0;
    private static int adThreshold = 5;
    private static boolean trackAccessTime = true;
    private androidx.appcompat.widget.Toolbar toolbar;

    // 1 = Google, 2 = Facebook, anything else = no ad
    int adType = 1;
    /**
     * True once onCreate has started WelcomeActivity and finished this instance; a subclass can
     * read it after super.onCreate.
     */
    public boolean redirected;

    /**
     * Any value other than 1 or 2, including the 0 that getAdType returns, is reported as "Pass
     * Ad".
     */
    public static String getAdProviderName(int adType) {
        switch (adType) {
            case 1:
                return "Google Ad";
            case 2:
                return "Facebook Ad";
        }
        return "Pass Ad";
    }

    /**
     * Resolves the parent declared in the manifest first, then the fallback class; if neither
     * resolves, it behaves like Back.
     */
    public static void navigateUp(Activity activity, Class<? extends Activity> fallbackParentClass) {
        Intent upIntent = NavUtils.getParentActivityIntent(activity);
        if (upIntent == null && fallbackParentClass != null) {
            try {
                upIntent = NavUtils.getParentActivityIntent(activity, fallbackParentClass);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (upIntent == null) {
            activity.onBackPressed();
        } else {
            // When this task was not started from the app's own stack, for example from a
            // notification tap, a fresh back stack ending at the parent is built instead of moving
            // within the current task.
            if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(activity);
                taskStackBuilder.addNextIntentWithParentStack(upIntent);
                taskStackBuilder.startActivities();
                return;
            }
            NavUtils.navigateUpTo(activity, upIntent);
        }
    }

    @Override
    public void onSmartAdBannerDone(int adType) {
        Log.i("***", "onSmartAdBannerDone : " + getAdProviderName(adType));
    }

    @Override
    public void onSmartAdBannerFail(int adType) {
        Log.i("***", "onSmartAdBannerFail : " + getAdProviderName(adType));
    }

    @Override
    public void onSmartAdInterstitialClose(int adType) {
        Log.i("***", "onSmartAdInterstitialClose: " + getAdProviderName(adType));
    }
    @Override
    public void onSmartAdInterstitialDone(int adType) {
        Log.i("***", "onSmartAdInterstitialDone: " + getAdProviderName(adType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key hash is computed only while SessionManager.authKey is empty. Because that field
        // is static, one successful call covers all later screens, and a failed lookup is retried
        // on the next creation.
        if (SessionManager.authKey == null || SessionManager.authKey.isEmpty()) {
            printKeyHash(this);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any extras bundle replaces the static notification, with null when
            // "NOTIFY_DETAIL_PARAM" is absent, because getSerializable returns null for a missing
            // key.
            ConstantKey.ITEST24NOTIFICATION = (Itest24Notification) extras.getSerializable("NOTIFY_DETAIL_PARAM");
        }
        if (trackAccessTime) {
            // Stores the launch time in milliseconds since the epoch, in a private preferences
            // file whose name and key are both ConstantKey.TIME_ACCESS_APP.
            SharedPreferences.Editor editor = getSharedPreferences(ConstantKey.TIME_ACCESS_APP, Context.MODE_PRIVATE).edit();
            editor.putLong(ConstantKey.TIME_ACCESS_APP, new Date().getTime());
            editor.apply();
        }
        // The redirect happens before any ad setup, so a screen sent to WelcomeActivity never
        // configures ads or counts a trigger.
        if (WelcomeActivity.hasAvailableScreen(this)) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            redirected = true;
        } else {
            // Registers device ids as ad test devices; the first argument uses the same 1 and 2
            // numbering as adType.
            SmartAdConfig.addTestDevice(1, "A867471243ABD3B5B02632B8B84EAD70");
            SmartAdConfig.addTestDevice(1, "139887d0-e5f5-4ebb-bbc4-face1b46d3f5");
            SmartAdConfig.addTestDevice(1, "55194f44-d9c6-48ed-b7d6-e6168c920588");
            SmartAdConfig.addTestDevice(2, "139887d0-e5f5-4ebb-bbc4-face1b46d3f5");
            SmartAdConfig.addTestDevice(2, "55194f44-d9c6-48ed-b7d6-e6168c920588");
            // The provider reads SessionManager.showAdsInterstitial on every call, so a later
            // change to that flag takes effect without installing a new provider.
            SmartAdConfig.provider = new SmartAdConfig.Provider() {
                @Override
                public boolean shouldShowAds() {return SessionManager.showAdsInterstitial;}

                @Override
                public Class[] getAdClasses() {return new Class[]{SmartAdBanner.class, SmartAdView.class, SmartAdInterstitial.class};}
            };
            if (SessionManager.showAdsReward) {
                countAdTrigger(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSmartAdDone(int adType) {
        Log.i("***", "onSmartAdInterstitialDone: " + getAdProviderName(adType));
    }

    private void showInterstitialAd() {
        SmartAdInterstitial.showInterstitial(this, getAdType(), getString(R.string.admob_interstitial_full_screen), getString(R.string.fan_interstitial_ads), true);
    }

    /**
     * Exceptions from the ad library are printed and swallowed, so a failed interstitial cannot
     * crash the calling screen.
     */
    public void showInterstitialAdSafely() {
        try {
            showInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up R.id.toolbar_actionbar once and installs it as the action bar. If the layout has no
     * such view it returns null, and the lookup is tried again on the next call.
     */
    protected androidx.appcompat.widget.Toolbar getToolbar() {
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar_actionbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }

    /**
     * Normalises adType so that only 1 or 2 passes through; any other value, for example 5,
     * becomes 0.
     */
    int getAdType() {
        if (adType == 1) {
            return 1;
        } else if (adType == 2) {
            return 2;
        }
        return 0;
    }

    // shows an interstitial every adThreshold calls, raising the threshold each time
    public void countAdTrigger(boolean doNotShowAdOnNextHit) {
        // With the starting threshold of 5, the first interstitial comes on the fifth call, the
        // next after six more (the eleventh), then after seven more (the eighteenth).
        adCounter++;
        if (adCounter >= BaseActivity.adThreshold) {
            adCounter = 0;
            BaseActivity.adThreshold++;
            showInterstitialAdSafely();
        }
    }

    /**
     * Hashes each signing certificate with SHA, Base64-encodes it and stores the result in
     * SessionManager.authKey. With several signatures the last one wins, and trim removes the line
     * break that Base64.DEFAULT appends.
     */
    public void printKeyHash(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.valsadex.itest24", PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String key = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                Log.e("KeyHash:", key);
                SessionManager.authKey = key.trim();
            }
            Log.d("KeyHash:", "****------------***");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
    }
}
