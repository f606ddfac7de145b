/*
 * Keeps one MQTT connection for the push process and passes each incoming message on to the listed
 * apps by broadcast. initialize must run first: it stores the context, hands this object to
 * PushStateStore and registers for the local check-client broadcast. After the first config
 * update, connectPushService schedules connectMqtt after a delay counted from the last successful
 * connect. Later updates only pass rebuilt options to the existing client. Remote clients register
 * IPushServiceCall callbacks keyed by appId and are told when the connection succeeds.
 * checkClientState runs after every received message or on request, and drops clients whose binder
 * has died.
 */
package tv.yixia.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lanveto.push.PushLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galroren.client.PushConfigManager;
import galroren.client.PushMessageParser;
import galroren.client.PushStateStore;

import tv.yixia.base.push.bean.GalroRenMessage;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * 推送socket长连接
 */
public class PushClientImpl extends BroadcastReceiver implements IPushServiceClient, PushConfigManager.ConfigCallback {
    public static final String TAG = "GalroRen";
    public Context context;
    /**
     * Set true before the delayed connect is scheduled, so repeated calls during the delay don't
     * schedule again. Reset to false only when connectMqtt throws.
     */
    public volatile boolean serviceStarted = false;
    /**
     * Created once by connectMqtt. Later config changes reuse this instance and only pass it new
     * options.
     */
    public MqttAndroidClient mqttClient;
    public String[] serverUris;
    public String clientId;
    public String userName;
    public String token;
    /**
     * Each callback is registered with its appId as the cookie; checkClientState and
     * notifyConnectSucc read that cookie back.
     */
    public final RemoteCallbackList<IPushServiceCall> callbacks = new RemoteCallbackList<IPushServiceCall>();
    /**
     * Client info per appId. registerCallback also persists each entry through PushStateStore, so
     * collectClientInfoToJson can fall back to that cache.
     */
    public final Map<String, PushClientInfo> clientInfos = new ConcurrentHashMap<String, PushClientInfo>();
    /**
     * appIds whose register attempt found the client disconnected. connectComplete retries them,
     * and each finished attempt removes its entry, whether it succeeded or failed.
     */
    public List<String> pendingRegisters = Collections.synchronizedList(new ArrayList<String>());
    public boolean useV2Publish = true;
    /**
     * While this is false, register returns at once.
     */
    public boolean registerEnabled = false;
    //默认初始化间隔 120秒
    public static int checkIntervalMs = 1000 * 60 * 2;
    public static final String ACTION_CHECK_CLIENT = "tv.yixia.base.push.checkClient";

    /**
     * Uses the app context held by PushStateStore. The broadcast reaches the instance registered
     * in initialize, whose onReceive runs checkClientState on the scheduler.
     */
    public static void sendClientStateAction() {
        try {
            if (PushLog.isDebug()) {
                PushLog.d(TAG, "sendClientStateAction==");
            }
            Intent intent = new Intent();
            intent.setAction(ACTION_CHECK_CLIENT);
            LocalBroadcastManager.getInstance(PushStateStore.getInstance().getAppContext()).sendBroadcast(intent);
        } catch (Throwable tr) {
            PushLog.e(TAG, "sendClientStateAction err:" + tr);
        }
    }

