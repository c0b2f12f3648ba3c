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
import com.facebook.h_2;
import com.facebook.j_2;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.b;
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

import i.d.b.c.e.i_2;

import n.t;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseLoginFragment implements WelcomeActivity.WelcomeScreen, com.google.android.gms.common.api.f.b {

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

    private b googleSignInClient;
    private com.facebook.e callbackManager;
    private DatabaseHelper userAccountManager;


    private LinearLayout loginBackground;
    private LinearLayout loadingBackground;

    @Override
    public void E0(int requestCode, int resultCode, Intent data) {
        // Google sign-in request
        if (requestCode == 2610) {
            i_2<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.a.b(data);
            handleGoogleSignInResult(task);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void K0(Bundle savedInstanceState) {
        super.K0(savedInstanceState);
    }

    @Override
    public View O0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        userAccountManager = new DatabaseHelper(v());

        loadingBackground = (LinearLayout) view.findViewById(R.id.background_loadding);
        loginBackground = (LinearLayout) view.findViewById(R.id.background_login);

        signUpLink = (TextView) view.findViewById(R.id.link_signup);
        policyLink = (TextView) view.findViewById(R.id.link_policy);

        ClickableLinkSpan.linkify(policyLink, i0(R.string.str_policy_privacy), new ClickableLinkSpan.OnLinkClickListener() {
            @Override
            public void onLinkClicked() {
                Log.i(TAG, "CLICK : str_policy_privacy");
                String url = i0(R.string.url_policy_privacy);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setPackage("com.android.chrome");
                try {
                    v().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // Chrome is probably not installed
                    i.setPackage(null);
                    v().startActivity(i);
                }

            }
        });

        ClickableLinkSpan.linkify(policyLink, i0(R.string.str_terms_of_service), new ClickableLinkSpan.OnLinkClickListener() {
            @Override
            public void onLinkClicked() {
                Log.i(TAG, "CLICK : str_terms_of_service");
                String url = i0(R.string.url_terms_of_service);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setPackage("com.android.chrome");
                try {
                    v().startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    // Chrome is probably not installed
                    i.setPackage(null);
                    v().startActivity(i);
                }

            }
        });


        emailInput = (EditText) view.findViewById(R.id.input_email);
        passwordInput = (EditText) view.findViewById(R.id.input_password);

        loginButton = (AppCompatButton) view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        googleButton = (Button) view.findViewById(R.id.gg);
        facebookButton = (Button) view.findViewById(R.id.fb);

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLoginButton.performClick();
            }
        });

        configureGoogleSignIn();
        googleSignInButton = (SignInButton) view.findViewById(R.id.sign_in_button);
        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });

        facebookLoginButton = (LoginButton) view.findViewById(R.id.login_button);
        facebookLoginButton.setReadPermissions("email", "public_profile");

        facebookLoginButton.setFragment(this);
        facebookLoginButton.setHeight(80);
        facebookLoginButton.setTextSize(16f);
        facebookLoginButton.setText(b0().getString(R.string.login_via_facebook));

        callbackManager = com.facebook.e.a.a();
        facebookLoginButton.A(callbackManager, new h_2<com.facebook.login.h_2>() {
            @Override
            public void a(com.facebook.login.h_2 loginResult) {
                AccessToken accessToken = loginResult.a();
                if (accessToken != null) {
                    AppLog.debug(TAG, "Login successfully, save fid = " + accessToken.r());

                    // Có đủ thỏng tin khởi tạo account
                    UsersForm userAccount = new UsersForm();
                    FacebookProfileLoader.syncFacebookProfile(v(), userAccount);
                    userAccount.setSocialId(accessToken.r());
                    userAccount.setSocialType(1l);
                    userAccount.setUserName("CUNGTHI_" + userAccount.getSocialId());
                    // Lưu vào localstrage
                    userAccountManager.saveUser(userAccount, "SOCIAL");
                    // Tiến hành lưu vào Sever
                    authenticate(userAccount, true);
                } else {
                    Toast.makeText(v(), R.string.error_login, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void b() {

            }

            @Override
            public void c(j_2 e) {
                Toast.makeText(v(), R.string.error_login, Toast.LENGTH_LONG).show();
            }
        });

        signUpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = i0(R.string.register_cungthi_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setPackage("com.android.chrome");
                try {
                    v().startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    // Chrome is probably not installed
                    i.setPackage(null);
                    v().startActivity(i);
                }
            }
        });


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
    public void P0() {
        super.P0();
    }

    @Override
    public void R0(ConnectionResult connectionResult) {
        Toast.makeText(v(), connectionResult.g1(), Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean isAvailable(Context context) {
        return !SessionManager.isLoggedIn;
    }


    /**
     * Gửi thông tin đăng nhập lên server, thành công thì lưu người dùng hiện tại.
     */
    public void authenticate(UsersForm userAccount, Boolean isShowLoading) {

        SweetAlertDialog pDialog = new SweetAlertDialog(v(), SweetAlertDialog.PROGRESS_TYPE);
        if (isShowLoading) {
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(i0(R.string.login_loadding));
            pDialog.setCancelable(false);
            pDialog.show();
        }
        String baseURL = AppUtils.getBaseUrl(v());
        UserApiService apiService = RetrofitClient.getRetrofit(v(), baseURL).b(UserApiService.class);

        n.d<Itest24ProfileDataResponse> call = apiService.authenticate(userAccount);
        call.c0(new n.f<Itest24ProfileDataResponse>() {

            @Override
            public void a(n.d<Itest24ProfileDataResponse> call, Throwable t) {
                if (isShowLoading) {
                    pDialog.dismissWithAnimation();
                }
                showLoginError();
                try {
                    Log.e(TAG, "authenticate err: " + t.getCause().toString());
                } catch (Exception ab) {
                    ab.printStackTrace();
                }
            }

            @Override
            public void b(n.d<Itest24ProfileDataResponse> call, t<Itest24ProfileDataResponse> response) {
                if (response.b() == 200 && response.a() != null) {
                    UsersForm userBO = response.a().getUsersBO();
                    if (userBO != null) {

                        if(userAccount.getSocialId()!=null) {
                            // Get profile FB
                            try {
                                JSONObject fieldsObject = AppPreferences.getUserProfile(v());
                                if(fieldsObject!=null) {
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

    void configureGoogleSignIn() {
        GoogleSignInOptions.a builder = new GoogleSignInOptions.a(GoogleSignInOptions.r);
        builder.d(i0(R.string.default_web_client_id));
        builder.b();
        GoogleSignInOptions gso = builder.a();
        googleSignInClient = com.google.android.gms.auth.api.signin.a.a(v(), gso);
    }

    public void attemptLogin() {
        Log.d(TAG, "prepareDataLogin");
        if (!validateInputs()) {
            showLoginError();
            return;
        }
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

    public void showLoginError() {
        Toast.makeText(v(), R.string.login_fail, Toast.LENGTH_LONG).show();
        loginButton.setEnabled(true);

        loadingBackground.setVisibility(View.GONE);
        loginBackground.setVisibility(View.VISIBLE);
    }

    public void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.o();
        k2(signInIntent, 2610);
    }

    public void onLoginSuccess() {
        loginButton.setEnabled(true);
        n2();
    }


    private void handleGoogleSignInResult(i_2<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.l(com.google.android.gms.common.api.b.class);

            AppLog.debug(TAG, "Login successfully, save fid = " + account.g1());

            // Có đủ thỏng tin khởi tạo account
            UsersForm userAccount = new UsersForm();
            userAccount.setSocialId(account.j1());
            userAccount.setSocialType(2l);
            userAccount.setFullName(account.f1());
            userAccount.setEmailAddress(account.g1());
            userAccount.setPicture(account.l1().toString());
            userAccount.setStatus(1l);
            userAccount.setUserName("CUNGTHI_" + userAccount.getSocialId());
            // Lưu vào localstrage
            userAccountManager.saveUser(userAccount, "SOCIAL");
            // Tiến hành lưu vào Sever
            authenticate(userAccount, true);
        } catch (com.google.android.gms.common.api.b e) {
            Log.w(TAG, "signInResult:failed code=" + e.a());
        }
    }

    public void updateSocialInfo(UsersForm account) {
        try {
            JSONObject fieldsObject = AppPreferences.getUserProfile(v());
            if (fieldsObject == null) return;
            String name = fieldsObject.getString("name");
            String email = fieldsObject.getString("email");

            String baseURL = AppUtils.getBaseUrl(v());
            UserApiService apiService = RetrofitClient.getRetrofit(v(), baseURL).b(UserApiService.class);

            account.setEmailAddress(email);
            account.setFullName(name);
            n.d<Itest24ProfileDataResponse> call = apiService.updateSocialInfo(account);
            call.c0(new n.f<Itest24ProfileDataResponse>() {

                @Override
                public void a(n.d<Itest24ProfileDataResponse> call, Throwable t) {
                    Log.e(TAG, "updateSocialInfo err: " + String.valueOf(t.getCause()));
                }

                @Override
                public void b(n.d<Itest24ProfileDataResponse> call, t<Itest24ProfileDataResponse> response) {
                    if (response.b() == 200 && response.a() != null) {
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

    public boolean validateInputs() {
        boolean valid = true;
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (email.isEmpty() || !(Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches())) {
            emailInput.setError(i0(R.string.notify_login_email_empty));
            valid = false;
        } else {
            emailInput.setError(null);
        }

        if (password.isEmpty()) {
            passwordInput.setError(i0(R.string.notify_login_pass_empty));
            valid = false;
        } else {
            passwordInput.setError(null);
        }

        return valid;
    }
}
