/*
 * Shows the current user's affiliate code with copy and share actions, and lets the user enter
 * another user's code to earn bonus coins. onCreate binds the views, shows a spinner and calls
 * loadAffiliateCode, whose callbacks always end in showAffiliateInfo, which hides the spinner and
 * picks one of three layouts. Submitting a code goes through submitAddCode, and only a response
 * without an error code leads to addBonusCoins, which raises the wallet held in
 * SessionManager.currentUser and sends it to the server. Every request builds a fresh Retrofit
 * service from the app's base URL and runs asynchronously through enqueue, with the results
 * applied to the views in the callbacks.
 */
package com.valsadex.itest24.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.valsadex.itest24.R;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.CustomToast;
import com.valsadex.itest24.model.user.Itest24ProfileDataResponse;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.view.activity.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AffiliateAppActivity extends BaseActivity {
    /**
     * Log tag taken from the class name and used by every failure log below.
     */
    private static String TAG = AffiliateAppActivity.class.getSimpleName();
    /**
     * View fields are assigned in onCreate and are null until then, so the network callbacks
     * depend on onCreate having bound them first.
     */
    LinearLayout addCodeLayout;
    Button copyCodeButton;
    Button shareButton;
    Button confirmButton;
    EditText shareInput;
    EditText codeInput;
    TextView existCodeNotify;
    CircularProgressView progressView;
    LinearLayout progressContainer;

    /**
     * Asks the server for the signed-in user's affiliate data, sending only the user id, so
     * SessionManager.currentUser must be set before this runs. Both callbacks lead into
     * showAffiliateInfo, and a missing body or a network failure arrives there as null.
     */
    public void loadAffiliateCode() {
        Retrofit retrofit = RetrofitClient.getRetrofit(this, AppUtils.getBaseUrl(this));
        final UserApiService restApiService = retrofit.create(UserApiService.class);

        UsersForm usersForm = new UsersForm();
        usersForm.setUserId(SessionManager.currentUser.getUserId());
        Call<Itest24ProfileDataResponse> calls = restApiService.getAffiliateCode(usersForm);
        calls.enqueue(new Callback<Itest24ProfileDataResponse>() {
            @Override
            public void onResponse(Call<Itest24ProfileDataResponse> call, Response<Itest24ProfileDataResponse> response) {
                // The body is checked before getUsersBO is called, so a response with no body
                // becomes null instead of throwing.
                showAffiliateInfo(response.body() == null ? null : response.body().getUsersBO());
            }

            @Override
            public void onFailure(Call<Itest24ProfileDataResponse> call, Throwable t) {
                Log.e(TAG, "updateWallet err: " + String.valueOf(t.getCause()));
                showAffiliateInfo(null);
            }
        });
    }

    /**
     * Always hides the loading spinner first, then picks a layout. With no data or an empty
     * affiliate code, it hides both code sections and shows a system error. Otherwise the code
     * fills the copy button and the share text, and whether getAffiliateCodeUserAdd is empty
     * decides between showing the input form and showing the notice that names the code already
     * added.
     */
    public void showAffiliateInfo(UsersForm usersForm) {
        progressView.stopAnimation();
        progressView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        if (usersForm == null || TextUtils.isEmpty(usersForm.getAffiliateCode())) {
            existCodeNotify.setVisibility(View.GONE);
            addCodeLayout.setVisibility(View.GONE);
            CustomToast.showCenteredError(AffiliateAppActivity.this, getString(R.string.system_error), false);
        } else {
            copyCodeButton.setText(usersForm.getAffiliateCode());
            // The share message combines the user's code with a store link built from this app's
            // package name, so the link follows whatever package the build uses.
            shareInput.setText(getString(R.string.affiliate_app_content_share, usersForm.getAffiliateCode(), "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
            // An empty AffiliateCodeUserAdd means no code has been entered for this user yet, so
            // the input form is offered. Once it is set, only the notice is shown.
            if (TextUtils.isEmpty(usersForm.getAffiliateCodeUserAdd())) {
                existCodeNotify.setVisibility(View.GONE);
                addCodeLayout.setVisibility(View.VISIBLE);
            } else {
                existCodeNotify.setText(getString(R.string.affiliate_app_exist_code_add_user, usersForm.getAffiliateCodeUserAdd()));
                existCodeNotify.setVisibility(View.VISIBLE);
                addCodeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the user id and the trimmed contents of codeInput to updateAffiliateCodeUser. The
     * confirm handler has already rejected an empty field, but a field holding only spaces passes
     * that check and is sent here as an empty string.
     */
    public void submitAddCode() {
        Retrofit retrofit = RetrofitClient.getRetrofit(this, AppUtils.getBaseUrl(this));
        final UserApiService restApiService = retrofit.create(UserApiService.class);

        UsersForm usersForm = new UsersForm();
        usersForm.setUserId(SessionManager.currentUser.getUserId());
        usersForm.setAffiliateCodeUserAdd(codeInput.getText().toString().trim());
        Call<Itest24ProfileDataResponse> calls = restApiService.updateAffiliateCodeUser(usersForm);
        calls.enqueue(new Callback<Itest24ProfileDataResponse>() {
            @Override
            public void onResponse(Call<Itest24ProfileDataResponse> call, Response<Itest24ProfileDataResponse> response) {
                Itest24ProfileDataResponse body = response.body();
                if (body == null) {
                    CustomToast.showCenteredError(AffiliateAppActivity.this, getString(R.string.system_error), true);
                } else {
                    // A non-null error code means the server refused the code. The three known
                    // codes map to their own messages and any other value falls back to the
                    // generic system error; for example, USER_NOT_FOUND shows
                    // affiliate_user_not_found.
                    if (body.getErrorCode() != null) {
                        CustomToast.showCenteredError(AffiliateAppActivity.this,
                                (
                                        "USER_EXIST_CODE_AFFILIATE".equals(body.getErrorCode()) ? getString(R.string.affiliate_user_exist_code_affiliate) :
                                                (
                                                        "USER_NOT_FOUND".equals(body.getErrorCode()) ? getString(R.string.affiliate_user_not_found) :
                                                                (
                                                                        "USER_ADD_CODE_NOT_FOUND".equals(body.getErrorCode()) ? getString(R.string.affiliate_user_add_code_not_found) :
                                                                                getString(R.string.system_error)
                                                                )
                                                )
                                ), true);
                        // Returning here keeps the bonus from being granted when the server
                        // reported an error.
                        return;
                    }
                    // Reached only for a non-null body that carries no error code.
                    addBonusCoins();
                }
            }

            @Override
            public void onFailure(Call<Itest24ProfileDataResponse> call, Throwable t) {
                Log.e(TAG, "updateWallet err: " + String.valueOf(t.getCause()));
                CustomToast.showCenteredError(AffiliateAppActivity.this, getString(R.string.system_error), true);
            }
        });
    }

    /**
     * Grants a fixed bonus of five coins. The wallet in SessionManager.currentUser is raised in
     * memory first, and that new total is then sent to updateWallet while a non-cancelable
     * progress dialog covers the screen. For example, a wallet of 12 becomes 17 and the server
     * receives 17, while a null wallet becomes 5. On success the dialog turns into a success alert
     * and the screen switches to the notice. On failure the dialog is dismissed, only a log line
     * records it, and the in-memory wallet keeps the raised value.
     */
    public void addBonusCoins() {
        UsersForm user = SessionManager.currentUser;
        long coins = 5L;
        // user is the same object as SessionManager.currentUser, so the increment is visible to
        // everything that reads the session.
        user.setWallet(SessionManager.currentUser.getWallet() != null ? (SessionManager.currentUser.getWallet() + coins) : coins);

        final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        dialog.setTitleText(getString(R.string.login_loadding));
        // Because the dialog cannot be cancelled, only the callbacks below can close it or change
        // it.
        dialog.setCancelable(false);
        dialog.show();

        Retrofit retrofit = RetrofitClient.getRetrofit(this, AppUtils.getBaseUrl(this));
        final UserApiService restApiService = retrofit.create(UserApiService.class);

        UsersForm userPayload = new UsersForm();
        userPayload.setUserId(SessionManager.currentUser.getUserId());
        // Reads the wallet back from the session, so the payload already includes the bonus added
        // above.
        userPayload.setWallet(SessionManager.currentUser.getWallet());
        Call<Itest24ProfileDataResponse> calls = restApiService.updateWallet(userPayload);
        calls.enqueue(new Callback<Itest24ProfileDataResponse>() {
            @Override
            public void onResponse(Call<Itest24ProfileDataResponse> call, Response<Itest24ProfileDataResponse> response) {
                // Success needs both HTTP 200 and a parsed body; anything else only dismisses the
                // dialog.
                if (response.code() == 200 && response.body() != null) {
                    dialog.setTitleText(getString(R.string.get_coin_success_lable))
                            .setContentText(getString(R.string.get_coin_success_noti_menu, String.valueOf(coins)))
                            .setConfirmText(getString(R.string.button_close))
                            .setConfirmClickListener(null)
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                    String textShow = getString(R.string.get_coin_content,
                            String.valueOf(SessionManager.currentUser.getWallet() == null ? 0 : SessionManager.currentUser.getWallet()));

                    // The notice is filled from codeInput rather than from server data, repeating
                    // the code the user just typed. The form is hidden so the code cannot be
                    // submitted again from this screen.
                    existCodeNotify.setText(getString(R.string.affiliate_app_exist_code_add_user, codeInput.getText().toString().trim()));
                    existCodeNotify.setVisibility(View.VISIBLE);
                    addCodeLayout.setVisibility(View.GONE);
                } else {
                    dialog.dismissWithAnimation();
                    Log.e(TAG, "Co loi xay ra khi update coin");
                }
            }

            @Override
            public void onFailure(Call<Itest24ProfileDataResponse> call, Throwable t) {
                dialog.dismissWithAnimation();
                Log.e(TAG, "updateWallet err: " + String.valueOf(t.getCause()));
            }
        });
    }

    /**
     * Binds views and listeners before showing the spinner and calling loadAffiliateCode last, so
     * every field the callbacks touch is assigned before any response is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiliate_app);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        setTitle(R.string.affiliate_dialog_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressContainer = (LinearLayout) findViewById(R.id.parent_progressBar);
        addCodeLayout = (LinearLayout) findViewById(R.id.linear_add_code_add_user);
        existCodeNotify = (TextView) findViewById(R.id.text_notify_exist_code_add_user);
        progressView = (CircularProgressView) findViewById(R.id.load_category_data_progress);
        copyCodeButton = (Button) findViewById(R.id.button_copy_user_code);
        copyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the button currently shows: the affiliate code once
                // showAffiliateInfo has filled it, or the layout's initial text before that.
                android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", copyCodeButton.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(AffiliateAppActivity.this, "Copied Text", Toast.LENGTH_SHORT).show();
            }
        });

        shareButton = (Button) findViewById(R.id.button_affilate_app_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The same share text goes into both subject and body, so each target app can use
                // whichever field it reads.
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareInput.getText().toString());
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareInput.getText().toString());
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
            }
        });

        confirmButton = (Button) findViewById(R.id.button_affilate_app_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rejects an empty field; any other input goes to submitAddCode, which trims
                // it.
                if (codeInput == null || codeInput.getText() == null || TextUtils.isEmpty(codeInput.getText())) {
                    CustomToast.showCenteredWarning(AffiliateAppActivity.this, getString(R.string.affiliate_update_code_validate), false);
                } else {
                    submitAddCode();
                }
            }
        });

        shareInput = (EditText) findViewById(R.id.input_affiliate_share);
        codeInput = (EditText) findViewById(R.id.input_answer);

        progressContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation();
        loadAffiliateCode();
    }
}
