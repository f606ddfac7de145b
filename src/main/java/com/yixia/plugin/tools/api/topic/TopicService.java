package com.yixia.plugin.tools.api.topic;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 话题服务: 在某话题下新建合集
 */
public interface TopicService {

    @FormUrlEncoded
    @POST("playlist/create")
    Call<TopicPlayListAddResult> createPlayList(@Field("userId") String userId, @Field("topicId") String topicId, @Field("title") String title);
}
