/*
 * Process-wide singleton that keeps the client identity, timestamps and per-package info in three
 * SharedPreferences files, and owns the thread pools and handler thread that the push client runs
 * work on. The client id, build type and token are held in fields and saved as one colon-joined
 * string; the resolve methods reload them from prefs when a field is empty. It owns the
 * PushConfigManager: initialize creates it with a callback, getPushConfig creates it without one,
 * and the delegate methods return false or do nothing until it exists. Most prefs methods need
 * appContext, which setClientInfo or initialize sets, and open each prefs file lazily on first
 * use.
 */
package galroren.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.lanveto.push.PushLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import tv.yixia.base.push.PushClientInfo;
import tv.yixia.base.push.PushServerConfig;

/**
 * 推送中心客户端信息存储类, 缓存tokenKey 等
 * <p/>
 */
public class PushStateStore {

    /**
     * Holds the joined client info, the config and service-init timestamps, and the values written
     * by saveStateInt.
     */
    public static final String PREFS_STATE = "client_state";

    /**
     * Holds register times keyed by client_reg_time followed by the package name.
     */
    public static final String PREFS_PUSH_CFG = "client_push_cfg";

    /**
     * Holds each package's client info JSON under its package name, plus a last_update<package>
     * stamp for each.
     */
    public static final String PREFS_CLIENT_INFOS = "client_infos";

    /**
     * 数据存储KEY值定义
     */
    public static final String KEY_CFG_LAST_TIME = "client_cfg_last_time";

    public static final String KEY_CONN_LAST_TIME = "client_conn_last_time";

    public static final String KEY_REG_TIME = "client_reg_time";

    /**
     * Used as a prefix; filterInfoKeys drops every key that starts with it, so a package key
     * beginning with this text is dropped too.
     */
    public static final String KEY_LAST_UPDATE = "last_update";

    /**
     * The three prefs handles are opened lazily by whichever method needs them first and kept for
     * later calls.
     */
    public SharedPreferences statePrefs;

    public SharedPreferences pushCfgPrefs;

    public SharedPreferences clientInfoPrefs;

    public static final String KEY_CLIENT_INFO = "client_info";

    public String clientId;

    /**
     * Non-empty from the start, so resolveBuildType reads prefs while clientId or this field is
     * empty.
     */
    public String buildType = "norelease";

    public String clientToken;

    public static final String ACTION_RECEIVE_MESSAGE = "tv.yixia.bobo.RECEIVE_MESSAGE"; // 收到消息action

    public static PushStateStore INSTANCE = new PushStateStore();

    /**
     * Static and shared by all callers; it stays null until setClientInfo gets valid input or
     * initialize runs.
     */
    public static Context appContext;

    public static String packageName;

    public PushConfigManager configManager;

    /**
     * Appended in saveStateInt to turn an int into its string form.
     */
    public static String EMPTY_STRING = "";

    public static PushStateStore getInstance() {
        return INSTANCE;
    }

    /**
     * If any of the three values is empty, nothing changes, not even appContext. The saved form is
     * id:buildType:token, and loadClientInfo splits it on ':', so the values must not contain ':'
     * if they are to come back unchanged.
     */
    public void setClientInfo(Context context, String clientId, String buildType, String clientToken) {
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(buildType) || TextUtils.isEmpty(clientToken)) {
            PushLog.e("GalroRen", "init config err: param empty!!!");
            return;
        }

        appContext = context;

