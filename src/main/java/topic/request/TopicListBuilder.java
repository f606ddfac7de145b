/*
 * Pages through the topic list API. refresh restarts at page 1 and loadMore advances one page.
 * Each fetch cancels the previous callback and enqueues a new one bound to the current page and
 * size. When a page fails, the counter steps back so the next loadMore retries that page.
 */
package topic.request;

import com.yixia.plugin.tools.api.topic.TopicResult;

import network.ApiClient2;

import retrofit2.Call;

public abstract class TopicListBuilder {

    public static TopicListBuilder forPage(int pageSize) {
        return new DefaultTopicListBuilder().setPageSize(pageSize);
    }

    public static TopicListBuilder create() {
        return new DefaultTopicListBuilder();
    }

    public abstract TopicListBuilder setPageSize(int pageSize);

    public abstract TopicListBuilder setListener(TopicPageListener listener);

    public abstract void refresh();

    public abstract void loadMore();

    public abstract void release();


    public static class DefaultTopicListBuilder extends TopicListBuilder {

        public final int defaultPageSize = 20;
        public final int firstPage = 1;

        public int page = firstPage;
        public int pageSize = defaultPageSize;

        public TopicPageListener listener;
        public TopicPageCallback callback;

        private void fetch() {
            Call<TopicResult> call = ApiClient2.getInstance().getTopicApi().list(page, pageSize);
            cancelPending();
            // A non-canceled error rolls page back by one. For example, a failed loadMore from 2
            // to 3 leaves page at 2, and a failed refresh leaves page at 0, so the next loadMore
            // asks for page 1 again.
            callback = new TopicPageCallback(page, pageSize, listener) {
                @Override
                public void deliverError(Throwable throwable) {
                    super.deliverError(throwable);
                    if (!canceled) {
                        DefaultTopicListBuilder.this.page--;
                    }
                }
            };
            call.enqueue(callback);
        }

        private void cancelPending() {
            if (callback != null) {
                callback.cancel();
            }
        }

        @Override
        public TopicListBuilder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        @Override
        public void refresh() {
            page = firstPage;
            fetch();
        }

        @Override
        public void release() {
            cancelPending();
            listener = null;
        }

        @Override
        public TopicListBuilder setListener(TopicPageListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void loadMore() {
            // finish sets the callback's page to -1 after a result, an error or a cancel, so this
            // only skips while the current page's request is outstanding.
            if ((callback != null) && (callback.getPage() == page)) {
                // Ignore
                return;
            }
            page++;
            fetch();
        }
    }
}
