package com.yixia.deliver.api;

import com.yixia.base.net.request.ApiRequest;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The statistics upload: a JSON array of records.
 */
public interface DeliverApi {

    @FormUrlEncoded
    @POST("deliver/report.json")
    ApiRequest<String> report(@Field("events") String events);
}
