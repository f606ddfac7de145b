/*
 * Abstract presenter contract for a TopicPlayListView: init with a context and data, then load.
 */
package app.topic.presenter;

import android.content.Context;
import android.os.Bundle;

import app.feed.TopicPlayListView;
import app.presenter.BasePresenter;

public abstract class TopicPlayListPresenterBase extends BasePresenter<TopicPlayListView> {

    public abstract void load();

    public abstract void init(Context context, Bundle data);

}
