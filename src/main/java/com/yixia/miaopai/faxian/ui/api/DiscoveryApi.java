package com.yixia.miaopai.faxian.ui.api;

import com.yixia.base.net.request.ApiRequest;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.bean.feed.discovery.DiscoveryFeedBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The discovery page's backend: a page of its feed (count posts of page, for the app's tag) and a page
 * of the recommendations in its header.
 */
public interface DiscoveryApi {

    @GET("discovery/feed.json")
    ApiRequest<DiscoveryFeedBean> getFeeds(@Query("count") int count, @Query("page") int page, @Query("tag_id") String tagId);

    @GET("discovery/header.json")
    ApiRequest<List<FeedHeadBean>> getHeaders(@Query("count") int count, @Query("page") int page);
}
