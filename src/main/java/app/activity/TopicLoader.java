/*
 * Loads a user's topic list page by page, loads a topic's play list, and binds a feed item to a
 * topic, all through ApiClient2's service. Results go to one TopicListListener. TopicLoaderImpl
 * keeps the current page, the page size and the most recent page callback. refresh and loadMore
 * move the page and call requestPage, which cancels the previous page request before enqueuing the
 * new one. release cancels that request and drops the listener, after which the play-list and bind
 * callbacks deliver nothing.
 */
package app.activity;

import android.text.TextUtils;

import app.topic.callback.CommonCallback;
import app.topic.callback.ResultCallback2;
import app.topic.callback.TopicListCallback;
import app.topic.callback.TopicListListener;

import com.yixia.plugin.tools.api.topic.TopicBindResult;
import com.yixia.plugin.tools.api.topic.TopicListResult;
import com.yixia.plugin.tools.api.topic.TopicPlayListResult;

import network.ApiClient2;

import retrofit2.Call;

import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * TopicLoader is a wrapper async http to load topic list
 *
 * <p>
 * structure:
 * </p>
 * <code>
 * TopicLoader.createWithPageSize(20)
 * .setCallback(callback)
 * .refresh()
 *
 * TopicLoader.create()
 * .setCallback(callback)
 * .refresh()
 * </code>
 */
public abstract class TopicLoader {
    public abstract TopicLoader setPageSize(int size);

    public abstract TopicLoader setCallback(TopicListListener callback);

    public abstract void release();

    public abstract void loadPlayList(TopicListResult.ResultBean.ListBean topic);

    public abstract void bindMedia(TopicListResult.ResultBean.ListBean topic, String type, String feedsId, String feedsUserId);

    public abstract void refresh();

    public abstract void loadMore();

    public static TopicLoader createWithPageSize(int pageSize) {
        return new TopicLoaderImpl().setPageSize(pageSize);
    }

    public static TopicLoader create() {
        return new TopicLoaderImpl();
    }


    public static class TopicLoaderImpl extends TopicLoader {

        /**
         * Page size used when setPageSize is never called, and the page number that refresh
         * restarts from.
         */
        public final int defaultSize = 20;
        public final int firstPage = 1;

        public TopicListListener callback;
        /**
         * Callback of the last page request; cancelPending cancels it but never clears it, so it
         * keeps the page number it was made for.
         */
        public TopicListCallback pendingCall;

        public int page = firstPage;
        public int pageSize = defaultSize;

        @Override
        public TopicLoader setPageSize(int size) {
            pageSize = size;
            return this;
        }

        @Override
        public TopicLoader setCallback(TopicListListener callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public void refresh() {
            page = firstPage;
            requestPage();
        }

        @Override
        public void loadMore() {
            // Returns without a request when the last page callback was made for the current page
            // number. Otherwise the page advances by one and that page is requested, e.g. page 2
            // becomes 3.
            if (pendingCall != null && pendingCall.getPage() == page) {
                return;
            }

            page += 1;

            requestPage();
        }

        @Override
        public void release() {
            cancelPending();
            callback = null;
        }

        private void cancelPending() {
            if (pendingCall != null) {
                pendingCall.cancel();
            }
        }

        private void requestPage() {
            // The new call is built first and the older one cancelled next, so at most one page
            // request per loader is left uncancelled.
            Call call = ApiClient2.getInstance()
                    .getApiService()
                    .getListByUser(
                            KgUserInfo.getInstance().getUserId(), page, pageSize);

            cancelPending();

            call.enqueue(pendingCall = new TopicListCallback(page, pageSize, callback) {
                @Override
                public void notifyFailure(Throwable throwable) {
                    super.notifyFailure(throwable);

                    // Rolls the page back on failure so the next loadMore asks for the same page
                    // again. A failed page 3 leaves page at 2, and loadMore then requests 3; after
                    // a failed refresh the page drops to 0, so loadMore requests page 1.
                    page--;
                }
            });
        }

        @Override
        public void loadPlayList(final TopicListResult.ResultBean.ListBean topic) {
            // Asks for the topic's play list as one fixed request, page 0 with 100 items, without
            // touching the page state or the pending page request.
            Call call = ApiClient2.getInstance()
                    .getApiService()
                    .getPlayListByTopic(KgUserInfo.getInstance().getUserId(),
                            "" + topic.getId(), 0, 100);
            CommonCallback<TopicPlayListResult> callback = new CommonCallback<>();

            callback.setResultCallback(new ResultCallback2<TopicPlayListResult>() {
                @Override
                public void onSuccess(TopicPlayListResult data) {
                    // A parsed reply counts as success only with code 200; any other code reaches
                    // the listener as onLoadFailed with the server message. The local variable
                    // named callback shadows the field, hence TopicLoaderImpl.this.callback. The
                    // field is read at delivery time, so a released loader stays silent.
                    if (data.getCode() == 200) {
                        if (TopicLoaderImpl.this.callback != null) {
                            TopicLoaderImpl.this.callback.onPlayListLoaded(topic, data);
                        }
                    } else {
                        if (TopicLoaderImpl.this.callback != null) {
                            TopicLoaderImpl.this.callback.onLoadFailed(new Exception(data.getMsg()));
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (TopicLoaderImpl.this.callback != null) {
                        TopicLoaderImpl.this.callback.onLoadFailed(throwable);
                    }
                }
            });

            call.enqueue(callback);
        }

        @Override
        public void bindMedia(final TopicListResult.ResultBean.ListBean topic, String forwardStatus, final String feedsId, final String feedsUserId) {
            // A null or empty forwardStatus is sent as "1", and the topic id is sent as text.
            Call call = ApiClient2.getInstance()
                    .getApiService()
                    .bindMediaNew(feedsUserId,
                            TextUtils.isEmpty(forwardStatus) ? "1" : forwardStatus,
                            feedsId,
                            "" + topic.getId());

            // Also cancels any pending page request, so a list page in flight is dropped when a
            // bind starts.
            cancelPending();

            CommonCallback<TopicBindResult> callback = new CommonCallback<>();

            callback.setResultCallback(new ResultCallback2<TopicBindResult>() {
                @Override
                public void onSuccess(TopicBindResult data) {
                    if (data.getCode() == 200) {
                        if (TopicLoaderImpl.this.callback != null) {
                            TopicLoaderImpl.this.callback.onTopicUpdated(topic, feedsId, feedsUserId);
                        }
                    } else {
                        if (TopicLoaderImpl.this.callback != null) {
                            // Bind failures go to onError rather than onLoadFailed, both for
                            // non-200 codes and for transport errors.
                            TopicLoaderImpl.this.callback.onError(new Exception(data.getMsg()));
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (TopicLoaderImpl.this.callback != null) {
                        TopicLoaderImpl.this.callback.onError(throwable);
                    }
                }
            });

            call.enqueue(callback);
        }
    }
}
