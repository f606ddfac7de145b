/*
 * Sends a request to create a play list for a topic and reports the outcome to one listener.
 * create always returns a DefaultPlayListAdder, which takes the topic service once when
 * constructed. Each call builds the request with the current user's id and enqueues it through a
 * CommonCallback. A response code of 200 becomes onPlayListAdded, and any other code or a
 * transport error becomes onPlayListAddFailed.
 */
package app.activity;

import com.yixia.plugin.tools.api.topic.TopicPlayListAddResult;
import com.yixia.plugin.tools.api.topic.TopicService;

import network.ApiClient2;
import app.topic.callback.CommonCallback;
import app.topic.callback.ResultCallback2;
import app.topic.callback.TopicPlayListAddListener;
import retrofit2.Call;
import video.yixia.tv.bbuser.extra.KgUserInfo;

public abstract class PlayListAdder {

    public static PlayListAdder create() {
        return new DefaultPlayListAdder();
    }

    public abstract void addToPlayList(String topicId, String title);

    public abstract void setListener(TopicPlayListAddListener listener);

    public static class DefaultPlayListAdder extends PlayListAdder {

        public final TopicService service;
        /**
         * Read when the response arrives, not when the request is sent, so changing it in between
         * changes who hears the result. While it is null, results are dropped.
         */
        public TopicPlayListAddListener listener;

        public DefaultPlayListAdder() {
            service = ApiClient2.getInstance().getTopicService();
        }

        @Override
        public void addToPlayList(final String topicId, String title) {
            Call<TopicPlayListAddResult> call = service.createPlayList(KgUserInfo.getInstance().getUserId(), topicId, title);

            CommonCallback callback = new CommonCallback();
            callback.setResultCallback(new ResultCallback2<TopicPlayListAddResult>() {

                @Override
                public void onSuccess(TopicPlayListAddResult topicPlayListAddResult) {
                    // Only code 200 counts as success. Any other code is turned into an exception
                    // that carries the server's msg.
                    if (topicPlayListAddResult.getCode() == 200) {
                        if (listener != null) {
                            // Passes back the topic id captured when the request was made,
                            // together with the result.
                            listener.onPlayListAdded(topicPlayListAddResult, topicId);
                        }
                    } else {
                        if (listener != null) {
                            listener.onPlayListAddFailed(new Exception(topicPlayListAddResult.getMsg()));
                        }
                    }
                }

                @Override
                public void onError(Throwable exception) {
                    if (listener != null) {
                        listener.onPlayListAddFailed(exception);
                    }
                }
            });

            call.enqueue(callback);

        }

        @Override
        public void setListener(TopicPlayListAddListener listener) {
            this.listener = listener;
        }
    }
}
