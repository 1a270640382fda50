package com.ads.web;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * Static helpers for building HTTP clients and checking connectivity.
 */
public final class WebClientUtils {

    /**
     * Content type for json
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Creates new http client.
     */
    public static OkHttpClient createHttpClient() {
        // Connect and read each give up after 7 seconds, so a stalled server fails the call within
        // about 7 s per phase rather than hanging.
        return new OkHttpClient.Builder()
                .connectTimeout(7000, TimeUnit.MILLISECONDS)
                .readTimeout(7000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Checks if there is a network connection.
     *
     * @param context The {@link Context}
     * @return <code>true</code> if there is a network connection <code>false</code> if there no network connection
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when the connectivity service is unavailable or there is no active
        // network; a network that is still connecting counts as available.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null
                && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
