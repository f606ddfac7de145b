package com.yixia.share;

import com.yixia.base.net.request.ApiRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Posting to the user's Weibo through the app's server, which hands the post on to Weibo with the
 * user's Weibo token ("access_token"): a text ("status", with "lat"/"long" and "annotations"), or a
 * text with a picture's address ("url"). A refusal carries Weibo's own error (JSON with "error_code")
 * as its message.
 */
public interface WeiboShareService {

    @FormUrlEncoded
    @POST("weibo/statuses/update.json")
    ApiRequest<String> postStatus(@FieldMap Map<String, String> body);

    @FormUrlEncoded
    @POST("weibo/statuses/upload_url_text.json")
    ApiRequest<String> postStatusWithUrl(@FieldMap Map<String, String> body);
}
