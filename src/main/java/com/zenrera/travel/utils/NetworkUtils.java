package com.zenrera.travel.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET requests to outside services. With the "travel.server" setting (see RetrofitClient) they
 * go to that server instead, keeping their path and query.
 */
public class NetworkUtils {
    private static final String PUBLIC_IP_URL = "https://ifconfig.me/ip";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface IPCallback {
        void onSuccess(String ip);

        void onFailure(String message);
    }

    public interface UrlCallback {
        void onSuccess(String content);

        void onFailure(String errorMessage);
    }

    /**
     * Blocks until the answer is in, so callers run it on a thread of their own; the callback runs on
     * that thread.
     */
    public static void getPublicIP(IPCallback callback) {
        try (Response response = client.newCall(request(PUBLIC_IP_URL)).execute()) {
            if (response.isSuccessful()) {
                callback.onSuccess(response.body().string().trim());
            } else {
                callback.onFailure("Request failed with code: " + response.code());
            }
        } catch (IOException | RuntimeException e) {
            callback.onFailure(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Runs off the main thread; the callback runs on the main thread.
     */
    public static void getUrlContent(UrlCallback callback, String url) {
        client.newCall(request(url)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response answer = response) {
                    String content = answer.body().string();
                    if (answer.isSuccessful()) {
                        mainHandler.post(() -> callback.onSuccess(content));
                    } else {
                        mainHandler.post(() -> callback.onFailure("Request failed with code: " + answer.code()));
                    }
                }
            }
        });
    }

    private static Request request(String url) {
        HttpUrl target = HttpUrl.get(url);
        if (RetrofitClient.SERVER != null) {
            HttpUrl server = HttpUrl.get(RetrofitClient.SERVER);
            target = target.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        }
        return new Request.Builder().url(target).build();
    }
}
