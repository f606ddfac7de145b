package com.yixia.mprecord.common;

import com.yixia.base.net.request.ApiRequest;
import com.yixia.bean.record.PublishTopicList;
import com.yixia.bean.search.topic.TopicSearchItemBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** The publish pages' topic calls: the suggested topics, and topics whose name matches a word. */
public interface MusicService {

    @GET("topic/recommend.json")
    ApiRequest<PublishTopicList> getRecommendTopics(@Query("page") int page, @Query("count") int count);

    @GET("topic/search.json")
    ApiRequest<List<TopicSearchItemBean>> searchTopics(@Query("keyword") String keyword, @Query("page") int page,
                                                       @Query("count") int count);
}
