/*
 * Keeps the push server configuration for the process. init loads a cached copy from the app's
 * files directory, asks the config endpoint for a fresh one, and registers a receiver that asks
 * again on connectivity or screen broadcasts whenever needsRefresh holds. requestConfig posts
 * device and client parameters through SignedPushClient. A reply that parses is written to a temp
 * file, renamed over the cached file, and supplies the refresh and retry intervals. The requesting
 * flag keeps one request in flight, and the last fetch time is kept in PushStateStore, so the
 * refresh check holds across restarts; the callback given to init hears about each success or
 * failure.
 */
package galroren.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.lanveto.push.PushLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.galroren.SignedPushClient;
import tv.yixia.base.push.PushServerConfig;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import galroren.util.DeviceInfo;
import video.yixia.tv.lab.file.FileUtils;

/**
 * 推送配置管理器
 */
public class PushConfigManager {
    /**
     * Called when a request ends: onConfigUpdated when the reply parsed, was stamped and had a
     * non-empty server list, onConfigError in every other case.
     */
    public interface ConfigCallback {
        void onConfigUpdated();

        void onConfigError();
    }

    public static final String CONFIG_FILE_NAME = "push_config";

    public static final String TCP_PREFIX = "tcp://";

    public static final String TEMP_CONFIG_FILE_NAME = "push_config.tmp";

    public Context context;

    public PushServerConfig config;

    /**
     * Set whenever a config is parsed, true when its server list is null or empty; getConfig then
     * returns null and needsRefresh asks again.
     */
    public volatile boolean configEmpty = false;

    public SignedPushClient httpClient;

    /**
     * Filled on first use by getConfigFile and reused after that.
     */
    public File configFile;

    // 有一个线程进行请求
    public volatile boolean requesting = false;

    // 配置更新频率，默认6小时
    public static volatile long configIntervalMs = 6 * 3600 * 1000;

    /**
     * Stamped when a request starts; the retry delay after a bad reply is measured from this time.
     */
    public long lastRequestTime;

    // 默认5分钟
    public static volatile long retryIntervalMs = 5 * 60 * 1000;
    public static final String BASE_URL = "https://push-config.example";

    public static final String CONFIG_PATH = "/v1/spush/config.json";

    public static final String CONFIG_URL = BASE_URL + CONFIG_PATH;

    /**
     * May be null, for example when PushStateStore.getPushConfig builds this manager, so each use
     * checks it first.
     */
    public ConfigCallback serviceStarter;

    /**
     * Scheduled after a reply fails to parse. It goes through requestConfig(false), so it does
     * nothing if another request is running or the config has become usable and fresh in the
     * meantime.
     */
    public class RetryConfigTask implements Runnable {

        @Override
        public void run() {
            if (PushLog.isDebug()) {
                PushLog.d("GalroRen", "start retry task>>>>");
            }
            requestConfig(false);
        }
    }

    /**
     * Locks on this object like needsRefresh and requestConfig, so it reads config and configEmpty
     * as one consistent pair.
     */
    public synchronized boolean isConfigMissing() {
        return config == null || configEmpty;
    }

    /**
     * 初始化配置值
     */
    public void init(Context context, ConfigCallback callback) {
        // The context doubles as an init-once flag, so a second call returns here and its callback
        // is dropped.
        if (this.context != null) {
            return;
        }
        this.serviceStarter = callback;
        this.httpClient = new SignedPushClient();

        this.context = context;

        // Loading the cache first lets needsRefresh see a stored config, so the request below is
        // skipped if the last fetch is still within configInterval.
        loadConfigFromFile(context);

        requestConfig(false);

        registerNetworkReceiver();

    }

