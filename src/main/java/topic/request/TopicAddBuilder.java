/*
 * Creates a topic on the server. create returns the default builder, setListener stores a
 * listener, and add3 sends name, cover and identity through the topic API's add call
 * asynchronously, with a TopicAddCallback reporting the outcome to the listener stored at that
 * moment.
 */
package topic.request;

import com.yixia.plugin.tools.api.topic.TopicAddResult;

import retrofit2.Call;

public abstract class TopicAddBuilder {

    public static TopicAddBuilder create() {
        return new DefaultTopicAddBuilder();
    }

    public abstract TopicAddBuilder setListener(TopicListener listener);

    public abstract void add3(String name, String cover, String identity);

    public abstract void release();

    public static class DefaultTopicAddBuilder extends TopicAddBuilder {

        public TopicListener listener;

        public char delimiter = ',';

        private void executeAdd(String name, String cover, String tags) {
            Call<TopicAddResult> call = network.ApiClient2.getInstance().getTopicApi().add(name, cover, tags);
            call.enqueue(new TopicAddCallback(listener));
        }

        @Override
        public TopicAddBuilder setListener(TopicListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void add3(String name, String cover, String identity) {
            executeAdd(name, cover, identity);
        }

        /**
         * Clears only the stored listener; a request already enqueued keeps the listener its
         * callback captured and is not canceled.
         */
        @Override
        public void release() {
            listener = null;
        }
    }
}
