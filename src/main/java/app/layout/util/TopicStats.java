/*
 * Sends topic and bodan analytics events. Each method builds a fresh string map and passes it with
 * a fixed event name to Analytics.onEvent. A value is added only when present: from only when
 * greater than 0 and strings only when non-empty. Missing data therefore leaves the key out of the
 * event rather than sending an empty value, and a call with no usable arguments sends the event
 * with an empty map.
 */
package app.layout.util;

import android.text.TextUtils;

import analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class TopicStats {

    public static class ActionCodes {
        public final static int CODE_ONE = 0xDF;
        public final static int CODE_TWO = 0xE0;
        public final static int CODE_THREE = 0xE1;

        public final static int CODE_FOUR = 0xE2;
        public final static int CODE_FIVE = 0xE8;
    }

    public static void reportTopicUploadSuccess(int from, String topicId) {
        Map<String, String> attrs = new HashMap<>();

        // A from of 0 or below counts as absent.
        if (from > 0) {
            attrs.put("source", String.valueOf(from));
        }

        if (!TextUtils.isEmpty(topicId)) {
            attrs.put("topicId", topicId);
        }

        Analytics.getInstance();
        Analytics.onEvent("topic_upload_success", attrs);
    }

    public static void reportTopicUploadClick(int from, String topicId, String id) {
        Map<String, String> attrs = new HashMap<>();

        if (from > 0) {
            attrs.put("source", String.valueOf(from));
        }

        if (!TextUtils.isEmpty(topicId)) {
            attrs.put("topicId", topicId);
        }

        // The id argument is sent under the key from, while the from argument goes under source.
        if (!TextUtils.isEmpty(id)) {
            attrs.put("from", id);
        }

        Analytics.getInstance();
        Analytics.onEvent("topic_upload_click", attrs);
    }

    public static void reportTopicUploadShow(int from, String topicId, String id) {
        Map<String, String> attrs = new HashMap<>();

        if (from > 0) {
            attrs.put("source", String.valueOf(from));
        }

        if (!TextUtils.isEmpty(topicId)) {
            attrs.put("topicId", topicId);
        }

        if (!TextUtils.isEmpty(id)) {
            attrs.put("from", id);
        }

        Analytics.getInstance();
        Analytics.onEvent("topic_upload_show", attrs);
    }

    public static void reportBodanCreateSuccess(int from, String id, String topicId, String bfId) {
        Map<String, String> attrs = new HashMap<>();

        if (from > 0) {
            attrs.put("source", String.valueOf(from));
        }

        if (!TextUtils.isEmpty(topicId)) {
            attrs.put("topicId", topicId);
        }

        // Here id is sent under name.
        if (!TextUtils.isEmpty(id)) {
            attrs.put("name", id);
        }

        if (!TextUtils.isEmpty(bfId)) {
            attrs.put("bf_id", bfId);
        }

        Analytics.getInstance();
        Analytics.onEvent("create_bodan_success", attrs);
    }


    public static void reportTopicCreateSuccess(int from, String id, String topicId, String name) {

        Map<String, String> attrs = new HashMap<>();

        if (from > 0) {
            attrs.put("source", String.valueOf(from));
        }

        // Keys follow argument position, not parameter names: id goes under topicId, topicId under
        // name and name under des.
        if (!TextUtils.isEmpty(id)) {
            attrs.put("topicId", id);
        }

        if (!TextUtils.isEmpty(topicId)) {
            attrs.put("name", topicId);
        }

        if (!TextUtils.isEmpty(name)) {
            attrs.put("des", name);
        }

        Analytics.getInstance();
        Analytics.onEvent("create_topic_success", attrs);
    }
}
