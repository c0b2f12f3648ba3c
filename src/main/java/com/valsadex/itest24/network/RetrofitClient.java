/*
 * Builds one process-wide Retrofit instance on the first request and returns that instance
 * afterwards. Building first creates an OkHttpClient whose TLS uses the platform's default trust
 * store. That client logs full request and response bodies, adds a Basic auth header to every
 * request, and waits up to 60 seconds to connect and to read. Gson parses dates in the pattern
 * dd-MM-yyyy HH:mm:ss, and Retrofit delivers enqueued callbacks on the main thread.
 */
package com.valsadex.itest24.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient implements Serializable {

    /**
     * Null until the first getRetrofit call; nothing in this class resets it.
     */
    private static Retrofit retrofit = null;
    private static OkHttpClient httpClient;

    /**
     * Filled by createSslSocketFactory and read by buildHttpClient for the X509 manager.
     */
    private static TrustManager[] trustManagers;
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    private static Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("dd-MM-yyyy HH:mm:ss");
        gson = gsonBuilder.create();
    }

    /**
     * Private, and it throws once retrofit already exists.
     */
    private RetrofitClient() {
        if (retrofit != null) {
            throw new RuntimeException("Let use getInstance() instead of constructor ");
        }
    }


    /**
     * context and baseUrl only matter on the first call; later calls return the first instance
     * whatever they pass. Retrofit rejects a base URL that does not end in '/'.
     */
    public static Retrofit getRetrofit(Context context, String baseUrl) {
        if (retrofit == null) {
            // Double-checked: the inner test stops two threads that both passed the outer check
            // from building two clients.
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    RetrofitClient.buildHttpClient(context);
                    Retrofit.Builder builder = new Retrofit.Builder();
                    builder.baseUrl(baseUrl);
                    builder.client(httpClient);
                    builder.addConverterFactory(GsonConverterFactory.create(gson));
                    // The Handler is bound to the main Looper, so enqueue callbacks run on the UI
                    // thread.
                    builder.callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post);
                    retrofit = builder.build();
                }
            }
        }
        return retrofit;
    }



    static void buildHttpClient(Context context) {
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        try {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder();
            //Set SSL socket factory
            okHttpClientBuilder.sslSocketFactory(createSslSocketFactory(context), (X509TrustManager) trustManagers[0]);
            okHttpClientBuilder.addInterceptor(loggingInterceptor);
            // Application interceptors run in the order added, so the logger sees each request
            // before this interceptor adds the Authorization header.
            okHttpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request original = chain.request();
                    Request.Builder requestBuilder = original.newBuilder();
                    // authKey is read on every request, so a change to it applies to later calls.
                    // It is sent as both the user name and the password of the Basic credentials.
                    requestBuilder.header("Authorization", Credentials.basic(SessionManager.authKey,  SessionManager.authKey));
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });

            okHttpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
            okHttpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);

            httpClient = okHttpClientBuilder.build();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    public static SSLSocketFactory createSslSocketFactory(Context context) throws KeyManagementException, NoSuchAlgorithmException {
        // Validate server certificates against the platform's default trust store
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            trustManagerFactory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new KeyManagementException(e);
        }
        // Stores the managers in the static field as a side effect, which buildHttpClient relies
        // on.
        trustManagers = trustManagerFactory.getTrustManagers();
        // The context gets no key managers (null), so no client certificate is presented.
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, trustManagers, new SecureRandom());
        return sc.getSocketFactory();
    }
}
