/*
 * Two form-encoded POSTs to the same profile update endpoint. They differ only in whether a school
 * field is sent.
 */
package com.yixia.videoeditor.user.setting.ui.api;

import com.yixia.base.net.request.ApiRequest;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Saves the signed-in user's profile (gender 1 male, 0 female; birthday yyyy-MM-dd); with or without the
 * school.
 */
public interface ProfileApi {

    @FormUrlEncoded
    @POST("user/update.json")
    ApiRequest<String> modifyProfile(@Field("nick") String nick, @Field("desc") String desc, @Field("gender") int gender,
                                     @Field("area") String area, @Field("birthday") String birthday,
                                     @Field("school") String school);

    /**
     * Leaves the school out of the form entirely, so the request carries five fields instead of
     * six.
     */
    @FormUrlEncoded
    @POST("user/update.json")
    ApiRequest<String> updateUserInfo(@Field("nick") String nick, @Field("desc") String desc, @Field("gender") int gender,
                                      @Field("area") String area, @Field("birthday") String birthday);
}
