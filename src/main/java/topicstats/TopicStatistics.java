/*
 * Sends the topic choice on the edit page as one "topic_search_select" event. It carries either
 * the topic's id and name, with nulls sent as empty strings, or a noTopic flag of "1".
 */
package topicstats;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * 编辑页里选话题的统计: 选了某个话题, 或选了不使用话题
 */
public final class TopicStatistics {

    private static final TopicStatistics INSTANCE = new TopicStatistics();

    private TopicStatistics() {
    }

    public static TopicStatistics getInstance() {
        return INSTANCE;
    }

    public void recordTopic(String topicId, String topicName) {
        Map<String, String> attrs = new HashMap<>();
        attrs.put("topicId", topicId == null ? "" : topicId);
        attrs.put("topicName", topicName == null ? "" : topicName);
        Analytics.onEvent("topic_search_select", attrs);
    }

    public void recordNoTopic() {
        Map<String, String> attrs = new HashMap<>();
        // This event carries no topic keys, so the two cases differ by which keys are present.
        attrs.put("noTopic", "1");
        Analytics.onEvent("topic_search_select", attrs);
    }
}
