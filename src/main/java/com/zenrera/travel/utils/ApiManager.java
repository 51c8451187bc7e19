/*
 * Sends HTTP requests through one of two Retrofit services and hands the outcome to an
 * ApiCallback. makeApiCall and makeApiCall2 follow the same steps and differ only in the service
 * they use. They pick get or post from the method name and enqueue the call. A 2xx body is then
 * passed as text to onSuccess, and a non-2xx status, a body read error or a transport failure goes
 * to onFailure.
 */
package com.zenrera.travel.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiManager {

    /**
     * Both services are built once, when ApiManager is first initialized, and every call through
     * the matching method shares them.
     */
    private static final ApiService apiService = RetrofitClient.getClient().create(ApiService.class);
    private static final ApiService apiService2 = RetrofitClient2.getClient().create(ApiService.class);

    public interface ApiCallback {
        void onSuccess(String result);
        void onFailure(Throwable t);
    }

    /**
     * Whether a body that reached onSuccess says the server did the work: {"code": 200, ...}. The
     * server answers a refused request, such as one with an unknown token, with another code.
     */
    public static boolean isOk(String result) {
        try {
            // optInt gives 0 when code is missing or not a number, so {"msg":"ok"} returns false.
            // Text that is not a JSON object lands in the catch and also returns false.
            return new JSONObject(result).optInt("code") == 200;
        } catch (JSONException e) {
            return false;
        }
    }

    public static void makeApiCall(String headerValue, String endpoint, String httpMethod, Map<String, Object> params, RequestBody body, ApiCallback callback) {
        Call<ResponseBody> call;

        // The match ignores case, so "get" works. A GET sends params as the query and drops body,
        // while a POST sends body and drops params.
        if ("GET".equalsIgnoreCase(httpMethod)) {
            call = apiService.get(headerValue, endpoint, params);
        } else if ("POST".equalsIgnoreCase(httpMethod)) {
            call = apiService.post(headerValue, endpoint, body);
        } else {
            // Any other method, such as "PUT", fails at once on the caller's thread and nothing is
            // sent.
            callback.onFailure(new Exception("Unsupported HTTP method"));
            return;
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body into memory and closes it, so the body
                        // cannot be read a second time.
                        String result = response.body().string();
                        callback.onSuccess(result);
                    } catch (IOException e) {
                        callback.onFailure(e);
                    }
                } else {
                    // A status outside 200-299, for example 404, reaches onFailure with only the
                    // code; the error body is not read.
                    callback.onFailure(new Exception("Request failed with code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public static void makeApiCall2(String headerValue, String endpoint, String httpMethod, Map<String, Object> params, RequestBody body, ApiCallback callback) {
        Call<ResponseBody> call;

        if ("GET".equalsIgnoreCase(httpMethod)) {
            call = apiService2.get(headerValue, endpoint, params);
        } else if ("POST".equalsIgnoreCase(httpMethod)) {
            call = apiService2.post(headerValue, endpoint, body);
        } else {
            callback.onFailure(new Exception("Unsupported HTTP method"));
            return;
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        callback.onSuccess(result);
                    } catch (IOException e) {
                        callback.onFailure(e);
                    }
                } else {
                    callback.onFailure(new Exception("Request failed with code: " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(t);
            }
        });
    }

}
