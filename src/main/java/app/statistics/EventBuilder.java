/*
 * Collects an event name and string key-value parameters through chained setters, then passes both
 * to StatisticsReporter.sendStatistic in report(). The parameter map is created by the first add
 * that gets past its checks, so a builder with nothing added reports params as null.
 */
package app.statistics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 埋点事件 builder
 */

public class EventBuilder {

    public String eventName;
    public Map<String, String> params;

    /**
     * 设置事件名
     */
    public EventBuilder setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    /**
     * 添加 k-v，值为 "0"
     */
    public EventBuilder addKey(String key) {
        // An empty key is dropped silently, and the map is not created.
        if (TextUtils.isEmpty(key)) {
            return this;
        }

        if (params == null) {
            params = new HashMap<>();
        }

        // A later add with the same key replaces this "0".
        params.put(key, "0");
        return this;
    }

    /**
     * 添加 k-v
     */
    public EventBuilder addParam(String key, String value) {
        // An empty value drops the pair entirely, so the key does not appear in the report.
        if (TextUtils.isEmpty(value)) {
            return this;
        }

        if (TextUtils.isEmpty(key)) {
            return this;
        }

        if (params == null) {
            params = new HashMap<>();
        }

        params.put(key, value);
        return this;
    }

    /**
     * 添加k-V
     */
    public EventBuilder addParams(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return this;
        }

        if (params == null) {
            params = new HashMap<>();
        }

        // putAll skips the empty checks of addParam, so empty keys or values from map are kept and
        // existing keys are overwritten.
        params.putAll(map);
        return this;
    }

    /**
     * 上报
     */
    public EventBuilder report() {
        // Only debug builds throw on a missing name; other builds still send with an empty or null
        // name.
        if (TextUtils.isEmpty(eventName) && DebugLog.isDebug()) {
            throw new IllegalArgumentException("事件埋点事件名这里不能为空吧？");
        }

        // The builder keeps its state, so calling report again sends the same event a second time.
        StatisticsReporter.sendStatistic(eventName, params);
        return this;
    }
}
