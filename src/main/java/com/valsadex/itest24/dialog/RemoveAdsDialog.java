/*
 * Sells the single in-app product "remove_ads" through Play Billing. Once a purchase is reported
 * as completed, it asks the server to credit the user's wallet with the coin value mapped from the
 * SKU. onCreateView builds a BillingClientLifecycle bound to the fragment's lifecycle, gives it a
 * ProductAdapter and observes its purchaseUpdateEvent. Each non-null purchase goes to
 * handlePurchase, which calls removeAdsWithCoins for the purchased state. On a successful server
 * reply, SessionManager.currentUser is replaced and the ad flags are refreshed.
 */
package com.valsadex.itest24.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.billingclient.api.BillingFlowParams;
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
import com.valsadex.itest24.view.activity.main.PaymentActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class RemoveAdsDialog extends DialogFragment implements BillingListener {

    /**
     * The log tag is PaymentActivity's simple name, so messages from this dialog appear under that
     * tag.
     */
    private static String TAG = PaymentActivity.class.getSimpleName();
    private BillingClientLifecycle billingLifecycle;
    private ProductAdapter purchaseAdapter;
    private RecyclerView recyclerView;
    /**
     * Read from the "AUTO_START" argument; when it equals "true", ignoring case, the
     * pending-purchase warning is suppressed. A missing key yields null, which the
     * equalsIgnoreCase check treats as not true.
     */
    private String autoStartFlag = "false";

    public static RemoveAdsDialog newInstance() {
        return new RemoveAdsDialog();
    }

    /**
     * Only the first SKU of the purchase is used. In Play Billing, state 1 is
     * Purchase.PurchaseState.PURCHASED and 2 is PENDING; any other state, such as unspecified,
     * shows the error toast.
     */
    private void handlePurchase(Purchase purchase) {
        String sku = purchase.getSkus().get(0);
        String purchaseToken = purchase.getPurchaseToken();
        Log.d(TAG, "Register purchase with sku: " + sku + ", token: " + purchaseToken);
        //PURCHASED
        if (purchase.getPurchaseState() == 1) {
            // The order id becomes the description of the wallet update, so the server record is
            // tied to this purchase.
            removeAdsWithCoins(SkuMapper.getCoinValue(sku), purchase.getOrderId());

        } else if (purchase.getPurchaseState() == 2) {
            if (!"true".equalsIgnoreCase(autoStartFlag)) {
                CustomToast.showWarning(getContext(), getString(R.string.purchase_waiting_notify), true);
            }
        } else {
            CustomToast.showError(getContext(), getString(R.string.purchase_error_notify), true);
        }
    }

    @Override
    public void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        BillingFlowParams billingParams = builder.build();
        // Implements BillingListener, and this dialog is passed to ProductAdapter as its listener,
        // so a product chosen in the list takes this path; the action button builds the same
        // params for item 0 itself.
        billingLifecycle.launchBillingFlow(getActivity(), billingParams);
    }

    /**
     * The progress dialog is not cancelable, so a back press does not close it while the request
     * runs. On success the same dialog is turned into a success alert instead of being closed, and
     * on any failure it is dismissed. The request sends the current user's id and name, with price
     * as the wallet amount.
     */
    public void removeAdsWithCoins(long price, String description) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(getString(R.string.loadding));
        pDialog.setCancelable(false);
        pDialog.show();
        String BASE_URL = AppUtils.getBaseUrl(getContext());
        UserApiService userApiService = RetrofitClient.getRetrofit(getContext(), BASE_URL).create(UserApiService.class);
        UsersForm usersForm = new UsersForm();
        // SessionManager.currentUser must be non-null by the time a purchase reaches this point.
        usersForm.setUserId(SessionManager.currentUser.getUserId());
        usersForm.setUserName(SessionManager.currentUser.getUserName());
        usersForm.setWallet(price);
        usersForm.setDescription(description);
        userApiService.updateWallet(usersForm).enqueue(new retrofit2.Callback<Itest24ProfileDataResponse>() {
            @Override
            public void onFailure(retrofit2.Call<Itest24ProfileDataResponse> call, Throwable t) {
                pDialog.dismissWithAnimation();
                // Only the throwable's cause is logged; the user sees no message on a network
                // failure beyond the progress dialog closing.
                Log.e(TAG,"removeads err: "+String.valueOf(t.getCause()));
            }

            @Override
            public void onResponse(retrofit2.Call<Itest24ProfileDataResponse> call, Response<Itest24ProfileDataResponse> response) {

                // Success needs both HTTP 200 and a body; any other 2xx code, or a 200 with an
                // empty body, takes the error branch.
                if ((response.code() == 200) && (response.body() != null)) {

                    // The fragment is dismissed first, while pDialog, a separate Dialog, stays on
                    // screen and switches to the success alert.
                    RemoveAdsDialog.this.dismiss();
                    SessionManager.currentUser = response.body().getUsersBO();
                    SessionManager.refreshAdFlags();
                    pDialog.setTitleText(getString(R.string.get_coin_success_lable))
                            .setContentText(getString(R.string.remove_ads_success_noti))
                            .setConfirmText(getString(R.string.button_close))
                            .setConfirmClickListener(null)
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                } else {
                    CustomToast.showCenteredError(getContext(), getString(R.string.system_error), true);
                    pDialog.dismissWithAnimation();
                    Log.e(TAG,"Co loi xay ra khi cap nhat xoa quang cao");
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them autoStartFlag keeps "false".
        if ((getArguments() != null)) {
            autoStartFlag = getArguments().getString("AUTO_START");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_remove_ads, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        recyclerView = view.findViewById(R.id.recycler_items_purchase);
        TextView buttonAction = view.findViewById(R.id.button_action);
        TextView buttonClose = view.findViewById(R.id.button_close);

        List<String> listOfProduct = new ArrayList<>();
        listOfProduct.add("remove_ads");

        // A new billing lifecycle is created each time the view is built, for the "remove_ads"
        // product only. It is registered as an observer of the fragment's lifecycle so it receives
        // that lifecycle's events.
        billingLifecycle = ((MyApplication)getActivity().getApplication()).createBillingLifecycle(listOfProduct);
        getLifecycle().addObserver(billingLifecycle);

        // Starts with an empty list; setProductAdapter below gives the adapter to
        // billingLifecycle, and the action button refuses to proceed while the list is still
        // empty.
        purchaseAdapter = new ProductAdapter(getContext(), new ArrayList<SkuDetails>(), this, 1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(purchaseAdapter);
        recyclerView.setLayoutManager(layoutManager);


        billingLifecycle.setProductAdapter(purchaseAdapter);
        // Observed with the fragment as owner, so updates stop reaching it once it is destroyed;
        // null values are skipped.
        billingLifecycle.purchaseUpdateEvent.observe(this, new Observer<Purchase>() {
            @Override
            public void onChanged(Purchase purchase) {
                if (purchase != null) {
                    handlePurchase(purchase);
                }
            }
        });


        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null item list and an empty one both show the system-error warning instead of
                // starting a purchase.
                if (purchaseAdapter.getItems() == null || purchaseAdapter.getItems().isEmpty()) {
                    CustomToast.showWarning(getContext(), getString(R.string.system_error), true);
                    return;
                }
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails((SkuDetails) purchaseAdapter.getItems().get(0));//index=0 o day la goi remove_ads
                BillingFlowParams billingParams = builder.build();
                billingLifecycle.launchBillingFlow(getActivity(), billingParams);
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }


}
