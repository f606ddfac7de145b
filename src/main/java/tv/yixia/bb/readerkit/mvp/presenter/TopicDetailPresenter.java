/*
 * Loads one page of a topic. loadTopic builds the "id" and "cursor" parameters, turning null into
 * "", and sends them with the inherited get. On success it passes the next cursor, the "topic"
 * object and the "list" books to the view in a single call. Failures go to view.onError.
 */
package tv.yixia.bb.readerkit.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.mirovex.reader.model.BookBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.api2.ServerUrls;
import tv.yixia.bb.readerkit.mvp.bean.ModuleTopicBean;
import views.TopicDetailView;

/**
 * A topic's page: its header and a page of its books (cursor "" the first page).
 */
public class TopicDetailPresenter extends ReaderPresenter {

    public final TopicDetailView view;

    public TopicDetailPresenter(Context context, Lifecycle lifecycle, TopicDetailView view) {
        super(context, lifecycle);
        this.view = view;
    }

    public void loadTopic(String cursor, String topicId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", topicId == null ? "" : topicId);
        // A null cursor becomes "", which asks for the first page. The cursor the view receives in
        // showTopic is the one to pass back for the next page.
        params.put("cursor", cursor == null ? "" : cursor);
        get(ServerUrls.ApiPaths.topicInfo, params, new Reply() {
            @Override
            public void onData(JSONObject data) {
                // optString returns "" when the reply has no "cursor" key, so the view never gets
                // null for the cursor.
                view.showTopic(data.optString("cursor"), object(data, "topic", ModuleTopicBean.class),
                        list(data, "list", BookBean.class));
            }

            @Override
            public void onFailure(Throwable error) {
                view.onError(error);
            }
        });
    }
}
