/*
 * Turns user actions on the feed, comment, share, login and ad screens into Analytics events.
 * Nearly every method goes through send, which builds the parameter map with params and hands it
 * to Analytics.onEvent; only onEventWithParams passes a ready map straight through. The one piece
 * of state is loginFrom on the shared instance: setLoginFrom or reportLoginFrom store a source,
 * and reportLogin uses it as a fallback and then clears it, so those calls must come before the
 * login report.
 */
package report;

import com.kg.v1.player.model.VideoModel;
import com.kg.v1.share.ShareBean;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * Reports user actions on the feed, comment, web and ad screens. Each method sends one event
 * through Analytics; its parameters go in under the names shown, null values are left out. The
 * login source set by setLoginFrom/reportLoginFrom is added to the next login report.
 */
public class ActionReporter {

    /**
     * Holder class: the JVM creates INSTANCE once, the first time getInstance touches it, with no
     * explicit locking.
     */
    public static class InstanceHolder {
        public static final ActionReporter INSTANCE = new ActionReporter();
    }

    public static ActionReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Where the pending login was started from ("login_from_feed", ...); null when none.
     */
    public String loginFrom;

    /**
     * Reads its arguments as key, value pairs: a pair whose value is null is dropped, a trailing
     * key without a value is ignored, and both sides become strings through String.valueOf. A
     * later pair with the same key overwrites an earlier one. Example: params("vid", "a1", "from",
     * null, "action", 3, "x") gives {vid=a1, action=3}.
     */
    public static Map<String, String> params(Object... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return map;
    }

    public static void send(String event, Object... keyValues) {
        Analytics.onEvent(event, params(keyValues));
    }

    public static void report(String event) {
        send(event);
    }

    public static void onEvent(String event) {
        send(event);
    }

    /**
     * The map goes to Analytics as given, so its null values are not filtered out here.
     */
    public static void onEventWithParams(String event, Map<String, String> params) {
        Analytics.onEvent(event, params);
    }

    public static void reportCommentStayTime(String mediaId, int mediaType, int cardType, String channelId, String source,
                                             String impressionId, String from, long duration) {
        send("comment_stay_time", "vid", mediaId, "mediaType", mediaType, "cardType", cardType, "channelId", channelId,
                "source", source, "impressionId", impressionId, "from", from, "duration", duration);
    }

    /**
     * A result of a module: type (e.g. 8 the web task page), result 0 success / 1 failure, and a message.
     */
    public void report(int type, int result, String msg) {
        // Sends type and result as numbers, and leaves out msg when it is null.
        send("module_result", "type", type, "result", result, "msg", msg);
    }

    /**
     * Sends the same ad_card_action event as onAction.
     */
    public void report(int action) {
        send("ad_card_action", "action", action);
    }

    public void onAction(int action) {
        send("ad_card_action", "action", action);
    }

    public void reportAction(int action) {
        send("feed_action", "action", action);
    }

    public void reportUserAction(String uid, int action) {
        send("user_action", "uid", uid, "action", action);
    }

    /**
     * Only stores the source; no event goes out until reportLogin.
     */
    public void setLoginFrom(String from) {
        loginFrom = from;
    }

    /**
     * A null source sends login_from with no from parameter, and also clears any source set
     * before.
     */
    public void reportLoginFrom(String from) {
        loginFrom = from;
        send("login_from", "from", from);
    }

    /**
     * A login finished: reported with the source given, else the one set before; the stored source is then cleared.
     */
    public void reportLogin(String from) {
        // Example: after reportLoginFrom("login_from_feed"), reportLogin(null) sends
        // from=login_from_feed, while reportLogin("x") sends from=x. Either way, the next
        // reportLogin(null) sends no from.
        send("login_success", "from", from != null ? from : loginFrom);
        loginFrom = null;
    }

    public void reportFollow(BbMediaItem mediaItem, String channelId, int from, boolean follow) {
        // A null media item leaves vid out; follow is sent as 1 for a follow and 2 for an
        // unfollow.
        send("follow_click", "vid", mediaItem == null ? null : mediaItem.getMediaId(), "channelId", channelId,
                "from", from, "follow", follow ? 1 : 2);
    }

    public void reportPageVisible(String cateId) {
        send("page_visible", "channelId", cateId);
    }

