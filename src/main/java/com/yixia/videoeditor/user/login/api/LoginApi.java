package com.yixia.videoeditor.user.login.api;

import com.yixia.base.net.request.ApiRequest;
import com.yixia.bean.user.POUser;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The account server: the human check's ticket, texting a captcha, logging in with phone and captcha,
 * resetting the password. A login answers with the user and its token.
 */
public interface LoginApi {

    /** A ticket for the phone, proof of the passed human check that texting a captcha asks for. */
    @FormUrlEncoded
    @POST("user/captcha/ticket.json")
    ApiRequest<String> captchaTicket(@Field("phone") String phone);

    /** Texts a captcha to log in with (type 0, no ticket needed). */
    @FormUrlEncoded
    @POST("user/captcha/send.json")
    ApiRequest<String> sendLoginCaptcha(@Field("phone") String phone);

    /** Texts a captcha for another purpose (type 1: reset the password), with the human check's ticket. */
    @FormUrlEncoded
    @POST("user/captcha/send.json")
    ApiRequest<String> sendCaptcha(@Field("phone") String phone, @Field("reqid") String reqid, @Field("type") int type);

    @FormUrlEncoded
    @POST("user/login/phone.json")
    ApiRequest<POUser> loginByPhone(@Field("phone") String phone, @Field("captcha") String captcha);

    @FormUrlEncoded
    @POST("user/password/reset.json")
    ApiRequest<POUser> resetPassword(@Field("phone") String phone, @Field("captcha") String captcha,
                                     @Field("password") String password);

    /** Binds the phone (with its captcha) to the signed-in account. */
    @FormUrlEncoded
    @POST("user/bind/phone.json")
    ApiRequest<String> bindPhone(@Field("phone") String phone, @Field("captcha") String captcha);

    /** Logs in with a third party's grant (platform: "qq", "wechat", "weibo"). */
    @FormUrlEncoded
    @POST("user/login/third.json")
    ApiRequest<POUser> thirdLogin(@Field("platform") String platform, @Field("openid") String openid,
                                  @Field("token") String token);
}
