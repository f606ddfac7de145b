package io.rong.imkit.recommend.api;

import com.yixia.base.net.request.ApiRequest;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.user.UserSearchResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Users to talk to or to mark: the ones a user follows, and the users whose nickname matches a word.
 */
public interface UserSearchApi {

    @GET("user/follow.json")
    ApiRequest<BaseApiListData<UserSearchResult>> getUserFollow(@Query("page") int page, @Query("count") int count,
                                                               @Query("suid") String suid);

    @GET("user/search.json")
    ApiRequest<BaseApiListData<UserSearchResult>> searchUser(@Query("keyword") String keyword, @Query("page") int page,
                                                            @Query("count") int count);
}
