/*
 * Callbacks for a paged topic list: each loaded page arrives with its page number and flags for
 * last page and refresh. Errors are reported, and the load-more indicator is toggled. The screen
 * is also notified when a topic is selected with a playlist id and title, or when a topic's
 * playlist has loaded.
 */
package app.feed;

import android.content.Context;

import app.base.BaseView;

import com.yixia.plugin.tools.api.topic.TopicListResult;
import com.yixia.plugin.tools.api.topic.TopicPlayListResult;

import java.util.List;

public interface TopicListView extends BaseView {

    /**
     * 获取上下文
     */
    Context getActivityContext();

    /**
     * 列表加载回调
     */
    void onListLoaded(List<TopicListResult.ResultBean.ListBean> s, int requestPage, boolean isLast, boolean isRefresh);

    /**
     * 错误处理
     */
    void onListError(Throwable throwable);

    /**
     * 设置加载更多时加载中样式
     */
    void setLoadingMore(boolean loadingMore);

    /**
     * 条目选中后
     *
     * @param itemBean      条目信息
     * @param playListId    短视频播放列表id
     * @param playListTitle 短视频播放列表标题
     */
    void onTopicSelected(TopicListResult.ResultBean.ListBean itemBean, String playListId, String playListTitle);


    /**
     * 播放列表加载回调
     */
    void onPlayListLoaded(TopicListResult.ResultBean.ListBean itemBean, TopicPlayListResult result);
}
