package com.example.giraffetv;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit that both screens use. The backend's base URL is the system property
 * "giraffetv.base_url", by default the stubs/ backend on this machine's loopback.
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "giraffetv.base_url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    public static Retrofit getRetrofit() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views and toasts, so they run on the main thread.
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
