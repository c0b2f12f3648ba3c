/*
 * Runs the main screen: content fragments are swapped in one frame from the bottom tabs, the side
 * drawer and toolbar open other screens and dialogs, and the drawer header shows a test countdown.
 * On startup the shared subject list in ConstantKey is used at once if it is already filled, or
 * fetched by loadSubjects first. Then either the saved CLASS_SELECTED config builds the test
 * fragment or the class picker is shown. The picker and the countdown dialog report back through
 * onItemAction, which saves the choice or refreshes the header. Rewarded and interstitial ads
 * share the rewardPending flag, and a finished view adds one coin that updateWallet sends to the
 * server.
 */
package com.valsadex.itest24.view.activity.main;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.valsadex.itest24.MainTab;
import com.valsadex.itest24.R;
import com.valsadex.itest24.alarm.SystemAppService;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.model.ConstantKey;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24Subject;
import com.valsadex.itest24.model.user.Itest24ProfileDataResponse;
import com.valsadex.itest24.model.user.UserConfig;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.document.category.DocumentHomeFragment;
import com.valsadex.itest24.lessons.LessonsCategoryFragment;
import com.valsadex.itest24.dialog.CountdownTestDialog;
import com.valsadex.itest24.dialog.ProfileFragment;
import com.valsadex.itest24.dialog.RemoveAdsDialog;
import com.valsadex.itest24.dialog.StudyAlarmDialog;
import com.valsadex.itest24.saved.SavedTabsFragment;
import com.valsadex.itest24.ui.auth.SelectClassDialog;
import com.valsadex.itest24.question.fragment.SubjectTestFragment;
import com.valsadex.itest24.util.AppPreferences;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.CustomToast;
import com.valsadex.itest24.util.StringUtils;
import com.valsadex.itest24.util.SubjectTreeUtils;
import com.valsadex.itest24.view.activity.BaseActivity;
import com.valsadex.itest24.view.activity.search.SearchActivity;
import com.valsadex.itest24.view.activity.test.ListTestAttendHistoryActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

    /**
     * The class picker and the countdown dialog are handed this activity as their callback, and
     * onItemAction handles the SELECT_CLASS and SET_TEST_TIME types they send back.
     */
    public class Itest24IOActivity extends BaseActivity implements ActionCallback {

    /**
     * Log tag for this screen, set to the simple class name.
     */
    private String tag = Itest24IOActivity.class.getSimpleName();

    //Tab enum values
    public static MainTab currentScreen;

    /**
     * Bottom tab bar. It is looked up and given tabSelectedListener only in the branch of onCreate
     * that runs when redirected is false.
     */
    private BottomNavigationView bottomNavigation;

    /**
     * Spinner shown while loadSubjects waits for the network. It is looked up only in the onCreate
     * branch that then calls loadSubjects, and both network callbacks stop it, so that lookup must
     * come before any call to loadSubjects.
     */
    CircularProgressView loadProgress;

    private DrawerLayout drawerLayout;

    /**
     * Local config store, read and written under the CLASS_SELECTED key. It is created only when
     * onCreate runs with redirected false, and the tab listener, the loadSubjects callbacks and
     * onItemAction all call it.
     */
    private DatabaseHelper userConfigDao;
    /**
     * Class id last read from config or received from the picker. It is compared
     * case-insensitively with each subject's id when fragments are built.
     */
    String selectedClass;
    /**
     * Kept only for its runtime class, which is used to build serviceIntent and to search the
     * running services.
     */
    private SystemAppService appService;
    private Intent serviceIntent;
    /**
     * Drawer view whose header holds the countdown views, filled in onCreate and again in the
     * SET_TEST_TIME case.
     */
    private NavigationView navigationView;

    /**
     * AdMob rewarded ad. After each close it is swapped for a new instance that starts loading, so
     * a later coin request can find a loaded ad.
     */
    private com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
    /**
     * Raised when a rewarded view earns its reward or an interstitial is displayed, and lowered
     * when the close or dismiss callback grants the coin. Both ad types share it, so one raise
     * grants at most one coin.
     */
    private boolean rewardPending = false;
    private boolean rewardGranted;
    /**
     * Static, so every instance of this activity uses the same interstitial. Each onCreate
     * overwrites it with a new one and starts loading it.
     */
    private static InterstitialAd interstitialAd;

    /**
     * Method to check service running before start service news
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        // Asks the system for every running service, since Integer.MAX_VALUE removes the count
        // limit, and compares fully qualified class names. The first match returns true. On recent
        // Android versions the list holds only the caller's own services, and that is enough for
        // this check.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("Service status", "Running");
                return true;
            }
        }
        Log.i ("Service status", "Not running");
        return false;
    }

    /**
     * Create reward ads
     */
    private com.google.android.gms.ads.rewarded.RewardedAd createRewardedAd(String adsId) {
        // Builds the ad and starts loading it at once. The load callbacks are empty, so the
        // get-coin dialog only finds out whether the ad is ready by calling isLoaded.
        com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = new com.google.android.gms.ads.rewarded.RewardedAd(this,
                adsId);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                // Ad failed to load.
            }
        };
        rewardedAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build(),
                adLoadCallback);
        return rewardedAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Setup the activity layout
        setContentView(R.layout.main_content);

        //Setup the toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // The up button shows a menu icon. Pressing it reaches onOptionsItemSelected as
        // android.R.id.home, which opens or closes the drawer.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);

        //Setup the drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer clicks are passed to the public onNavigationItemSelected, and then the drawer is
        // closed. Returning true marks the item as handled so the drawer shows it as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Itest24IOActivity.this.onNavigationItemSelected(item);
                drawerLayout.closeDrawers();
                return true;
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }
        });

        // The countdown is stored in preferences as a JSON object. Null means no test date was
        // set, so only the not-set label is shown.
        JSONObject dateObj = AppPreferences.getDateCountdown(this.getApplicationContext());
        View header = navigationView.getHeaderView(0);
        TextView textNotSet = (TextView) header.findViewById(R.id.text_countdown_not_set);
        TextView textDateTest = (TextView) header.findViewById(R.id.text_countdown_date_test);
        TextView textCountdownDays = (TextView) header.findViewById(R.id.text_countdown_num_days);
        LinearLayout lnCountDownDates = (LinearLayout)header.findViewById(R.id.linear_countdown_test);
        if (dateObj == null) {
            lnCountDownDates.setVisibility(View.GONE);
            textNotSet.setVisibility(View.VISIBLE);
        } else {
            lnCountDownDates.setVisibility(View.VISIBLE);
            textNotSet.setVisibility(View.GONE);
            try {

                // The countdown service is started only when IS_RUNNING_SERVICE holds the text
                // true in any case. It is also skipped if the service is already running, so
                // relaunching this screen sends no second start request.
                if ("true".equalsIgnoreCase(dateObj.getString("IS_RUNNING_SERVICE"))) {
                    appService = new SystemAppService();
                    serviceIntent = new Intent(this, appService.getClass());
                    if (!isServiceRunning(appService.getClass())) {
                        startService(serviceIntent);
                    }
                }

                // Builds day/month/year text with 1 added to the stored month, so a stored month
                // of 0 is written as 1. This same string is shown in the header and parsed below.
                String dateCountDown =   Integer.parseInt(dateObj.getString("DAY_COUNT_DOWN")) + "/" +
                        (Integer.parseInt(dateObj.getString("MONTH_COUNT_DOWN"))+1) + "/" + Integer.parseInt(dateObj.getString("YEAR_COUNT_DOWN"));
                Log.i(tag,  Integer.parseInt(dateObj.getString("DAY_COUNT_DOWN")) + "/" +
                        (Integer.parseInt(dateObj.getString("MONTH_COUNT_DOWN"))+1) + "/" + Integer.parseInt(dateObj.getString("YEAR_COUNT_DOWN")));
                Date today = new Date();
                // A missing key, a non-numeric value or text the shared format cannot parse throws
                // into the catch. The stack trace is printed and the text views keep their
                // inflated text, while the not-set label is already hidden.
                Date testDate = AppUtils.DEFAULT_DATE_FORMAT.parse(dateCountDown);

                String countdownText ="";
                // A test date later than now shows the whole days left. TimeUnit truncates, so 36
                // hours left shows 1 and 23 hours shows 0. A date that is now or already past
                // shows the over-date text instead.
                if (testDate.compareTo(today) > 0) {
                    long diff = testDate.getTime() - today.getTime();

                    textDateTest.setText(getString(R.string.nav_text_date_test, dateCountDown));
                    countdownText = getString(R.string.nav_text_num_days, "" + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
                } else {
                    textDateTest.setText(getString(R.string.nav_text_date_test, dateCountDown));
                    countdownText = getString(R.string.system_service_over_date_test_sort);
                }

                textCountdownDays.setText(countdownText);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // When redirected is true, this skips the fragment setup, the creation of userConfigDao
        // and the bottom tab wiring. Only the drawer, the countdown header and the ads are
        // prepared.
        if (!redirected) {
            userConfigDao  = new DatabaseHelper(getApplicationContext());
            // The shared subject list may already be filled by an earlier load. Then the decision
            // is made at once; otherwise loadSubjects fetches the list and makes the same decision
            // in its callback.
            if (ConstantKey.lstDataShowClass != null && !ConstantKey.lstDataShowClass.isEmpty()) {
                UserConfig configClass = userConfigDao.findUserConfig("CLASS_SELECTED");
                if (configClass != null) {
                    // If the fragment manager already holds a fragment tagged test, nothing is
                    // replaced. This keeps the content that is already shown.
                    SubjectTestFragment testFragment = (SubjectTestFragment) getSupportFragmentManager().findFragmentByTag("test");
                    if (testFragment == null) {
                        //Add default fragment
                        testFragment = createTestFragment(configClass.getValue());
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_content, testFragment);
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity has saved its state. The cost is that this change may be
                        // missing when that saved state is restored.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } else {
                    try {
                        // With no saved class the picker is shown over an empty frame. Its choice
                        // comes back as SELECT_CLASS in onItemAction, which then places the first
                        // fragment. A ClassCastException while showing it becomes a centered error
                        // toast.
                        SelectClassDialog.newInstance(ConstantKey.lstDataShowClass, this)
                                .show(getSupportFragmentManager(), "DialogSelectClass");
                    }catch(ClassCastException ex){
                        Log.d(tag, "Can't get the fragment manager with this" );
                        CustomToast.showCenteredError(this, getString(R.string.system_error), true);
                    }
                }
            } else {
                // Spinner stays visible until a loadSubjects callback hides it.
                loadProgress = (CircularProgressView)findViewById(R.id.load_main_progress);
                loadProgress.setVisibility(View.VISIBLE);
                loadProgress.startAnimation();

                loadSubjects();
            }


            bottomNavigation = (BottomNavigationView)findViewById(R.id.bottom_navigation);
            bottomNavigation.setOnNavigationItemSelectedListener(tabSelectedListener);
        }

        // Loading starts at creation so that a rewarded ad may be ready by the time the user asks
        // for a coin.
        rewardedAd = createRewardedAd(getString(R.string.admob_video_reward));

        // Audience Network interstitial, used by the get-coin dialog only when the rewarded ad is
        // not loaded. It is loaded once here with every cache flag and is not reloaded after it is
        // shown.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fan_interstitial_ads));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad displayed.");
                // There is no completion event for an interstitial, so being displayed is enough
                // to earn the coin on dismissal.
                rewardPending = true;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad dismissed.");
                // The coin is granted only when a dismissal follows a display. A null wallet
                // counts as 0, so null becomes 1 and 4 becomes 5, and then updateWallet sends the
                // new total.
                if (rewardPending) {
                    rewardPending = false;
                    rewardGranted = true;
                    // One coin for a watched ad
                    SessionManager.currentUser.setWallet(SessionManager.currentUser.getWallet()!=null
                            ? SessionManager.currentUser.getWallet() + 1: 1);
                    updateWallet();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("FACEBOOK_INTERS_ADS", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("FACEBOOK_INTERS_ADS", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("FACEBOOK_INTERS_ADS", "Interstitial ad impression logged!");
            }
        };

        // load the ad
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .withCacheFlags(CacheFlag.ALL)
                        .build());
    }

    /**
     * Finds the subject whose id matches classId, ignoring case. It also writes that subject's
     * name and id into the static fields of ConstantKey, which other screens can then read. The
     * subject goes into the CLASS_SELECTED argument. If classId is null or no id matches, the
     * argument is null and ConstantKey keeps its old values.
     */
    private SubjectTestFragment createTestFragment(String classId) {
        Itest24Subject selectedSubject = null;
        if (ConstantKey.lstDataShowClass != null && !ConstantKey.lstDataShowClass.isEmpty()) {
            for (Itest24Subject subject: ConstantKey.lstDataShowClass) {
                if (classId != null && classId.equalsIgnoreCase(subject.getSubjectid().toString())) {
                    selectedSubject = subject;
                    ConstantKey.className = selectedSubject.getSubjectName();
                    ConstantKey.classId = selectedSubject.getSubjectid().toString();
                    break;
                }
            }
        }

        Bundle b = new Bundle();
        b.putSerializable("CLASS_SELECTED", selectedSubject);
        SubjectTestFragment testFrag = new SubjectTestFragment();
        testFrag.setArguments(b);

        return testFrag;
    }


    /**
     * Does the same case-insensitive lookup as createTestFragment but leaves ConstantKey alone.
     * The subject is wrapped in a one-item list inside a category request, so when nothing
     * matches, the list holds a single null entry.
     */
    private LessonsCategoryFragment createLessonsFragment(String classId) {

        Itest24Subject selectedSubject = null;
        if (ConstantKey.lstDataShowClass != null && !ConstantKey.lstDataShowClass.isEmpty()) {
            for (Itest24Subject subject: ConstantKey.lstDataShowClass) {
                if (classId != null && classId.equalsIgnoreCase(subject.getSubjectid().toString())) {
                    selectedSubject = subject;
                    break;
                }
            }
        }

        Itest24CategoryRequest categoryRequest = new Itest24CategoryRequest();
        List<Itest24Subject> lstSubject = new ArrayList<>();
        lstSubject.add(selectedSubject);
        categoryRequest.setLstSubject(lstSubject);
        Bundle b = new Bundle();
        b.putSerializable("CLASS_SELECTED", categoryRequest);
        final LessonsCategoryFragment mCatFragment = new LessonsCategoryFragment();
        mCatFragment.setArguments(b);

        return mCatFragment;
    }


    /**
     * This listener is in charge to switch between the different fragments
     */
    private BottomNavigationView.OnNavigationItemSelectedListener tabSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        // Each tap builds one transaction and always commits it. When the tapped tab equals
        // currentScreen, nothing is added, so the current fragment stays. This class only reads
        // currentScreen and never assigns it.
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            //Begin a fragment transaction
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            switch (item.getItemId()){

                case R.id.test_tab: {
                    if (currentScreen != MainTab.TEST) {
                        // The test tab needs a non-empty saved class. Without one it opens the
                        // picker and commits an empty transaction, so the frame keeps whatever it
                        // showed.
                        UserConfig configClass = userConfigDao.findUserConfig("CLASS_SELECTED");
                        if (configClass != null && configClass.getValue() != null
                                && !configClass.getValue().isEmpty()) {
                            selectedClass = configClass.getValue();
                            SubjectTestFragment testFrag = createTestFragment(selectedClass);
                            // Replacing the test fragment adds no back stack entry, unlike the
                            // other tabs.
                            fragmentTransaction.replace(R.id.frame_content, testFrag);
                        } else {
                            try {
                                SelectClassDialog.newInstance(ConstantKey.lstDataShowClass, Itest24IOActivity.this)
                                        .show(getSupportFragmentManager(), "DialogSelectClass");
                            } catch (ClassCastException ex) {
                                Log.d(tag, "Can't get the fragment manager with this");
                                CustomToast.showCenteredError(Itest24IOActivity.this,
                                        getString(R.string.system_error), true);
                            }
                        }
                    }
                } break;

                // Unlike the test tab, lessons open even without a saved class. A null classId is
                // passed on to createLessonsFragment.
                case R.id.lessons_tab: {
                    if (currentScreen != MainTab.LESSONS) {
                        UserConfig configClass = userConfigDao.findUserConfig("CLASS_SELECTED");
                        String classId;
                        if (configClass != null && configClass.getValue() != null
                                && !configClass.getValue().isEmpty()) {
                            selectedClass = configClass.getValue();
                            classId = selectedClass;
                        } else {
                            classId = null;
                        }
                        LessonsCategoryFragment mCatFragment = createLessonsFragment(classId);
                        fragmentTransaction.replace(R.id.frame_content, mCatFragment);
                        // A back stack entry named test is pushed only when the stack is empty. So
                        // at most one entry exists, made by the first switch to one of these tabs,
                        // and later switches replace the fragment without adding another.
                        if(getSupportFragmentManager().getBackStackEntryCount() == 0 )
                            fragmentTransaction.addToBackStack("test");
                    }
                } break;

                case R.id.document_tab: {
                    if (currentScreen != MainTab.DOCUMENT) {
                        // Fresh instance on every switch, so the document screen starts over each
                        // time it is selected.
                        DocumentHomeFragment docFrag = new DocumentHomeFragment();
                        fragmentTransaction.replace(R.id.frame_content, docFrag);
                        if(getSupportFragmentManager().getBackStackEntryCount() == 0 )
                            fragmentTransaction.addToBackStack("test");
                    }
                } break;

                case R.id.profile_tab: {
                    if (currentScreen != MainTab.PROFILE) {
                        //Create and replace the fragment
                        ProfileFragment profileFrag = new ProfileFragment();
                        // Profile is built new each time and follows the same single back stack
                        // entry rule as the lessons tab.
                        fragmentTransaction.replace(R.id.frame_content, profileFrag);
                        if(getSupportFragmentManager().getBackStackEntryCount() == 0 )
                            fragmentTransaction.addToBackStack("test");
                    }
                } break;

                case R.id.saved_tab: {
                    if (currentScreen != MainTab.SAVED) {

                        //Create and replace the fragment
                        SavedTabsFragment savedFrag = new SavedTabsFragment();
                        fragmentTransaction.replace(R.id.frame_content, savedFrag);
                        if(getSupportFragmentManager().getBackStackEntryCount() == 0 )
                            fragmentTransaction.addToBackStack("test");
                    }
                } break;
            }

            // Also commits the empty transaction left by a reselected tab or by the picker path,
            // which changes nothing on screen.
            fragmentTransaction.commitAllowingStateLoss();

            return true;
        }
    };

    /**
     * Method to show Alart when click Menu Study Alarm
     */
    private void showStudyAlarmDialog() {
        // Shown with the fragment tag yesNoAlert.
        StudyAlarmDialog.newInstance().show(getSupportFragmentManager(), "yesNoAlert");
    }

    /**
     * This listener manage the navigation drawer options
     *
     * @param item: An item of the navigation drawer who was pressed
     * @see DrawerLayout
     */
    public void onNavigationItemSelected(MenuItem item) {
        //Set the animation
        Bundle bundle = ActivityOptions.makeCustomAnimation(this,
                R.anim.act_animation, R.anim.act_animation2).toBundle();

        // Each drawer entry is one case. Activities start with the custom enter and exit animation
        // bundle built above, while the dialog entries do not use it.
        switch (item.getItemId()) {
            case R.id.nav_test_history: {
                // Opens the history of tests taken, with the shared animation.
                Intent intent = new Intent(this, ListTestAttendHistoryActivity.class);
                startActivity(intent, bundle);
                break;
            }

            case R.id.nav_alarm_study: {
                // Opens the study alarm dialog.
                showStudyAlarmDialog();
                break;
            }

            case R.id.nav_change_class:{
                try {
                    // Opens the same class picker as startup, and its choice also comes back
                    // through onItemAction.
                    SelectClassDialog.newInstance(ConstantKey.lstDataShowClass, this)
                            .show(getSupportFragmentManager(), "DialogSelectClass");
                } catch (ClassCastException ex) {
                    Log.d(tag, "Can't get the fragment manager with this");
                    CustomToast.showCenteredError(this, getString(R.string.system_error), true);
                }
            }
            break;

            case R.id.nav_remove_ads:
            {
                try {
                    // A ClassCastException while showing the dialog is logged and turned into an
                    // error toast, as with the other dialogs.
                    RemoveAdsDialog.newInstance()
                            .show(getSupportFragmentManager(), "DialogRemoveAds");
                } catch (ClassCastException ex) {
                    Log.d(tag, "Can't get the fragment manager with this");
                    CustomToast.showCenteredError(this, getString(R.string.system_error), true);
                }
            }
            break;

            case R.id.nav_getcoin:
            {
                // Get-coin prompt. Confirm dismisses it and then tries the rewarded ad first, the
                // interstitial second, and otherwise shows a toast saying no video is available.
                // Close or a tap outside only dismisses it.
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Itest24IOActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                sweetAlertDialog.setCanceledOnTouchOutside(true);
                sweetAlertDialog
                        .setTitleText(getString(R.string.get_coin))
                        .setContentText(getString(R.string.get_coin_desc))
                        .setCancelText(getString(R.string.close_button))
                        .setConfirmText(getString(R.string.end_test_wath_ads))
                        .showCancelButton(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Get rewarded
                                sweetAlertDialog.dismissWithAnimation();
                                // isLoaded is the only readiness check, because the load callbacks
                                // in createRewardedAd do nothing.
                                if (rewardedAd.isLoaded()) {
                                    // Ad successfully loaded.
                                    com.google.android.gms.ads.rewarded.RewardedAdCallback adCallback = new com.google.android.gms.ads.rewarded.RewardedAdCallback() {
                                        @Override
                                        public void onRewardedAdOpened() {
                                        }

                                        @Override
                                        public void onRewardedAdClosed() {
                                            Log.i(tag, "onRewardedVideoAdClosed");
                                            // Runs whether or not a reward was earned. The shown
                                            // ad is dropped, and a new one starts loading for the
                                            // next request.
                                            rewardedAd = createRewardedAd(getString(R.string.admob_video_reward));
                                            // Only onUserEarnedReward raises the flag. Closing the
                                            // video before the reward gives no coin. A coin turns
                                            // a null wallet into 1 and otherwise adds 1 before the
                                            // sync.
                                            if (rewardPending) {
                                                rewardPending = false;
                                                // One coin for a watched ad
                                                SessionManager.currentUser.setWallet(SessionManager.currentUser.getWallet()!=null
                                                        ? SessionManager.currentUser.getWallet() + 1: 1);
                                                updateWallet();
                                            }
                                        }

                                        @Override
                                        public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                                            Log.i(tag, "onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
                                            // Only marks the reward here. The coin is granted in
                                            // onRewardedAdClosed, after the ad is gone.
                                            rewardPending = true;
                                        }

                                        @Override
                                        public void onRewardedAdFailedToShow(com.google.android.gms.ads.AdError adError) {
                                        }
                                    };
                                    // The callback passed here handles this one showing only.
                                    rewardedAd.show(Itest24IOActivity.this, adCallback);
                                } else if(interstitialAd != null && interstitialAd.isAdLoaded() &&
                                        !interstitialAd.isAdInvalidated()){
                                    // Shown only if it loaded and has not been invalidated. The
                                    // reward then follows the display and dismiss callbacks set up
                                    // in onCreate.
                                    interstitialAd.show();
                                } else {
                                    Toast.makeText(getBaseContext(), R.string.video_ads_not_available_get_coin, Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();

            }
            break;

            case R.id.nav_affiliate_app:
            {
                // Starts the affiliate screen with the shared animation.
                Intent intent = new Intent(this, AffiliateAppActivity.class);
                startActivity(intent, bundle);break;
            }
            case R.id.nav_count_test_service:
            {
                // Passing this satisfies the AppCompatActivity cast inside showCountDownDialog.
                showCountDownDialog(this);
                break;
            }
            case R.id.nav_app_itest24:
            {
                // Store entries pass a fixed package id to openAppInStore, which picks the store
                // app or the web page.
                openAppInStore("com.valsadex.itest24");break;
            }
            case R.id.nav_periodic_table:
            {
                // Opens the periodic table screen with the shared animation.
                Intent intent = new Intent(this, PeriodicTableActivity.class);
                startActivity(intent, bundle);
                break;
            }

            case R.id.nav_app_ielts:
            {
                openAppInStore("com.valsadex.ieltspractice");break;
            }

            case R.id.nav_app_english_grammar:
            {
                openAppInStore("com.valsadex.english.grammar.exercises");break;
            }
            case R.id.nav_app_toeic:
            {
                openAppInStore("com.valsadex.toeic");break;
            }
        }
    }

    /**
     * Shows the dialog for setting up the test countdown
     */
    private void showCountDownDialog(Context context) {
        // The dialog gets this activity as its callback, and SET_TEST_TIME in onItemAction redraws
        // the header afterwards. The context must be an AppCompatActivity; if the cast fails, it
        // is only logged and no toast appears.
        try {
            CountdownTestDialog.newInstance(this)
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "DialogSetupCountDownTestFragment");
        } catch (ClassCastException ex) {
            Log.d(tag, "Can't get the fragment manager with this");
        }

    }

    public void openAppInStore(String packageName) {
        //Set the animation
        Bundle bundle = ActivityOptions.makeCustomAnimation(this,
                R.anim.act_animation, R.anim.act_animation2).toBundle();

        try {
            // The market scheme opens the store app directly. If no installed activity handles it,
            // ActivityNotFoundException switches to the same listing as a web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    , bundle);
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    , bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // Never calls super, so the back key does not pop the fragment back stack. It always asks
        // whether to exit. Yes finishes the activity and No just closes the dialog.
        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertBuilder.setMessage(R.string.exit_app_question)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        }).setNegativeButton(R.string.no, null);
        alertBuilder.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Load the menu
        getMenuInflater().inflate(R.menu.actionbar_options_menu, menu);
        // The notification item uses a custom action view, and taps on an action view do not reach
        // onOptionsItemSelected. The listener below forwards them there.
        final MenuItem alertMenuItem = menu.findItem(R.id.action_notification_badge);
        View actionNotificationView = androidx.core.view.MenuItemCompat.getActionView(alertMenuItem);
        TextView cartBadgeTextView = (TextView) actionNotificationView.findViewById(R.id.cart_badge);
        // The badge is hidden every time the menu is created, so no count is shown on it.
        if (cartBadgeTextView != null && cartBadgeTextView.getVisibility() != View.GONE) {
            cartBadgeTextView.setVisibility(View.GONE);
        }

        actionNotificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(alertMenuItem);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Set the animation
        Bundle bundle = ActivityOptions.makeCustomAnimation(this,
                R.anim.act_animation, R.anim.act_animation2).toBundle();

        // Each handled case returns true. Unknown ids go to super.
        switch (item.getItemId()) {
            case R.id.action_switch_class: {

                try {
                    // Same picker as the drawer entry, with the same error handling.
                    SelectClassDialog.newInstance(ConstantKey.lstDataShowClass, this)
                            .show(getSupportFragmentManager(), "DialogSelectClass");
                } catch (ClassCastException ex) {
                    Log.d(tag, "Can't get the fragment manager with this");
                    CustomToast.showCenteredError(this, getString(R.string.system_error), true);
                }
                return true;
            }

            case R.id.action_notification_badge: {
                // Opens the notifications screen with the shared animation.
                Intent intent = new Intent(this, MainNotificationActivity.class);
                startActivity(intent, bundle);
                return true;
            }

            case R.id.action_search: {
                Intent intent = new Intent(this, SearchActivity.class);
                // Tells search which tab is showing. Anything other than LESSONS or DOCUMENT,
                // including a null currentScreen, is sent as TEST.
                intent.putExtra("MAIN_SCREEN_CURRENT",
                        (currentScreen == MainTab.LESSONS) ? "LESSONS" :
                                (currentScreen == MainTab.DOCUMENT) ? "DOCUMENT" : "TEST");
                startActivity(intent, bundle);
                return true;
            }

            case android.R.id.home: {
                //Toggle the navigation drawer
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadSubjects() {
        // Builds the API service for the base URL and enqueues the call, so the request runs off
        // the main thread. Retrofit on Android delivers both callbacks on the main thread, which
        // lets them touch views directly.
        ItestApiService itestApiService = RetrofitClient.getRetrofit(
                getBaseContext(),
                AppUtils.getBaseUrl(this)
        ).create(ItestApiService.class);

        itestApiService.getSubjectMain().enqueue(new retrofit2.Callback<Itest24CategoryResponse>() {
            @Override
            public void onFailure(retrofit2.Call<Itest24CategoryResponse> call, Throwable t) {
                // Any network failure hides the spinner and shows a short error toast. Nothing is
                // retried.
                loadProgress.stopAnimation();
                loadProgress.setVisibility(View.GONE);
                Toast.makeText(Itest24IOActivity.this, R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(retrofit2.Call<Itest24CategoryResponse> call,
                          retrofit2.Response<Itest24CategoryResponse> response) {

                loadProgress.stopAnimation();
                loadProgress.setVisibility(View.GONE);
                // Success needs HTTP 200, a body and a non-empty subject list. Every other outcome
                // falls through to the error toast at the end.
                if (response.code() == 200 && response.body() != null) {
                    Itest24CategoryResponse itest24CategoryResponse = response.body();
                    List<Itest24Subject> lst = itest24CategoryResponse.getLstSubjects();
                    if (lst != null && !lst.isEmpty()) {
                        // buildTree receives the shared static list and the response list. That
                        // shared list is then sorted and used by the picker and by both fragment
                        // builders.
                        SubjectTreeUtils.buildTree(ConstantKey.lstDataShowClass, lst);
                        Collections.sort(ConstantKey.lstDataShowClass, new Comparator<Itest24Subject>() {
                            @Override
                            public int compare(Itest24Subject first, Itest24Subject second) {
                                try {
                                    // Sorts descending by getAppMainLevel1. If that comparison
                                    // throws for any pair, that pair is compared by subject id
                                    // instead, also descending.
                                    return second.getAppMainLevel1().compareTo(first.getAppMainLevel1());
                                } catch (Exception ex) {
                                    return second.getSubjectid().compareTo(first.getSubjectid());
                                }
                            }
                        });

                        // Repeats the startup decision from onCreate now that the list exists: a
                        // saved non-empty class builds the test fragment, otherwise the picker is
                        // shown.
                        UserConfig configClass = userConfigDao.findUserConfig("CLASS_SELECTED");
                        if (configClass != null && StringUtils.isNotEmpty(configClass.getValue())) {
                            SubjectTestFragment testFragment = (SubjectTestFragment) getSupportFragmentManager().findFragmentByTag("test");
                            if (testFragment == null) {
                                //Add default fragment
                                testFragment = createTestFragment(configClass.getValue());
                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame_content, testFragment);
                                fragmentTransaction.commitAllowingStateLoss();
                            }
                        } else {
                            try {
                                SelectClassDialog.newInstance(ConstantKey.lstDataShowClass, Itest24IOActivity.this)
                                        .show(getSupportFragmentManager(), "DialogSelectClass");
                            } catch (ClassCastException ex) {
                                Log.d(tag, "Can't get the fragment manager with this");
                                CustomToast.showCenteredError(Itest24IOActivity.this, getString(R.string.system_error), true);
                            }
                        }
                        // Returning here skips the failure handling below, which applies only when
                        // the response was unusable.
                        return;
                    }
                }

                loadProgress.stopAnimation();
                loadProgress.setVisibility(View.GONE);
                Toast.makeText(Itest24IOActivity.this, R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void updateWallet() {
        // Non-cancelable progress dialog that blocks the screen until the server answers.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.loadding));
        pDialog.setCancelable(false);
        pDialog.show();

        UserApiService userApiService = RetrofitClient.getRetrofit(
                this,
                AppUtils.getBaseUrl(this)
        ).create(UserApiService.class);
        // Sends the absolute wallet total, already raised locally by the caller, rather than an
        // increment. If the request fails, the local total stays raised and only a log line
        // records the failure.
        final UsersForm profileForm = new UsersForm();
        profileForm.setUserId(SessionManager.currentUser.getUserId());
        profileForm.setWallet(SessionManager.currentUser.getWallet());

        userApiService.updateWallet(profileForm).enqueue(new retrofit2.Callback<Itest24ProfileDataResponse>() {

            @Override
            public void onFailure(retrofit2.Call<Itest24ProfileDataResponse> call, Throwable errorResponse) {
                // Network failure only dismisses the dialog and logs the cause. The user sees no
                // error message.
                pDialog.dismissWithAnimation();
                Log.e(tag, "updateWallet err: " + String.valueOf(errorResponse.getCause()));
            }

            @Override
            public void onResponse(retrofit2.Call<Itest24ProfileDataResponse> call,
                          retrofit2.Response<Itest24ProfileDataResponse> response) {
                // Anything but HTTP 200 with a body counts as failure and is handled the same way,
                // with a dismiss and a log line.
                if (!(response.code() == 200 && response.body() != null)) {
                    pDialog.dismissWithAnimation();
                    Log.e(tag, "Co loi xay ra khi update coint");
                } else {
                    // On success the same dialog turns into a success alert saying one coin was
                    // added, with a close button.
                    pDialog
                            .setTitleText(getString(R.string.get_coin_success_lable))
                            .setContentText(getString(R.string.get_coin_success_noti_menu, "1"))
                            .setConfirmText(getString(R.string.button_close)) .setConfirmClickListener(null)
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);


                    String message = getString(R.string.get_coin_content, String.valueOf(SessionManager.currentUser.getWallet()!=null
                            ? SessionManager.currentUser.getWallet() : 0));
                }
            }
        });
    }

    @Override
    public void onItemAction(String type, Object obj, int position) {
        // Dispatches on the type string from the dialogs. Unknown types are ignored.
        switch (type) {
            case "SELECT_CLASS": {
                SubjectTestFragment testFragment;
                // The picker's payload is taken as a class id through its string form.
                selectedClass = obj.toString();

                UserConfig configClass = userConfigDao.findUserConfig("CLASS_SELECTED");
                // Updates the existing CLASS_SELECTED row if it holds a non-empty value, and
                // inserts a new one otherwise.
                if (configClass != null && configClass.getValue() != null
                        && !configClass.getValue().isEmpty()) {
                    userConfigDao.updateUserConfig(new UserConfig("CLASS_SELECTED", selectedClass));
                } else {
                    userConfigDao.saveUserConfig(new UserConfig("CLASS_SELECTED", selectedClass));
                }

                testFragment = (SubjectTestFragment) getSupportFragmentManager().findFragmentByTag("test");
                // If a tab is already known or a fragment tagged test exists, only the test and
                // lessons screens are rebuilt for the new class. Any other tab commits an empty
                // transaction and stays as it is. Otherwise this is the first choice, for example
                // from the startup picker, and the test fragment fills the empty frame without a
                // back stack entry.
                if (currentScreen != null || testFragment != null) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (currentScreen == MainTab.TEST) {
                        fragmentTransaction.replace(R.id.frame_content, createTestFragment(selectedClass));
                        if(getSupportFragmentManager().getBackStackEntryCount() == 0 )
                            fragmentTransaction.addToBackStack("test");
                    } else if (currentScreen == MainTab.LESSONS) {
                        fragmentTransaction.replace(R.id.frame_content, createLessonsFragment(selectedClass));
                        if(getSupportFragmentManager().getBackStackEntryCount() == 0 )
                            fragmentTransaction.addToBackStack("test");
                    }
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    testFragment = createTestFragment(selectedClass);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_content, testFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } break;

            case "SET_TEST_TIME": {

                // Re-reads the countdown just saved by the dialog and draws the header the same
                // way onCreate does, but without starting the countdown service.
                JSONObject dateObj = AppPreferences.getDateCountdown(this.getApplicationContext());
                //Update the navigation header
                View header = navigationView.getHeaderView(0);
                TextView textNotSet = (TextView) header.findViewById(R.id.text_countdown_not_set);
                TextView textDateTest = (TextView) header.findViewById(R.id.text_countdown_date_test);
                TextView textCountdownDays = (TextView) header.findViewById(R.id.text_countdown_num_days);
                LinearLayout lnCountDownDates = (LinearLayout)header.findViewById(R.id.linear_countdown_test);
                if (dateObj == null) {
                    lnCountDownDates.setVisibility(View.GONE);
                    textNotSet.setVisibility(View.VISIBLE);
                } else {
                    lnCountDownDates.setVisibility(View.VISIBLE);
                    textNotSet.setVisibility(View.GONE);
                    try {
                        String dateCountDown =   Integer.parseInt(dateObj.getString("DAY_COUNT_DOWN")) + "/" +
                                (Integer.parseInt(dateObj.getString("MONTH_COUNT_DOWN"))+1) + "/" + Integer.parseInt(dateObj.getString("YEAR_COUNT_DOWN"));
                        Log.i(tag,  Integer.parseInt(dateObj.getString("DAY_COUNT_DOWN")) + "/" +
                                (Integer.parseInt(dateObj.getString("MONTH_COUNT_DOWN"))+1) + "/" + Integer.parseInt(dateObj.getString("YEAR_COUNT_DOWN")));
                        Date today = new Date();
                        Date testDate = AppUtils.DEFAULT_DATE_FORMAT.parse(dateCountDown);

                        String countdownText ="";
                        // Same branch as at startup: 36 hours left shows 1 day, and a date that is
                        // now or past shows the over-date text.
                        if (testDate.compareTo(today) > 0) {
                            long diff = testDate.getTime() - today.getTime();

                            textDateTest.setText(getString(R.string.nav_text_date_test, dateCountDown));
                            countdownText = getString(R.string.nav_text_num_days, TimeUnit.DAYS.convert(diff , TimeUnit.MILLISECONDS)+"");
                        } else {
                            textDateTest.setText(getString(R.string.nav_text_date_test, dateCountDown));
                            countdownText = getString(R.string.system_service_over_date_test_sort);
                        }

                        textCountdownDays.setText(countdownText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        }
    }
}
