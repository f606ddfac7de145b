/*
 * Abstract presenter contract for a topic list bound to a TopicListView: init, refresh and paging,
 * keyword setting, item selection, and playback of a topic's media at a position.
 */
package app.topic.presenter;

import android.content.Context;
import android.os.Bundle;

import com.yixia.plugin.tools.api.topic.TopicListResult;

import app.feed.TopicListView;
import app.presenter.BasePresenter;

public abstract class TopicListPresenterBase extends BasePresenter<TopicListView> {

    public abstract void refresh();

    public abstract void loadMore();

    public abstract void init(Context context, Bundle data);

    public abstract void onItemSelected(TopicListResult.ResultBean.ListBean listBean);

    public abstract void setKeyword(String trackSrc);

    public abstract void playTopic(TopicListResult.ResultBean.ListBean topic, String media, String trackSrc, String position);

}
