/*
 * Declares the upload settings contract: setters that return the config so calls can be chained,
 * an init step that can fail with CodeException, and getters for both caller settings and device
 * details gathered during setup. getInstance hands out one shared instance, creating a
 * UploadConfigImpl on the first call, and callers configure it through that object.
 */
package app.upload5;

import android.content.Context;

import yixia.lib.core.exception.CodeException;

/**
 * 上传配置
 */
public abstract class UploadConfig {

    /**
     * Public and writable, so other code can swap the object that getInstance returns; getInstance
     * only builds one while this is null.
     */
    public static volatile UploadConfig instance;

    /**
     * Double-checked locking: volatile lets the unlocked first check see a fully built object, and
     * the second check under the lock keeps two racing threads from each creating one.
     */
    public static UploadConfig getInstance() {
        if (instance == null) {
            synchronized (UploadConfig.class) {
                if (null == instance) {
                    instance = new UploadConfigImpl();
                }
            }
        }
        return instance;
    }

    public abstract UploadConfig setApiKey(String apiKey);

    public abstract UploadConfig setSkipCheck(boolean skipCheck);

    public abstract UploadConfig setContext(Context context);

    public abstract UploadConfig setAppId(String appId);

    public abstract UploadConfig setWorkDir(String dir);

    public abstract UploadConfig setLogEnabled(boolean enabled);

    public abstract UploadConfig setVerbose(boolean verbose);

    public abstract UploadConfig setMaxRetryCount(int maxRetryCount);

    public abstract UploadConfig setWifiOnly(boolean wifiOnly);

    public abstract UploadConfig setAutoResume(boolean autoResume);

    public abstract UploadConfig setConcurrency(int concurrency);

    public abstract UploadConfig setUserId(String userId);

    public abstract UploadConfig setUserToken(String userToken);

    public abstract UploadConfig setCredentials(String accessKey, String secretKey);

    public abstract UploadConfig setVideoIds(long... videoIds);

    /**
     * Meant to run after the setters; in UploadConfigImpl it reads the stored context, apiKey,
     * workDir and credentials, so values set later are not picked up by it.
     */
    public abstract UploadConfig init() throws CodeException;

    public abstract String getApiKey();

    public abstract String getUserId();

    public abstract String getDeviceModel();

    /**
     * 网络类型
     */
    public abstract int getNetworkType();

    public abstract boolean isVerbose();

    public abstract String getMacAddress();

    public abstract String getAppId();

    public abstract String getUserToken();

    public abstract String getScreenSize();

    public abstract int getSdkCode();

    public abstract String getSdkVersion();

    public abstract boolean isWifiOnly();

    public abstract boolean isLogEnabled();

    public abstract String getLogDir();

    public abstract boolean isAutoResume();

    public abstract String getDeviceId();

    public abstract String getRecorderDir();

    /**
     * Need not equal the value given to setConcurrency; the implementation can lower it.
     */
    public abstract int getConcurrencyLimit();

    public abstract boolean isSkipCheck();

    public abstract int getMaxRetryCount();

    public abstract long[] getVideoIds();

    public abstract Context getContext();

}
