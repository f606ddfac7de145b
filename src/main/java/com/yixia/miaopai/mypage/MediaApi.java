package com.yixia.miaopai.mypage;

import com.yixia.base.net.request.ApiRequest;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * One video's detail by its smid.
 */
public interface MediaApi {

    @GET("media/detail.json")
    ApiRequest<String> getDetail(@Query("smid") String smid);
}
