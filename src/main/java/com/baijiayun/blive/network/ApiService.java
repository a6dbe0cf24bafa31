/*
 * Declares the single Retrofit endpoint: it posts a raw request body to the token path and emits
 * the parsed response as an Observable of a ResponModel holding a JsonObject.
 */
package com.baijiayun.blive.network;

import com.baijiayun.blive.bean.ResponModel;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @NotNull
    @POST("vrm/api/auth/token/blive")
    Observable<ResponModel<JsonObject>> getTokenBySign(@Body @NotNull RequestBody body);
}
