package category;

import android.app.Activity;

import java.util.List;

import app.base.BaseView;
import app.subscribe.model.SubscribeGroup;

/**
 * The message screen's side of MessagePresenter: the presenter posts its results on the host
 * activity's UI thread and hands over the message categories it read.
 */
public interface MessageCateContract extends BaseView {

    Activity getHostActivity();

    void showCategories(List<? extends SubscribeGroup> list);
}
