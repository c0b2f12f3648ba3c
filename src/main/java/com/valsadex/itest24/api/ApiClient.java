/*
 * Keeps one process-wide ApiClient whose Retrofit service is built once against the base URL from
 * AppUtils.getBaseUrl, so the Context passed on the first getInstance call is the one used.
 */
package com.valsadex.itest24.api;

import android.content.Context;

import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.injection.AppComponent;
import com.valsadex.itest24.util.AppUtils;

public class ApiClient implements AppComponent {

    /**
     * volatile lets the unlocked null check in getInstance see an instance fully built by another
     * thread.
     */
    private static volatile ApiClient instance;
    private ItestApiService apiService;

    private ApiClient(Context context) {
        if (instance != null) {
            throw new RuntimeException("Using getInstance() insteadof constructor");
        }
        this.apiService = RetrofitClient.getRetrofit(context, AppUtils.getBaseUrl(context)).create(ItestApiService.class);
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                // Checked again under the lock, because two threads can both pass the first check.
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }

        return instance;
    }

}
