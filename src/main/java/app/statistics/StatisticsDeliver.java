/*
 * Builds analytics and ad-tracking payloads and posts them with NetGo. App events such as start,
 * exit, play, play_error and api_error go to WebUrls.collectEventUrl as
 * {"params":{"event":[...]},"common":{...}}. Ad events go to one of two AdLogUrls as
 * {"params":{eventId, parameters},"common":{...}}, with the URL picked by whether the ad source is
 * 0. buildCommonJson supplies the "common" block and returns null when no context exists, which
 * makes most senders drop the event. Some failed posts are saved as StatisticsDeliverModel rows
 * with a numeric type; the resend methods later post a row's content again and then remove it or
 * update it.
 */
package app.statistics;

import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.AppContext;
import app.ad.AdManager;
import app.api2.WebUrls;
import app.common.AppConfig;
import app.common2.RandomTokens;
import app.db2.StatisticsDeliverModel;
import app.db2.StatisticsDeliverModelAdapter;
import app.prefs3.AppContextProvider;
import time.TimeUtils;
import ad.download.ApkDownloadUtils;
import ad.model.AdBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.bb.BbNetPublicParams;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 上报数据
 */

public class StatisticsDeliver {

    /**
     * Tag used for every debug log line written by this class.
     */
    public static final String logTag = "StatisticsDeliver";

    /**
     * Uses double-checked locking on the class. The holder's field is set when the holder is
     * initialized, so the locked branch runs only after setInstance(null) has cleared it. All
     * reporting methods below are static and do not need the instance.
     */
    public static StatisticsDeliver getInstance() {
        if (SingletonHolder.getInstance() == null) {
            synchronized (StatisticsDeliver.class) {
                if (SingletonHolder.getInstance() == null) {
                    SingletonHolder.setInstance(new StatisticsDeliver());
                }
            }
        }
        return SingletonHolder.getInstance();
    }

    /**
     * Holds the shared instance in a public static field that setInstance can replace at any time.
     * getInstance returns whatever was stored last.
     */
    public static class SingletonHolder {
        public static StatisticsDeliver instance = new StatisticsDeliver();

        public static StatisticsDeliver getInstance() {
            return instance;
        }

        public static StatisticsDeliver setInstance(StatisticsDeliver deliver) {
            instance = deliver;
            return deliver;
        }
    }

    public StatisticsDeliver() {

    }

