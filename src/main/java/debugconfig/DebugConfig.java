/*
 * Holds the engineer-mode debug switches in static fields, loaded lazily from ConfigManager under
 * the keys read in ensureLoaded. Every getter and setter first calls ensureLoaded, so the first
 * access to any switch loads them all at once. A setter only changes memory, and storing the value
 * is left to the caller. Many public methods are aliases that read one of the same fields, grouped
 * below by the key they stand for. reset puts every field back to its default and marks them
 * loaded, so nothing is read back from the stored config afterwards.
 */
package debugconfig;

import app.prefs3.AppContextProvider;
import app.prefs3.ConfigManager;

/**
 * 工程模式（调试）开关的当前值。工程模式页面改开关时既写这里也写全局配置；
 * 这里第一次被读取时从全局配置（同样的键）载入，所以开关在重启后保持。
 * 同一个开关在各处以不同的名字读取，对应关系见各方法上的说明。
 */
public class DebugConfig {

    /**
     * Volatile and written last inside the lock, so a thread that sees true also sees every field
     * loaded before it; the fast path in ensureLoaded reads it without locking.
     */
    private static volatile boolean loaded;

    private static boolean debugMode;
    private static boolean engineerMode;
    private static boolean eventToast;
    private static boolean recDebug;
    private static boolean recommendMode;
    private static boolean testEnv;
    private static boolean apkInstallDebug;
    private static boolean webviewDebug;
    private static boolean mp4PreCache;
    private static boolean ignoreServerConfig;
    private static boolean sessionId;
    private static boolean noEncrypt;
    private static boolean notUseHttps;
    /**
     * -1 is the value when player_mode_switch has never been stored.
     */
    private static int playerMode = -1;
    /**
     * Null when no AB id was stored.
     */
    private static String abId;

    private static void ensureLoaded() {
        // Without an application context nothing is loaded and loaded stays false, so the fields
        // keep their defaults for now and a later call tries the load again.
        if (loaded || AppContextProvider.getContext() == null) {
            return;
        }
        synchronized (DebugConfig.class) {
            // Checked again under the lock because another thread may have finished the load while
            // this one waited.
            if (loaded) {
                return;
            }
            ConfigManager c = ConfigManager.getInstance();
            debugMode = c.getBoolean("debug_mode", false);
            engineerMode = c.getBoolean("engineer_mode_switch", false);
            eventToast = c.getBoolean("event_toast_switch", false);
            recDebug = c.getBoolean("video_reason_recommendation_switch", false);
            recommendMode = c.getBoolean("video_recommend_mode_switch", false);
            testEnv = c.getBoolean("test_env_switch", false);
            apkInstallDebug = c.getBoolean("kg_apk_install_debug", false);
            webviewDebug = c.getBoolean("kgwebviewDebug", false);
            mp4PreCache = c.getBoolean("play_mp4_pre_cache_switch", false);
            ignoreServerConfig = c.getBoolean("ignore_server_config_debug_mode", false);
            sessionId = c.getBoolean("session_id_switch", false);
            noEncrypt = c.getBoolean("Net_encryption_toggle", false);
            notUseHttps = c.getBoolean("kg_not_use_https", false);
            playerMode = c.getInt("player_mode_switch", -1);
            abId = c.getString("kuai_geng_abid_setup", null);
            // Set only after all fields are read, so no reader skips loading while some fields
            // still hold defaults.
            loaded = true;
        }
    }

    /** 关闭工程模式：所有调试开关回到默认值（全局配置中的键由调用方清除） */
    public static synchronized void reset() {
        debugMode = false;
        engineerMode = false;
        eventToast = false;
        recDebug = false;
        recommendMode = false;
        testEnv = false;
        apkInstallDebug = false;
        webviewDebug = false;
        mp4PreCache = false;
        ignoreServerConfig = false;
        sessionId = false;
        noEncrypt = false;
        notUseHttps = false;
        playerMode = -1;
        abId = null;
        // Marking as loaded stops a later access from reading the stored keys back in, which
        // matters while the caller has not yet cleared them.
        loaded = true;
    }

    public static void resetDebug() {
        reset();
    }

    // ---- 调试模式（debug_mode） ----

    public static boolean isDebugMode() {
        ensureLoaded();
        return debugMode;
    }

    public static void setDebugMode(boolean on) {
        // Loading before the write, as every setter here does, keeps a first ensureLoaded from
        // later overwriting this value with the stored one.
        ensureLoaded();
        debugMode = on;
    }

    public static boolean isDebug() {
        // isDebug, isDebugEnabled, isDebugInfoEnabled and isDebugToolEnabled all return exactly
        // isDebugMode.
        return isDebugMode();
    }

    public static boolean isDebugEnabled() {
        return isDebugMode();
    }

    public static boolean isDebugInfoEnabled() {
        return isDebugMode();
    }

    public static boolean isDebugToolEnabled() {
        return isDebugMode();
    }

    /** 工程模式入口已打开（engineer_mode_switch） */
    public static boolean isEngineerMode() {
        ensureLoaded();
        // True when either the engineer switch or the debug-mode switch is on, so turning on debug
        // mode alone also counts as engineer mode.
        return engineerMode || debugMode;
    }

