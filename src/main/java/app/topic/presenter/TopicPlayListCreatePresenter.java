/*
 * Presenter that creates a play list from the view's name and play-list id through PlayListAdder
 * and passes the result or error back to the view; init must run before load.
 */
package app.topic.presenter;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.yixia.plugin.tools.api.topic.TopicPlayListAddResult;
import com.yixia.publish.R;

import app.activity.PlayListAdder;
import app.topic.callback.TopicPlayListAddListener;

public class TopicPlayListCreatePresenter extends TopicPlayListPresenterBase implements TopicPlayListAddListener {

    public PlayListAdder topicModel;
    public Context context;

    @Override
    public void init(Context context, Bundle data) {
        this.context = context;
        // A model set before init is kept, and the listener is reset to this presenter on each
        // init.
        if (null == topicModel) {
            topicModel = PlayListAdder.create();
        }
        topicModel.setListener(this);
    }

    @Override
    public void load() {
        if (null == view) {
            return;
        }
        // The limit of 6 is fixed here: a 7-character name only shows a toast and never reaches
        // addToPlayList.
        if (view.getName().length() > 6) {
            Toast.makeText(context, context.getString(R.string.bb_topic_play_list_create_error_over_size), Toast.LENGTH_SHORT).show();
            return;
        }
        topicModel.addToPlayList(view.getName(), view.getPlayListId());
    }

    @Override
    public void onPlayListAdded(TopicPlayListAddResult result, String message) {
        if (null != view) {
            view.onPlayListAddSuccess(result, message);
        }
    }

    @Override
    public void onPlayListAddFailed(Throwable e) {
        if (null != view) {
            view.onPlayListAddError(e);
        }
    }

}
