/*
 * Holds one lazily built OkHttpClient for the app, created by ApiClientCreator on first use.
 * resetApi drops it so that the next getOkHttpClient call builds a fresh one from the current
 * settings.
 */
package tv.yixia.component.third.net.bb;

import okhttp3.OkHttpClient;

/**
 * 持有波波的OkHttpClient; 切换环境/接口地址后 resetApi, 下次请求按新的设置重新创建
 */
public final class ApiClient {

    /**
     * volatile so the unlocked read in getOkHttpClient sees a fully published client or null.
     */
    private volatile OkHttpClient mOkHttpClient;

    public static ApiClient getInstance() {
        return SingleHolder.instance;
    }

    public static class SingleHolder {
        public static ApiClient instance = new ApiClient();
    }

    private ApiClient() {
    }

    public OkHttpClient getOkHttpClient() {
        // The field is read once into a local, so the fast path returns the same instance it
        // checked.
        OkHttpClient client = mOkHttpClient;
        if (client == null) {
            synchronized (this) {
                // Checked again under the lock, so two threads that both saw null build only one
                // client.
                client = mOkHttpClient;
                if (client == null) {
                    client = ApiClientCreator.create();
                    mOkHttpClient = client;
                }
            }
        }
        return client;
    }

    /**
     * 丢弃当前的client(进行中的请求照常完成), 之后的请求用新设置创建的client
     */
    public synchronized void resetApi() {
        mOkHttpClient = null;
    }
}
