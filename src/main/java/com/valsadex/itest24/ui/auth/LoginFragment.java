/*
 * Shows the sign-in screen and logs a user in with email and password, Google or Facebook, then
 * sends the resulting account to the server. Each route builds a UsersForm, saves it locally
 * through DatabaseHelper tagged "BASIC" or "SOCIAL", and passes it to authenticate. authenticate
 * posts the form through Retrofit and, on a usable reply, stores the returned user in
 * SessionManager and opens the main screen. If a saved account exists when the view is created,
 * the form is hidden behind a loading panel and authenticate runs without a dialog. Any failure
 * goes through showLoginError, which restores the form.
 */
package com.valsadex.itest24.ui.auth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.valsadex.itest24.R;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.model.user.Itest24ProfileDataResponse;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.util.AppLog;
import com.valsadex.itest24.util.AppPreferences;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.ClickableLinkSpan;
import com.valsadex.itest24.util.FacebookProfileLoader;
import com.valsadex.itest24.view.activity.main.WelcomeActivity;

import com.google.android.gms.tasks.Task;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a WelcomeActivity.WelcomeScreen it reports through isAvailable whether it should be offered,
 * and as a connection-failure listener it only shows the error text.
 */
public class LoginFragment extends BaseLoginFragment implements WelcomeActivity.WelcomeScreen, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = AppLog.getTag(LoginFragment.class);
    private EditText emailInput;
    private EditText passwordInput;
    private LoginButton facebookLoginButton;
    private Button facebookButton;
    private Button googleButton;
    private SignInButton googleSignInButton;
    private AppCompatButton loginButton;
    private TextView signUpLink;
    private TextView policyLink;

    /**
     * Built in configureGoogleSignIn during onCreateView and read by startGoogleSignIn, so sign-in
     * can only start after the view exists.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Created in onCreateView and shared by the Facebook LoginButton registration and
     * onActivityResult, which forwards every non-Google result to it.
     */
    private com.facebook.CallbackManager callbackManager;
    /**
     * Local store of the last submitted login; onCreateView reads it back to sign in again
     * automatically.
     */
    private DatabaseHelper userAccountManager;


    /**
     * loginBackground and loadingBackground are toggled as a pair so that exactly one is visible:
     * the form, or the loading panel during automatic login.
     */
    private LinearLayout loginBackground;
    private LinearLayout loadingBackground;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Google sign-in request
        if (requestCode == 2610) {
            // Building the task does not throw on a failed or cancelled sign-in; the failure
            // surfaces when handleGoogleSignInResult calls getResult.
            Task<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        } else {
            // Lets the Facebook SDK deliver its login result to the callback registered in
            // onCreateView; a result arriving before that would find callbackManager still null.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        userAccountManager = new DatabaseHelper(getContext());

        loadingBackground = view.findViewById(R.id.background_loadding);
        loginBackground = view.findViewById(R.id.background_login);

        signUpLink = view.findViewById(R.id.link_signup);
        policyLink = view.findViewById(R.id.link_policy);

        // The privacy-policy text inside policyLink becomes clickable and opens its URL through a
        // view intent.
        ClickableLinkSpan.linkify(policyLink, getString(R.string.str_policy_privacy), new ClickableLinkSpan.OnLinkClickListener() {
            @Override
            public void onLinkClicked() {
                Log.i(TAG, "CLICK : str_policy_privacy");
                String url = getString(R.string.url_policy_privacy);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent first names a specific browser package; if no activity matches,
                // ActivityNotFoundException is thrown and the catch below retries.
                i.setPackage("com.android.chrome");
                try {
                    getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // Chrome is probably not installed
                    i.setPackage(null);
                    // With the package cleared, the system picks any app that can view the URL.
                    getContext().startActivity(i);
                }

            }
        });

        // A second span on the same policyLink view handles the terms-of-service text with the
        // same browser pattern.
        ClickableLinkSpan.linkify(policyLink, getString(R.string.str_terms_of_service), new ClickableLinkSpan.OnLinkClickListener() {
            @Override
            public void onLinkClicked() {
                Log.i(TAG, "CLICK : str_terms_of_service");
                String url = getString(R.string.url_terms_of_service);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setPackage("com.android.chrome");
                try {
                    getContext().startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    // Chrome is probably not installed
                    i.setPackage(null);
                    getContext().startActivity(i);
                }

            }
        });


        emailInput = view.findViewById(R.id.input_email);
        passwordInput = view.findViewById(R.id.input_password);

        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        googleButton = view.findViewById(R.id.gg);
        facebookButton = view.findViewById(R.id.fb);

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });
        // The custom button forwards to the SDK LoginButton so that its registered callback
        // handles the result; facebookLoginButton is assigned further down, but this listener only
        // runs on a click after onCreateView has returned.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLoginButton.performClick();
            }
        });

        // Must run before either Google button can be clicked, since both call startGoogleSignIn,
        // which uses googleSignInClient.
        configureGoogleSignIn();
        googleSignInButton = view.findViewById(R.id.sign_in_button);
        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });

        facebookLoginButton = view.findViewById(R.id.login_button);
        facebookLoginButton.setReadPermissions("email", "public_profile");

        // Ties the SDK login to this fragment, so its activity result arrives in onActivityResult
        // and is forwarded to callbackManager.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.setHeight(80);
        facebookLoginButton.setTextSize(16f);
        facebookLoginButton.setText(getResources().getString(R.string.login_via_facebook));

        callbackManager = com.facebook.CallbackManager.Factory.create();
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                if (accessToken != null) {
                    AppLog.debug(TAG, "Login successfully, save fid = " + accessToken.getUserId());

                    // Có đủ thỏng tin khởi tạo account
                    UsersForm userAccount = new UsersForm();
                    // The loaded profile fields are filled in first; the social id, social type 1
                    // and username set below then overwrite those fields.
                    FacebookProfileLoader.syncFacebookProfile(getContext(), userAccount);
                    userAccount.setSocialId(accessToken.getUserId());
                    userAccount.setSocialType(1l);
                    // The username is the fixed prefix plus the social id, e.g. id "123" gives
                    // "CUNGTHI_123"; the Google path builds it the same way.
                    userAccount.setUserName("CUNGTHI_" + userAccount.getSocialId());
                    // Lưu vào localstrage
                    userAccountManager.saveUser(userAccount, "SOCIAL");
                    // Tiến hành lưu vào Sever
                    authenticate(userAccount, true);
                } else {
                    // A success result without an access token is treated like an error.
                    Toast.makeText(getContext(), R.string.error_login, Toast.LENGTH_LONG).show();
                }
            }

            // Cancelling does nothing, so the login form simply stays visible.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(getContext(), R.string.error_login, Toast.LENGTH_LONG).show();
            }
        });

        // Opens the registration URL using the same package-first, any-browser-fallback pattern as
        // the policy links.
        signUpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.register_cungthi_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setPackage("com.android.chrome");
                try {
                    getContext().startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    // Chrome is probably not installed
                    i.setPackage(null);
                    getContext().startActivity(i);
                }
            }
        });


        // A stored account means a previous login was saved, so the fragment tries to sign in
        // again at once.
        UsersForm userAccount = userAccountManager.loadUserForm();
        if (userAccount != null) {
            loginBackground.setVisibility(View.GONE);
            loadingBackground.setVisibility(View.VISIBLE);
            emailInput.setText(userAccount.getEmailAddress());
            passwordInput.setText(userAccount.getPassword());
            //Lên server lấy các thông tin
            authenticate(userAccount,false);
        } else {
            loadingBackground.setVisibility(View.GONE);
            loginBackground.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only the error message is shown; nothing is retried.
        Toast.makeText(getContext(), connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean isAvailable(Context context) {
        // Offered only while no session is marked logged in.
        return !SessionManager.isLoggedIn;
    }


    /**
     * Gửi thông tin đăng nhập lên server, thành công thì lưu người dùng hiện tại.
     */
    public void authenticate(UsersForm userAccount, Boolean isShowLoading) {

        // The dialog is created on every call but only shown when isShowLoading is true, and every
        // dismiss below is guarded by the same flag.
        SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        if (isShowLoading) {
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getString(R.string.login_loadding));
            pDialog.setCancelable(false);
            pDialog.show();
        }
        String baseURL = AppUtils.getBaseUrl(getContext());
        // A fresh service is created on each call from the base URL the app currently reports.
        UserApiService apiService = RetrofitClient.getRetrofit(getContext(), baseURL).create(UserApiService.class);

        retrofit2.Call<Itest24ProfileDataResponse> call = apiService.authenticate(userAccount);
        call.enqueue(new retrofit2.Callback<Itest24ProfileDataResponse>() {

            @Override
            public void onFailure(retrofit2.Call<Itest24ProfileDataResponse> call, Throwable t) {
                if (isShowLoading) {
                    pDialog.dismissWithAnimation();
                }
                showLoginError();
                // The try keeps a throwable whose cause is null from raising inside the callback.
                try {
                    Log.e(TAG, "authenticate err: " + t.getCause().toString());
                } catch (Exception ab) {
                    ab.printStackTrace();
                }
            }

            @Override
            public void onResponse(retrofit2.Call<Itest24ProfileDataResponse> call, Response<Itest24ProfileDataResponse> response) {
                // A login counts only if the status is 200, the body is present and it carries a
                // user object; any other reply ends in showLoginError.
                if (response.code() == 200 && response.body() != null) {
                    UsersForm userBO = response.body().getUsersBO();
                    if (userBO != null) {

                        // For social logins the name and email from the stored profile JSON
                        // replace the server values.
                        if(userAccount.getSocialId()!=null) {
                            // Get profile FB
                            try {
                                JSONObject fieldsObject = AppPreferences.getUserProfile(getContext());
                                if(fieldsObject!=null) {
                                    // getString throws JSONException when a key is absent; the
                                    // catch leaves the server's name and email in place.
                                    String name = fieldsObject.getString("name");
                                    String email = fieldsObject.getString("email");
                                    userBO.setFullName(name);
                                    userBO.setEmailAddress(email);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "ERROR GET DATA FB FROM STORATE");
                            }
                        }
                        // Update current user
                        onLoginSuccess();
                        SessionManager.isLoggedIn = true;
                        SessionManager.currentUser = userBO;
                        SessionManager.refreshAdFlags();

                        if (isShowLoading) {
                            // The social info update is sent only for interactive social logins,
                            // never during the silent automatic login.
                            if(userAccount.getSocialId()!=null) {
                                updateSocialInfo(userAccount);
                            }
                            pDialog.dismissWithAnimation();
                        }
                    } else {
                        if (isShowLoading) {
                            pDialog.dismissWithAnimation();
                        }
                        showLoginError();
                    }
                } else {
                    if (isShowLoading) {
                        pDialog.dismissWithAnimation();
                    }
                    showLoginError();
                }
            }
        });
    }

    /**
     * Asks for an ID token for the web client id and for the email address, then creates the
     * client that startGoogleSignIn uses.
     */
    void configureGoogleSignIn() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestIdToken(getString(R.string.default_web_client_id));
        builder.requestEmail();
        GoogleSignInOptions gso = builder.build();
        googleSignInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(getContext(), gso);
    }

    /**
     * On invalid input it shows the error and stops; otherwise the credentials are saved locally
     * before the server answers, so the next launch's automatic login reuses them.
     */
    public void attemptLogin() {
        Log.d(TAG, "prepareDataLogin");
        if (!validateInputs()) {
            showLoginError();
            return;
        }
        // Stays disabled until showLoginError or onLoginSuccess re-enables it, which blocks a
        // second submit while the request is pending.
        loginButton.setEnabled(false);

        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        // 1. Khởi tạo thông tin login
        UsersForm userAccount = new UsersForm();
        userAccount.setEmailAddress(email);
        userAccount.setPassword(password);

        // 2. Lưu thông tin login vào Local
        userAccountManager.saveUser(userAccount, "BASIC");

        // 3. Lưu thông tin login vào Sever
        authenticate(userAccount, true);
    }

    /**
     * The shared failure path: it re-enables the login button and makes the form visible again,
     * whichever panel was showing.
     */
    public void showLoginError() {
        Toast.makeText(getContext(), R.string.login_fail, Toast.LENGTH_LONG).show();
        loginButton.setEnabled(true);

        loadingBackground.setVisibility(View.GONE);
        loginBackground.setVisibility(View.VISIBLE);
    }

    public void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 2610 is the value onActivityResult checks to route the result here instead
        // of to Facebook.
        startActivityForResult(signInIntent, 2610);
    }

    public void onLoginSuccess() {
        loginButton.setEnabled(true);
        openMainScreen();
    }


    /**
     * getResult throws ApiException for a failed or cancelled sign-in, so the account fields are
     * read only on success.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(com.google.android.gms.common.api.ApiException.class);

            AppLog.debug(TAG, "Login successfully, save fid = " + account.getEmail());

            // Có đủ thỏng tin khởi tạo account
            UsersForm userAccount = new UsersForm();
            userAccount.setSocialId(account.getId());
            // Google logins use social type 2 and status 1; Facebook logins use type 1.
            userAccount.setSocialType(2l);
            userAccount.setFullName(account.getDisplayName());
            userAccount.setEmailAddress(account.getEmail());
            userAccount.setPicture(account.getPhotoUrl().toString());
            userAccount.setStatus(1l);
            userAccount.setUserName("CUNGTHI_" + userAccount.getSocialId());
            // Lưu vào localstrage
            userAccountManager.saveUser(userAccount, "SOCIAL");
            // Tiến hành lưu vào Sever
            authenticate(userAccount, true);
        } catch (com.google.android.gms.common.api.ApiException e) {
            // A failure is only logged; no message is shown and the form is left as it was.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Reads the stored profile JSON and returns at once if there is none; otherwise it writes the
     * name and email into the given account before sending it.
     */
    public void updateSocialInfo(UsersForm account) {
        try {
            JSONObject fieldsObject = AppPreferences.getUserProfile(getContext());
            if (fieldsObject == null) return;
            String name = fieldsObject.getString("name");
            String email = fieldsObject.getString("email");

            String baseURL = AppUtils.getBaseUrl(getContext());
            UserApiService apiService = RetrofitClient.getRetrofit(getContext(), baseURL).create(UserApiService.class);

            account.setEmailAddress(email);
            account.setFullName(name);
            retrofit2.Call<Itest24ProfileDataResponse> call = apiService.updateSocialInfo(account);
            // The outcome is only logged, and the login that is already complete is not affected.
            call.enqueue(new retrofit2.Callback<Itest24ProfileDataResponse>() {

                @Override
                public void onFailure(retrofit2.Call<Itest24ProfileDataResponse> call, Throwable t) {
                    Log.e(TAG, "updateSocialInfo err: " + String.valueOf(t.getCause()));
                }

                @Override
                public void onResponse(retrofit2.Call<Itest24ProfileDataResponse> call, Response<Itest24ProfileDataResponse> response) {
                    if (response.code() == 200 && response.body() != null) {
                        Log.i(TAG, "Update them thong tin ok");
                    } else {
                        Log.e(TAG,"Co loi xay ra khi  them thong tin");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks both fields on every call, so both error markers can appear at once; a valid field
     * has its marker cleared.
     */
    public boolean validateInputs() {
        boolean valid = true;
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (email.isEmpty() || !(Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches())) {
            emailInput.setError(getString(R.string.notify_login_email_empty));
            valid = false;
        } else {
            emailInput.setError(null);
        }

        if (password.isEmpty()) {
            passwordInput.setError(getString(R.string.notify_login_pass_empty));
            valid = false;
        } else {
            passwordInput.setError(null);
        }

        return valid;
    }
}
