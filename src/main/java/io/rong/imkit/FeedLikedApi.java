package io.rong.imkit;

import com.yixia.base.net.request.ApiRequest;
import com.yixia.bean.feed.home.MediaLikeBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Like or unlike a post from a chat card; the answer is the post's like state and count.
 */
public interface FeedLikedApi {

    @GET("media/like.json")
    ApiRequest<MediaLikeBean> postMediaLike(@Query("smid") String smid);

    @GET("media/unlike.json")
    ApiRequest<MediaLikeBean> postMediakDisLike(@Query("smid") String smid);
}
