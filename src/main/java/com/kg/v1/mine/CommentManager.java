package com.kg.v1.mine;

import app.mine.SocialApi;

import com.kg.v1.player.model.VideoModel;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.ReplyBean;

/**
 * Comment sending for the feed pages' comment boxes, on SocialApi's request: the server's reply
 * body goes to handleSuccess, a failure (its message, or "needLogin" for a user who is not logged
 * in) to handleError.
 */
public class CommentManager {

    public interface CommentCallback {

        void handleSuccess(Object result);

        /** The value the page keeps for this send (the callback's data). */
        Object getResult();

        void handleError(Object result);
    }

    public static void sendComment(String comment, VideoModel video, CommentBean commentBean, ReplyBean replyBean,
                                   final CommentCallback callback) {
        SocialApi.sendComment(comment, video, commentBean, replyBean, new SocialApi.ResultCallback2<String, String>() {
            @Override
            public String getData() {
                Object result = callback != null ? callback.getResult() : null;
                return result instanceof String ? (String) result : null;
            }

            @Override
            public void onSuccess10(String body) {
                if (callback != null) {
                    callback.handleSuccess(body);
                }
            }

            @Override
            public void onFailure6(String message) {
                if (callback != null) {
                    callback.handleError(message);
                }
            }
        });
    }
}