    /**
     * A file that fails to parse is deleted so it is not read again; any exception leaves config
     * as it was and is only logged.
     */
    private void loadConfigFromFile(Context context) {
        try {
            // 尝试从文件读取配置
            File configFile = getConfigFile(context);
            if (configFile.exists() && configFile.isFile()) {
                String configData = FileUtils.readFile(configFile);
                if (!TextUtils.isEmpty(configData)) {
                    this.config = PushServerConfig.parse(configData);
                    if (config == null) {
                        FileUtils.deleteFile(configFile);
                    } else {
                        // Intervals arrive in seconds and are kept in ms; a configInterval of
                        // 21600 becomes 21,600,000 ms, the same as the 6 hour default.
                        configEmpty = (config.serverList == null || config.serverList.size() <= 0);
                        configIntervalMs = config.configInterval * 1000;
                        retryIntervalMs = config.retryInterval * 1000;
                    }
                }
            }
        } catch (Throwable tr) {
            if (PushLog.isDebug()) {
                PushLog.e("GalroRen", "init config err:" + tr);
            }
        }
    }

    /**
     * Register net change listener
     */
    private void registerNetworkReceiver() {
        if (this.context == null) {
            return;
        }

        // Acts only when a network is up and a refresh is due, so screen on and off events are
        // just extra chances to check.
        BroadcastReceiver brCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetWorkTypeUtils.isNetworkAvailable(context)) {
                    if (needsRefresh()) {
                        if (PushLog.isDebug()) {
                            PushLog.d("GalroRen", "net change retry obtain config");
                        }
                        requestConfig(false);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        context.registerReceiver(brCast, intentFilter);
    }

    /**
     * 获取配置文件
     */
    private File getConfigFile(Context context) {
        // The path is <filesDir>/push_config, the file that parseAndSaveConfig renames its temp
        // file onto.
        if (configFile == null) {
            configFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + CONFIG_FILE_NAME);
        }
        return configFile;
    }

    /**
     * 判断是否需要更新配置
     */
    public synchronized boolean needsRefresh() {
        long current = System.currentTimeMillis();
        long lastTime = PushStateStore.getInstance().getLastConfigTime();
        long diff = current - lastTime;
        // A refresh is due when there is no config, the server list is empty, the clock is behind
        // the stored fetch time, or configIntervalMs has passed. With the 6 hour default and a
        // fetch 7 hours ago, diff is 25,200,000 ms, which is at least 21,600,000, so the result is
        // true. A missing stamp reads 0, which also makes diff large.
        return (config == null || configEmpty || (diff < 0) || (diff >= configIntervalMs));
    }

