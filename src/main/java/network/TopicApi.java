/*
 * Declares the topic calls made through ApiClient2.getTopicApi(): four form-encoded POSTs and two
 * that send a Gson JsonObject as the request body. Each returns a Retrofit Call whose answer Gson
 * decodes.
 */
package network;

import com.google.gson.JsonObject;
import com.yixia.plugin.tools.api.topic.TopicAddResult;
import com.yixia.plugin.tools.api.topic.TopicResult;
import com.yixia.plugin.tools.api.topic.TopicUnbindResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 话题接口: 热门话题分页, 按关键词搜索, 查询话题是否存在(多个用逗号分隔), 新建话题, 视频移出话题/合集
 */
public interface TopicApi {

    @FormUrlEncoded
    @POST("topic/list")
    Call<TopicResult> list(@Field("page") int page, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("topic/search")
    Call<TopicResult> query(@Field("page") int page, @Field("pageSize") int pageSize, @Field("keyword") String keyword);

    /**
     * The caller joins several names into the one keywords field itself; a single form field is
     * sent.
     */
    @FormUrlEncoded
    @POST("topic/check")
    Call<TopicResult> checkExists(@Field("keywords") String keywords);

    @FormUrlEncoded
    @POST("topic/add")
    Call<TopicAddResult> add(@Field("name") String name, @Field("cover") String cover, @Field("tags") String tags);

    /**
     * There is no form encoding here, so the JsonObject is sent whole as a JSON body and the
     * caller picks its keys.
     */
    @POST("topic/unbindVideo")
    Call<TopicUnbindResult> unbindTopicVideo(@Body JsonObject params);

    @POST("playlist/unbindVideo")
    Call<TopicUnbindResult> unbindPlayListVideo(@Body JsonObject params);
}
