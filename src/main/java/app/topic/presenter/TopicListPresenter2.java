/*
 * Presenter for a topic list backed by a lazily created TopicLoader. refresh, loadMore, item
 * selection and playTopic are forwarded to the loader. The loader reports back through the
 * TopicListListener methods, and each result reaches the view only while a view is attached.
 */
package app.topic.presenter;

import android.content.Context;
import android.os.Bundle;

import com.yixia.plugin.tools.api.topic.TopicListResult;
import com.yixia.plugin.tools.api.topic.TopicPlayListResult;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import app.activity.TopicLoader;
import app.util6.Logger2;
import app.topic.callback.TopicListListener;

public class TopicListPresenter2 extends TopicListPresenterBase implements TopicListListener {

    public static final String TAG = "e";

    public TopicLoader topicModel;
    public String keyword = null;
    public Bundle arguments = null;

    @Override
    public void init(Context context, Bundle data) {
        // The bundle is kept as arguments, and the context is not used.
        arguments = data;
    }

    @Override
    public void refresh() {
        // This is the only place topicModel is created. Until the first refresh(), load-more, item
        // selection and playTopic do nothing.
        if (null == topicModel) {
            topicModel = TopicLoader.create();
            topicModel.setCallback(this);
        }
        topicModel.refresh();
    }

    @Override
    public void loadMore() {
        // This does nothing until refresh() has created the loader.
        if (null == topicModel) {
            return;
        }
        topicModel.loadMore();
    }

    @Override
    public void onListLoaded(List<TopicListResult.ResultBean.ListBean> list, int page, boolean refresh, boolean hasmore) {
        if (null != view) {
            // A null list reaches the view as an empty list, so the view never receives null.
            if (null == list) {
                list = new ArrayList<>();
            }
            view.onListLoaded(list, page, refresh, hasmore);
        }
    }

    @Override
    public void onLoadFailed(Throwable e) {

    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onErrorWithFlag(Throwable e, boolean refresh) {
        // On failure the view gets the refresh flag through setLoadingMore: true after a failed
        // refresh and false after a failed load-more.
        Logger2.error("onFailed", e);
        if (null != view) {
            view.setLoadingMore(refresh);
        }
    }

    @Override
    public void onConnectError(ConnectException c, boolean refresh) {
        Logger2.error("onFailed", c);
        if (null != view) {
            view.setLoadingMore(refresh);
        }

    }

    @Override
    public void onPlayListLoaded(TopicListResult.ResultBean.ListBean topic, TopicPlayListResult data) {
        if (null != view) {
            view.onPlayListLoaded(topic, data);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (null != view) {
            view.onListError(e);
        }
    }

    @Override
    public void onTopicUpdated(TopicListResult.ResultBean.ListBean topic, String mediaId, String trackability) {
        if (null != view) {
            view.onTopicSelected(topic, mediaId, trackability);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // The loader is released and dropped on detach, and a later refresh() creates a fresh
        // one.
        if (null != topicModel) {
            topicModel.release();
            topicModel = null;
        }
    }

    @Override
    public void onItemSelected(TopicListResult.ResultBean.ListBean listBean) {
        // After detachView the loader is null again, so this call and playTopic are ignored until
        // the next refresh.
        if (null == topicModel) {
            return;
        }
        topicModel.loadPlayList(listBean);
    }

    @Override
    public void playTopic(TopicListResult.ResultBean.ListBean topic, String media, String trackability, String position) {
        if (null == topicModel) {
            return;
        }
        topicModel.bindMedia(topic, media, trackability, position);
    }
}
