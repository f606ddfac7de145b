package com.yixia.share;

/**
 * Who waits for the result of the current share: the WeChat result (callback) and the Weibo result
 * (listener).
 */
public class ShareCallbackManager {

    public interface ShareCallback {
        void onSuccess(String result);

        void onFailure();
    }

    public interface ShareResultListener {
        void onShareResult(String result);
    }

    private static final ShareCallbackManager INSTANCE = new ShareCallbackManager();

    private ShareCallback callback;

    private ShareResultListener listener;

    public static ShareCallbackManager getInstance() {
        return INSTANCE;
    }

    public ShareCallback getCallback() {
        return callback;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public ShareResultListener getListener() {
        return listener;
    }

    public void setListener(ShareResultListener listener) {
        this.listener = listener;
    }
}
