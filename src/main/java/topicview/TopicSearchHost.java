package topicview;

import com.yixia.plugin.tools.api.topic.TopicEntity;

/**
 * 承载搜索话题页的页面: 关闭搜索, 统计来源, 收下选中的话题 (null 为不使用话题), 上报操作
 */
public interface TopicSearchHost {

    void closeSearch();

    void setSource(String source);

    void selectTopic(TopicEntity entity);

    void reportAction(int page, int action, String topicId);
}
