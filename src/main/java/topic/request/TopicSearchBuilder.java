/*
 * Pages through topic search results for one keyword. search starts at page 1 for a new keyword
 * and loadMore advances one page. Every fetch cancels the previous callback before enqueuing one
 * bound to the current page, size and keyword. A failed, non-canceled page steps the counter back
 * so it can be retried, and release cancels the pending request and drops the listener.
 */
package topic.request;

import android.text.TextUtils;

import com.yixia.plugin.tools.api.topic.TopicResult;

import network.ApiClient2;

import retrofit2.Call;

public abstract class TopicSearchBuilder {


    public static TopicSearchBuilder forPage(int pageSize) {
        return new DefaultTopicSearchBuilder().setPageSize(pageSize);
    }

    public static TopicSearchBuilder create() {
        return new DefaultTopicSearchBuilder();
    }

    public abstract TopicSearchBuilder setPageSize(int pageSize);

    public abstract TopicSearchBuilder setListener(TopicPageListener listener);

    /**
     * 搜索话题
     *
     * @param keyword 关键词
     */
    public abstract void search(String keyword);

    public abstract void loadMore();

    public abstract void release();

    public static class DefaultTopicSearchBuilder extends TopicSearchBuilder {

        public final int defaultPageSize = 20;
        public final int firstPage = 1;

        public int page = firstPage;
        public int pageSize = defaultPageSize;

        public String keyword;
        public TopicPageListener listener;
        public TopicPageCallback callback;

        private void fetch() {
            Call<TopicResult> call = ApiClient2.getInstance().getTopicApi().query(page, pageSize, keyword);
            cancelPending();
            // A non-canceled error rolls page back by one: if page 3 fails, page returns to 2 and
            // the next loadMore asks for 3 again.
            callback = new TopicPageCallback(page, pageSize, listener) {
                @Override
                public void deliverError(Throwable throwable) {
                    super.deliverError(throwable);
                    if (!canceled) {
                        DefaultTopicSearchBuilder.this.page--;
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
        public TopicSearchBuilder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        @Override
        public void search(String keyword) {
            // A repeated keyword is ignored only while page is still 1, so after a loadMore the
            // same keyword restarts from page 1. TextUtils.equals counts two nulls as equal, so
            // search(null) before any keyword has been set does nothing.
            if (TextUtils.equals(keyword, this.keyword) && page == firstPage) {
                // Ignore
                return;
            }
            this.keyword = keyword;
            this.page = firstPage;
            fetch();
        }

        @Override
        public void release() {
            cancelPending();
            listener = null;
        }

        @Override
        public TopicSearchBuilder setListener(TopicPageListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void loadMore() {
            // finish sets the callback's page to -1, so this only skips while the current page's
            // request is outstanding.
            if ((callback != null) && (callback.getPage() == page)) {
                // Ignore
                return;
            }
            page++;
            fetch();
        }
    }
}
