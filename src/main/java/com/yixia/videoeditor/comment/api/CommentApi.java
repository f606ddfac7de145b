package com.yixia.videoeditor.comment.api;

import com.yixia.base.net.request.ApiRequest;
import com.yixia.bean.comment.SendCommentResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A video's comments: one page of them (newest first, as JSON text with "list" and "total"), sending one
 * (to the video's author, or as a reply to another commenter), deleting one of mine.
 */
public interface CommentApi {

    @GET("comment/list.json")
    ApiRequest<String> getComments(@Query("smid") String smid, @Query("page") int page, @Query("count") int count);

    @FormUrlEncoded
    @POST("comment/send.json")
    ApiRequest<SendCommentResult> sendComment(@Field("smid") String smid, @Field("to_suid") String toSuid,
                                              @Field("content") String content);

    @FormUrlEncoded
    @POST("comment/delete.json")
    ApiRequest<String> deleteComment(@Field("smid") String smid, @Field("scmtid") String scmtid);
}
