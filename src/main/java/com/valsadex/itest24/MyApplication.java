/*
 * Sets up the application process: it installs multidex support, starts the ads SDK, analytics and
 * messaging, and then checks the downloaded-tests database against the cache directory. Any test
 * whose file is missing from the cache is deleted from the database. Each remaining test id is
 * appended to the static SessionManager.downloadedTestIds, which onTerminate clears.
 * createBillingLifecycle passes this application as the context to
 * BillingClientLifecycle.getInstance.
 */
package com.valsadex.itest24;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valsadex.itest24.billing.BillingClientLifecycle;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.model.Itest24Tests;

import java.io.File;
import java.util.List;

public class MyApplication extends MultiDexApplication {

    /**
     * A null or empty file name returns true, so a test without a file name counts as cached and
     * stays in the database.
     */
    private boolean hasCachedFile(String fileName) {
        if (fileName == null || fileName.isEmpty()) return true;
        File f = new File(getCacheDir(), fileName);
        return f.exists() && !f.isDirectory();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded before any other app code needs them.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        FirebaseAnalytics.getInstance(MyApplication.this);
        // Subscribing to this topic lets messages sent to the topic reach this install.
        FirebaseMessaging.getInstance().subscribeToTopic    ("com.valsadex.itest24");
        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
        List<Itest24Tests> tests = dbHelper.getDownloadedTests();
        if (tests != null && !tests.isEmpty()){
            for (Itest24Tests test: tests) {
                if (!hasCachedFile(test.getLinkTestFile())){
                    dbHelper.deleteDownloadedTest(test.getTestid());
                } else {
                    // Together with the trailing comma added below, cached ids 3 and 7 append
                    // ",3,7" and then "," to the existing string.
                    SessionManager.downloadedTestIds += "," + test.getTestid();
                }
            }
            SessionManager.downloadedTestIds += ",";
        }
    }

    public BillingClientLifecycle createBillingLifecycle(List<String> purchaseProductIds) {
        return BillingClientLifecycle.getInstance(this, purchaseProductIds);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on devices the static id list
        // lasts until the process dies.
        SessionManager.clear();
    }
}
