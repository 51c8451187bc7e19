/*
 * Declares the two Retrofit calls ApiManager builds on. @Url sets the address for each call and
 * the token argument becomes a token header; GET adds a query map and POST sends a raw body.
 */
package com.zenrera.travel.utils;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    // GET 请求
    @GET
    Call<ResponseBody> get(@Header("token") String token, @Url String url, @QueryMap Map<String, Object> options);

    // POST 请求
    @POST
    Call<ResponseBody> post(@Header("token") String token, @Url String url, @Body RequestBody body);

}
