/*
 * Holds upload settings in public fields written by chainable setters, then init checks them,
 * records device details, prepares the work directory and starts UploadManager with the stored
 * credentials. Callers set context and apiKey, and optionally credentials and workDir, then call
 * init, which throws CodeException 996 when context or apiKey is missing and 999 when the manager
 * does not start. The initialized flag, set only after a successful init, makes setCredentials
 * forward new keys to the running manager. Log and recorder paths are derived from workDir, and
 * verbose mode caps concurrency at one.
 */
package app.upload5;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import app.util5.DisplayUtils;
import app.util6.Logger2;
import util.MediaUtils;

import yixia.lib.core.exception.CodeException;
import yixia.lib.core.util.Device;
import yixia.lib.core.util.DirMgmt;

/**
 * 上传配置
 */
public class UploadConfigImpl extends UploadConfig {

    /**
     * Holds the application context, not the one passed in, because setContext converts it.
     */
    public Context context;
    /**
     * Starts null; init treats null and empty alike via TextUtils.isEmpty and stops with code 996.
     */
    public String apiKey;
    public String userId = "";
    public String credentialKey = "";
    public String credentialSecret = "";
    public String deviceId = "";
    public String macAddress = "";
    public String deviceModel = "";
    public int networkType = 0;
    /**
     * Empty until set or filled by init; getLogDir and getRecorderDir append a folder name
     * directly to it, so they depend on the value init normalized.
     */
    public String workDir = "";
    public String appId = "";
    public String userToken;
    public String screenSize = "";
    public boolean wifiOnly = false;
    public boolean logEnabled = false;
    public boolean skipCheck = false;
    public boolean autoResume = false;
    public boolean verbose = false;
    /**
     * Defaults to 1; getConcurrencyLimit ignores it while verbose is on.
     */
    public int concurrency = 1;
    public int maxRetryCount = 3;
    /**
     * Keeps the varargs array itself, so when a caller passes an array, later changes to it show
     * up here.
     */
    public long[] videoIds;

    /**
     * Stays false if any init check fails, since it is set only as init's last step.
     */
    public boolean initialized = false;

    public UploadConfigImpl() {
    }

    @Override
    public UploadConfig setContext(Context context) {
        // A null context stays null so init can reject it with code 996.
        this.context = null == context ? null : context.getApplicationContext();
        return this;
    }

    @Override
    public UploadConfig setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    @Override
    public UploadConfig setLogEnabled(boolean logEnabled) {
        // Switches Logger2 right away rather than waiting for init.
        Logger2.setEnabled(logEnabled);
        this.logEnabled = logEnabled;
        return this;
    }

    @Override
    public UploadConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public UploadConfig setSkipCheck(boolean skipCheck) {
        this.skipCheck = skipCheck;
        return this;
    }

    @Override
    public boolean isWifiOnly() {
        return wifiOnly;
    }

    @Override
    public boolean isLogEnabled() {
        return logEnabled;
    }

    @Override
    public String getApiKey() {
        return apiKey;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getScreenSize() {
        return screenSize;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserToken() {
        return userToken;
    }

    @Override
    public boolean isVerbose() {
        return verbose;
    }

    @Override
    public String getLogDir() {
        // Example: workDir "/data/work/" gives normalizeDir("/data/work/log"); before init with no
        // workDir set it is just "log".
        return MediaUtils.normalizeDir(workDir + "log");
    }

    @Override
    public int getConcurrencyLimit() {
        // Example: concurrency 4 gives 1 when verbose is true and 4 when it is false.
        return isVerbose() ? 1 : concurrency;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getRecorderDir() {
        return MediaUtils.normalizeDir(workDir + "recorder");
    }

    @Override
    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    @Override
    public long[] getVideoIds() {
        return videoIds;
    }

    @Override
    public boolean isSkipCheck() {
        return skipCheck;
    }

    @Override
    public UploadConfig setWorkDir(String workDir) {
        this.workDir = workDir;
        return this;
    }

    @Override
    public UploadConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    @Override
    public UploadConfig setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    @Override
    public UploadConfig setUserToken(String userToken) {
        this.userToken = userToken;
        return this;
    }

    @Override
    public UploadConfig setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    @Override
    public UploadConfig setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
        return this;
    }

    @Override
    public UploadConfig setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
        return this;
    }

    @Override
    public boolean isAutoResume() {
        return autoResume;
    }

    @Override
    public UploadConfig init() throws CodeException {
        if (null == getContext()) {
            throw new CodeException(996, "context is null");
        }

        if (TextUtils.isEmpty(getApiKey())) {
            throw new CodeException(996, "apiKey is Empty");
        }

        // Device details are read once here, so networkType does not follow later network changes.
        deviceId = Device.Info.getDeviceId(context);
        macAddress = Device.Info.getMacAddress(context);
        deviceModel = Device.Info.getModel(context);
        networkType = Device.Info.getNetworkType(context);
        // Width comes before height, e.g. 1080 and 1920 give "1080x1920".
        screenSize = String.format(Locale.getDefault(),
                "%dx%d", DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));

        // Falls back to DirMgmt's OTHER directory only when no work directory was set.
        if (TextUtils.isEmpty(workDir)) {
            DirMgmt dirMgmt = DirMgmt.getInstance();
            dirMgmt.init(context);
            workDir = dirMgmt.getDir(DirMgmt.WorkDir.OTHER);
        }
        workDir = MediaUtils.normalizeDir(workDir);
        MediaUtils.makeDirs(workDir);

        // Uses credentials set before init; a CodeException thrown by initialize propagates
        // unchanged, while a false result becomes code 999.
        if (!UploadManager.initialize(context, credentialKey, credentialSecret)) {
            throw new CodeException(999, "VSUploadManager initialization failed");
        }

        initialized = true;
        return this;
    }

    @Override
    public UploadConfig setConcurrency(int concurrency) {
        this.concurrency = concurrency;
        return this;
    }

    @Override
    public String getDeviceModel() {
        return deviceModel;
    }

    @Override
    public UploadConfig setCredentials(String accessKey, String secretKey) {
        // Before init the keys are only stored here and reach the manager when init passes them to
        // initialize.
        credentialKey = accessKey;
        credentialSecret = secretKey;

        // 已初始化时同步更新到上传管理
        if (initialized) {
            UploadManager.getInstance()
                    .updateEntity(accessKey, secretKey);
        }

        return this;
    }

    @Override
    public UploadConfig setVideoIds(long... videoIds) {
        this.videoIds = videoIds;
        return this;
    }

    @Override
    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public String getSdkVersion() {
        return UploadConstants.SDK_VERSION;
    }

    @Override
    public int getSdkCode() {
        return UploadConstants.SDK_CODE;
    }

    @Override
    public int getNetworkType() {
        return networkType;
    }

}
