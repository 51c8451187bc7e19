package com.zenrera.travel.utils;

import retrofit2.Retrofit;

/**
 * The Retrofit client on GlobalConstants.BASE_URL2, for the /publicService calls.
 */
public class RetrofitClient2 {
    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = RetrofitClient.build(GlobalConstants.BASE_URL2);
        }
        return retrofit;
    }
}
