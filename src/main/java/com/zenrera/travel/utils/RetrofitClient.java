package com.zenrera.travel.utils;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

/**
 * The Retrofit client on GlobalConstants.BASE_URL. The system property "travel.server", read once,
 * replaces every base address of the app (both clients and NetworkUtils) with a server of this
 * machine, such as http://127.0.0.1:8080; without it the code's own addresses stay.
 */
public class RetrofitClient {
    public static final String SERVER = System.getProperty("travel.server");
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = build(GlobalConstants.BASE_URL);
        }
        return retrofit;
    }

    /**
     * Answers arrive on the main thread, as the screens that receive them expect.
     */
    static Retrofit build(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(SERVER != null ? SERVER : baseUrl)
                .callbackExecutor(main::post)
                .build();
    }
}