    /**
     * The payload goes to collectEventUrl. If the post fails, the JSON is stored with type 3 so it
     * can be resent later. The event is dropped without a trace when buildCommonJson returns null.
     */
    public static void sendStartEvent(final int type, final long startAt, Map<String, Object> startExts) {
        final Map<String, Object> params = new HashMap<>();
        params.put("startType", type);
        params.put("startAt", startAt);
        // A null or empty startExts adds nothing. Extra keys can overwrite startType and startAt,
        // but they cannot overwrite the _uniqueId, _t and eventId keys set below.
        if (startExts != null) {
            if (startExts.size() > 0) {
                params.putAll(startExts);
            }
        }

        // The nonce is derived from "type:startAt". For example, type 1 at 1000 hashes "1:1000",
        // so repeated calls with the same pair share the same seed.
        params.put("_uniqueId", RandomTokens.createNonceHash(type + ":" + startAt));
        params.put("_t", TimeUtils.getEventTimestamp());
        params.put("eventId", "start");

        // A null result means AppContextProvider has no context. The event is then discarded, not
        // stored.
        JSONObject json = buildCommonJson(null);
        if (json == null) {
            return;
        }

        // Any JSONException leaves jsonStats partly filled, and it is still posted below.
        final JSONObject jsonStats = new JSONObject();
        try {
            JSONObject jsonEvent = new JSONObject(params);
            JSONArray jsonEventList = new JSONArray();
            jsonEventList.put(0, jsonEvent);

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("event", jsonEventList);

            jsonStats.put("params", jsonParams);
            jsonStats.put("common", json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetGo.post(WebUrls.collectEventUrl).setParams(jsonStats).requestType(4).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {

            }

            // The network failure is persisted with type 3. A failure to save is only printed, so
            // the event is lost in that case.
            @Override
            public void onFailure(NetException exception) {
                StatisticsDeliverModel model = new StatisticsDeliverModel();
                model.setContent(jsonStats.toString());
                model.setType(3);
                try {
                    model.save();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }
        });
    }

    /**
     * The wire key exitAt carries the current wall-clock time, and exitTime carries the caller's
     * exitAt argument. Failed posts are stored with type 4.
     */
    public static void sendExitEvent(final int type, final long exitAt, final String exitName, final String watchTime) {
        final Map<String, Object> params = new HashMap<>();
        params.put("exitType", type);
        params.put("exitAt", System.currentTimeMillis());
        params.put("exitTime", exitAt);

        // The nonce seed uses the caller's exitAt, not the current time, so two exits with the
        // same type and exitAt get the same seed.
        params.put("_uniqueId", RandomTokens.createNonceHash(type + ":" + exitAt));
        params.put("_t", TimeUtils.getEventTimestamp());
        params.put("eventId", "exit");

        // The tab and duration keys appear only when their arguments are non-null. An empty string
        // is still sent.
        if (exitName != null) {
            params.put("tab", exitName);
        }

        if (watchTime != null) {
            params.put("duration", watchTime);
        }

        JSONObject json = buildCommonJson(null);
        if (json == null) {
            return;
        }

        final JSONObject jsonStats = new JSONObject();
        try {
            JSONObject jsonEvent = new JSONObject(params);
            JSONArray jsonEventList = new JSONArray();
            jsonEventList.put(0, jsonEvent);

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("event", jsonEventList);

            jsonStats.put("params", jsonParams);
            jsonStats.put("common", json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same envelope and endpoint as sendStartEvent. Only the stored type differs.
        NetGo.post(WebUrls.collectEventUrl).setParams(jsonStats).requestType(4).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {

            }

            // Persisted with type 4 so it can be resent later.
            @Override
            public void onFailure(NetException exception) {
                StatisticsDeliverModel model = new StatisticsDeliverModel();
                model.setContent(jsonStats.toString());
                model.setType(4);
                try {
                    model.save();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

            }
        });
    }

    /**
     * Reports a playback failure. Nothing is sent for an empty videoId or url, or when AppConfig
     * says the video is default data.
     */
    public static void sendPlayError(String videoId, String url, int errorCode, String serverIp) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(url)) {
            return;
        }
        if (AppConfig.hasDefaultVideoData(videoId)) {
            return;
        }

        final Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("url", url);
        params.put("errorCode", errorCode);
        params.put("serverip", serverIp);

        // The nonce is seeded by videoId alone, so every error for one video uses the same seed.
        params.put("_uniqueId", RandomTokens.createNonceHash(videoId));
        params.put("_t", TimeUtils.getEventTimestamp());
        params.put("eventId", "play_error");

        JSONObject json = buildCommonJson(null);
        if (json == null) {
            return;
        }

        final JSONObject jsonStats = new JSONObject();
        try {
            JSONObject jsonEvent = new JSONObject(params);
            JSONArray jsonEventList = new JSONArray();
            jsonEventList.put(0, jsonEvent);

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("event", jsonEventList);

            jsonStats.put("params", jsonParams);
            jsonStats.put("common", json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No callback is passed, so a failed play_error post is neither logged nor saved.
        NetGo.post(WebUrls.collectEventUrl).requestType(4).setParams(jsonStats).enqueue(null);
    }

    /**
     * The ad-client request methods below send string maps through AppLog.sendEvent instead of
     * NetGo. Numbers are turned into strings by concatenating them with "".
     */
    public static void sendRequest(int cache, long timeout) {
        HashMap<String, String> params = new HashMap<>();
        params.put("timeout", "" + timeout);
        params.put("num", "" + cache);
        AppLog.sendEvent("event_ad_client_request", params);

    }

    public static void sendRequestError(int cache, long timeout, String info) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "" + cache);
        params.put("timeout", "" + timeout);
        params.put("error", info);
        AppLog.sendEvent("event_ad_client_request_error", params);
    }

    /**
     * The first argument is sent under the key position. A null or empty info is sent as "".
     */
    public static void sendShowEmpty(int timeout, String info) {
        HashMap<String, String> params = new HashMap<>();
        params.put("position", "" + timeout);
        params.put("error", TextUtils.isEmpty(info) ? "" : info);
        AppLog.sendEvent("event_ad_client_showempty", params);
    }

