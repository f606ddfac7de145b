/*
 * Handles one paged topic-list request and forwards its outcome once to a listener held only
 * through a SoftReference, so the listener can be reclaimed under memory pressure and the answer
 * then dropped. A response, a failure or cancel() each call release(), which sets page to -1,
 * marks the callback finished and clears the reference, so isActiveForPage tells the caller
 * whether this callback still serves a given page. Cancelling before the answer suppresses every
 * listener call.
 */
package app.topic.callback;

import com.yixia.plugin.tools.api.topic.TopicListResult;

import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ListUtils;

public class TopicListCallback implements Callback<TopicListResult> {

    public SoftReference<TopicListListener> callbackRef;

    public int page = 1;
    public int loadedCount = 0;
    public boolean isCancelled = false;
    public boolean isFinished = false;
    /**
     * Derived from page at construction and passed with every outcome, so the listener can tell a
     * first load from a later page.
     */
    public boolean isFirstPage = false;

    public TopicListCallback(TopicListListener listener) {
        this.callbackRef = new SoftReference<>(listener);
        setFirstPage();
    }

    public TopicListCallback(int page, int loadedCount, TopicListListener listener) {
        this.page = page;
        this.loadedCount = loadedCount;
        this.callbackRef = new SoftReference<>(listener);
        setFirstPage();
    }

    private void release() {
        this.page = -1;
        this.isFinished = true;

        if (null != callbackRef) {
            callbackRef.clear();
        }
    }

    private void setFirstPage() {
        isFirstPage = page == 1;
    }

    private TopicListListener getCallback() {
        return null == callbackRef ? null : callbackRef.get();
    }

    public boolean isActiveForPage(int page) {
        return !isCancelled && !isFinished && page == this.page;
    }

    public int getPage() {
        return page;
    }

    @Override
    public void onResponse(Call<TopicListResult> call, Response<TopicListResult> response) {
        if (isCancelled || getCallback() == null) {
            release();
            return;
        }

        if (response == null || !response.isSuccessful()) {
            notifyFailure(new Exception("result failed"));
            return;
        }


        TopicListResult result = response.body();
        if (result == null || result.getCode() != 200) {
            notifyFailure(new Exception("result is null or code != 200"));
            return;
        }

        TopicListResult.ResultBean data = result.getResult();
        if (data == null) {
            notifyFailure(new Exception("result is null"));
            return;
        }

        List<TopicListResult.ResultBean.ListBean> list = data.getList();

        // The list is over when it is empty or shorter than loadedCount; e.g. loadedCount 20 with
        // 10 items gives true, while loadedCount 5 with 20 items gives false.
        boolean isLoadOver = ListUtils.isEmpty(list) || loadedCount > list.size();

        notifySuccess(list, page, isLoadOver);
    }

    private void notifySuccess(List<TopicListResult.ResultBean.ListBean> list, int page, boolean isLoadOver) {
        TopicListListener listener = getCallback();
        // page is read before release() sets it to -1, so the listener gets the requested page
        // number.
        int compPage = this.page;
        release();

        if (isCancelled) {
            return;
        }
        if (null != listener) {
            listener.onListLoaded(list, compPage, isFirstPage, isLoadOver);
        }
    }

    @Override
    public void onFailure(Call<TopicListResult> call, Throwable t) {
        notifyFailure(t);
    }

    public void notifyFailure(Throwable t) {
        TopicListListener listener = getCallback();
        release();

        if (isCancelled) {
            return;
        }
        if (null != listener) {
            // A ConnectException goes to onConnectError; any other throwable, including null, goes
            // to onErrorWithFlag.
            if (null != t && t instanceof ConnectException) {
                listener.onConnectError((ConnectException) t, isFirstPage);
            } else {
                listener.onErrorWithFlag(t, isFirstPage);
            }
        }
    }

    public void cancel() {
        isCancelled = true;
        release();
    }
}
