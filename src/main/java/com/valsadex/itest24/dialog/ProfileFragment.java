/*
 * Builds the profile tab, showing the signed-in user's name, avatar, VIP dates and a list of
 * action rows: study alarm, test history, remove ads, earn coin, get VIP and logout. onCreateView
 * reads the shared SessionManager.currentUser, builds the rows, prepares the reusable VIP and
 * alarm dialogs and loads a rewarded ad and an interstitial ad. A row click is routed by its label
 * to one of these flows. Watching an ad adds one coin, which updateWallet posts to the server;
 * changeVip spends coins on VIP. After either request, or after saving an alarm, the list is
 * refreshed in place.
 */
package com.valsadex.itest24.dialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.valsadex.itest24.MainTab;
import com.valsadex.itest24.R;
import com.valsadex.itest24.alarm.AlarmReceiver;
import com.valsadex.itest24.alarm.AlarmSoundService;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.model.user.Itest24ProfileDataResponse;
import com.valsadex.itest24.model.user.ProfileRow;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.util.AppPreferences;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.BitmapUtils;
import com.valsadex.itest24.util.CustomToast;
import com.valsadex.itest24.util.IntRangeInputFilter;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.main.PaymentActivity;
import com.valsadex.itest24.view.activity.test.ListTestAttendHistoryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    /**
     * Log tag used by every Log call in this fragment and its callbacks.
     */
    private String tag = ProfileFragment.class.getSimpleName();
    ImageView avatarView;
    ImageView vipBadgeView;
    TextView usernameView;
    TextView emptyMessageView;
    TextView vipTimeView;
    RelativeLayout coverLayout;
    RecyclerView infoRecyclerView;
    /**
     * Backing list shared with infoAdapter; the refresh methods edit its items in place and then
     * notify the adapter. It stays null when no user is signed in, because the list is only built
     * in that case.
     */
    private List<ProfileRow> profileRows;
    ProfileInfoAdapter infoAdapter;
    private DatabaseHelper databaseHelper;
    /**
     * Set in buildProfileRows to the exact String objects stored as row labels. The click handler
     * compares view tags to these by reference, so a tag only matches while it is the same
     * instance assigned here.
     */
    private static String logoutLabel, coinLabel, vipLabel, historyLabel, removeAdsLabel, alarmLabel;
    /**
     * Static, so it is shared by every instance of this fragment; each onCreateView replaces it
     * and onDestroy destroys whichever instance it currently holds.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Broadcast intent for AlarmReceiver, created once in onCreateView. scheduleAlarm and
     * cancelAlarm both use this same PendingIntent, so a cancel matches the alarm that was set.
     */
    public PendingIntent alarmIntent;

    //VIP Dialog
    Dialog vipDialog;
    /**
     * Views of the VIP exchange dialog, looked up once in createVipDialog and reused every time
     * that dialog is shown.
     */
    TextView currentCoinView;
    TextView vipCalculatorView;
    TextView changeVipButton;
    TextView cancelVipButton;
    /**
     * Number of coins to exchange. Its filter is reset before each show to the range 1 to the
     * current wallet.
     */
    EditText coinInput;

    //Alarm Dilog
    Dialog alarmDialog;
    /**
     * Views of the alarm dialog, bound in createAlarmDialog. The same dialog object is shown again
     * on each alarm row click.
     */
    TextView setAlarmButton;
    TextView cancelAlarmButton;
    private RadioGroup alarmRadioGroup;
    private RadioButton hasAlarmButton;
    private RadioButton noAlarmButton;
    private TimePicker timePicker;

    /**
     * Replaced with a fresh, loading instance after every close, because a rewarded ad is shown
     * only once.
     */
    private com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
    /**
     * Set when an ad has been seen: on interstitial display or on a rewarded ad's earned reward.
     * It is read and cleared on close or dismiss, which grants exactly one coin per viewing.
     */
    private boolean watchedAd = false;
    /**
     * Becomes true after a rewarded interstitial is dismissed; onResume then loads a new
     * interstitial if none is loaded.
     */
    private boolean adDismissed = false;

    /**
     * Recomputes the alarm row text from the stored alarm. If the stored JSON lacks a key, the
     * not-configured text is kept.
     */
    private void refreshAlarmRow() {
        String des = getString(R.string.alarm_study_des_notconfig);
        JSONObject al = AppPreferences.getUserAlarm(getContext());
        if (al != null) {
            try {
                // Stored hour and minutes are strings written by the set-alarm button, for example
                // "7" and "30".
                des = getString(R.string.alarm_study_des_config, al.getString("hour"), al.getString("minutes"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Rows are found by case-insensitive label match, so this updates the alarm row wherever
        // it sits in the list.
        for (ProfileRow pr : profileRows) {
            if (alarmLabel.equalsIgnoreCase(pr.getLabel())) {
                pr.setValue(des);
            }
        }
        // Full notify, because the changed row is edited in place and not replaced.
        infoAdapter.notifyDataSetChanged();
    }

    /**
     * Called after a successful VIP exchange, when SessionManager.currentUser has just been
     * replaced by the server's copy. It updates the coin row and shows the VIP badge and date
     * range.
     */
    private void refreshVipStatus() {
        for (ProfileRow pr : profileRows) {
            if (coinLabel.equalsIgnoreCase(pr.getLabel())) {
                pr.setValue(getString(R.string.get_coin_content, String.valueOf(SessionManager.currentUser.getWallet() == null
                        ? 0 : SessionManager.currentUser.getWallet())));
            }
        }
        // The badge is shown unconditionally here, unlike onCreateView, which checks isVip first.
        vipBadgeView.setVisibility(View.VISIBLE);
        // Uses the first entry of the payment list for start and end dates, formatted as "start -
        // end"; a null list gives an empty string.
        String time = SessionManager.currentUser.getLstPayment() == null
                ? ""
                : AppUtils.formatDate(SessionManager.currentUser.getLstPayment().get(0).getStartDate(), null) + " - " +
                AppUtils.formatDate(SessionManager.currentUser.getLstPayment().get(0).getEndDate(), null);
        vipTimeView.setText(time);
        vipTimeView.setVisibility(View.VISIBLE);
        infoAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates the alarm dialog and syncs its controls once from storage. The buttons are bound
     * here but get their listeners in onCreateView.
     */
    private void createAlarmDialog() {
        alarmDialog = new Dialog(getContext());
        alarmDialog.setTitle("Báo thức giờ học");
        alarmDialog.setContentView(R.layout.fragment_dialog_alarm_study);

        alarmRadioGroup = alarmDialog.findViewById(R.id.myRadioGroup);
        hasAlarmButton = alarmDialog.findViewById(R.id.has_alarm);
        noAlarmButton = alarmDialog.findViewById(R.id.no_alarm);
        timePicker = alarmDialog.findViewById(R.id.timePicker);

        // A stored alarm means the has-alarm option starts checked and the time picker is visible
        // at the saved time; otherwise no-alarm is checked and the picker is hidden.
        JSONObject al = AppPreferences.getUserAlarm(getContext());
        if (al != null) {
            try {
                timePicker.setCurrentHour(Integer.parseInt(al.getString("hour")));
                timePicker.setCurrentMinute(Integer.parseInt(al.getString("minutes")));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Radio states are set after the picker, so a parse failure above still leaves the
            // has-alarm option selected.
            hasAlarmButton.setChecked(true);
            noAlarmButton.setChecked(false);
            if (!hasAlarmButton.isChecked()) {
                timePicker.setVisibility(View.GONE);
            } else {
                timePicker.setVisibility(View.VISIBLE);
            }
        } else {
            // With no stored alarm the picker keeps its default time and stays hidden until
            // has-alarm is picked.
            hasAlarmButton.setChecked(false);
            noAlarmButton.setChecked(true);
            if (!hasAlarmButton.isChecked()) {
                timePicker.setVisibility(View.GONE);
            } else {
                timePicker.setVisibility(View.VISIBLE);
            }
        }

        cancelAlarmButton = alarmDialog.findViewById(R.id.cancel_alarm_action);
        setAlarmButton = alarmDialog.findViewById(R.id.set_alarm_action);
    }

    //create VIP dialog
    private void createVipDialog() {
        // Inflates the coin-for-VIP dialog and caches its views; onCreateView must call this
        // before wiring the listeners that use these fields.
        vipDialog = new Dialog(getContext());
        vipDialog.setTitle("Đổi VIP");
        vipDialog.setContentView(R.layout.fragment_dialog_change_vip);

        currentCoinView = vipDialog.findViewById(R.id.title_current_coin);
        vipCalculatorView = vipDialog.findViewById(R.id.view_vip_calculator);
        changeVipButton = vipDialog.findViewById(R.id.change_vip_action);
        cancelVipButton = vipDialog.findViewById(R.id.cancel_vip_action);
        coinInput = vipDialog.findViewById(R.id.input_coint_change);
    }


    /**
     * Rewrites the coin row from the in-memory wallet, showing 0 when the wallet is null. It is
     * called after every wallet request outcome, so the local count is shown even if the server
     * call failed.
     */
    private void refreshCoinRow() {
        for (ProfileRow pr : profileRows) {
            if (coinLabel.equalsIgnoreCase(pr.getLabel())) {
                pr.setValue(getString(R.string.get_coin_content, String.valueOf(SessionManager.currentUser.getWallet() == null
                        ? 0 : SessionManager.currentUser.getWallet())));
            }
        }
        infoAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a rewarded ad for the given unit id and starts loading it. It returns at once,
     * before loading completes, so callers must check isLoaded before showing.
     */
    private com.google.android.gms.ads.rewarded.RewardedAd createRewardedAd(String id) {
        com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = new com.google.android.gms.ads.rewarded.RewardedAd(getContext(), id);

        com.google.android.gms.ads.rewarded.RewardedAdLoadCallback adLoadCallback = new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                // Ad failed to load.
            }

            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }
        };

        // The load callbacks do nothing; readiness is only observed through isLoaded in the coin
        // row click.
        rewardedAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    /**
     * Builds the six rows in display order: alarm, test history, remove ads, coin, VIP, logout. It
     * also assigns the static label fields that the click handler compares against. Everything
     * sits in one try block, so an exception stops the list and the label assignments at the
     * failing row.
     */
    private List<ProfileRow> buildProfileRows(final Context context) {
        List<ProfileRow> profileRowList = new ArrayList<>();
        try {
            // Alarm text falls back to the not-configured string when nothing is stored.
            String des = getString(R.string.alarm_study_des_notconfig);
            JSONObject al = AppPreferences.getUserAlarm(getContext());
            if (al != null) {
                des = getString(R.string.alarm_study_des_config, al.getString("hour"), al.getString("minutes"));
            }
            // Each label is taken from resources once and the same instance is passed to the row,
            // which keeps reference comparison of tags working.
            alarmLabel = context.getResources().getString(R.string.alarm_study);
            profileRowList.add(new ProfileRow(alarmLabel, des, R.drawable.ic_access_alarm_24dp));

            historyLabel = context.getResources().getString(R.string.test_history);
            String des2 = context.getResources().getString(R.string.test_history_content);
            profileRowList.add(new ProfileRow(historyLabel, des2, R.drawable.ic_history));

            removeAdsLabel = context.getResources().getString(R.string.remove_ads);
            String des3 = getString(R.string.remove_ads_des);
            profileRowList.add(new ProfileRow(removeAdsLabel, des3, R.drawable.ic_no_ads));

            // Coin text shows the wallet, or 0 when it is null.
            coinLabel = context.getResources().getString(R.string.get_coin);
            String des4 = getString(R.string.get_coin_content, String.valueOf(SessionManager.currentUser.getWallet() == null
                    ? 0 : SessionManager.currentUser.getWallet()));
            profileRowList.add(new ProfileRow(coinLabel, des4, R.drawable.ic_coin));

            vipLabel = context.getResources().getString(R.string.get_vip);
            String des5 = context.getResources().getString(R.string.get_vip_content);
            profileRowList.add(new ProfileRow(vipLabel, des5, R.drawable.ic_vip_icon));

            logoutLabel = context.getResources().getString(R.string.logout_label);
            String des6 = context.getResources().getString(R.string.logout_des);
            profileRowList.add(new ProfileRow(logoutLabel, des6, R.drawable.ic_log_out));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return profileRowList;
    }

    /**
     * Exchanges amt coins for VIP on the server, showing a non-cancelable progress dialog that
     * turns into a success alert on success. amt must be a decimal integer string; the input
     * filter limits it to 1 up to the wallet.
     */
    public void changeVip(String amt) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.loadding));
        pDialog.setCancelable(false);
        pDialog.show();

        // A new Retrofit service is created per call from the configured base URL.
        String BASE_URL = AppUtils.getBaseUrl(getContext());
        UserApiService apiService = RetrofitClient.getRetrofit(getContext(), BASE_URL).create(UserApiService.class);
        UsersForm usersForm = new UsersForm();
        usersForm.setUserId(SessionManager.currentUser.getUserId());
        usersForm.setUserName(SessionManager.currentUser.getUserName());
        // Long.valueOf throws NumberFormatException on non-numeric text; the caller only passes
        // non-empty filtered input.
        usersForm.setWallet(Long.valueOf(amt));
        retrofit2.Call<Itest24ProfileDataResponse> call = apiService.changeVip(usersForm);
        call.enqueue(new retrofit2.Callback<Itest24ProfileDataResponse>() {
            @Override
            public void onResponse(retrofit2.Call<Itest24ProfileDataResponse> call, Response<Itest24ProfileDataResponse> response) {
                // Only HTTP 200 with a body counts as success; any other code, or an empty body,
                // just dismisses the progress dialog and logs.
                if (response.code() == 200) {
                    if (response.body() == null) {
                        pDialog.dismissWithAnimation();
                        Log.e(tag, "Co loi xay ra khi change VIP");
                        return;
                    }
                    // The returned user replaces the session user, so wallet, VIP flag and payment
                    // list all come from the server. Ad flags are recomputed from it.
                    UsersForm r = response.body().getUsersBO();
                    SessionManager.currentUser = r;
                    SessionManager.refreshAdFlags();
                    // The session is updated even when the fragment is no longer attached; only
                    // the UI work below is skipped.
                    if (!isAdded()) {
                        return;
                    }

                    pDialog.setTitleText(getString(R.string.get_coin_success_lable))
                            .setContentText(getString(R.string.change_vip_success_noti))
                            .setConfirmText(getString(R.string.button_close))
                            .setConfirmClickListener(null)
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    refreshVipStatus();
                } else {
                    pDialog.dismissWithAnimation();
                    Log.e(tag, "Co loi xay ra khi change VIP");
                }
            }

            // Network or conversion failure; the dialog is dismissed and only the cause is logged.
            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
                pDialog.dismissWithAnimation();
                Log.e(tag, "changeVip err: " + t.getCause());
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the host activity title as soon as the fragment is created, before its view exists.
        getActivity().setTitle(getResources().getString(R.string.profile));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the profile layout, caches its views and starts both ad loads. When a user is
        // signed in it fills the header and row list; otherwise it shows the empty message. It
        // always builds the VIP and alarm dialogs and wires their listeners.
        View v = inflater.inflate(R.layout.profile_fragment, container, false);
        avatarView = v.findViewById(R.id.img_avatar);
        vipBadgeView = v.findViewById(R.id.img_vip);
        coverLayout = v.findViewById(R.id.cover);
        infoRecyclerView = v.findViewById(R.id.info_recycler_view);
        emptyMessageView = v.findViewById(R.id.tv_empty_msg);
        usernameView = v.findViewById(R.id.tv_username);
        vipTimeView = v.findViewById(R.id.time_vip);

        // The SDK is initialized with the rewarded unit string before the first rewarded ad is
        // created.
        MobileAds.initialize(getContext(), getString(R.string.admob_video_reward));
        rewardedAd = createRewardedAd(getString(R.string.admob_video_reward));

        // The interstitial serves as a fallback when no rewarded ad is ready; its listener rewards
        // a coin after a full display-then-dismiss cycle.
        interstitialAd = new InterstitialAd(getContext(), getString(R.string.fan_interstitial_ads));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad displayed.");
                // Display marks the ad as seen so the later dismiss can grant the coin.
                watchedAd = true;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad dismissed.");
                // Dismissal without a prior display grants nothing; watchedAd is cleared so one
                // viewing yields one coin.
                if (watchedAd) {
                    watchedAd = false;
                    adDismissed = true;
                    // A null wallet is treated as 0, so it becomes 1; otherwise it goes up by one,
                    // for example 4 becomes 5. The new total is then sent by updateWallet.
                    SessionManager.currentUser.setWallet(SessionManager.currentUser.getWallet() != null
                            ? SessionManager.currentUser.getWallet() + 1
                            : 1);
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

        // Loads with all cache flags and the listener above; onResume reloads later without a new
        // config.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .withCacheFlags(CacheFlag.ALL)
                        .build());


        // Used only by logout, to clear stored users.
        databaseHelper = new DatabaseHelper(getContext());
        Intent alarmIntent = new Intent(getContext(), AlarmReceiver.class);
        // Request code 133 and flag 0 identify this broadcast; any PendingIntent with the same
        // receiver and request code maps to the same alarm.
        this.alarmIntent = PendingIntent.getBroadcast(getContext(), 133, alarmIntent, 0);

        // Everything that reads the session user runs only when one exists. Otherwise profileRows
        // and infoAdapter stay null.
        if (SessionManager.currentUser != null) {
            usernameView.setText(SessionManager.currentUser.getFullName());
            // An empty full name falls back to the name stored in the local profile JSON. If
            // "name" is missing, the text becomes null.
            if (SessionManager.currentUser.getFullName() == null || SessionManager.currentUser.getFullName().isEmpty()) {
                JSONObject p = AppPreferences.getUserProfile(getContext());
                if (p != null) {
                    String name = null;
                    try {
                        name = p.getString("name");
                        p.getString("email");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    usernameView.setText(name);
                }
            }

            // The badge and date range show only for VIP users with a payment list, reading its
            // first entry.
            if (SessionManager.currentUser.isVip()
                    && SessionManager.currentUser.getLstPayment() != null) {
                vipBadgeView.setVisibility(View.VISIBLE);
                String time = AppUtils.formatDate(SessionManager.currentUser.getLstPayment().get(0).getStartDate(), null) + " - " +
                        AppUtils.formatDate(SessionManager.currentUser.getLstPayment().get(0).getEndDate(), null);
                vipTimeView.setText(time);
                vipTimeView.setVisibility(View.VISIBLE);
            }

            // A picture URL from the session is loaded through Glide as a circle with a default
            // placeholder; otherwise a Base64 avatar from the local profile is decoded.
            if (SessionManager.currentUser.getPicture() != null && !SessionManager.currentUser.getPicture().isEmpty()) {
                com.bumptech.glide.Glide.with(ProfileFragment.this)
                        .load(SessionManager.currentUser.getPicture())
                        .circleCrop()
                        .placeholder(R.drawable.user_default)
                        .into(avatarView);
            } else {
                // Any failure here, such as a missing "avatar" key, bad Base64 or an undecodable
                // bitmap, is caught and logged, and the layout's default avatar is left in place.
                try {
                    JSONObject p = AppPreferences.getUserProfile(getContext());
                    if (p != null) {
                        byte[] decodedString = Base64.decode(p.getString("avatar"), Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        avatarView.setImageDrawable(BitmapUtils.createRoundedDrawable(v.getContext(), decodedByte));
                    }
                } catch (Exception ex) {
                    Log.e(tag, "GET PICTURE ERROR");
                }
            }


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(v.getContext());
            // Rows must be built before the adapter because the adapter keeps this very list,
            // which the refresh methods later edit.
            profileRows = buildProfileRows(getContext());
            infoAdapter = new ProfileInfoAdapter(profileRows);
            infoRecyclerView.setLayoutManager(linearLayoutManager);
            infoRecyclerView.setItemAnimator(new DefaultItemAnimator());
            infoRecyclerView.setAdapter(infoAdapter);
        } else {
            // Views are hidden with INVISIBLE, so the layout keeps its space while the empty
            // message is shown.
            coverLayout.setVisibility(View.INVISIBLE);
            infoRecyclerView.setVisibility(View.INVISIBLE);
            emptyMessageView.setVisibility(View.VISIBLE);
        }

        // Must run before the listener wiring below, which dereferences the dialog's views.
        createVipDialog();
        //Change Vip
        changeVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a toast and keeps the dialog open; otherwise the dialog
                // is closed first and the exchange starts.
                if (!coinInput.getText().toString().isEmpty()) {
                    vipDialog.dismiss();
                    changeVip(coinInput.getText().toString());
                } else {
                    Toast.makeText(getContext(), R.string.input_coint_change_vip_require, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Cancel closes the dialog without clearing the typed value.
        cancelVipButton.setOnClickListener(view -> vipDialog.dismiss());

        //edit text vip coin
        coinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {

                    // Preview of the exchange: coins divided by 5 with integer division, for
                    // example 12 gives 2 and 4 gives 0. The filter keeps the text numeric.
                    Long vipDays = Long.valueOf(charSequence.toString()) / 5;
                    String vipDaysText = getString(R.string.view_cal_vip, String.valueOf(vipDays));
                    vipCalculatorView.setText(vipDaysText);
                } else {
                    vipCalculatorView.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //create Alarm Dialog
        createAlarmDialog();
        // Keeps the picker visible only while the has-alarm option is checked, for changes the
        // user makes in the dialog.
        alarmRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.has_alarm) {
                    timePicker.setVisibility(View.VISIBLE);
                } else {
                    timePicker.setVisibility(View.GONE);
                }
            }
        });

        setAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving with has-alarm stores hour and minutes as strings and schedules a daily
                // alarm. Otherwise the stored alarm is removed and any scheduled one is cancelled.
                if (hasAlarmButton.isChecked()) {
                    AppPreferences.putUserAlarm(getContext(), "hour", String.valueOf(timePicker.getCurrentHour()));
                    AppPreferences.putUserAlarm(getContext(), "minutes", String.valueOf(timePicker.getCurrentMinute()));
                    scheduleAlarm(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                } else {
                    // Clearing storage comes before cancelling, so refreshAlarmRow below reads the
                    // not-configured state.
                    AppPreferences.clearAlarm(getContext());
                    cancelAlarm();
                }
                // The row refresh follows the storage write, so it shows the new time or the
                // not-configured text.
                alarmDialog.dismiss();
                refreshAlarmRow();
            }
        });

        // Closes without saving; the next alarm row click reloads the controls from storage.
        cancelAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alarmDialog.dismiss();
            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        // Releases the static interstitial; the null check covers a fragment destroyed before its
        // view was created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Cancels the repeating alarm, stops the alarm sound service if running, removes the
     * notification posted under id 1 and shows a notice.
     */
    public void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // Matches the scheduled alarm because alarmIntent is the same PendingIntent that
        // scheduleAlarm used.
        alarmManager.cancel(alarmIntent);
        // Stops a ringing alarm as well as future ones.
        Intent service = new Intent(getContext(), AlarmSoundService.class);
        getContext().stopService(service);

        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 must match the id used when the alarm notification is posted.
        notificationManager.cancel(1);
        CustomToast.showInfo(getContext(), getContext().getString(R.string.cancel_alarm_study), false);
    }

    /**
     * Schedules a daily wakeup alarm at hour:minute (24-hour) through alarmIntent, replacing any
     * earlier one on the same PendingIntent.
     */
    public void scheduleAlarm(int hour, int minute) {
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // A time at or before now moves to tomorrow. For example, at 20:00 a request for 07:30
        // fires tomorrow at 07:30, and at 06:00 it fires today. From then on it repeats every
        // INTERVAL_DAY.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // repeat once a day
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);

        // The notice formats hour and minute as passed, with no zero padding.
        CustomToast.showInfo(getContext(), getString(R.string.detail_alarm, hour, minute), false);
    }

    /**
     * Sends the session user's id and current wallet to the server after a local coin grant; the
     * local wallet is the source of the value. Every outcome refreshes the coin row, so it shows
     * the local count either way.
     */
    public void updateWallet() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.loadding));
        pDialog.setCancelable(false);
        pDialog.show();

        String BASE_URL = AppUtils.getBaseUrl(getContext());
        UserApiService apiService = RetrofitClient.getRetrofit(getContext(), BASE_URL).create(UserApiService.class);
        UsersForm usersForm = new UsersForm();
        usersForm.setUserId(SessionManager.currentUser.getUserId());
        // Sends the already-incremented total, not a delta.
        usersForm.setWallet(SessionManager.currentUser.getWallet());
        retrofit2.Call<Itest24ProfileDataResponse> call = apiService.updateWallet(usersForm);
        call.enqueue(new retrofit2.Callback<Itest24ProfileDataResponse>() {
            @Override
            public void onResponse(retrofit2.Call<Itest24ProfileDataResponse> call, Response<Itest24ProfileDataResponse> response) {
                // Callbacks may arrive after the fragment is detached; nothing is touched then,
                // including the dialog.
                if (!isAdded()) {
                    return;
                }
                if (response.code() == 200) {
                    // A 200 with no body is treated as a failure: the dialog is dismissed without
                    // a success alert.
                    if (response.body() == null) {
                        pDialog.dismissWithAnimation();
                        refreshCoinRow();
                        Log.e(tag, "Co loi xay ra khi update coint");
                        return;
                    }
                    pDialog.setTitleText(getString(R.string.get_coin_success_lable))
                            .setContentText(getString(R.string.get_coin_success_noti))
                            .setConfirmText(getString(R.string.button_close))
                            .setConfirmClickListener(null)
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    // On success the progress dialog turns into a success alert that the user
                    // closes.
                    refreshCoinRow();
                } else {
                    pDialog.dismissWithAnimation();
                    refreshCoinRow();
                    Log.e(tag, "Co loi xay ra khi update coint");
                }
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
                // Same detach guard as onResponse, for network or conversion errors.
                if (!isAdded()) {
                    return;
                }
                pDialog.dismissWithAnimation();
                refreshCoinRow();
                Log.e(tag, "updateWallet err: " + t.getCause());
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloads only after a rewarded interstitial was dismissed and no ad is loaded.
        // adDismissed is never reset, so later resumes keep reloading whenever none is loaded.
        if (adDismissed && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
        super.onResume();
        // Records the profile tab as the current screen in the activity's static field on every
        // resume.
        Itest24IOActivity.currentScreen = MainTab.PROFILE;
    }


    /**
     * Binds ProfileRow items to row views and dispatches clicks by row label. It holds the
     * fragment's row list itself, so in-place edits appear after notifyDataSetChanged.
     */
    public class ProfileInfoAdapter extends RecyclerView.Adapter<ProfileInfoAdapter.InfoViewHolder> {

        private List<ProfileRow> rows;

        public ProfileInfoAdapter(List<ProfileRow> profileRowList) {
            this.rows = profileRowList;
        }

        @Override
        public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_info_item_layout, parent, false);
            return new InfoViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // One item per row; the list is never null when the adapter exists, since onCreateView
            // builds it first.
            return rows.size();
        }

        @Override
        public void onBindViewHolder(InfoViewHolder holder, final int pos) {

            // Each bind sets the text, the icon and the click listener again, so recycled views
            // always reflect the current row.
            ProfileRow profileRow = rows.get(pos);
            holder.titleView.setText(profileRow.getLabel());
            holder.detailView.setText(profileRow.getValue());
            holder.iconView.setImageResource(profileRow.getIcon());
            // The label becomes the tag, and the click handler compares it by reference to the
            // static label fields.
            holder.itemView.setTag(profileRow.getLabel());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The branches are exclusive; a tag matching no label does nothing.
                    if (view.getTag() == logoutLabel) {
                        com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext());
                        dialog.title(R.string.logout_label);
                        dialog.positiveText(R.string.yes);
                        dialog.negativeText(R.string.no);
                        dialog.onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                // Logout clears the stored users and the in-memory session,
                                // recomputes ad flags, signs out of Facebook login, opens the
                                // login screen and finishes this activity so back cannot return
                                // here.
                                databaseHelper.clearUsers();
                                SessionManager.isLoggedIn = false;
                                SessionManager.currentUser = null;
                                SessionManager.refreshAdFlags();
                                LoginManager.getInstance().logOut();
                                getActivity().startActivity(new Intent(getContext(), Itest24IOActivity.class));
                                getActivity().finish();
                            }
                        });
                        dialog.show();

                    } else if (view.getTag() == historyLabel) {

                        getActivity().startActivity(new Intent(getContext(), ListTestAttendHistoryActivity.class));

                    } else if (view.getTag() == removeAdsLabel) {
                        // Shows the remove-ads dialog on the host activity's support fragment
                        // manager.
                        try {
                            RemoveAdsDialog removeAdsDialog = RemoveAdsDialog.newInstance();
                            removeAdsDialog.show(getActivity().getSupportFragmentManager(), "DialogRemoveAds");
                        } catch (ClassCastException caserror) {
                            Log.d(tag, "Can't get the fragment manager with this");
                            CustomToast.showCenteredError(getContext(), getString(R.string.system_error), true);

                        }
                    } else if (view.getTag() == coinLabel) {

                        // The coin dialog offers watching an ad; the confirm action picks an ad
                        // source.
                        final SweetAlertDialog alertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.setTitleText(getString(R.string.get_coin))
                                .setContentText(getString(R.string.get_coin_desc))
                                .setCancelText(getString(R.string.close_button))
                                .setConfirmText(getString(R.string.end_test_wath_ads))
                                .showCancelButton(true)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        alertDialog.dismissWithAnimation();
                                        // The rewarded ad is preferred; the interstitial is used
                                        // only if it is loaded and not invalidated; with neither,
                                        // a toast says no video is available.
                                        if (rewardedAd.isLoaded()) {
                                            Activity activityContext = getActivity();
                                            com.google.android.gms.ads.rewarded.RewardedAdCallback adCallback =
                                                    new com.google.android.gms.ads.rewarded.RewardedAdCallback() {
                                                        @Override
                                                        public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                                                            Log.i(tag, "onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
                                                            // Reward the user.
                                                            watchedAd = true;
                                                        }

                                                        @Override
                                                        public void onRewardedAdFailedToShow(com.google.android.gms.ads.AdError adError) {
                                                            // Ad failed to display.
                                                        }

                                                        @Override
                                                        public void onRewardedAdOpened() {
                                                            // Ad displayed.

                                                        }

                                                        @Override
                                                        public void onRewardedAdClosed() {
                                                            // Ad dismissed.
                                                            Log.i(tag, "onRewardedVideoAdClosed");
                                                            // A new rewarded ad starts loading on every close,
                                                            // since the shown one cannot be reused.
                                                            rewardedAd = createRewardedAd(getString(R.string.admob_video_reward));
                                                            // A coin is granted only if onUserEarnedReward ran
                                                            // before the close, which set watchedAd.
                                                            if (watchedAd) {
                                                                watchedAd = false;
                                                                SessionManager.currentUser.setWallet(SessionManager.currentUser.getWallet() != null
                                                                        ? SessionManager.currentUser.getWallet() + 1
                                                                        : 1);
                                                                updateWallet();
                                                            }

                                                        }
                                                    };
                                            rewardedAd.show(activityContext, adCallback);
                                        } else if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                                            interstitialAd.show();
                                        }else {
                                            // No coin is granted on this path.
                                            Toast.makeText(getContext(), R.string.video_ads_not_available_get_coin, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();
                    } else if (view.getTag() == vipLabel) {
                        // The VIP dialog has two routes: confirm opens PaymentActivity to buy VIP,
                        // and the cancel button (labelled with the use-coin text) starts the coin
                        // exchange.
                        final SweetAlertDialog alertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.setTitleText(getString(R.string.upgrade_acount))
                                .setContentText(getString(R.string.upgrade_acount_desc))
                                .setConfirmText(getString(R.string.buy_vip))
                                .setCancelText(getString(R.string.use_coin))
                                .showCancelButton(true)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        alertDialog.dismissWithAnimation();
                                        Intent mainIntent = new Intent(getContext(), PaymentActivity.class);
                                        startActivity(mainIntent);
                                    }
                                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Current VIP users get a toast and no exchange dialog.
                                if (SessionManager.currentUser.isVip()) {
                                    Toast.makeText(getContext(), R.string.get_vip_acount_is_vip, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // At least 5 coins are needed to open the exchange dialog,
                                // matching the divide-by-5 preview. For example, a wallet of 12
                                // allows 1 to 12 coins to be typed.
                                if (SessionManager.currentUser.getWallet() != null && SessionManager.currentUser.getWallet() >= 5) {
                                    String coinText = getString(R.string.title_change_vip, String.valueOf(SessionManager.currentUser.getWallet() == null
                                            ? 0 : SessionManager.currentUser.getWallet()));
                                    currentCoinView.setText(coinText);
                                    // The filter range is rebuilt on each show because the wallet
                                    // may have changed since the last time.
                                    coinInput.setFilters(new InputFilter[]{new IntRangeInputFilter("1", String.valueOf(SessionManager.currentUser.getWallet()))});
                                    vipDialog.show();
                                } else {
                                    Toast.makeText(getContext(), R.string.change_vip_validate, Toast.LENGTH_LONG).show();
                                }
                            }
                        }).show();
                        ((Button) alertDialog.findViewById(R.id.cancel_button)).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_radius_color_accent));
                        ((Button) alertDialog.findViewById(R.id.confirm_button)).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_radius_green_500));
                    } else if (view.getTag() == alarmLabel) {
                        // Controls are re-synced from storage before each show, since the dialog
                        // is reused and may still hold unsaved edits from a cancelled visit.
                        JSONObject al = AppPreferences.getUserAlarm(getContext());
                        if (al != null) {
                            try {
                                timePicker.setCurrentHour(Integer.parseInt(al.getString("hour")));
                                timePicker.setCurrentMinute(Integer.parseInt(al.getString("minutes")));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            hasAlarmButton.setChecked(true);
                            noAlarmButton.setChecked(false);
                        } else {
                            hasAlarmButton.setChecked(false);
                            noAlarmButton.setChecked(true);
                        }
                        // The radio changes above fire the group listener, which sets the picker's
                        // visibility to match.
                        alarmDialog.show();
                    }
                }
            });
        }

        /**
         * Caches the title, detail and icon views of one row so binding does not look them up
         * again.
         */
        class InfoViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView detailView;
            public ImageView iconView;

            public InfoViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                detailView = itemView.findViewById(R.id.tv_detail);
                iconView = itemView.findViewById(R.id.img_icon);
            }

        }

    }

}
