package com.baijiayun.blive.network;

import com.baijiayun.blive.bean.ResponModel;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import kotlin.Metadata;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.POST;

@Metadata(
    mv = {1, 5, 1},
    k = 1,
    xi = 48,
    d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\u001e\u0010\u0002\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00040\u00032\b\b\u0001\u0010\u0006\u001a\u00020\u0007H'\u00a8\u0006\b"},
    d2 = {"Lcom/baijiayun/blive/network/ApiService;", "", "getTokenBySign", "Lio/reactivex/Observable;", "Lcom/baijiayun/blive/bean/ResponModel;", "Lcom/google/gson/JsonObject;", "body", "Lokhttp3/RequestBody;", "blive_release"}
)
public interface ApiService {
    @NotNull
    @POST(value = "vrm/api/auth/token/blive")
    Observable<ResponModel<JsonObject>> getTokenBySign(@Body @NotNull RequestBody body);
}
