package com.bribevan.AgendaCulturalMobile.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the server's URLs and the Retrofit client that creates ApiService. The system property
 * agenda.baseUrl, when set, points every call at another server (the stand-in of stubs/, say).
 */
public class ApiClient {
    public static final String BASE_URL_PROPERTY = "agenda.baseUrl";
    private static final String BASE_URL = "https://agenda.example/api/";

    /** The base URL that the setting holds, or the given one when it is not set. */
    public static String baseUrl(String padrao) {
        // Read on every call, so only services built after the property is set or cleared use the
        // new URL.
        return System.getProperty(BASE_URL_PROPERTY, padrao);
    }

    /**
     * Builds a new Retrofit and service on each call; nothing is cached here.
     */
    public static ApiService getApiService() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                // The callbacks touch views: they run on the main thread, as Retrofit does only on Dalvik.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }
}
