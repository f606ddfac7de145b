/*
 * Wraps one topic list entry in a public, mutable field.
 */
package app.topic2;

import com.yixia.plugin.tools.api.topic.TopicListResult;

public class TopicItemHolder {
    public TopicListResult.ResultBean.ListBean item;

    public TopicItemHolder(TopicListResult.ResultBean.ListBean item) {
        this.item = item;
    }
}
