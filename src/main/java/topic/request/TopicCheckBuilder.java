/*
 * Asks the topic API whether given topic strings exist. checkAll and checkList join their values
 * with the delimiter, and checkExists2 passes one string as it is. Every path ends in
 * executeCheck, which cancels the previous check before enqueuing the new one, so only the latest
 * check can reach the listener. cancel also drops the listener, so later checks report to nobody.
 */
package topic.request;

import com.yixia.plugin.tools.api.topic.TopicResult;

import java.util.List;

import retrofit2.Call;

import util.ListUtils;

public abstract class TopicCheckBuilder {

    public static TopicCheckBuilder create() {
        return new DefaultTopicCheckBuilder();
    }

    public abstract TopicCheckBuilder setListener(TopicPageListener listener);

    public abstract void cancel();

    /**
     * 查询话题详情
     *
     * @param values 话题内容
     */
    public abstract void checkAll(String... values);

    /**
     * 查询话题详情
     *
     * @param list 话题内容
     */
    public abstract void checkList(List<String> list);

    /**
     * 查询话题详情
     *
     * @param values 话题内容
     */
    public abstract void checkExists2(String values);

    public static class DefaultTopicCheckBuilder extends TopicCheckBuilder {

        public TopicPageListener listener;
        public TopicPageCallback callback;

        public char delimiter = ',';

        private void executeCheck(String keywords) {
            Call<TopicResult> call = network.ApiClient2.getInstance().getTopicApi().checkExists(keywords);
            // The new call is built first, then the old callback is canceled so any response it
            // still receives is discarded.
            cancelPending();
            // The listener-only constructor keeps page 1 and page size 0, so the listener always
            // gets firstPage true, and hasNextPage true only when the list is empty.
            call.enqueue(callback = new TopicPageCallback(listener));
        }

        private void cancelPending() {
            if (callback != null) {
                callback.cancel();
            }
        }

        @Override
        public void cancel() {
            cancelPending();
            listener = null;
        }

        @Override
        public TopicCheckBuilder setListener(TopicPageListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void checkAll(String... values) {
            executeCheck(ListUtils.join(delimiter, (Object[]) values));
        }

        @Override
        public void checkList(List<String> list) {
            executeCheck(ListUtils.join(list, delimiter));
        }

        @Override
        public void checkExists2(String values) {
            executeCheck(values);
        }
    }

}
