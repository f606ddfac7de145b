/*
 * Adapts one paged topic response to a TopicPageListener and can be canceled by its owner. Every
 * outcome runs finish first: it sets page to -1, marks the callback finished and clears the
 * listener reference, so each callback delivers at most once. firstPage is fixed at construction
 * from the requested page.
 */
package topic.request;

import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.plugin.tools.api.topic.TopicResult;

import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.ListUtils;

public class TopicPageCallback implements Callback<TopicResult> {

    public boolean canceled = false;
    public boolean finished = false;
    public boolean firstPage = false;

    /**
     * Defaults for the listener-only constructor: page 1 makes firstPage true, and page size 0
     * makes hasNextPage true only for an empty list.
     */
    public int page = 1;
    public int pageSize = 0;

    public SoftReference<TopicPageListener> listener;

    public TopicPageCallback(TopicPageListener listener) {
        this.listener = new SoftReference<>(listener);
        updateFirstPage();
    }

    public TopicPageCallback(int page, int pageSize, TopicPageListener listener) {
        this.page = page;
        this.pageSize = pageSize;
        this.listener = new SoftReference<>(listener);
        updateFirstPage();
    }

    private void finish() {
        page = -1;
        finished = true;
        if (listener != null) {
            listener.clear();
        }
    }

    private TopicPageListener getListener() {
        return listener == null ? null : listener.get();
    }

    private void updateFirstPage() {
        firstPage = (page == 1);
    }

    public boolean matchesPage(int page) {
        return !canceled && !finished && this.page == page;
    }

    public int getPage() {
        return page;
    }

    @Override
    public void onFailure(Call<TopicResult> call, Throwable throwable) {
        deliverError(throwable);
    }

    @Override
    public void onResponse(Call<TopicResult> call, Response<TopicResult> response) {
        // A canceled callback or a collected listener ends here and delivers nothing.
        if (canceled || getListener() == null) {
            finish();
            return;
        }
        if (response == null || !response.isSuccessful()) {
            deliverError(new Exception("result failed"));
            return;
        }
        TopicResult body = response.body();
        if (body == null || body.getCode() != 200) {
            deliverError(new Exception("result is null or code != 200"));
            return;
        }
        TopicResult.Result result = body.getResult();
        if (result == null) {
            deliverError(new Exception("result is null"));
            return;
        }
        List<TopicEntity> list = result.getList();
        // With page size 20, an empty list or one of 5 items gives true, while a full list of 20
        // gives false.
        boolean hasNextPage = ListUtils.isEmpty(list) || pageSize > list.size();
        deliverResult(list, page, hasNextPage);
    }

    public void cancel() {
        canceled = true;
        finish();
    }

    private void deliverResult(List<TopicEntity> list, int page, boolean hasNextPage) {
        // Listener and page are captured before finish clears the reference and sets page to -1,
        // so onResult still gets the requested page.
        TopicPageListener tempListener = getListener();
        int tempPage = this.page;
        finish();
        if (canceled || tempListener == null) {
            return;
        }
        tempListener.onResult(list, tempPage, firstPage, hasNextPage);
    }

    public void deliverError(Throwable throwable) {
        TopicPageListener tempListener = getListener();
        finish();
        // Returns after a cancel, but subclass overrides still run their own code after the super
        // call, so they check canceled themselves.
        if (canceled || tempListener == null) {
            return;
        }
        if (throwable != null && throwable instanceof ConnectException) {
            tempListener.onConnectError((ConnectException) throwable, firstPage);
        } else {
            tempListener.onError(throwable, firstPage);
        }
    }

}