    /**
     * Prunes clients whose process has gone away. Each dead binder loses its stored state, its
     * cached info and its registration. Then state keys that belong to no live client are removed.
     */
    private void checkClientState() {
        try {
            PushLog.d(TAG, "start checkClientState");
            if (callbacks != null) {
                long starts = System.currentTimeMillis();
                // beginBroadcast takes a snapshot of the registered callbacks. The finally block
                // pairs it with finishBroadcast, whatever happens in between.
                int clients = callbacks.beginBroadcast();
                Map<String, ?> clientStateMap = PushStateStore.getInstance().getClientStateMap();
                PushLog.d(TAG, "messageArrived clients=" + clients);
                if (clientStateMap != null) {
                    PushLog.d(TAG, "messageArrived clientStates=" + clientStateMap);
                    List<String> clientes = new ArrayList<String>();//检测完活着的client列表
                    for (int i = 0; i < clients; i++) {
                        IPushServiceCall remoteCallback = callbacks.getBroadcastItem(i);
                        Object cookie = callbacks.getBroadcastCookie(i);
                        // The cookie is the appId given to registerCallback. Callbacks without a
                        // String cookie are neither kept as live nor removed.
                        if (cookie != null && cookie instanceof String) {
                            IBinder binder = remoteCallback.asBinder();
                            if (binder != null && binder.isBinderAlive()) {
                                clientes.add((String) cookie);
                            } else {
                                PushStateStore.getInstance().removeStateKey((String) cookie);
                                if (clientInfos != null) {
                                    clientInfos.remove(cookie);
                                }
                                PushLog.e(TAG, "client is dis connect appId:" + cookie);
                                callbacks.unregister(remoteCallback);
                            }
                        }
                    }
                    // Stale keys are removed only when at least one live client was found; with
                    // none alive the map keeps its remaining keys. Example: keys A, B and C with
                    // only A alive removes B and C.
                    if (clientes.size() > 0 && clientStateMap != null) {
                        Set<String> clientKeys = clientStateMap.keySet();
                        if (clientKeys != null) {
                            //所有需要记录状态打的client
                            for (String appId : clientKeys) {
                                if (appId != null && !clientes.contains(appId)) {
                                    PushLog.d(TAG, "remove client :" + appId);
                                    PushStateStore.getInstance().removeStateKey(appId);
                                }
                            }
                        }
                    }
                }
                PushLog.d(TAG, "check clients total time:" + (System.currentTimeMillis() - starts) + "ms");
            }
        } catch (Throwable tr) {
            PushLog.e(TAG, "clear client err:" + tr);
        } finally {
            try {
                callbacks.finishBroadcast();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 收集所有注册的客户端信息并转成json
     */
    @Deprecated
    private String collectClientInfoToJson() throws JSONException {
        // Returns null whenever memory holds no client info, even if the persisted cache has
        // entries.
        if (clientInfos != null && !clientInfos.isEmpty()) {
            Set<String> clientAppIds = clientInfos.keySet();
            JSONObject infos = new JSONObject();
            JSONArray infoArr = new JSONArray();
            //添加缓存
            Map<String, String> clientInfoCaches = PushStateStore.getInstance().getPushClientInfos();
            // A non-empty cache replaces the key set, so the appIds visited come from the cache,
            // not from memory.
            if (clientInfoCaches != null && clientInfoCaches.size() > 0) {
                clientAppIds = clientInfoCaches.keySet();
                if (PushLog.isDebug()) {
                    PushLog.d(TAG, "collectClientInfoToJson cache:" + clientInfoCaches);
                }
            }
            try {
                // For each appId the in-memory info wins, and the cached JSON string is used only
                // when memory has none. An exception ends the loop but keeps the entries already
                // added.
                for (String appId : clientAppIds) {
                    //优先从内存中取
                    PushClientInfo client = this.clientInfos.get(appId);
                    if (client != null) {
                        JSONObject clientInfo = PushClientInfo.toJsonObj(client);
                        if (clientInfo != null) {
                            infoArr.put(clientInfo);
                        }
                    } else {
                        //再检查缓存
                        String clientInfoCache = clientInfoCaches.get(appId);
                        if (clientInfoCache != null) {
                            JSONObject clientInfo = new JSONObject(clientInfoCache);
                            if (clientInfo != null) {
                                infoArr.put(clientInfo);
                                if (PushLog.isDebug()) {
                                    PushLog.d(TAG, "get client info form cache:" + clientInfoCache);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
            // The result has the shape {"register":[...]}. An empty array gives null, and register
            // then does nothing further.
            if (infoArr.length() > 0) {
                infos.put("register", infoArr);
            } else {
                return null;
            }

            return infos.toString();
        }

        return null;
    }


    /**
     * Runs on the scheduler, under this object's lock. Before the service has started it goes
     * through connectPushService with a null appId, which schedules the first connect. Once
     * started, it rebuilds the options from the current config and hands them to the existing
     * client.
     */
    private synchronized void onUpdateConfig() {
        PushLog.d(TAG, "###onUpdateConfigSucc###");
        if (!serviceStarted) {
            try {
                PushLog.d(TAG, "###has config start conn service...");
                connectPushService(null);
            } catch (RemoteException e) {
            }
            return;
        } else {
            PushLog.d(TAG, "###cfg update");
            PushServerConfig serverConfig = PushStateStore.getInstance().getPushConfig();
            if (serverConfig != null && mqttClient != null) {
                MqttConnectOptions options = buildConnectOptions(serverConfig);
                PushLog.d(TAG, "###cfg update>>>");
                mqttClient.b(options);
            } else {
                PushLog.d(TAG, "config update succ:service is running");
            }
        }

    }

    @Override
    public void onConfigError() {

    }

    @Override
    public void onConfigUpdated() {
        // connectionLost and a failed connect also call this as their retry path. The work is
        // posted instead of run on the caller's thread.
        PushStateStore.getInstance().postToScheduler(new Runnable() {
            @Override
            public void run() {
                onUpdateConfig();
            }
        });

    }

    @NonNull
    private MqttConnectOptions buildConnectOptions(PushServerConfig serverConfig) {
        List<String> configClientIpPort = serverConfig.serverAddresses;
        if (configClientIpPort != null && configClientIpPort.size() > 0) {
            serverUris = new String[configClientIpPort.size()];
            for (int i = 0, length = configClientIpPort.size(); i < length; i++) {
                String ipPort = configClientIpPort.get(i);
                serverUris[i] = "tcp://" + ipPort;
            }
        }
        clientId = serverConfig.clientId;
        userName = serverConfig.userName;
        token = serverConfig.token;

        PushLog.e(TAG, "clientId:" + clientId);
        PushLog.e(TAG, "userName:" + userName);
        // The token itself is never logged, only a mask when one is present.
        PushLog.e(TAG, "token:" + (TextUtils.isEmpty(token) ? "" : "******"));

        //创建连接选项对象
        MqttConnectOptions options = new MqttConnectOptions();
        // 3 is Paho's constant for MQTT 3.1.
        options.setMqttVersion(3);

        options.setServerURIs(serverUris);

        // With clean session off, the broker keeps the session for this clientId across
        // reconnects. Automatic reconnect lets the client retry by itself after a loss. The
        // timeout is in seconds.
        options.setCleanSession(false);
        options.setAutomaticReconnect(true);
        options.setConnectionTimeout(30);

        int keepAliveTimeOut = serverConfig.keepAliveInterval;
        // A missing or non-positive keepAliveInterval falls back to 180 seconds.
        if (keepAliveTimeOut <= 0) {
            keepAliveTimeOut = 180;
        }

        options.setKeepAliveInterval(keepAliveTimeOut);

        options.setUserName(userName);
        // A null token leaves the password unset.
        if (token != null) {
            options.setPassword(token.toCharArray());
        }
        return options;
    }


    /**
     * Carries the config read when the connect was scheduled, so connectMqtt uses that value even
     * if the store changes during the delay.
     */
    public class ConfigRunnable implements Runnable {

        public PushServerConfig config;

        public ConfigRunnable(PushServerConfig config) {
            this.config = config;
        }

        @Override
        public void run() {
            connectMqtt(config);
        }
    }


    /**
     * Called by clients and by onUpdateConfig. It never connects directly: it either reports an
     * existing connection or schedules the first connect.
     */
    @Override
    public void connectPushService(String appId) throws RemoteException {
        PushLog.d(TAG, "connectPushService:" + appId);
        //连接服务器
        PushServerConfig serverConfig = PushStateStore.getInstance().getPushConfig();
        // With no config nothing happens. The next config update comes back here through
        // onUpdateConfig.
        if (serverConfig == null) {
            //没有配置 不做连接但等待服务器刷新配置
            PushLog.d(TAG, "config empty wait config...");
            return;
        }

        // Already started: only a connected client triggers notifyConnectSucc. A client that isn't
        // connected yet is left to its own reconnect and connectComplete.
        if (serviceStarted) {
            PushLog.d(TAG, "push service is start!!!");
            if (mqttClient != null) {
                if (mqttClient.isConnected()) {
                    notifyConnectSucc(appId);
                } else {
                    PushLog.d(TAG, "push service is !isConnected");
                }
            }
        } else {
            serviceStarted = true;
            long lastInitServiceTime = PushStateStore.getInstance().getLastInitServiceTime();
            //延迟触发间隔
            long delayTime = 0;
            // Example: an interval of 120000 ms and a last connect 45000 ms ago give a delay of
            // 75000 ms. A last connect 200000 ms ago, or a negative delta after the clock moved
            // back, gives 0.
            long deltTime = System.currentTimeMillis() - lastInitServiceTime;  //距离上次初始化过的时长等于 system当前时间-- 缓存的上次时间
            try {
                // If reading initInterval fails, checkIntervalMs keeps its previous value.
                checkIntervalMs = PushStateStore.getInstance().getPushConfig().initInterval * 1000;
            } catch (Throwable tr) {
            }
            if (deltTime >= 0) {
                if (deltTime < checkIntervalMs) {
                    delayTime = checkIntervalMs - deltTime;
                }
            }

            PushLog.d(TAG, "delayInitTime:" + delayTime);


            // serviceStarted is already true, so calls during this delay take the started branch.
            PushStateStore.getInstance().schedule(new ConfigRunnable(serverConfig), delayTime);
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * A null callback or empty appId is ignored. The callback is registered before getClientInfo
     * is called, so a failing remote call still leaves it registered.
     */
    @Override
    public void registerCallback(String appId, IPushServiceCall callback) throws RemoteException {
        PushLog.d(TAG, "registerCallback:" + appId);
        if (callback == null || TextUtils.isEmpty(appId)) {
            return;
        }
        callbacks.register(callback, appId);
        try {
            PushClientInfo client = callback.getClientInfo();
            if (client != null) {
                clientInfos.put(appId, client);
                PushStateStore.getInstance().savePushClientInfo(appId, client);
            }
        } catch (Throwable tr) {
            PushLog.d(TAG, "getClientInfo err:" + tr);
        }
    }

    @Override
    public void unregisterCallback(String appId, IPushServiceCall callback) throws RemoteException {
        PushLog.d(TAG, "unregisterCallback" + appId);
        if (callback != null) {
            callbacks.unregister(callback);
        }
    }

    @Override
    public void reportClientState(String appId, int state) throws RemoteException {
        // Only positive states are stored. Zero, negative states and a null appId are ignored.
        if (appId != null && state > 0) {
            PushLog.d(TAG, "reportClientState:appId:" + appId + ";state:" + state);
            PushStateStore.getInstance().saveStateInt(appId, state);
        }
    }

    @Override
    public void disconnect(String appId) throws RemoteException {
        PushLog.d(TAG, "reportClientState:" + appId);
    }


    /**
     * Undoes the receiver registration made in initialize and closes the client.
     */
    public void onDestroy() {
        try {
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        } catch (Throwable tr) {
            PushLog.e(TAG, "unregisterReceiver err:" + tr);
        }
        if (mqttClient != null) {
            mqttClient.close();
        }
    }


    /**
     * Visits callbacks in snapshot order and notifies each live one. With a non-null notifyClient,
     * the loop stops right after notifying the callback whose cookie matches, so later callbacks
     * are not notified. With null, every live callback is notified. Dead binders met on the way
     * are unregistered.
     */
    private void notifyConnectSucc(String notifyClient) {
        try {
            // 通知客户端连接成功
            final int N = callbacks.beginBroadcast();
            PushLog.d(TAG, "notifyPushServiceConnectSucc==" + N);
            for (int i = 0; i < N; i++) {
                IPushServiceCall remoteCallback = callbacks.getBroadcastItem(i);
                Object cookie = callbacks.getBroadcastCookie(i);

                IBinder binder = remoteCallback.asBinder();
                if (binder != null && binder.isBinderAlive()) {
                    if (notifyClient != null && cookie != null && cookie instanceof String && TextUtils.equals((String) cookie, notifyClient)) {
                        remoteCallback.onPushServiceConnectSucc();
                        break;
                    } else {
                        remoteCallback.onPushServiceConnectSucc();
                    }
                } else {
                    callbacks.unregister(remoteCallback);
                    PushLog.e(TAG, "binder is dead!!!");
                }
            }
        } catch (Throwable tr) {
            PushLog.e(TAG, "notifyPushServiceConnectSucc==" + tr.toString());
        } finally {
            try {
                callbacks.finishBroadcast();
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            PushLog.d(TAG, "onReceive ClientStateAction==");
            String action = intent.getAction();
            if (action != null && TextUtils.equals(action, ACTION_CHECK_CLIENT)) {
                PushStateStore.getInstance().postToScheduler(new Runnable() {
                    @Override
                    public void run() {
                        checkClientState();
                    }
                });
            }
        }
    }


    /**
     * 注册
     *
     * @param appId
     * @throws RemoteException
     */
    @Override
    @Deprecated
    public void register(final String appId) throws RemoteException {
        // Returns silently when registration is disabled, when no client exists yet or when appId
        // is empty.
        if (!registerEnabled) {
            return;
        }
        if (mqttClient == null) {
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            return;
        }


        PushLog.e(TAG, "###register:" + appId);

        long lastRegisterTime = PushStateStore.getInstance().getRegisterTime(appId);
        long delta = System.currentTimeMillis() - lastRegisterTime;
        //上次取配置信息的缓存时间 如果配置信息为空就用默认值
        PushServerConfig configInfo = PushStateStore.getInstance().getPushConfig();
        // Skips apps registered recently. With a config, "recently" means within registerInterval
        // seconds; without one, within an hour. Example: registerInterval 600 and a last
        // registration 300000 ms ago skip. With no config, two hours ago goes ahead. A zero time
        // (never registered) or a negative delta always goes ahead.
        if (lastRegisterTime != 0l && delta >= 0 && ((configInfo != null) || delta <= 60 * 60 * 1000) && (configInfo == null || delta < configInfo.registerInterval * 1000)) {
            PushLog.e(TAG, "###register already:" + appId);
            return;
        }

        if (useV2Publish) {
            PushStateStore.getInstance().postToExecutor(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the executor because it builds JSON and then blocks in
                        // waitForCompletion until the token finishes.
                        String info = collectClientInfoToJson();
                        if (!TextUtils.isEmpty(info)) {
                            try {
                                if (mqttClient.isConnected()) {
                                    if (PushLog.isDebug()) {
                                        PushLog.d(TAG, "publish:" + info);
                                    }
                                    mqttClient.a("appV1", info.getBytes(), 0, false, null,
                                            new IMqttActionListener() {
                                                @Override
                                                public void onSuccess(IMqttToken asyncActionToken) {
                                                    // Only success saves the register time. A failure
                                                    // clears the pending entry without saving a time, so
                                                    // the next call isn't throttled.
                                                    pendingRegisters.remove(appId);
                                                    PushStateStore.getInstance().saveRegisterTime(appId);
                                                    PushLog.e(TAG, "###end register succ v2:" + appId);
                                                }

                                                @Override
                                                public void onFailure(IMqttToken asyncActionToken,
                                                              Throwable exception) {
                                                    pendingRegisters.remove(appId);
                                                    PushLog.e(TAG, "###end register err v2" + appId);
                                                }
                                            }).waitForCompletion();

                                } else {
                                    //未连接需要加入到待注册队列
                                    if (!pendingRegisters.contains(appId)) {
                                        pendingRegisters.add(appId);

                                    }
                                    PushLog.e(TAG, "###register pending:" + appId);
                                }
                            } catch (MqttException e) {
                                PushLog.e(TAG, "###register err:" + appId);
                                PushLog.e(TAG, "###register err:" + e);
                            }
                        }
                    } catch (Throwable e) {
                        PushLog.e(TAG, "###register err2:" + e);
                    }
                }
            });

        } else {
            PushStateStore.getInstance().postToExecutor(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The older path passes the appId itself instead of the collected JSON,
                        // with the same pending and register-time rules.
                        if (mqttClient.isConnected()) {
                            mqttClient.a(appId,
                                    new IMqttActionListener() {
                                        @Override
                                        public void onSuccess(IMqttToken asyncActionToken) {
                                            pendingRegisters.remove(appId);
                                            PushStateStore.getInstance().saveRegisterTime(appId);
                                            PushLog.e(TAG, "###end register succ:" + appId);
                                        }

                                        @Override
                                        public void onFailure(IMqttToken asyncActionToken,
                                                      Throwable exception) {
                                            pendingRegisters.remove(appId);
                                            PushLog.e(TAG, "###end register err :" + appId);
                                        }
                                    }
                            ).waitForCompletion();
                        } else {
                            //未连接需要加入到待注册队列
                            if (!pendingRegisters.contains(appId)) {
                                pendingRegisters.add(appId);

                            }
                            PushLog.e(TAG, "###register pending:" + appId);
                        }
                    } catch (MqttException e) {
                        PushLog.e(TAG, "###register err:" + appId);
                        PushLog.e(TAG, "###register err:" + e);
                    }
                }
            });
        }
    }

    /**
     * Must run before any connect, since connectMqtt and the receiver registration use this
     * context. It also hands this object to PushStateStore.
     */
    public void initialize(Context context) {
        this.context = context;
        PushStateStore.getInstance().initialize(context, this);
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_CHECK_CLIENT);
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        } catch (Throwable tr) {
            PushLog.e(TAG, "initACTION_CHECK_CLIENT_NAME err:" + tr);
        }
    }

    /**
     * Synchronized and idempotent: once mqttClient exists, it returns true without touching it. It
     * returns true when the connect has been started, not when it succeeds. The result arrives in
     * the listener and in connectComplete.
     */
    private synchronized boolean connectMqtt(PushServerConfig serverConfig) {
        if (mqttClient != null) {
            return true;
        }
        try {

            MqttConnectOptions options = buildConnectOptions(serverConfig);
            // serverUris[0] seeds the client, while the options carry the full list. A null or
            // empty list throws here, and the catch below handles it.
            PushLog.e(TAG, "start connect push service1:" + serverUris[0]);
            //创建客户端对象
            mqttClient = new MqttAndroidClient(context, serverUris[0], clientId, null, MqttAndroidClient.Ack.AUTO_ACK);
            //设置回调
            mqttClient.b(false);
            MqttCallbackExtended mqttCallback = new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    PushLog.d(TAG, "connectComplete:" + reconnect + ":" + serverURI);
                    // Every connect or reconnect notifies all live callbacks and retries pending
                    // registrations.
                    notifyConnectSucc((String) null);
                    if (pendingRegisters != null && pendingRegisters.size() > 0) {
                        //有待注册的重新注册
                        for (String temp : pendingRegisters) {
                            try {
                                register(temp);
                            } catch (RemoteException e) {
                            }
                        }
                    }
                    // connectPushService counts its start delay from this time.
                    PushStateStore.getInstance().updateLastInitServiceTime();
                }

                @Override
                public void connectionLost(Throwable cause) {
                    //还需要重新连接
                    if (cause != null) {
                        PushLog.e(TAG, "connectionLost:" + cause.toString());
                    }

                    // Offline, nothing is done here and the client's automatic reconnect remains.
                    // Online, it requests fresh config when needsConfigRefresh says so. Otherwise
                    // it goes back through onConfigUpdated to reapply options.
                    if (NetWorkTypeUtils.isNetworkAvailable(context)) {

                        if (PushStateStore.getInstance().needsConfigRefresh()) {
                            PushStateStore.getInstance().requestConfig(false);
                            PushLog.e(TAG, "connectionLost:config is overdue update cfg");
                        } else {
                            PushLog.e(TAG, "connectionLost:config is valid retry now");
                            onConfigUpdated();
                        }
                    } else {
                        //没有网络 等待网络恢复
                        PushLog.e(TAG, "connectionLost:net unavailable wait net...");
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }

                @Override
                public void messageArrived(String topic, final MqttMessage message) throws Exception {
                    // The payload is handled on the scheduler, not on the MQTT callback thread.
                    PushStateStore.getInstance().postToScheduler(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("tv.yixia.bobo.RECEIVE_MESSAGE");
                                //绑定指定app
                                Context appContext = PushStateStore.getInstance().getAppContext();
                                if (appContext != null) {
                                    // messageType 1 and the action match what MessageHandleService
                                    // accepts.
                                    intent.putExtra("messageType", 1);
                                    byte[] dataByte = message.getPayload();
                                    //解析byte[]
                                    GalroRenMessage xMessage = PushMessageParser.parse(dataByte);
                                    //分包
                                    if (!TextUtils.isEmpty(xMessage.pkgName)) {
                                        // Example: pkgName "a.b, ,c.d" sends to a.b and c.d, and
                                        // the blank part is skipped. One intent is reused with its
                                        // package replaced each time, and it carries the raw
                                        // payload, not the parsed message.
                                        String[] appIds = xMessage.pkgName.split(",");
                                        if (appIds != null && appIds.length > 0) {
                                            for (String appId : appIds) {
                                                if (appId == null || appId.trim().length() == 0) {
                                                    continue;
                                                }
                                                intent.setPackage(appId);
                                                intent.putExtra("dataMsg", dataByte);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                                                    // FLAG_INCLUDE_STOPPED_PACKAGES lets apps in the
                                                    // stopped state receive the broadcast.
                                                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                                    intent.addFlags(0x01000000);
                                                }
                                                appContext.sendBroadcast(intent);
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable tr) {
                                PushLog.d(TAG, "unpack err:" + tr.toString());
                            }
                            // Runs after every message, even when parsing or sending failed.
                            checkClientState();
                        }
                    });


                }
            };
            mqttClient.a(mqttCallback);
            mqttClient.a(options, null,
                    new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            PushLog.d(TAG, "onSuccess:");
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            PushLog.e(TAG, "onFailure:" + exception.toString());
                            if (exception != null && exception instanceof MqttException) {
                                int reasonCode = ((MqttException) exception).getReasonCode();
                                // On an authentication or authorization failure it requests config
                                // with true, but only when the network is up. On other failures it
                                // acts only if still disconnected: it refreshes config when due,
                                // and otherwise retries through onConfigUpdated.
                                if (reasonCode == MqttException.REASON_CODE_FAILED_AUTHENTICATION
                                        ||
                                        reasonCode == MqttException.REASON_CODE_NOT_AUTHORIZED) {
                                    PushLog.e(TAG, "user session expire update cfg");


                                    if (NetWorkTypeUtils.isNetworkAvailable(context)) {
                                        PushStateStore.getInstance().requestConfig(true);
                                    }
                                } else {
                                    if (NetWorkTypeUtils.isNetworkAvailable(context)) {
                                        if (mqttClient != null && !mqttClient.isConnected()) {
                                            if (PushStateStore.getInstance().needsConfigRefresh()) {
                                                PushStateStore.getInstance().requestConfig(false);
                                            } else {
                                                onConfigUpdated();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
            return true;
        } catch (Throwable tr) {
            PushLog.d(TAG, "init service err:" + tr);
            // Reset so a later config update can start another attempt through connectPushService.
            serviceStarted = false;
        }
        return false;
    }


}
