/*
 * Receives topic list outcomes: a loaded page with first-page and end-of-list flags, connection or
 * other errors tagged by whether the first page failed, plus updates to a single topic and its
 * play list.
 */
package app.topic.callback;

import com.yixia.plugin.tools.api.topic.TopicListResult;
import com.yixia.plugin.tools.api.topic.TopicPlayListResult;

import java.net.ConnectException;
import java.util.List;

public interface TopicListListener {

    void onListLoaded(List<TopicListResult.ResultBean.ListBean> list,
                      int mode, boolean isFirstPage, boolean isLoadOver);

    void onConnectError(ConnectException e, boolean isFirstPage);

    void onErrorWithFlag(Throwable t, boolean isFirstPage);

    void onError(Throwable t);

    void onLoadFailed(Throwable t);

    void onTopicUpdated(TopicListResult.ResultBean.ListBean topicItem, String selectType, String selectValue);

    void onPlayListLoaded(TopicListResult.ResultBean.ListBean list, TopicPlayListResult result);

}
