/*
 * Declares the account endpoints as Retrofit calls. Each posts a JSON body to a path under
 * itest24common and returns a Call to enqueue or execute. Every profile action takes a UsersForm
 * and answers with the profile wrapper.
 */
package com.valsadex.itest24.network;

import com.valsadex.itest24.model.user.Itest24NotificationForm;
import com.valsadex.itest24.model.user.Itest24NotificationResponse;
import com.valsadex.itest24.model.user.Itest24ProfileDataResponse;
import com.valsadex.itest24.model.user.UsersForm;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserApiService {

    @POST("itest24common/authenticate")
    Call<Itest24ProfileDataResponse> authenticate(@Body UsersForm body);

    @POST("itest24common/updateSocialInfo")
    Call<Itest24ProfileDataResponse> updateSocialInfo(@Body UsersForm body);

    @POST("itest24common/buyVip")
    Call<Itest24ProfileDataResponse> buyVip(@Body UsersForm body);

    /**
     * The server path is getTestHis, shorter than the method name.
     */
    @POST("itest24common/getTestHis")
    Call<Itest24ProfileDataResponse> getTestHistory(@Body UsersForm body);

    @POST("itest24common/changeVip")
    Call<Itest24ProfileDataResponse> changeVip(@Body UsersForm body);

    @POST("itest24common/getAffiliateCode")
    Call<Itest24ProfileDataResponse> getAffiliateCode(@Body UsersForm body);

    @POST("itest24common/updateAffiliateCodeUser")
    Call<Itest24ProfileDataResponse> updateAffiliateCodeUser(@Body UsersForm body);

    @POST("itest24common/updateWallet")
    Call<Itest24ProfileDataResponse> updateWallet(@Body UsersForm body);

    @POST("itest24common/buyRemoveAds")
    Call<Itest24ProfileDataResponse> buyRemoveAds(@Body UsersForm body);

    /**
     * The notification calls use their own form and response types instead of UsersForm and the
     * profile wrapper.
     */
    @POST("itest24common/getNotificationList")
    Call<Itest24NotificationResponse> getNotificationList(@Body Itest24NotificationForm body);

    @POST("itest24common/getNotificationDetail")
    Call<Itest24NotificationResponse> getNotificationDetail(@Body Itest24NotificationForm body);


}
