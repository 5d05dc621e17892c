/*
 * Builds Retrofit services on one shared OkHttp client. Before each request is sent, the first
 * interceptor reads the current access token from Hippius and adds an "Authorization: Bearer"
 * header when the token is not empty. The MonitorInterceptor then records the call. getService
 * reuses the Retrofit instance while its base URL still equals Constants.BASE_URL and builds a new
 * one when the setting differs. Responses are parsed with Gson and returned as RxJava 2 types.
 */
package com.zennomex.baselibrary.net;

import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.request_monitor.MonitorInterceptor;
import com.zennomex.baselibrary.utils.StringUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on one OkHttp client that records every call and carries the user's token.
 */
public class RetrofitClient {

    private static final RetrofitClient INSTANCE = new RetrofitClient();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                // The token is read on every request, so a new login or logout takes effect
                // without rebuilding the client.
                Request.Builder request = chain.request().newBuilder();
                String token = Hippius.getAccessToken();
                if (!StringUtils.isEmpty(token)) {
                    request.header("Authorization", "Bearer " + token);
                }
                return chain.proceed(request.build());
            })
            .addInterceptor(new MonitorInterceptor())
            .build();

    private Retrofit retrofit;

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    public <T> T getService(Class<T> service) {
        // Built again when the server setting has changed since the last call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Constants.BASE_URL)) {
            // Retrofit requires the base URL to end with "/", otherwise build throws
            // IllegalArgumentException.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        // Each call creates a new service proxy on the current Retrofit instance.
        return retrofit.create(service);
    }
}
