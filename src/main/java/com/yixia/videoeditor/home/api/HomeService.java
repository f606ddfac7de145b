package com.yixia.videoeditor.home.api;

import com.yixia.base.net.request.ApiRequest;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The home feed's two pages: the first (recommended) page and the second page below it.
 */
public interface HomeService {

    @GET("feed/primary.json")
    ApiRequest<String> queryPrimary(@Query("page") int page, @Query("count") int count);

    @GET("feed/secondary.json")
    ApiRequest<String> querySecondary(@Query("page") int page, @Query("count") int count);
}
