/*
 * Sells VIP upgrades through Google Play Billing and records each completed purchase on the app's
 * server. onCreate asks the application for a billing lifecycle covering four product ids, ties it
 * to this activity's lifecycle, and hands it the product adapter to fill. When a product is
 * chosen, onSkuSelected launches the billing flow. Purchase results come back through the
 * purchaseUpdateEvent LiveData and are sent to handlePurchase. For a completed purchase,
 * registerPurchase calls changeVip and replaces SessionManager.currentUser with the user the
 * server returns.
 */
package com.valsadex.itest24.view.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.valsadex.itest24.MyApplication;
import com.valsadex.itest24.R;
import com.valsadex.itest24.billing.BillingClientLifecycle;
import com.valsadex.itest24.billing.BillingListener;
import com.valsadex.itest24.billing.ProductAdapter;
import com.valsadex.itest24.billing.SkuMapper;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.model.user.Itest24ProfileDataResponse;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.CustomToast;
import com.valsadex.itest24.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentActivity extends BaseActivity implements BillingListener{
    private static String TAG = PaymentActivity.class.getSimpleName();
    private BillingClientLifecycle billingLifecycle;
    private ProductAdapter productAdapter;
    private RecyclerView recyclerView;
    /**
     * Compared case-insensitively with "true". The intent extra may overwrite it with null, and
     * "true".equalsIgnoreCase(null) is false, so a missing extra behaves like false.
     */
    private String autoStart = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.upgrade_acount_vip));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_items_purchase);

        if(getIntent() != null){
            autoStart = getIntent().getStringExtra("AUTO_START");
        }

        List<String> productList = new ArrayList<>();
        productList.add("vip_30_day");
        productList.add("vip_60_day");
        productList.add("vip_120_day");
        productList.add("vip_365_day");
        // These ids are the products the billing lifecycle is created for. A product added here
        // needs a matching entry in SkuMapper.toWallet for handlePurchase to convert it.
        billingLifecycle = ((MyApplication) getApplication()).createBillingLifecycle(productList);
        // Registered as an observer, the billing lifecycle receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(billingLifecycle);
        // The list starts empty. The activity is passed in and implements BillingListener, whose
        // onSkuSelected starts a purchase.
        productAdapter = new ProductAdapter(this, new ArrayList<>(), PaymentActivity.this, 0);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
        // The billing lifecycle is given the adapter, so the product rows come from it rather than
        // from this activity.
        billingLifecycle.setProductAdapter(productAdapter);

        // The observer is bound to this activity, so updates are delivered only while it is
        // active. Null values are skipped.
        billingLifecycle.purchaseUpdateEvent.observe(this, new Observer<Purchase>() {
            @Override
            public void onChanged(Purchase purchase) {
                if (purchase != null) {
                    handlePurchase(purchase);
                }
            }
        });
    }

    private void handlePurchase(Purchase purchase) {
        // Only the first sku is read, so a purchase that carries several is registered as the
        // first one only.
        String sku = purchase.getSkus().get(0);
        String purchaseToken = purchase.getPurchaseToken();
        Log.d(TAG, "Register purchase with sku: " + sku + ", token: " + purchaseToken);

        // In Play Billing, state 1 is PURCHASED and state 2 is PENDING. Only a completed purchase
        // is registered, with its order id as the description. Any other state shows an error
        // toast.
        if(purchase.getPurchaseState() == 1) registerPurchase(SkuMapper.toWallet(sku), purchase.getOrderId());
        else if(purchase.getPurchaseState() == 2) {
            // For a pending purchase, the screen closes when it was opened with AUTO_START set to
            // true. Otherwise an info toast is shown.
            if("true".equalsIgnoreCase(autoStart)){
                onBackPressed();
            } else CustomToast.showInfo(this, getString(R.string.purchase_waiting_notify), true);
        } else CustomToast.showError(this, getString(R.string.purchase_error_notify), true);

    }

    /**
     * Reports the purchase to the server while a progress dialog blocks the screen. On success the
     * same dialog turns into a success message. On failure it is dismissed, with a toast only when
     * a response arrived.
     */
    public void registerPurchase(long wallet, String description){

        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.loadding));
        // A non-cancelable dialog cannot be dismissed by the user, so it stays up until one of the
        // callbacks below closes or changes it.
        pDialog.setCancelable(false);
        pDialog.show();

        UserApiService userApiService = RetrofitClient.getRetrofit(PaymentActivity.this, AppUtils.getBaseUrl(PaymentActivity.this)).create(UserApiService.class);
        UsersForm form = new UsersForm();
        // SessionManager.currentUser must be non-null here. Its id and name identify the account
        // being upgraded.
        form.setUserId(SessionManager.currentUser.getUserId());
        form.setUserName(SessionManager.currentUser.getUserName());
        form.setWallet(wallet);
        form.setDescription(description);
        Call<Itest24ProfileDataResponse> call = userApiService.changeVip(form);
        call.enqueue(new Callback<Itest24ProfileDataResponse>() {
            @Override
            public void onFailure(Call<Itest24ProfileDataResponse> call, Throwable t) {
                pDialog.dismissWithAnimation();
                Log.e(TAG,"changeVip err: "+t.getCause());
            }

            @Override
            public void onResponse(Call<Itest24ProfileDataResponse> call, Response<Itest24ProfileDataResponse> response) {
                // Success requires both HTTP 200 and a body. The session user is replaced with the
                // server's copy, and the ad flags are recomputed from that new user.
                if(response.code() == 200 && response.body() != null){
                    SessionManager.currentUser = response.body().getUsersBO();
                    SessionManager.refreshAdFlags();
                    pDialog.setTitleText(getString(R.string.get_coin_success_lable))
                            .setContentText(getString(R.string.change_vip_success_noti))
                            .setConfirmText(getString(R.string.button_close))
                            .setConfirmClickListener(null)
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                }else{
                    CustomToast.showCenteredError(getBaseContext(),getString(R.string.system_error),true);
                    pDialog.dismissWithAnimation();
                    Log.e(TAG,"Co loi xay ra khi update tài khoản vip VIP");
                }
            }
        });
    }


    @Override
    public void onSkuSelected(SkuDetails skuDetails) {
        com.android.billingclient.api.BillingFlowParams.Builder builder = com.android.billingclient.api.BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        com.android.billingclient.api.BillingFlowParams billingFlowParams = builder.build();
        billingLifecycle.launchBillingFlow(this, billingFlowParams);
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in its task, Back opens Itest24IOActivity and finishes
        // this one instead of leaving the task empty.
        if(this.isTaskRoot()){
            Intent intent = new Intent(this, Itest24IOActivity.class);
            startActivity(intent);
            finish();
        }else super.onBackPressed();
    }


}
