/*
 * Central path for app analytics. Most methods build a string-to-string parameter map, often
 * starting from a ShareBean's or BbMediaItem's media params, and pass it with an event name to
 * Analytics through trackEventWithParams. Page and activity timing go to StatsFacade instead, and
 * the tracking switches go to MapEventSender. It also holds a pending share, made of a source plus
 * a bean, which setPendingShare sets and clearPendingShare clears for later readers.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.mirovex.statistic.TypeAction;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.share.ShareBean;

import annotation.NonNull;

import analytics.Analytics;
import analytics.MapEventSender;
import app.AppContext;
import app.prefs3.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import stats.StatsFacade;

import video.yixia.tv.lab.logger.DebugLog;

public class StatisticsHelper {
    public static int pendingCount;
    /**
     * Is 0 until first set, and clearPendingShare resets it to -1 rather than 0.
     */
    public static int pendingSource;
    public static ShareBean pendingShareBean;
    /**
     * Log tag for the DebugLog lines written by the account-manager trackers.
     */
    public static String tag = "UserStatistic";

    public static int getShareSource() {
        return pendingSource;
    }

    public static ShareBean getPendingShareBean() {
        return pendingShareBean;
    }

    public static void initTracking(Context context) {
        MapEventSender.init(context);
    }

    public static void setTrackingEnabled(Context context, boolean enabled) {
        MapEventSender.setTrackingEnabled(context, enabled);
    }

    public static void setStatisticsEnabled(Context context, boolean enabled) {
        MapEventSender.setStatisticsEnabled(context, enabled);
    }

    public static void trackInterestChange(int type, String tagId, String tagName) {
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("type", "" + type);
        arrayMap.put("tagId", tagId);
        arrayMap.put("tag", tagName);
        trackEventWithParams("accountManager_interest_change", arrayMap);
        DebugLog.e(tag, "accountManager_interest_change");
    }

    public static void trackAccountChange(int clickType, String content, int status, String errMsg) {
        HashMap hashMap = new HashMap();
        hashMap.put("clicktype", "" + clickType);
        hashMap.put("content", content);
        hashMap.put("status", "" + status);
        hashMap.put("errmsg", errMsg);
        trackEventWithParams("accountManager_change", hashMap);
        DebugLog.e(tag, "accountManager_change clickType=" + clickType);
    }

    public static void trackAccountManagerShow() {
        trackEvent("accountManager_show");
        DebugLog.e(tag, "accountManager_show");
    }

    /**
     * status is sent only for clickType 9 and above. For example, (9, 1, null) gives clickType=9
     * and status=1, while (4, 1, null) gives only clickType=4. errMsg is added only when it is
     * neither null nor empty.
     */
    public static void trackAccountManagerClick(int clickType, int status, String errMsg) {
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("clickType", String.valueOf(clickType));
        if (clickType >= 9) {
            arrayMap.put("status", String.valueOf(status));
        }
        if (!TextUtils.isEmpty(errMsg)) {
            arrayMap.put("errMsg", errMsg);
        }
        trackEventWithParams("accountManager_click", arrayMap);
    }

    /**
     * Ad shares send nothing. A native sign-dialog share also sends red_in_native_show, with type
     * 1 for an auto sign and 2 otherwise. Every non-ad share then sends share_success_way, with
     * the way added to the bean's media params.
     */
    public static void trackShareSuccess(@NonNull ShareBean shareBean, int way) {
        if (shareBean.getShareType() == ShareBean.TYPE_SHARE_AD) {
            return;
        }
        if (shareBean.getShareType() == ShareBean.TYPE_SHARE_TASK_NATIVE_SIGN_DIALOG) {
            Map<String, String> mediaParams = shareBean.getMediaParams();
            mediaParams.put("type", shareBean.isAutoSign() ? "1" : "2");
            mediaParams.put("module", "1");
            mediaParams.put("login", "1");
            mediaParams.put("from", "1");
            trackEventWithParams("red_in_native_show", mediaParams);
        }
        Map<String, String> shareParams = shareBean.getMediaParams();
        shareParams.put("way", String.valueOf(way));
        trackEventWithParams("share_success_way", shareParams);
    }

    /**
     * Nothing is sent for ad shares or when the extra category is 256. Durations are added only
     * for media types 1 and 11; for example, type 1 with 12000 and 60000 adds playDuration=12000
     * and videoDuration=60000, while other types send just the way.
     */
    public static void trackShareClick(ShareBean shareBean, int way, long playDuration, long videoDuration) {
        if (shareBean.getShareType() == ShareBean.TYPE_SHARE_AD) {
            return;
        }
        if (shareBean.getFromExtraCategory() == 256) {
            return;
        }
        Map<String, String> mediaParams = shareBean.getMediaParams();
        mediaParams.put("way", String.valueOf(way));
        if (shareBean.getMediaType() == 1 || shareBean.getMediaType() == 11) {
            mediaParams.put("playDuration", String.valueOf(playDuration));
            mediaParams.put("videoDuration", String.valueOf(videoDuration));
        }
        trackEventWithParams("share_click_way", mediaParams);
    }

    public static void trackRegisterSucceed(String msg) {
        HashMap hashMap = new HashMap();
        hashMap.put("msg", msg);
        trackEventWithParams("register_succeed", hashMap);
    }

    public static void trackLoginError(String way, String msg) {
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("way", way);
        arrayMap.put("msg", msg);
        trackEventWithParams("login_error", arrayMap);
    }

    public static void trackEvent(String event) {
        Analytics.onEvent(AppContext.getContext(), event);
    }

    /**
     * Alias of trackEvent with no extra behaviour.
     */
    public static void trackEventByName(String event) {
        trackEvent(event);
    }

    /**
     * A null bean sends nothing. The up flag selects video_up or video_down. from and op are
     * always added, and durations only for media types 1 and 11, as in trackShareClick.
     */
    public static void trackVideoVote(ShareBean shareBean, boolean up, String from, String op, long playDuration, long videoDuration) {
        if (shareBean != null) {
            Map<String, String> mediaParams = shareBean.getMediaParams();
            mediaParams.put("from", from);
            mediaParams.put("op", op);
            int mediaType = shareBean.getMediaType();
            if (mediaType == 1 || mediaType == 11) {
                mediaParams.put("playDuration", String.valueOf(playDuration));
                mediaParams.put("videoDuration", String.valueOf(videoDuration));
            }
            trackEventWithParams(up ? "video_up" : "video_down", mediaParams);
        }
    }

    /**
     * Every parameterised event passes through here with the application context.
     */
    public static void trackEventWithParams(String event, Map<String, String> map) {
        Analytics.onEvent(AppContext.getContext(), event, map);
    }

    public static void trackPageShow(String page) {
        StatsFacade.onPageStart(page);
    }

    public static void trackPageLeave(String page) {
        StatsFacade.onPageEnd(page);
    }

    public static void trackActivityStart(Activity activity) {
        if (activity == null) {
            return;
        }
        StatsFacade.onActivityResume(activity);
    }

    /**
     * Records the activity with a duration of 0. Null activities are ignored, as in
     * trackActivityStart.
     */
    public static void trackActivityStop(Activity activity) {
        if (activity == null) {
            return;
        }
        StatsFacade.recordActivityDuration(activity, 0L);
    }

    public static void trackLoginClick() {
        trackEvent("login_click");
    }

    public static void trackLogout() {
        trackEvent("logout");
    }

    /**
     * A null typeAction still sends login, with no parameters. type is added only when hasType
     * reports one, and count only when from is 1 and type is 8; for example, from 1, type 8 and
     * count 3 send from=1, type=8 and count=3.
     */
    public static void trackLogin(TypeAction typeAction, int count) {
        ArrayMap arrayMap = new ArrayMap();
        if (typeAction != null) {
            arrayMap.put("from", String.valueOf(typeAction.from()));
            if (typeAction.hasType()) {
                arrayMap.put("type", String.valueOf(typeAction.getType()));
            }
            if (typeAction.from() == 1 && typeAction.getType() == 8) {
                arrayMap.put("count", String.valueOf(count));
            }
        }
        trackEventWithParams("login", arrayMap);
    }

    public static void trackLoginWay(int from) {
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("from", String.valueOf(from));
        trackEventWithParams("login_way", arrayMap);
    }

    public static void trackTeenState(boolean enabled) {
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("state", enabled ? "1" : "0");
        trackEventWithParams("teen_state", arrayMap);
    }

    public static void trackTeenDialogShow(int source, int from) {
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("source", String.valueOf(source));
        arrayMap.put("from", String.valueOf(from));
        trackEventWithParams("teen_dialog_show", arrayMap);
    }

    public static void trackTeenDialogClick(int source, int from, int btn) {
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("source", String.valueOf(source));
        arrayMap.put("from", String.valueOf(from));
        arrayMap.put("btn", String.valueOf(btn));
        trackEventWithParams("teen_dialog_click", arrayMap);
    }

    /**
     * Sends teen_select_page_show with source and from.
     */
    public static void reportPageShow(int source, int from) {
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("source", String.valueOf(source));
        arrayMap.put("from", String.valueOf(from));
        trackEventWithParams("teen_select_page_show", arrayMap);
    }

    /**
     * String.valueOf turns a null pwd into the text "null", so the pwd key is always present.
     */
    public static void trackTeenSelectPageClick(int source, int btn, String pwd) {
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("source", String.valueOf(source));
        arrayMap.put("btn", String.valueOf(btn));
        arrayMap.put("pwd", String.valueOf(pwd));
        trackEventWithParams("teen_select_page_click", arrayMap);
    }

    public static void trackVerificationCodeFailure(String errorMsg) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("errorMsg", errorMsg);
        trackEventWithParams("send_verification_code_fail_for_phone_login", hashMap);
    }

    /**
     * Despite the NonNull mark, a null item is handled by starting from an empty map. The device
     * id and from are then added; for example, from 2 adds from=2 beside udid.
     */
    public static void trackUninterestedClick(int from, @NonNull BbMediaItem bbMediaItem) {
        Map<String, String> mediaParams;
        if (bbMediaItem != null) {
            mediaParams = bbMediaItem.getMediaParams();
        } else {
            mediaParams = new ArrayMap<>();
        }
        mediaParams.put("udid", DeviceInfo.getDeviceId(AppContext.getContext()));
        mediaParams.put("from", String.valueOf(from));
        trackEventWithParams("video_uninterested_btn_click", mediaParams);
    }

    /**
     * This method and trackFavorite send the same favorite_click event, one from a media item and
     * one from a share bean. Neither checks its argument for null.
     */
    public static void trackFavoriteMedia(BbMediaItem bbMediaItem) {
        trackEventWithParams("favorite_click", bbMediaItem.getMediaParams());
    }

    public static void trackFavorite(ShareBean shareBean) {
        trackEventWithParams("favorite_click", shareBean.getMediaParams());
    }

    /**
     * Builds a fresh map of six card fields instead of using the item's media params. The item
     * must not be null.
     */
    public static void trackCardDelete(BbMediaItem bbMediaItem) {
        Map<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("mediaId", bbMediaItem.getMediaId());
        arrayMap.put("mediaType", String.valueOf(bbMediaItem.getMediaType()));
        arrayMap.put("cardType", String.valueOf(bbMediaItem.getCardUiType()));
        arrayMap.put("channelId", bbMediaItem.getChannelId());
        arrayMap.put("impressionId", bbMediaItem.getImpressionId());
        arrayMap.put("source", String.valueOf(bbMediaItem.getStatisticFromSource()));
        trackEventWithParams("card_delete_click", arrayMap);
    }

    public static void trackTopicTransClick(ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        trackEventWithParams("topic_tran_click", shareBean.getMediaParams());
    }

    /**
     * Overwrites any earlier pending share without checking whether it was read.
     */
    public static void setPendingShare(int source, ShareBean shareBean) {
        pendingSource = source;
        pendingShareBean = shareBean;
    }

    public static void clearPendingShare() {
        pendingSource = -1;
        pendingShareBean = null;
    }
}