    /**
     * The first argument becomes source and the second becomes type. errorInfo is added only when
     * info is non-empty.
     */
    public static void sendSplashStart(int timeout, int cache, String info) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", "" + timeout);
        params.put("type", "" + cache);
        if (!TextUtils.isEmpty(info)) {
            params.put("errorInfo", info);
        }
        AppLog.sendEvent("event_splash_start_show", params);
    }

    /**
     * errorCode is sent as the type value, and the null info means no errorInfo key is added.
     */
    public static void sendSplashStartDefault(final int source, int errorCode) {
        sendSplashStart(source, errorCode, null);
    }

    /**
     * Passes startType -1 to sendClickStatistics, so the click payload carries no startType key.
     */
    public static void reportClickWithPcId(AdBean bean, String companionAdShowId, int clickType, int clickInfo, int source) {
        sendClickStatistics(-1, bean, companionAdShowId, clickType, clickInfo, source);
    }

    public static void reportClick(AdBean adBean, int clickType, int clickInfo, int source) {
        reportClickWithPcId(adBean, null, clickType, clickInfo, source);
    }

    /**
     * Passes -1 for startType, watchType and duration. With duration -1, the client-show event id
     * is used, not the duration variant.
     */
    public static void reportClientShow(AdBean adBean) {
        reportClientShowWithDuration(-1, -1, -1, adBean);
    }

    public static void reportClientShowWithStartType(int startType, AdBean adBean) {
        reportClientShowWithWatchType(startType, -1, adBean);
    }

    public static void reportClientShowWithWatchType(int startType, int watchType, AdBean adBean) {
        reportClientShowWithDuration(startType, watchType, -1, adBean);
    }

    /**
     * viewTime is updated on every call, even repeat calls. The clientShowDeliver flag then stops
     * a second impression. It is set before tracking and sending, so a later network failure still
     * counts as delivered.
     */
    public static void reportClientShowWithDuration(final int startType, final int watchType, final long duration, AdBean adBean) {
        adBean.setViewTime(TimeUtils.getActionTime());
        if (adBean.isClientShowDeliver()) {
            return;
        }

        adBean.setClientShowDeliver(true);
        AdMonitorTracker.trackImpression(adBean);
        sendClientShowStatistics(startType, watchType, duration, adBean);
    }

    /**
     * Sends event_ad_client_dislike_click. The route follows adBean.getSource(): 0 goes to
     * adThirdLogEvent and any other value goes to adLogEvent.
     */
    public static void reportDislikeClick(AdBean adBean, int clickType, int clickInfo, String feedbackContent) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(adBean.getView_id())) {
            params.put("viewId", adBean.getView_id());
        }

        params.put("viewTime", adBean.getViewTime());
        params.put("clickType", clickType);
        params.put("clickInfo", clickInfo);
        params.put("position", adBean.getPosition());
        // feedbackContent is added only for clickInfo 203. For any other value it is dropped, even
        // if it is non-empty.
        if (clickInfo == 203) {
            params.put("feedbackContent", feedbackContent);
        }

        params.put("clickTime", TimeUtils.getActionTime());

        params.put("ssp", adBean.getSource());
        params.put("source", adBean.getStatisticFromSource());
        // sdkAd is 1 when AdManager accepts the source as a valid ad id, otherwise 0.
        params.put("sdkAd", AdManager.getInstance().isValidAdId(adBean.getSource()) ? 1 : 0);

        JSONObject data = new JSONObject(params);
        if (DebugLog.isDebug()) {
            DebugLog.i(logTag, "sendAdClickEventStatistics parameters = " + data.toString());
        }

        Map<String, Object> keyMap = new ArrayMap<>();
        keyMap.put("eventId", "event_ad_client_dislike_click");
        keyMap.put("parameters", data);
        sendStatisticEvents(keyMap, adBean.getSource());
    }

    /**
     * Reports a failed API call to collectEventUrl. Without the check below, a failure of that
     * endpoint would post another report to the same failing URL.
     */
    public static void reportApiError(String url, String domain, int errorCode, String error) {
        if (TextUtils.equals(url, WebUrls.collectEventUrl)) {
            if (DebugLog.isDebug()) DebugLog.i(logTag, "ignore this dns error, because if self !!!");
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("domain", domain);
        params.put("errorCode", errorCode);
        params.put("error", error);
        // The nonce is seeded from errorCode and the current millis, so repeats of one error get
        // different seeds unless they fall in the same millisecond.
        params.put("_uniqueId", RandomTokens.createNonceHash(errorCode + ":" + System.currentTimeMillis()));
        params.put("_t", TimeUtils.getEventTimestamp());
        params.put("eventId", "api_error");

        JSONObject json = buildCommonJson(null);
        if (json == null) {
            return;
        }

        final JSONObject obj = new JSONObject();
        try {
            JSONObject jsonEvent = new JSONObject(params);
            JSONArray jsonEventList = new JSONArray();
            jsonEventList.put(0, jsonEvent);

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("event", jsonEventList);

            obj.put("params", jsonParams);
            obj.put("common", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fire-and-forget: a failed api_error post is not persisted.
        NetGo.post(WebUrls.collectEventUrl).setParams(obj).requestType(4).enqueue(null);
    }

    /**
     * Resends one stored collectEventUrl payload. Rows with empty content are left untouched. Rows
     * whose content is not valid JSON, or has no "params" object, are removed at once.
     */
    public static void resendPendingStatistic(final StatisticsDeliverModel model) {
        if (TextUtils.isEmpty(model.getContent())) {
            return;
        }

        JSONObject objEvent = null;
        try {
            objEvent = new JSONObject(model.getContent());
            JSONObject paramEvents = objEvent.optJSONObject("params");
            if (paramEvents == null) {
                removeStatistic(model.get_id());
                return;
            }
        } catch (Exception ep) {
            removeStatistic(model.get_id());
            return;
        }
        // On success the row is removed. On failure deleteStatistic updates the row's RETRY column
        // and keeps the row.
        NetGo.post(WebUrls.collectEventUrl).setParams(objEvent).requestType(4).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                removeStatistic(model.get_id());
            }

            @Override
            public void onFailure(NetException exception) {
                deleteStatistic(model.get_id());
            }
        });
    }

    /**
     * Has the same steps and outcomes as resendPendingStatistic: parse the row, drop it if
     * malformed, post it, then remove it or update its retry state.
     */
    public static void resendStoredStatistic(final StatisticsDeliverModel model) {
        if (TextUtils.isEmpty(model.getContent())) {
            return;
        }

        JSONObject objEvent = null;
        try {
            objEvent = new JSONObject(model.getContent());
            JSONObject paramEvents = objEvent.optJSONObject("params");
            if (paramEvents == null) {
                removeStatistic(model.get_id());
                return;
            }
        } catch (Exception ep) {
            removeStatistic(model.get_id());
            return;
        }
        NetGo.post(WebUrls.collectEventUrl).setParams(objEvent).requestType(4).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                removeStatistic(model.get_id());
            }

            @Override
            public void onFailure(NetException exception) {
                deleteStatistic(model.get_id());
            }
        });
    }

    /**
     * Also the same as resendPendingStatistic. Only the order of the requestType and setParams
     * builder calls differs.
     */
    public static void resendCachedStatistic(final StatisticsDeliverModel model) {
        if (TextUtils.isEmpty(model.getContent())) {
            return;
        }

        JSONObject objEvent = null;
        try {
            objEvent = new JSONObject(model.getContent());
            JSONObject paramEvents = objEvent.optJSONObject("params");
            if (paramEvents == null) {
                removeStatistic(model.get_id());
                return;
            }
        } catch (Exception ep) {
            removeStatistic(model.get_id());
            return;
        }
        NetGo.post(WebUrls.collectEventUrl).requestType(4).setParams(objEvent).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                removeStatistic(model.get_id());
            }

            @Override
            public void onFailure(NetException exception) {
                deleteStatistic(model.get_id());
            }
        });
    }

    public static void sendEvents(JSONArray events) {
        sendEventsWithCallback(events, null);
    }

    public static void sendEventsWithCallback(JSONArray events, StringCallback callback) {
        sendEventsToUrl(WebUrls.collectEventUrl, events, callback);
    }

    /**
     * Posts a ready-made event array under params.event to any URL. Nothing is persisted here.
     * Outcomes reach only the caller's callback.
     */
    public static void sendEventsToUrl(String url, JSONArray events, StringCallback callback) {
        // Null or empty events, or no context, call callback.onFailure(null) synchronously. A
        // callback must therefore accept a null exception.
        if (events == null || events.length() == 0 || AppContextProvider.getContext() == null) {
            if (callback != null) callback.onFailure(null);
            return;
        }

        // The result is not checked for null here. The context check just above normally keeps it
        // non-null.
        JSONObject json = buildCommonJson(null);

        JSONObject obj = new JSONObject();
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("event", events);

            obj.put("params", jsonParams);
            obj.put("common", json);
        } catch (Exception e) {
            // A JSON failure also reports onFailure(null) and skips the post.
            e.printStackTrace();
            if (callback != null) callback.onFailure(null);
            return;
        }

        NetGo.post(url).setParams(obj).requestType(4).enqueue(callback);
    }

    /**
     * Resends a stored ad-log row. type 0 goes to adThirdLogEvent and anything else to adLogEvent.
     * sendStatisticEvents records type 7 for the first URL and 8 for the second. Unlike the
     * collect resends, empty content is not checked first; it fails to parse, and the row is
     * removed.
     */
    public static void sendStoredStatistic(final StatisticsDeliverModel model, final int type) {
        if (DebugLog.isDebug()) DebugLog.i(logTag, "sendAdStatisticsFromDB = " + model.getContent());
        JSONObject objEvent = null;
        try {
            objEvent = new JSONObject(model.getContent());
        } catch (Exception ep) {
            removeStatistic(model.get_id());
            return;
        }
        NetGo.post(type == 0 ? WebUrls.AdLogUrls.adThirdLogEvent : WebUrls.AdLogUrls.adLogEvent)
                .setParams(objEvent).requestType(4).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                removeStatistic(model.get_id());
            }

            @Override
            public void onFailure(NetException exception) {
                deleteStatistic(model.get_id());
            }
        });
    }

    /**
     * Ad events are posted with the given map placed directly as "params", without the event array
     * used for collectEventUrl. type 0 selects adThirdLogEvent and any other value selects
     * adLogEvent.
     */
    public static void sendStatisticEvents(final Map<String, Object> params, final int type) {
        JSONObject json = buildCommonJson(null);
        if (json == null) {
            return;
        }

        JSONObject jsonEvent = new JSONObject(params);

        final JSONObject jsonStats = new JSONObject();
        try {
            jsonStats.put("params", jsonEvent);
            jsonStats.put("common", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The ad source usually arrives as type, so for example source 0 posts to adThirdLogEvent
        // and source 5 posts to adLogEvent.
        NetGo.post(type == 0 ? WebUrls.AdLogUrls.adThirdLogEvent : WebUrls.AdLogUrls.adLogEvent)
                .setParams(jsonStats).requestType(4).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                if (DebugLog.isDebug()) DebugLog.i("netResponse", response.getBody());
            }

            @Override
            public void onFailure(NetException exception) {
                // Failures are saved with type 7 when type is 0 and type 8 otherwise, so a resend
                // can pick the matching URL again.
                StatisticsDeliverModel model = new StatisticsDeliverModel();
                model.setContent(jsonStats.toString());
                model.setType(type == 0 ? 7 : 8);
                try {
                    model.save();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a failed monitor link. It is always posted with type 1, so it goes to adLogEvent no
     * matter which ad failed.
     */
    public static void reportMonitorFail(String errorCode, String statusCode, String errorInfo, String link, int index) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("errorCode", errorCode);
        params.put("errorInfo", errorInfo);
        params.put("statusCode", statusCode);
        params.put("link", link);
        params.put("index", index);

        JSONObject data = new JSONObject(params);

        Map<String, Object> keyMap = new HashMap<>();
        keyMap.put("eventId", "event_ad_monitorinfo_fail");
        keyMap.put("parameters", data);

        sendStatisticEvents(keyMap, 1);
    }

    /**
     * Builds the client-show payload. Any third-party SDK bean is dispatched to AdManager first.
     * Optional keys are added only when their values are present or non-negative.
     */
    public static void sendClientShowStatistics(final int startType, int watchType, long duration, final AdBean adBean) {
        if (adBean.getThridSdkAdBean() != null) {
            AdManager.getInstance().dispatchAdBean(adBean.getThridSdkAdBean());
        }

        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(adBean.getView_id())) {
            params.put("viewId", adBean.getView_id());
        }

        params.put("viewTime", adBean.getViewTime());
        params.put("position", adBean.getPosition());
        if (!TextUtils.isEmpty(adBean.getAppid())) {
            params.put("appid", adBean.getAppid());
        }
        if (!TextUtils.isEmpty(adBean.getPid())) {
            params.put("pid", adBean.getPid());
        }
        // refreshTimes and startType are left out when negative. This is how the -1 defaults
        // passed by reportClientShow suppress them.
        if (adBean.getRefreshTimes() >= 0) {
            params.put("refreshTimes", adBean.getRefreshTimes());
        }
        if (startType >= 0) {
            params.put("startType", startType);
        }

        // Creative details are sent only for sources AdManager accepts as valid ad ids, the same
        // test that gives sdkAd 1.
        if (AdManager.getInstance().isValidAdId(adBean.getSource())) {
            params.put("imageUrl", adBean.getLogo());
            params.put("creativeTitle", adBean.getCreative_title());
            params.put("sponsorName", adBean.getSponsor_name());
        }

        params.put("source", adBean.getStatisticFromSource());

        if (adBean.getShowBoDanPlayList()) {
            params.put("bodanShow", 1);
        }

        // impIndex is sent only when it is positive, so 0 is omitted here.
        if (adBean.getImp_index() > 0) {
            params.put("impIndex", adBean.getImp_index());
        }

        params.put("topicId", adBean.getChannelId());
        params.put("ssp", adBean.getSource());
        params.put("sdkAd", AdManager.getInstance().isValidAdId(adBean.getSource()) ? 1 : 0);
        params.put("creativeType", adBean.getCreative_type());

        // watchType is always sent, including -1.
        params.put("watchType", watchType);
        if (duration >= 0) {
            params.put("duration", duration);
        }

        JSONObject data = new JSONObject(params);
        if (DebugLog.isDebug()) {
            DebugLog.i(logTag, "sendAdClientShowStatistics parameters = " + data.toString());
        }

        Map<String, Object> keyMap = new ArrayMap<>();
        // Only exactly -1 selects event_ad_client_show. A duration of -2, for example, picks
        // event_ad_client_show_duration but still leaves out the duration key, because the check
        // above requires a value of at least 0.
        keyMap.put("eventId", duration == -1 ? "event_ad_client_show" : "event_ad_client_show_duration");
        keyMap.put("parameters", data);

        sendStatisticEvents(keyMap, adBean.getSource());
    }

    /**
     * Builds and sends event_ad_client_click. It reads the bean's play and total durations and
     * then resets them to 0, so each accumulated duration is reported with only one click. A
     * second click right after reports 0 for both.
     */
    public static void sendClickStatistics(final int startType, final AdBean adBean, String companionAdShowId, int clickType, int clickInfo, int source) {
        long playDuration = adBean.getPlayDuration();
        long totalDuration = adBean.getTotalDuration();
        adBean.setPlayDuration(0L);
        adBean.setTotalDuration(0L);
        final Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(adBean.getView_id())) {
            params.put("viewId", adBean.getView_id());
        }

        params.put("viewTime", adBean.getViewTime());
        params.put("clickTime", TimeUtils.getActionTime());
        params.put("clickType", clickType);
        params.put("clickInfo", clickInfo);
        params.put("position", adBean.getPosition());
        params.put("clickDuraiton", adBean.getClickDuration());
        params.put("downPosX", adBean.getDownPosX());
        params.put("downPosY", adBean.getDownPosY());
        params.put("upPosX", adBean.getUpPosX());
        params.put("upPosY", adBean.getUpPosY());
        if (!TextUtils.isEmpty(adBean.getPid())) {
            params.put("pid", adBean.getPid());
        }
        params.put("playDuration", playDuration);
        params.put("totalDuration", totalDuration);
        params.put("topicId", adBean.getChannelId());
        if (!TextUtils.isEmpty(companionAdShowId)) {
            params.put("pcId", companionAdShowId);
        }
        if (!TextUtils.isEmpty(adBean.getApp_package_name())) {
            params.put("packageName", adBean.getApp_package_name());
        }

        if (!TextUtils.isEmpty(adBean.getInstallError())) {
            params.put("installError", adBean.getInstallError());
        }

        if (adBean.getGoldCoin() > 0) {
            params.put("goldCoin", adBean.getGoldCoin());
        }

        if (adBean.getImp_index() > 0) {
            params.put("impIndex", adBean.getImp_index());
        }

        params.put("displayWidth", adBean.getAdWidth());
        params.put("displayHeight", adBean.getAdHeight());

        // source is the caller's argument, not the bean's statistic source used by the show and
        // dislike events.
        params.put("source", source);

        params.put("ssp", adBean.getSource());
        params.put("sdkAd", AdManager.getInstance().isValidAdId(adBean.getSource()) ? 1 : 0);
        params.put("creativeType", adBean.getCreative_type());

        // Download progress is attached only for clickInfo 301 or 302.
        if (clickInfo == 301 ||
                clickInfo == 302) {
            params.put("downCompleteSize", ApkDownloadUtils.getDownloadProgress(adBean));
        }

        if (startType >= 0) {
            params.put("startType", startType);
        }

        // For clickInfo 303, 318 or 319, canPackageInstalls is added only on Android O and later.
        // PackageManager.canRequestPackageInstalls does not exist on earlier releases.
        if (clickInfo == 303 ||
                clickInfo == 318 ||
                clickInfo == 319) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.put("canPackageInstalls", AppContext.getContext().getPackageManager().canRequestPackageInstalls());
            }
        }

        JSONObject data = new JSONObject(params);
        if (DebugLog.isDebug()) {
            DebugLog.i(logTag, "sendAdClickEventStatistics parameters = " + data.toString());
        }

        Map<String, Object> keyMap = new ArrayMap<>();
        keyMap.put("eventId", "event_ad_client_click");
        keyMap.put("parameters", data);
        // Routing uses adBean.getSource(), while the payload's source key holds the caller's
        // value.
        sendStatisticEvents(keyMap, adBean.getSource());
    }

    /**
     * The ssp value sets sdkAd and also picks the log URL, so ssp 0 goes to adThirdLogEvent.
     */
    public static void reportSdkRequest(ThirdSdkAdAssistant.AdSdkConfig adSdkConfig, int source, int ssp, String topicId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", adSdkConfig.getAppid());
        params.put("pid", adSdkConfig.getPid());
        params.put("token", adSdkConfig.getToken());
        params.put("source", source);
        params.put("ssp", ssp);
        params.put("topicId", topicId);
        params.put("sdkAd", AdManager.getInstance().isValidAdId(ssp) ? 1 : 0);
        JSONObject data = new JSONObject(params);

        Map<String, Object> keyMap = new ArrayMap<>();
        keyMap.put("eventId", "event_ad_sdk_request");
        keyMap.put("parameters", data);

        sendStatisticEvents(keyMap, ssp);
    }

    /**
     * Same fields as reportSdkRequest plus code and errorInfo. A null errorInfo or topicId is left
     * out, because JSONObject's Map constructor skips null values.
     */
    public static void reportSdkResponse(ThirdSdkAdAssistant.AdSdkConfig adSdkConfig, int source, int ssp, int code, String errorInfo, String topicId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", adSdkConfig.getAppid());
        params.put("pid", adSdkConfig.getPid());
        params.put("token", adSdkConfig.getToken());
        params.put("source", source);
        params.put("ssp", ssp);
        params.put("sdkAd", AdManager.getInstance().isValidAdId(ssp) ? 1 : 0);
        params.put("code", code);
        params.put("topicId", topicId);
        params.put("errorInfo", errorInfo);
        JSONObject data = new JSONObject(params);

        Map<String, Object> keyMap = new ArrayMap<>();
        keyMap.put("eventId", "event_ad_sdk_response");
        keyMap.put("parameters", data);

        sendStatisticEvents(keyMap, ssp);
    }

    /**
     * impIndex is always sent here, even when it is 0, unlike the show and click payloads.
     */
    public static void reportWebShowTime(AdBean adBean, long duration) {
        Map<String, Object> params = new HashMap<>();
        params.put("ssp", adBean.getSource());
        if (!TextUtils.isEmpty(adBean.getView_id())) {
            params.put("viewId", adBean.getView_id());
        }
        params.put("source", adBean.getStatisticFromSource());
        params.put("impIndex", adBean.getImp_index());
        params.put("topicId", adBean.getChannelId());
        params.put("position", adBean.getPosition());
        params.put("duration", duration);
        JSONObject data = new JSONObject(params);

        Map<String, Object> keyMap = new ArrayMap<>();
        keyMap.put("eventId", "event_ad_web_show_time");
        keyMap.put("parameters", data);

        sendStatisticEvents(keyMap, adBean.getSource());
    }

    /**
     * Builds and posts on a ThreadPools worker, so the caller returns at once. The caller's map is
     * changed in place to gain eventId "play". It must be mutable and must not be changed by the
     * caller while the task runs.
     */
    public static void sendPlayEvent(final Map<String, Object> params) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = buildCommonParams(null);
                if (json == null) {
                    return;
                }
                final JSONObject stats = new JSONObject();
                try {
                    params.put("eventId", "play");

                    JSONObject jsonEvent = new JSONObject(params);
                    JSONArray jsonEventList = new JSONArray();
                    jsonEventList.put(0, jsonEvent);

                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("event", jsonEventList);

                    stats.put("params", jsonParams);
                    stats.put("common", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                NetGo.post(WebUrls.collectEventUrl).requestType(4).setParams(stats).enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        if (DebugLog.isDebug()) DebugLog.i("netResponse", response.getBody());
                    }

                    // Failed play events are stored with type 2.
                    @Override
                    public void onFailure(NetException exception) {
                        StatisticsDeliverModel model = new StatisticsDeliverModel();
                        model.setContent(stats.toString());
                        model.setType(2);
                        try {
                            model.save();
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * The caller's map is sent unchanged as the parameters object. dataSource chooses the URL in
     * the same way as an ad source.
     */
    public static void reportClientPlay(ArrayMap<String, Object> arrayMap, int dataSource) {
        JSONObject data = new JSONObject(arrayMap);

        if (DebugLog.isDebug()) {
            DebugLog.i(logTag, "sendAdClientShowStatistics parameters = " + data.toString());
        }

        Map<String, Object> keyMap = new ArrayMap<>();
        keyMap.put("eventId", "event_ad_client_play");
        keyMap.put("parameters", data);

        sendStatisticEvents(keyMap, dataSource);
    }

    /**
     * Writes each entry as "key = value" at debug level. A null or empty map writes nothing.
     */
    public static void logMap(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            DebugLog.d(logTag, entry.getKey() + " = " + entry.getValue());
        }
    }

    /**
     * Delegates directly to buildCommonJson.
     */
    public static JSONObject buildCommonParams(final Map<String, Object> params) {
        return buildCommonJson(params);
    }

    /**
     * Returns the public statistic parameters as JSON, or null when no context is available. Most
     * senders treat null as a reason to drop the event.
     */
    public static JSONObject buildCommonJson(@Nullable Map<String, Object> params) {
        if (AppContextProvider.getContext() == null) {
            return null;
        }

        Map<String, Object> commonParams = BbNetPublicParams.initPublicRequestParamsForStatistic();

        JSONObject json;
        // When params is given, the common values are copied into the caller's map. A caller key
        // with the same name is overwritten, and the caller's map is changed.
        if (params != null) {
            params.putAll(commonParams);
            json = new JSONObject(params);
        } else {
            json = new JSONObject(commonParams);
        }

        // With a null params, logMap returns at once, so only the resulting JSON is logged.
        if (DebugLog.isDebug()) {
            logMap(params);
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(logTag, "result = " + json);
        }

        return json;
    }


    /**
     * Executes a DBFlow delete on StatisticsDeliverModel, built from the ID column and the given
     * id. Exceptions are not caught, so they reach callers, including the network callbacks above.
     */
    public static void removeStatistic(final int id) {
        SQLite.delete().c(StatisticsDeliverModel.class).b(StatisticsDeliverModelAdapter.ID.e(id)).execute();
    }

    /**
     * Executes a DBFlow update on StatisticsDeliverModel that uses the RETRY column, the constant
     * 1 and the ID column with the given id. Any Throwable is printed and swallowed, so a failed
     * update leaves the row as it was.
     */
    public static void deleteStatistic(final int id) {
        try {
            SQLite.update(StatisticsDeliverModel.class).a(StatisticsDeliverModelAdapter.RETRY.a(StatisticsDeliverModelAdapter.RETRY.n(1))).b(
                    StatisticsDeliverModelAdapter.ID.e(id)
            ).execute();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

}
