/*
 * Declares the topic calls for a Retrofit client. Each method becomes a POST to its relative path
 * and returns a Call that the caller still has to execute or enqueue. Creating a playlist and
 * saving a topic send URL-encoded form fields, while the upload-config call sends a JSON body. The
 * three calls give TopicPlayListAddResult, UploadConfigResult and TopicAddResult.
 */
package com.yixia.plugin.tools.api.topic;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 话题服务: 在某话题下新建合集, 取话题封面的上传配置, 封面传完后保存新话题(标题, 描述, 上传配置给的话题 id)
 */
public interface TopicService {

    @FormUrlEncoded
    @POST("playlist/create")
    Call<TopicPlayListAddResult> createPlayList(@Field("userId") String userId, @Field("topicId") String topicId, @Field("title") String title);

    /**
     * This is the only call here that sends a JSON object as the request body, so it carries no
     * FormUrlEncoded annotation and has no Field parameters.
     */
    @POST("topic/uploadConfig")
    Call<UploadConfigResult> getCoverUploadConfig(@Body JsonObject params);

    @FormUrlEncoded
    @POST("topic/create")
    Call<TopicAddResult> saveUploadResult(@Field("userId") String userId, @Field("title") String title, @Field("description") String description, @Field("topicId") String topicId);
}
