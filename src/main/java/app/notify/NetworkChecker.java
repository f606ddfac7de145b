/*
 * Checks internet reachability in the background and tells WifiCalendarNotification when the check
 * fails. checkNetwork posts one probe task to the ThreadPools pool unless the volatile requesting
 * flag shows a probe is still running; the task clears the flag when it finishes. A probe sends a
 * HEAD request to each entry of urls, pausing 500 ms between entries, and reports the network
 * available if any request succeeds. A single OkHttp client with 5-second timeouts is built lazily
 * and reused across probes.
 */
package app.notify;

import app.AppContext;
import app.prefs3.ConfigManager;
import debugconfig.DebugConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

public class NetworkChecker {

    public static final boolean DEBUG_ENABLED = true;
    public volatile boolean requesting = false;
    public OkHttpClient client = null;
    public final String[] urls = {"http://www.baidu.com"};
    public ReentrantLock lock = new ReentrantLock();

    /**
     * 判断是否有网络可用
     */
    private boolean isReachable() {
        return probeWithOkHttp();
    }

    /**
     * Counts like probeWithOkHttp but over HttpURLConnection, and here a 300–303 response also
     * counts as reachable.
     */
    private boolean probeWithUrlConnection() {
        boolean isAvailable = false;
        int ok = 0;

        for (int i = 0; i < urls.length; ++i) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urls[i]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);// 5s
                connection.setReadTimeout(5000);
                connection.setRequestMethod("HEAD");
                int responseCode = connection.getResponseCode();
                if (isSuccessCode(responseCode) || isRedirectCode(responseCode)) {
                    ++ok;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // There is no pause after the last URL. An interrupted sleep ends the loop early, and
            // the URLs answered so far still decide the result.
            if (i < urls.length - 1) {
                try {
                    Thread.sleep(500);// 间隔500ms
                } catch (Exception e) {
                    break;
                }
            }
        }

        isAvailable = ok > 0;

        return isAvailable;
    }

    /** 测试环境下探测测试环境的地址（test_uri_bb_net_check，默认原地址），和其它 test_uri_bb_* 地址一样。 */
    private static String probeUrl(String url) {
        return DebugConfig.isTestEnv() ? ConfigManager.getInstance().getString("test_uri_bb_net_check", url) : url;
    }

    /**
     * Each URL first goes through probeUrl. A timeout or other exception counts as a failure for
     * that URL only. OkHttp follows redirects by default, so isSuccessful tests the final
     * response's code against 200–299.
     */
    private boolean probeWithOkHttp() {
        boolean isAvailable = false;
        int ok = 0;
        ensureClient();
        for (int i = 0; i < urls.length; ++i) {
            Response response = null;
            try {
                Request.Builder builder = new Request.Builder().url(probeUrl(urls[i]));
                builder.head();
                response = client.newCall(builder.build()).execute();
                if (response.isSuccessful()) {
                    ++ok;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (response != null) {
                    // Closing the response returns its connection to the client.
                    response.close();
                }
            }

            if (i < urls.length - 1) {
                try {
                    Thread.sleep(500);// 间隔500ms
                } catch (Exception e) {
                    break;
                }
            }
        }

        isAvailable = ok > 0;
        return isAvailable;
    }

    private void ensureClient() {
        // Built on the first probe and kept, so every later check shares its connection pool and
        // timeouts.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * Only 300 to 303 count; 304, 307 and 308 return false.
     */
    private boolean isRedirectCode(int responseCode) {
        switch (responseCode) {

            case HttpURLConnection.HTTP_MULT_CHOICE:// 300
            case HttpURLConnection.HTTP_MOVED_PERM:// 301
            case HttpURLConnection.HTTP_MOVED_TEMP:// 302
            case HttpURLConnection.HTTP_SEE_OTHER:// 303
                return true;

            default:
                return false;

        }
    }

    private boolean isSuccessCode(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }

    public static NetworkChecker getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (NetworkChecker.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new NetworkChecker();
                }
            }
        }

        return InstanceHolder.INSTANCE;
    }

    public NetworkChecker() {

    }

    public void checkNetwork() {
        if (DebugLog.isDebug()) {
            DebugLog.d("WifiCalendarNotification", "executeSimpleNetCheck isRequesting = " + requesting);
        }

        // Drops the call while a probe is pending instead of queuing another one.
        if (requesting) {
            return;
        }

        // The lock spans only setting the flag and posting the task; the probe itself runs later
        // on a pool thread.
        lock.lock();
        requesting = true;
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                boolean avaliable = isReachable();
                if (DebugLog.isDebug()) {
                    DebugLog.d("WifiCalendarNotification", "checkNetIsAvaliable avaliable = " + avaliable + "; time = " + (System.currentTimeMillis() - start));
                }
                if (!avaliable) {
                    WifiCalendarNotification.getInstance(AppContext.getContext()).onWifiUnavailable();
                }

                // Cleared only after the probe and any callback finish, so checks that arrive
                // during a slow probe are skipped.
                requesting = false;
            }
        });
        lock.unlock();
    }

    public static class InstanceHolder {
        public static NetworkChecker INSTANCE = new NetworkChecker();
    }

}
