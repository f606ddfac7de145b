/*
 * Lazily builds a single OkHttpClient with a 15-second connect timeout and a 30-second read
 * timeout, and shares it with callers.
 */
package download2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client the download tasks share.
 */
public class HttpClientProvider {

    public static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        // Double-checked locking, which lets later calls skip the lock once the client exists.
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