    /**
     * ignoreInterval skips only the freshness check, not the in-flight check. Both checks run
     * under this object's lock, so only one caller can set requesting; the flag is cleared in the
     * callbacks, not here.
     */
    public synchronized void requestConfig(boolean ignoreInterval) {
        if (!needsRefresh() && !ignoreInterval) {
            return;
        }

        if (requesting) {
            return;
        }

        requesting = true;

        lastRequestTime = System.currentTimeMillis();

        // _t carries the send time. The client id and build type come from PushStateStore, which
        // reloads them from prefs when its fields are empty.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("_aKey", "ANDROID");
        paramMap.put("_udid", PushStateStore.getInstance().resolveClientId(context));
        paramMap.put("_vApp", "" + DeviceInfo.getAppVersion(context));
        paramMap.put("_pName", "" + DeviceInfo.getPackageName(context));
        paramMap.put("_vName", "" + DeviceInfo.getVersionName(context));
        paramMap.put("_vOs", "" + DeviceInfo.getOsVersion());
        paramMap.put("_lang", DeviceInfo.getLanguage(context));
        paramMap.put("_dId", DeviceInfo.getDeviceId());
        paramMap.put("_nId", NetWorkTypeUtils.getNetworkType(context));
        paramMap.put("_pcId", PushStateStore.getInstance().resolveBuildType(context));
        paramMap.put("_t", String.valueOf(System.currentTimeMillis()));

        httpClient.post(CONFIG_URL, paramMap, new SignedPushClient.ResponseCallback() {

            @Override
            public void onSuccess(Object obj) throws IOException {
                String data = (String) obj;
                // Cleared before parsing, so the retry scheduled below can start a new request.
                PushConfigManager.this.requesting = false;
                // A false result covers a reply that does not parse, a missing context, an empty
                // server list, or a fetch time that could not be stored.
                if (!PushConfigManager.this.parseAndSaveConfig(data)) {
                    if (PushLog.isDebug()) {
                        PushLog.e("GalroRen", "get config data err:" + data);
                    }
                    if (PushConfigManager.this.serviceStarter != null) {
                        PushConfigManager.this.serviceStarter.onConfigError();
                    }
                    // 配置更新失败，稍后重试
                    if (NetWorkTypeUtils.isNetworkAvailable(context)) {
                        // The delay is what is left of the retry interval since the request
                        // began. With a 5 min interval and 2,000 ms elapsed, it is 298,000 ms.
                        // When the elapsed time is 0 or less, or at least the interval, the retry
                        // runs at once.
                        long delay = 0;
                        long elaps = System.currentTimeMillis() - lastRequestTime;
                        if (elaps < retryIntervalMs && elaps > 0) {
                            delay = retryIntervalMs - elaps;
                        }

                        if (PushLog.isDebug()) {
                            PushLog.e("GalroRen", "delay time to retry get config(ms):" + elaps);
                        }
                        // The retry runs on PushStateStore's scheduled pool, not on the callback's
                        // thread.
                        PushStateStore.getInstance().schedule(new RetryConfigTask(), delay);

                    }
                } else {
                    if (PushLog.isDebug()) {
                        PushLog.e("GalroRen", "update config succ:" + data);
                    }

                    if (PushConfigManager.this.serviceStarter != null) {
                        PushConfigManager.this.serviceStarter.onConfigUpdated();
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                if (PushLog.isDebug()) {
                    PushLog.e("GalroRen", "update config err:" + errMsg);
                }
                PushConfigManager.this.requesting = false;

                if (PushConfigManager.this.serviceStarter != null) {
                    PushConfigManager.this.serviceStarter.onConfigError();
                }
            }
        });
    }

    /**
     * The reply is written to push_config.tmp first. Only after that write succeeds is the cached
     * file deleted and the temp file renamed over it, so a failed write leaves the old cache in
     * place. configEmpty is updated as soon as parsing succeeds, but the config and intervals in
     * memory change only once the fetch time is stored.
     */
    private synchronized boolean parseAndSaveConfig(String configData) {
        try {
            if (this.context == null) {
                return false;
            }

            File tmpCfgFile = new File(this.context.getFilesDir().getAbsolutePath() + File.separator + TEMP_CONFIG_FILE_NAME);

            // 尝试解析配置
            PushServerConfig config = null;
            config = PushServerConfig.parse(configData);
            if (config != null) {
                PushConfigManager.this.configEmpty = (config.serverList == null || config.serverList.size() <= 0);
                if (!tmpCfgFile.exists()) {
                    tmpCfgFile.createNewFile();
                }
                if (FileUtils.writeFile(configData, tmpCfgFile)) {
                    File cfgFile = getConfigFile(context);
                    FileUtils.deleteFile(cfgFile);
                    tmpCfgFile.renameTo(cfgFile);
                }

                if (PushStateStore.getInstance().saveLastConfigTime()) {
                    this.config = config;
                    PushConfigManager.configIntervalMs = config.configInterval * 1000;
                    PushConfigManager.retryIntervalMs = config.retryInterval * 1000;

                    // An empty server list is still cached and stamped, yet the result is false,
                    // so the caller reports an error and needsRefresh keeps asking.
                    return !PushConfigManager.this.configEmpty;
                }
            }

            return false;
        } catch (Throwable tr) {
            return false; // 配置信息无效
        }
    }

    /**
     * Returns null while configEmpty is set, even though config itself may be non-null.
     */
    public PushServerConfig getConfig() {
        return this.configEmpty ? null : this.config;
    }
}