    public static boolean isEventToast() {
        ensureLoaded();
        return eventToast;
    }

    public static void setEventToast(boolean on) {
        ensureLoaded();
        eventToast = on;
    }

    // ---- 推荐调试：显示推荐理由（video_reason_recommendation_switch） ----

    public static boolean isVideoReasonRecommendation() {
        ensureLoaded();
        return recDebug;
    }

    public static void setVideoReasonRecommendation(boolean on) {
        ensureLoaded();
        recDebug = on;
    }

    public static boolean isRecDebugEnabled() {
        // isRecDebugEnabled, isRecommendDebug and isShowRecType all read the recommendation-reason
        // switch.
        return isVideoReasonRecommendation();
    }

    public static boolean isRecommendDebug() {
        return isVideoReasonRecommendation();
    }

    public static boolean isShowRecType() {
        return isVideoReasonRecommendation();
    }

    // ---- 线上推荐模式：打开时不再请求推荐调试信息（video_recommend_mode_switch） ----

    public static boolean isVideoRecommendMode() {
        ensureLoaded();
        return recommendMode;
    }

    public static void setVideoRecommendMode(boolean on) {
        ensureLoaded();
        recommendMode = on;
    }

    public static boolean isRecommendForced() {
        // The four methods from here all return the recommend-mode switch unchanged.
        return isVideoRecommendMode();
    }

    public static boolean isRealTestMode() {
        return isVideoRecommendMode();
    }

    public static boolean isRecDebugBlocked() {
        return isVideoRecommendMode();
    }

    public static boolean isRecDebugDisabled() {
        return isVideoRecommendMode();
    }

    // ---- 测试环境（test_env_switch） ----

    public static boolean isTestEnv() {
        ensureLoaded();
        return testEnv;
    }

    public static void setTestEnv(boolean on) {
        ensureLoaded();
        testEnv = on;
    }

    public static void setTestEnvEnabled(boolean on) {
        setTestEnv(on);
    }

    public static boolean isTestServer() {
        return isTestEnv();
    }

    public static boolean isTestEnvironment() {
        return isTestEnv();
    }

    public static boolean isTestMode() {
        return isTestEnv();
    }

    public static boolean isFormalEnv() {
        // The inverse of the test-environment switch: false whenever test_env_switch is on.
        return !isTestEnv();
    }

    // ---- 其它开关 ----

    public static boolean isApkInstallDebug() {
        ensureLoaded();
        return apkInstallDebug;
    }

    public static void setApkInstallDebug(boolean on) {
        ensureLoaded();
        apkInstallDebug = on;
    }

    /** 下载完成后直接安装（调试用，kg_apk_install_debug） */
    public static boolean isFastInstallEnabled() {
        return isApkInstallDebug();
    }

    public static boolean isWebviewDebug() {
        ensureLoaded();
        return webviewDebug;
    }

    public static void setWebviewDebug(boolean on) {
        ensureLoaded();
        webviewDebug = on;
    }

    public static boolean isMp4PreCache() {
        ensureLoaded();
        return mp4PreCache;
    }

    public static void setMp4PreCache(boolean on) {
        ensureLoaded();
        mp4PreCache = on;
    }

    public static boolean isIgnoreServerConfig() {
        ensureLoaded();
        return ignoreServerConfig;
    }

    public static void setIgnoreServerConfig(boolean on) {
        ensureLoaded();
        ignoreServerConfig = on;
    }

    public static boolean isSessionId() {
        ensureLoaded();
        return sessionId;
    }

    public static void setSessionId(boolean on) {
        ensureLoaded();
        sessionId = on;
    }

    /** 工程模式的"网络加密"开关打开时，请求带 NoEncrypt 头，服务端返回明文 */
    public static void setNetEncryption(boolean on) {
        ensureLoaded();
        // The value given is exactly what isNoEncrypt returns, with no inversion; it is loaded
        // from Net_encryption_toggle.
        noEncrypt = on;
    }

    public static boolean isNoEncrypt() {
        ensureLoaded();
        return noEncrypt;
    }

    public static void setNotUseHttps(boolean on) {
        ensureLoaded();
        notUseHttps = on;
    }

    public static boolean isNotUseHttps() {
        ensureLoaded();
        return notUseHttps;
    }

    /** 调试模式下可以强制 MP4 预缓存开关：已打开调试模式 */
    public static boolean isEnabled() {
        // Reads the debug-mode switch, while isOverrideOn and getOverrideValue below both read the
        // MP4 pre-cache switch, so those two always agree.
        return isDebugMode();
    }

    /** 调试模式下指定了 MP4 预缓存开关（工程模式的预缓存开关已打开） */
    public static boolean isOverrideOn() {
        return isMp4PreCache();
    }

    public static boolean getOverrideValue() {
        return isMp4PreCache();
    }

    // ---- AB 实验 id ----

    public static String getAbId() {
        ensureLoaded();
        return abId;
    }

    public static void setAbId(String id) {
        ensureLoaded();
        // Null clears the id in memory only.
        abId = id;
    }
}
