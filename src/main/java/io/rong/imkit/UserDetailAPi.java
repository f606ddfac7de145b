package io.rong.imkit;

import com.yixia.base.net.request.ApiRequest;
import com.yixia.bean.user.POUser;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A user's profile by suid, as the server has it now (with the relation to the signed-in user).
 */
public interface UserDetailAPi {

    @GET("user/info.json")
    ApiRequest<POUser> getUserInfo(@Query("suid") String suid);

    /** 拉黑: the user no longer sees my posts, nor follows or messages me. */
    @GET("user/block.json")
    ApiRequest<String> blockUser(@Query("suid") String suid);

    @GET("user/unblock.json")
    ApiRequest<String> removeBlack(@Query("suid") String suid);

    @GET("relation/follow.json")
    ApiRequest<String> follow(@Query("suid") String suid);

    @GET("relation/unfollow.json")
    ApiRequest<String> unfollow(@Query("suid") String suid);
}
