/*
 * Abstract presenter contract for a TopicCreateView: init, submit an image path for upload, then
 * start the save.
 */
package app.topic.presenter;

import android.content.Context;
import android.os.Bundle;

import app.feed.TopicCreateView;
import app.presenter.BasePresenter;

public abstract class TopicPresenterBase extends BasePresenter<TopicCreateView> {

    public abstract void submit(String imagePath);

    public abstract void init(Context context, Bundle data);

    public abstract void start();

}
