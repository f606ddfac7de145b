package publish;

import android.content.Context;

import app.upload5.UploadConfig;
import app.upload5.UploadManager;
import app.util6.Logger2;

import appcore.AppGlobals;

import com.yixia.base.account.UserManager;

import java.util.Map;

/**
 * What the publisher reads from its host: the signed-in account, the host's upload keys (from the
 * host's common request parameters, where the upload requests carry them as _aKey and _pcId),
 * the upload settings and the host's event reporting (through PublisherProxy).
 */
public class AppConfig {

    public static volatile AppConfig instance;

    public int concurrency = 1;
    public boolean autoResume = true;
    public boolean wifiOnly = false;
    public boolean skipCheck = false;
    public int maxRetryCount = 3;
    public long[] videoIds = new long[0];

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /** The application context of the given one; without one, the process's application context. */
    public Context resolveContext(Context context) {
        return context != null ? context.getApplicationContext() : AppGlobals.getAppContext();
    }

    public String getUserId() {
        return UserManager.getInstance().getSuid();
    }

    public String getUserToken() {
        return UserManager.getInstance().getToken();
    }

    /** Uploads run under the signed-in account. */
    public String getUploadUserId() {
        return getUserId();
    }

    public String getUploadUserToken() {
        return getUserToken();
    }

    public String getApiKey() {
        return getCommonParam(AppGlobals.getAppContext(), "_aKey");
    }

    public String getAppId(Context context) {
        return getCommonParam(context, "_pcId");
    }

    private String getCommonParam(Context context, String key) {
        Map<String, String> params = PublisherProxy.getInstance().getCommonParams(context);
        return params == null ? null : params.get(key);
    }

    public int getConcurrency() {
        return concurrency;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public long[] getVideoIds() {
        return videoIds;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isVerbose() {
        return Logger2.isDebug();
    }

    public boolean isSkipCheck(Context context) {
        return skipCheck;
    }

    public boolean isLogEnabled() {
        return Logger2.isEnabled();
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    /** A retryable upload error: the uploads take the account's current credentials and resume. */
    public void handleUploadRetry(Context context) {
        UploadConfig.getInstance().setCredentials(getUserId(), getUserToken());
        UploadManager.getInstance().resumeAll();
    }

    /** Reports the event with its parameters to the host. */
    public void trackEvent(Context context, Map<String, String> params, String event) {
        PublisherProxy.getInstance().sendEvent(event, params);
    }
}