        this.clientId = clientId;
        this.buildType = buildType;
        this.clientToken = clientToken;
        packageName = context.getPackageName();
        // The write runs on the scheduler pool, so the prefs may not hold the new values when this
        // returns, although the fields already do.
        scheduler.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (statePrefs == null) {
                        statePrefs = context.getSharedPreferences(PREFS_STATE, Context.MODE_PRIVATE);
                    }
                    SharedPreferences.Editor editor = statePrefs.edit();
                    editor.putString(KEY_CLIENT_INFO, PushStateStore.this.clientId + ":" + PushStateStore.this.buildType + ":" + PushStateStore.this.clientToken);
                    editor.commit();
                } catch (Throwable tr) {
                    // 保存失败不予处理
                }
            }
        });
    }

    /**
     * 获取缓存的 clientId
     */
    public String resolveClientId(Context context) {
        // Falls back to prefs only while the field is empty; if nothing is saved either, the field
        // is returned as it is, null or empty.
        if (TextUtils.isEmpty(this.clientId)) {
            loadClientInfo(context);
        }
        return this.clientId;
    }

    /**
     * 获取缓存的 buildTye
     */
    public String resolveBuildType(Context context) {
        // Because buildType starts non-empty, this reloads whenever clientId is empty, which can
        // replace the default with the saved build type.
        if (TextUtils.isEmpty(this.clientId) || TextUtils.isEmpty(this.buildType)) {
            loadClientInfo(context);
        }
        return this.buildType;
    }

    /**
     * 获取缓存的clientToken
     */
    public String resolveClientToken(Context context) {
        // Same fallback as resolveClientId; a successful reload replaces all three fields at once.
        if (TextUtils.isEmpty(this.clientToken)) {
            loadClientInfo(context);
        }
        return this.clientToken;
    }

    /**
     * 加载客户端信息
     */
    private boolean loadClientInfo(Context context) {
        // Returns true only when the saved string splits into at least three parts, and then all
        // three fields are replaced together. Because split drops trailing empty parts, "id:type:"
        // yields two parts and is ignored. Errors leave the fields as they were.
        if (context == null) {
            return false;
        }
        try {
            if (statePrefs == null) {
                statePrefs = context.getSharedPreferences(PREFS_STATE, Context.MODE_PRIVATE);
            }
            if (pushCfgPrefs == null) {
                pushCfgPrefs = context.getSharedPreferences(PREFS_PUSH_CFG, Context.MODE_PRIVATE);
            }
            String cachedInfo = statePrefs.getString(KEY_CLIENT_INFO, null);
            if (!TextUtils.isEmpty(cachedInfo)) {
                String[] data = cachedInfo.split(":");
                if (data != null && data.length >= 3) {
                    this.clientId = data[0];
                    this.buildType = data[1];
                    this.clientToken = data[2];
                    return true;
                }
            }
        } catch (Throwable tr) {
            // 不影响程序的执行
        }
        return false;
    }

    /**
     * 获取最后一次更新配置的时间
     */
    public synchronized long getLastConfigTime() {
        // Returns 0 when appContext is unset, the key is missing or the read fails; needsRefresh
        // then sees a large diff and asks for a config.
        if (appContext != null) {
            try {
                if (statePrefs == null) {
                    statePrefs = appContext.getSharedPreferences(PREFS_STATE, Context.MODE_PRIVATE);
                }
                return statePrefs.getLong(KEY_CFG_LAST_TIME, 0);
            } catch (Throwable tr) {
                PushLog.d("GalroRen", "save client state err:" + tr);
            }

        }
        return 0;
    }

    public long lastInitTime = 0;

    /**
     * 获取最后一次初始化服务的时间
     */
    public synchronized long getLastInitServiceTime() {
        // Reads the stamp that updateLastInitServiceTime writes, or 0 when there is none.
        if (appContext != null) {
            try {
                if (statePrefs == null) {
                    statePrefs = appContext.getSharedPreferences(PREFS_STATE, Context.MODE_PRIVATE);
                }
                return statePrefs.getLong(KEY_CONN_LAST_TIME, 0);
            } catch (Throwable tr) {
                PushLog.d("GalroRen", "getLastInitServiceTime err:" + tr);
            }

        }
        return 0;
    }

    /**
     * 获取推送配置，配置管理器未创建时先创建并初始化
     */
    public PushServerConfig getPushConfig() {
        // Returns null until appContext is set. The first call with no manager creates one without
        // a callback and runs init, which loads the cache and may start a request. A later
        // initialize then reuses that manager, and init ignores it because the manager's context
        // is already set, so that callback is dropped.
        if (appContext == null) {
            return null;
        }

        PushServerConfig config = null;
        try {
            if (configManager == null) {
                configManager = new PushConfigManager();
                configManager.init(appContext, null);
            }
            config = configManager.getConfig();
        } catch (Throwable tr) {

        }

        return config;
    }

    /**
     * Returns false while no manager exists, so before getPushConfig or initialize has run,
     * callers see neither a missing config nor a refresh need.
     */
    public boolean needsConfigRefresh() {
        if (configManager != null) {
            return configManager.needsRefresh();
        }

        return false;
    }

    public boolean isConfigMissing() {
        if (configManager != null) {
            return configManager.isConfigMissing();
        }

        return false;
    }

    /**
     * force becomes ignoreInterval: it bypasses the freshness check but not the in-flight check.
     */
    public void requestConfig(boolean force) {
        if (configManager != null) {
            configManager.requestConfig(force);
        }
    }

    /**
     * Stores the current time under KEY_CONN_LAST_TIME; true means the edit was committed without
     * an exception.
     */
    public synchronized boolean updateLastInitServiceTime() {
        if (appContext != null) {
            try {
                if (statePrefs == null) {
                    statePrefs = appContext.getSharedPreferences(PREFS_STATE, Context.MODE_PRIVATE);
                }
                Editor e = statePrefs.edit();
                e.putLong(KEY_CONN_LAST_TIME, System.currentTimeMillis());
                e.commit();

                return true;
            } catch (Throwable tr) {
                PushLog.d("GalroRen", "updateLastInitServiceTime err:" + tr);
            }
        }

        return false;
    }

    /**
     * Returns false while appContext is null, and parseAndSaveConfig then keeps its old config and
     * intervals.
     */
    public synchronized boolean saveLastConfigTime() {
        if (appContext != null) {
            try {
                if (statePrefs == null) {
                    statePrefs = appContext.getSharedPreferences(PREFS_STATE, Context.MODE_PRIVATE);
                }
                Editor e = statePrefs.edit();
                e.putLong(KEY_CFG_LAST_TIME, System.currentTimeMillis());
                e.commit();

                return true;
            } catch (Throwable tr) {
                PushLog.d("GalroRen", "save client state err:" + tr);
            }
        }

        return false;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void initialize(Context context, PushConfigManager.ConfigCallback callback) {
        // appContext is set before the manager's init runs, so the manager's first fetch-time
        // reads and writes can reach prefs.
        appContext = context;
        if (this.configManager == null) {
            this.configManager = new PushConfigManager();
        }
        configManager.init(context, callback);
    }

    /**
     * 保存注册时间戳
     */
    public synchronized void saveRegisterTime(String pkgName) {
        // The key is the prefix joined to the package name; a null name gives
        // "client_reg_timenull".
        if (appContext != null) {
            try {
                if (pushCfgPrefs == null) {
                    pushCfgPrefs = appContext.getSharedPreferences(PREFS_PUSH_CFG, Context.MODE_PRIVATE);

                }
                Editor e = pushCfgPrefs.edit();
                e.putLong(KEY_REG_TIME + pkgName, System.currentTimeMillis());
                e.commit();
            } catch (Throwable tr) {
                PushLog.d("GalroRen", "saveAppRegisterTime err:" + tr);
            }
        }
    }

    /**
     * 获取注册时间戳
     */
    public long getRegisterTime(String pkgName) {
        // Returns 0 when no time has been saved for the package or the read fails.
        if (appContext != null) {
            try {
                if (pushCfgPrefs == null) {
                    pushCfgPrefs = appContext.getSharedPreferences(PREFS_PUSH_CFG, Context.MODE_PRIVATE);

                }
                return pushCfgPrefs.getLong(KEY_REG_TIME + pkgName, 0);
            } catch (Throwable tr) {
                PushLog.d("GalroRen", "getAppRegisterTime err:" + tr);
            }
        }
        return 0;
    }

    /**
     * 保存推送客户端信息
     */
    public synchronized void savePushClientInfo(String pkgName, PushClientInfo pci) {
        // Writes the JSON under the package name and its last_update stamp in one commit, so
        // getPushClientInfos can age it out; if toJsonObj returns null, nothing is written.
        if (appContext != null) {
            try {
                if (clientInfoPrefs == null) {
                    clientInfoPrefs = appContext.getSharedPreferences(PREFS_CLIENT_INFOS, Context.MODE_PRIVATE);
                }
                Editor e = clientInfoPrefs.edit();
                JSONObject obj = PushClientInfo.toJsonObj(pci);
                if (obj != null) {
                    e.putString(pkgName, obj.toString());
                    e.putLong(KEY_LAST_UPDATE + pkgName, System.currentTimeMillis());
                    e.commit();
                }
            } catch (Throwable tr) {
                PushLog.d("GalroRen", "savePushClientInfo err:" + tr);
            }
        }
    }

    /**
     * 获取一天内更新过的推送客户端信息
     */
    public synchronized Map<String, String> getPushClientInfos() {
        // Keeps entries stamped within the last 24 hours and removes the rest, one commit per
        // removal. An entry stamped 25 hours ago fails currentTime - last < 86,400,000 and is
        // deleted. An entry stamped in the future fails currentTime > last, and one with no stamp
        // reads 0 and is too old, so both are deleted as well. When no info keys remain, the
        // result is null, not an empty map.
        if (appContext != null) {
            try {
                if (clientInfoPrefs == null) {
                    clientInfoPrefs = appContext.getSharedPreferences(PREFS_CLIENT_INFOS, Context.MODE_PRIVATE);
                }

                List<String> keyLists = filterInfoKeys(clientInfoPrefs.getAll());
                if (keyLists != null && keyLists.size() > 0) {
                    long currentTime = System.currentTimeMillis();
                    Map<String, String> tmpMap = new HashMap<String, String>();
                    for (String pn : keyLists) {
                        long last = clientInfoPrefs.getLong(KEY_LAST_UPDATE + pn, 0);
                        if (currentTime > last && currentTime - last < 24 * 3600 * 1000) {
                            // Each value is parsed and serialized again, so a value that is not
                            // JSON throws into the catch below.
                            tmpMap.put(pn, new JSONObject(clientInfoPrefs.getString(pn, null)).toString());
                        } else {
                            // 清理掉过期的数据
                            Editor e = clientInfoPrefs.edit();
                            e.remove(pn);
                            e.remove(KEY_LAST_UPDATE + pn);
                            e.commit();
                        }
                    }
                    return tmpMap;
                }
            } catch (Throwable tr) {
                // Any exception clears the whole client_infos file before returning null, so one
                // bad entry removes all of them.
                if (clientInfoPrefs != null) {
                    try {
                        Editor e = clientInfoPrefs.edit();
                        e.clear().commit();
                    } catch (Throwable tr2) {
                    }
                }
                PushLog.d("GalroRen", "getPushClientInfo err:" + tr);
            }
        }
        return null;
    }

    public List<String> infoKeys;

    /**
     * 过滤掉更新时间的key
     */
    private List<String> filterInfoKeys(Map<String, ?> callStat) {
        // Returns null for a null map; otherwise it returns every non-null key that lacks the
        // last_update prefix.
        if (callStat != null) {
            Set<String> keys = callStat.keySet();
            if (keys != null) {
                List<String> keyList = new ArrayList<String>();
                for (String key : keys) {
                    if (key != null && !key.startsWith(KEY_LAST_UPDATE)) {
                        keyList.add(key);
                    }
                }

                return keyList;
            }
        }
        return null;
    }

    /**
     * A pool of five threads used by setClientInfo's write, schedule and postToScheduler; it is
     * created again under schedulerLock if found null.
     */
    public volatile ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

    /**
     * A single thread, so tasks posted through postToExecutor run one at a time in the order they
     * were posted.
     */
    public Executor executor = Executors.newSingleThreadExecutor();

    public Object schedulerLock = new Object();

    public Object executorLock = new Object();

    /**
     * The lock covers only the null check; the delay is in milliseconds, and 0 runs the task as
     * soon as a pool thread is free.
     */
    public ScheduledFuture<?> schedule(Runnable runnable, long delayMs) {
        synchronized (schedulerLock) {
            if (scheduler == null) {
                scheduler = Executors.newScheduledThreadPool(5);
            }
        }
        return scheduler.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }

    public void postToScheduler(Runnable runnable) {
        if (runnable != null) {
            synchronized (schedulerLock) {
                if (scheduler == null) {
                    scheduler = Executors.newScheduledThreadPool(5);
                }
            }
            scheduler.execute(runnable);
        }
    }

    public void postToExecutor(Runnable runnable) {
        if (runnable != null) {
            synchronized (executorLock) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
            executor.execute(runnable);
        }
    }

    /**
     * handler 处理
     */
    public HandlerThread handlerThread = new HandlerThread("test");

    /**
     * Stays null until obtainHandlerMessage starts the handler thread.
     */
    public Handler handler;

    public volatile boolean handlerStarted = false;

    public Object handlerLock = new Object();

    /**
     * Starts the handler thread once, on the first call made after appContext is set. Before that,
     * handler is null and the message has no target, so sendToHandler fails inside its try and
     * only logs.
     */
    public Message obtainHandlerMessage() {
        synchronized (handlerLock) {
            if (!handlerStarted && getAppContext() != null) {
                handlerStarted = true;
                handlerThread.start();

                handler = new Handler(handlerThread.getLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            int type = msg.what;
                        } catch (Throwable tr) {
                        }

                        super.handleMessage(msg);
                    }
                };
            }
        }
        return Message.obtain(handler);
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Any failure, including a null handler, is caught and logged, and the message is not
     * delivered.
     */
    public void sendToHandler(Message msg) {
        try {
            handler.sendMessage(msg);
        } catch (Throwable tr) {
            PushLog.d("GalroRen", "send test tip err:" + tr);
        }
    }

    public Object prefsLock = new Object();

    /**
     * 缓存状态值
     */
    public void saveStateInt(String key, int value) {
        // Stores the int as a string, so 5 is saved as "5", in client_state next to the client
        // info and timestamps; prefsLock orders this only against removeStateKey.
        synchronized (prefsLock) {
            if (appContext != null) {
                try {
                    if (statePrefs == null) {
                        statePrefs = appContext.getSharedPreferences(PREFS_STATE, Context.MODE_PRIVATE);
                    }
                    Editor e = statePrefs.edit();
                    e.putString(key, value + EMPTY_STRING);
                    e.commit();
                } catch (Throwable tr) {
                    PushLog.d("GalroRen", "save client state err:" + tr);
                }
            }
        }
    }

    /**
     * Takes prefsLock like saveStateInt, so a remove and a save of the same key do not interleave.
     */
    public void removeStateKey(String key) {
        synchronized (prefsLock) {
            if (appContext != null) {
                try {
                    if (statePrefs == null) {
                        statePrefs = appContext.getSharedPreferences(PREFS_STATE, Context.MODE_PRIVATE);
                    }
                    Editor e = statePrefs.edit();
                    e.remove(key);
                    e.commit();
                } catch (Throwable tr) {
                    PushLog.d("GalroRen", "save client state err:" + tr);
                }
            }
        }
    }

    /**
     * Returns a copy of client_state with the client info and the listed timestamp keys taken out,
     * so changes to the map leave prefs untouched; returns null without appContext.
     */
    public Map<String, ?> getClientStateMap() {
        if (appContext != null) {
            if (statePrefs == null) {
                statePrefs = appContext.getSharedPreferences(PREFS_STATE, Context.MODE_PRIVATE);
            }

            Map<String, ?> stateMap = statePrefs.getAll();
            if (stateMap != null) {
                stateMap = new HashMap<>(stateMap);
                if (stateMap.containsKey(KEY_CLIENT_INFO)) {
                    stateMap.remove(KEY_CLIENT_INFO);
                }
                if (stateMap.containsKey(KEY_CONN_LAST_TIME)) {
                    stateMap.remove(KEY_CONN_LAST_TIME);
                }
                if (stateMap.containsKey(KEY_CFG_LAST_TIME)) {
                    stateMap.remove(KEY_CFG_LAST_TIME);
                }
                if (stateMap.containsKey(KEY_REG_TIME)) {
                    stateMap.remove(KEY_REG_TIME);
                }
                return stateMap;
            }

        }
        return null;
    }

}