    public void reportPageDuration(String cateId, long duration) {
        send("page_duration", "channelId", cateId, "duration", duration);
    }

    public void reportUpdateRefresh(String cateId, int from) {
        send("feed_update_refresh", "channelId", cateId, "from", from);
    }

    public void reportRefreshStart(String cateId, int from) {
        send("feed_refresh_start", "channelId", cateId, "from", from);
    }

    public void reportLoadMore(String cateId, int from) {
        send("feed_load_more", "channelId", cateId, "from", from);
    }

    public void reportPullDown(String cateId, int from) {
        send("feed_pull_down", "channelId", cateId, "from", from);
    }

    public void reportCacheLoad(String cateId) {
        send("feed_cache_load", "channelId", cateId);
    }

    public void reportLoadCost(String cateId, String requestInfo, long cost) {
        send("feed_load_cost", "channelId", cateId, "request", requestInfo, "cost", cost);
    }

    public void reportRequestFail(String cateId, String error, String cachedServerData, String result) {
        // The cached server data and the result text go out whole as parameter values.
        send("feed_request_fail", "channelId", cateId, "error", error, "cache", cachedServerData, "result", result);
    }

    public void reportClick(String event) {
        send(event);
    }

    public void reportShare(ShareBean bean, String from) {
        // A null bean leaves out vid; share_count below differs only in the event name.
        send("share_click", "vid", bean == null ? null : bean.getVideoId(), "from", from);
    }

    public void reportShareCount(ShareBean bean, String from) {
        send("share_count", "vid", bean == null ? null : bean.getVideoId(), "from", from);
    }

    public void reportShareClick(String mediaId, int mediaType, int cardType, String channelId, String shareFrom, String from) {
        send("comment_share_click", "vid", mediaId, "mediaType", mediaType, "cardType", cardType,
                "channelId", channelId, "shareFrom", shareFrom, "from", from);
    }

    public void reportCommentShare(String mediaId, int mediaType, int cardType, String channelId, String from, int commentType) {
        send("comment_share", "vid", mediaId, "mediaType", mediaType, "cardType", cardType,
                "channelId", channelId, "from", from, "commentType", commentType);
    }

    public void reportCommentSupport(String mediaId, int mediaType, int cardType, String cmtId, String source, String from, String op) {
        send("comment_support", "vid", mediaId, "mediaType", mediaType, "cardType", cardType, "cmtId", cmtId,
                "source", source, "from", from, "op", op);
    }

    public void reportCommentInputShow(VideoModel videoModel) {
        send("comment_input_show", "vid", videoModel == null ? null : videoModel.getVideoId());
    }

    public void onCommentInputShow(VideoModel videoModel) {
        // Same event as reportCommentInputShow; a null model sends it without vid.
        reportCommentInputShow(videoModel);
    }

    public void reportCommentInputDismiss(String mediaId, int mediaType, int cardType, String cmtId, String from, String source) {
        send("comment_input_dismiss", "vid", mediaId, "mediaType", mediaType, "cardType", cardType, "cmtId", cmtId,
                "from", from, "source", source);
    }

    public void onCommentDialogDismiss(String mediaId, int mediaType, int cardType, String cmtId, String from, String source) {
        // Same comment_input_dismiss event as reportCommentInputDismiss.
        reportCommentInputDismiss(mediaId, mediaType, cardType, cmtId, from, source);
    }

    public void reportSendComment(int type, String mediaId, int mediaType, int cardType, String channelId, String cmtId,
                                  String source, String from, String impressionId, String content, boolean success,
                                  String error) {
        // Only the content's length goes out, 0 for null. Success is sent as result 1 or 0, and a
        // null error is left out.
        send("comment_send", "type", type, "vid", mediaId, "mediaType", mediaType, "cardType", cardType,
                "channelId", channelId, "cmtId", cmtId, "source", source, "from", from, "impressionId", impressionId,
                "length", content == null ? 0 : content.length(), "result", success ? 1 : 0, "error", error);
    }

    public void reportScheme(String uri) {
        // The uri goes out whole as the uri parameter.
        send("ad_scheme_open", "uri", uri);
    }

    public void reportBrowserFailure(String browserCode) {
        send("ad_browser_fail", "browser", browserCode);
    }
}
