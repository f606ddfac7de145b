/*
 * Static request helpers for social actions: posting comments, joining groups, voting on videos
 * and comments, following users, checking new follows and claiming a red packet. Each helper
 * builds a string parameter map and sends it with NetGo.post, using requestType 2 and a tag made
 * from its arguments. It then handles the string reply in a StringCallback. Results meant for the
 * caller go through ResultCallback2 and are re-posted with UIHandlerUtils rather than called on
 * the network callback. The two voting helpers ignore the reply entirely.
 */
package app.mine;

import android.text.TextUtils;

import api.FriendRelation;
import api.RelateResponse;
import api.ServerResult;

import app.activity.RewardResult;
import app.cards.CardFeedParser;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.comment.ReplyBean;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.player.model.VideoModel;

import annotation.NonNull;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api2.WebUrls;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.thread.UIHandlerUtils;

public class SocialApi {
    /*
        发表评论或回复评论
     */
    public static void sendComment(String comment, VideoModel video,
                                   CommentBean cmtBean,/*主评论*/
                                   ReplyBean beReplyBean/*子评论*/,
                                   final ResultCallback2<String, String> callback) {
        // A null video ends the call with no request and no callback.
        if (video == null) return;

        // A logged-out user gets onFailure6 with the literal needLogin, and no request is sent.
        if (!KgUserInfo.getInstance().isActive()) {
            if (callback != null) {
                callback.onFailure6("needLogin");
            }
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // cmtId is sent only when a main comment is given, and an empty id is sent as an empty
        // string. Replying to a sub-comment adds that reply's user id and comment id further down.
        if (cmtBean != null)
            params.put("cmtId", TextUtils.isEmpty(cmtBean.getCmtId()) ? "" : cmtBean.getCmtId());/*被回复的主评论id*/

        params.put("videoId", TextUtils.isEmpty(video.getVideoId()) ? "" : video.getVideoId());

        // recType is left out entirely when empty. videoId, by contrast, is always present, as an
        // empty string if it is missing.
        if (!TextUtils.isEmpty(video.getRecType())) {
            params.put("recType", video.getRecType());
        }

        params.put("comment", comment);

        if (beReplyBean != null) {//有评论被回复的话
            params.put("replyUserId", beReplyBean.getUserId());
            params.put("replyCmtIdReal", beReplyBean.getCmtId());
        }

        // The tag joins a fixed prefix with the hashCode of the comment text, so two sends of
        // identical text share a tag.
        NetGo.post(WebUrls.V1ApiPaths.commentAdd)
                .requestType(2)
                .tag("sendComment" + comment.hashCode())
                .addParams(params)
                .enqueue(new StringCallback() {
                    @Override
                    public void onFailure(NetException e) {
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // The exception message is the failure value. Network failures
                                    // therefore hand a message string to onFailure6, while the
                                    // login check hands it needLogin.
                                    callback.onFailure6(e.getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final NetResponse<String> response) {
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // The raw response body goes to the caller unparsed, so any
                                    // status code inside it is left for the caller to read.
                                    callback.onSuccess10(response.getBody());
                                }
                            }
                        });
                    }
                });
    }


    /*加入社群
	 */
    public static void joinChannelGroup(String contentId, final boolean isJoin, @NonNull final ResultCallback2<?, RelateResponse> callback) {
        // An empty contentId fails at once with a null result when a callback is present.
        if (TextUtils.isEmpty(contentId) && callback != null) {
            callback.onFailure6(null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("targetIds", contentId);
        params.put("action", "subscribe");
        // op is 1 to join and -1 to leave, while action is always subscribe.
        params.put("op", isJoin ? "1" : "-1");

        final PostRequest requestCollect = NetGo.post(WebUrls.VideoApiPaths.collectAction)
                .requestType(2)
                .tag("joinSelfChannelGroup" + contentId)
                .addParams(params);

        requestCollect.enqueue(new StringCallback() {
            @Override
            public void onFailure(NetException e) {
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure6(null);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                if (response != null && response.getBody() != null) {
                    // Success depends only on CardFeedParser.isFlagEnabled over the body. A false
                    // flag is reported as onFailure6(null), exactly like a network error.
                    final boolean flag = CardFeedParser.isFlagEnabled(response.getBody());
                    if (callback != null) {
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (flag) {
                                    callback.onSuccess10(null);
                                } else {
                                    callback.onFailure6(null);
                                }
                            }
                        });
                        // Returning here skips the generic failure post below, which covers a
                        // missing response or body.
                        return;
                    }
                }

                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure6(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * 顶和踩的请求
     */
    public static void supportVideo(int op, String videoId, int needMsg, String recType) {
        // Same as the five-argument form with no feedSource.
        supportVideo(op, videoId, needMsg, recType, null);
    }

    /**
     * Sends op, videoId and recType, with an empty string when recType is missing. needMsg and
     * feedSource are not part of the request; they travel only in the VideoUpDownEvent.
     */
    public static void supportVideo(int op, String videoId, int needMsg, String recType, String feedSource) {
        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("op", String.valueOf(op));

        params.put("recType", TextUtils.isEmpty(recType) ? "" : recType);


        NetGo.post(WebUrls.V1ApiPaths.videoUpDown)
                .requestType(2)
                .tag("VideoSupport" + op + videoId)
                .addParams(params)
                .enqueue(new StringCallback() {
                    @Override
                    public void onFailure(NetException e) {
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                    }
                });
        // The event is posted right after enqueueing, before the request completes and whatever
        // its outcome, so subscribers react to the vote immediately.
        VideoUpDownEvent event = new VideoUpDownEvent(videoId, op, needMsg, feedSource);
        EventBus.getDefault().post(event);
    }

    /**
     * 顶和踩的请求
     */
    public static void supportComment(String cmtId, String op, String videoId, String contentId) {
        // op is passed through as given, and videoId and contentId are sent as empty strings when
        // missing. The reply is ignored and the caller is never notified. The tag depends only on
        // cmtId, so repeated votes on one comment share a tag.
        HashMap<String, String> params = new HashMap<>();
        params.put("cmtId", cmtId);
        params.put("op", op);
        params.put("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        params.put("contentId", TextUtils.isEmpty(contentId) ? "" : contentId);


        NetGo.post(WebUrls.V1ApiPaths.commentUp)
                .requestType(2)
                .tag("CommentSupport" + cmtId)
                .addParams(params)
                .enqueue(new StringCallback() {
                    @Override
                    public void onFailure(NetException e) {
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                    }
                });
    }

    public static void followUser(final String userId, final boolean isFollow, @NonNull final ResultCallback2<?, RelateResponse> callback) {
        // Delegates with no recType, so no recType parameter is sent.
        followUser(userId, null, isFollow, callback);
    }

    /**
     * isFollow picks the add or delete endpoint. Both receive the same parameters, and
     * needRecRelate is always 1.
     */
    public static void followUser(final String userId,final String recType, final boolean isFollow, @NonNull final ResultCallback2<?, RelateResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("needRecRelate", "1");//是否请求推荐关系
        if(!TextUtils.isEmpty(recType)) {
            params.put("recType", recType);
        }

        final PostRequest requestCollect = NetGo.post(isFollow ? WebUrls.V1ApiPaths.followUserAdd : WebUrls.V1ApiPaths.followUserDelete)
                .requestType(2)
                .tag("followUser" + userId)
                .addParams(params);

        requestCollect.enqueue(new StringCallback() {
            @Override
            public void onFailure(NetException e) {
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure6(null);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                if (response != null && response.getBody() != null) {
                    // Parsing leads to three outcomes. A successful status yields a list of
                    // recommended-user cards. An unsuccessful one passes the parsed RelateResponse
                    // to onFailure6. An unparsable body or a missing response falls through to
                    // onFailure6(null).
                    final RelateResponse relateResponse = CardFeedParser.parseStatusBean(response.getBody());
                    if (relateResponse != null) {
                        if (relateResponse.isSuccess()) {
                            final List<CardDataItemForMain> datas = new ArrayList<>();
                            if (relateResponse.getRecRelates() != null) {
                                for (FriendRelation recRelate : relateResponse.getRecRelates()) {
                                    // Each recommended relation becomes one FollowRecommendUser
                                    // card that carries its user info and the relation itself.
                                    CardDataItemForMain item = new CardDataItemForMain(CardType.FollowRecommendUser);
                                    item.setUserInfo(recRelate.getUserInfo());
                                    item.setFriendRelation(recRelate);
                                    // The follow flag defaults to false when the relation entry or
                                    // its relation object is null. Otherwise it copies getFollow.
                                    item.setFollow(recRelate == null ? false : recRelate.getRelation() == null ? false : recRelate.getRelation().getFollow());
                                    datas.add(item);
                                }
                            }
                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback's DATA is a wildcard, so it is cast to raw
                                    // ResultCallback2 to pass the card list. Callers of this
                                    // method therefore receive a List of CardDataItemForMain as
                                    // DATA.
                                    if (callback != null) {
                                        ((ResultCallback2) callback).onSuccess10(datas);
                                    }
                                }
                            });
                            return;
                        } else {
                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure6(relateResponse);
                                    }
                                }
                            });
                            return;
                        }
                    }
                }

                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure6(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends no parameters and reports only whether the count of new follows is above zero.
     */
    public static void requestFollowNum(@NonNull final ResultCallback2<Boolean, RelateResponse> callback) {
        NetGo.post(WebUrls.CommentApiPaths.recNewFollow)
                .requestType(2)
                .tag("requestFollowNum")
                .enqueue(new StringCallback() {
                    @Override
                    public void onFailure(NetException e) {
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure6(null);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final NetResponse<String> response) {
                        if (response != null && response.getBody() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getBody());
                                // Only a body whose code field equals A0000 counts as success. num
                                // is read from the data object: num 3 gives true, while num 0 or a
                                // missing num gives false.
                                if ("A0000".equals(jsonObject.optString("code"))) {
                                    final int num = jsonObject.optJSONObject("data").optInt("num");
                                    UIHandlerUtils.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess10(num > 0);
                                        }
                                    });

                                    return;
                                }

                            } catch (Throwable t) {

                            }

                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure6(null);
                                }
                            });
                        }
                    }
                });

    }

    /**
     * 请求红包
     */
    public static void requestRedPacket(String videoId, @NonNull final ResultCallback2<RewardResult, String> callback) {
        // The videoId argument is sent as redpackId and also forms the request tag.
        Map<String, String> params = new HashMap<>();
        params.put("redpackId", videoId);

        NetGo.post(WebUrls.V1ApiPaths.vlogRedPack)
                .requestType(2)
                .tag("redpackId" + videoId)
                .addParams(params)
                .enqueue(new StringCallback() {
                    @Override
                    public void onFailure(NetException e) {
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure6(null);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final NetResponse<String> response) {
                        try {
                            if (response != null && response.getBody() != null) {
                                Type type = new TypeToken<ServerResult<RewardResult>>() {
                                }.getType();
                                final ServerResult<RewardResult> serverResult = CardFeedParser.getGson().fromJson(response.getBody(), type);
                                // Success needs both code A0000 and message ok, and then the
                                // parsed data goes to onSuccess10.
                                if (TextUtils.equals(serverResult.getCode(), "A0000") &&
                                        TextUtils.equals(serverResult.getMessage(), "ok")) {
                                    UIHandlerUtils.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess10(serverResult.getData());
                                        }
                                    });
                                    return;
                                }
                            }
                        } catch (Throwable t) {

                        }

                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure6(null);
                            }
                        });
                    }
                });
    }

    /**
     * {@link ResultCallback2} under the names most of its implementers use: the results go to
     * onSuccess and onFailure.
     */
    public interface ResultCallback<DATA, RESULT> extends ResultCallback2<DATA, RESULT> {
        /**
         * Called by the default onSuccess10 with the same value.
         */
        void onSuccess(DATA data);

        void onFailure(RESULT result);

        /**
         * Forwarding default, so implementers of this interface override only onSuccess and
         * onFailure, while the request methods keep calling onSuccess10 and onFailure6. getData
         * has no default and must still be implemented.
         */
        @Override
        default void onSuccess10(DATA data) {
            onSuccess(data);
        }

        @Override
        default void onFailure6(RESULT result) {
            onFailure(result);
        }
    }

    /**
     * Every request method here that reports back does so through this type. onSuccess10 receives
     * DATA. onFailure6 receives RESULT, which the methods fill with null, an error message, a
     * parsed status or the needLogin string, depending on the call.
     */
    public interface ResultCallback2<DATA, RESULT> {
        DATA getData();

        void onSuccess10(DATA data);

        void onFailure6(RESULT result);

    }
}
