/*
 * Contract for the statistics backend that StatsFacade forwards to: lifecycle callbacks, page and
 * event recording, log upload and state queries.
 */
package stats;

import android.app.Activity;

import com.kg.v1.share.ShareBean;

import java.util.Map;

import org.json.JSONObject;

/**
 * StatsFacade's isEnabled and isReady both require isInitialized. Its flush, which
 * StatsUploader.init calls, maps to uploadLogs.
 */
public interface StatsDelegate {

    void onActivityStop(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityResume(Activity activity);

    void onEventStart(String eventId);

    void onActivityStart(Activity activity);

    void onPageStart(String classLabel);

    void onPageEnd(String classLabel);

    void recordActivityDuration(Activity activity, long duration);

    void reset();

    void setReportLevel(int level);

    /**
     * 分享内容统计
     */
    void shareContent(Activity activity, ShareBean shareBean);

    /**
     * 记录日志
     */
    void recordEvent(String eventId, String akid, String appKey, String params);

    /**
     * 记录日志
     */
    void recordEventWithParams(String eventId, Map<String, String> params);

    /**
     * 记录一条组合日志，参数为JSONObject对象
     *
     * @param jsonObject 组合日志
     */
    void recordJson(JSONObject jsonObject);

    void onTrimMemory(int level);

    /**
     * 上传日志
     */
    void uploadLogs();

    /**
     * 是否开启了日志统计功能
     */
    boolean isTracking();

    /**
     * 是否已经正常初始化了统计模块
     */
    boolean isInitialized();
}
