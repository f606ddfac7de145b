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
}
