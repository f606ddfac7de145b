/*
 * Callbacks the search presenter drives: showResults gets the rows with any marker row already
 * first, plus the next page number, and showError gets whether the first page failed.
 */
package topicview;

import android.content.Context;

import com.yixia.plugin.tools.api.topic.TopicEntity;

import java.util.List;

import app.presenter.IdProvider;

/**
 * 搜索话题页 (TopicSearchPresenter 的 view): 一页结果, 加载失败, 选中了话题 (null 为不使用话题)
 */
public interface TopicSearchView extends IdProvider {

    Context getViewContext();

    void showResults(List<TopicEntity> topicEntities, int nextPage, boolean isFirstPage, boolean hasNextPage);

    void showError(boolean isFirstPage);

    void onTopicSelected(TopicEntity entity);
}
