/*
 * Declares three form-encoded POST calls that ApiClient2.getApiService() builds against
 * ApiUrls.getBaseUrl(). Each returns a Retrofit Call whose JSON answer Gson turns into the named
 * result type, and nothing is sent until the caller executes or enqueues that Call.
 */
package network;

import com.yixia.plugin.tools.api.topic.TopicBindResult;
import com.yixia.plugin.tools.api.topic.TopicListResult;
import com.yixia.plugin.tools.api.topic.TopicPlayListResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户的话题: 我的话题列表 (ApiUrls.topicListUrl 的路径), 某话题下的合集, 把视频加入话题
 */
public interface ApiService {

    /**
     * page and pageSize go into the form body as decimal text, next to userId.
     */
    @FormUrlEncoded
    @POST("topic/getListByUser")
    Call<TopicListResult> getListByUser(@Field("userId") String userId, @Field("page") int page, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("topic/getPlayListByTopic")
    Call<TopicPlayListResult> getPlayListByTopic(@Field("userId") String userId, @Field("topicId") String topicId, @Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * All four fields, forwardStatus included, are sent as strings exactly as given.
     */
    @FormUrlEncoded
    @POST("topic/bindMedia")
    Call<TopicBindResult> bindMediaNew(@Field("feedsUserId") String feedsUserId, @Field("forwardStatus") String forwardStatus, @Field("feedsId") String feedsId, @Field("topicId") String topicId);
}
