package com.lanveto.push;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 推送客户端. It starts the push channels the app's IPushView enables (Xiaomi 1, Huawei 3, OPPO 11, the app's own push 100),
 * and every channel reports to it: a raw message is read with the view's parser (else the
 * channel's), the view is told whether it could be read, and a read message goes to the channel's
 * presenter, which shows it through the view. Tokens, errors and clicks are passed on the same way.
 */
public class PushClient {

    public static final String TAG = "PushClient";

    public static final int TYPE_XIAOMI = 1;
    public static final int TYPE_HUAWEI = 3;
    public static final int TYPE_OPPO = 11;
    public static final int TYPE_GALROREN = 100;

    /**
     * The channels this client can start, by push type. They are looked up by name, so a channel
     * whose vendor SDK is missing from the build is skipped.
     */
    public static final Map<Integer, String> CHANNELS = new LinkedHashMap<>();

    static {
        CHANNELS.put(TYPE_XIAOMI, "com.lanveto.push.mipush" + ".MiMessagePresenter");
        CHANNELS.put(TYPE_HUAWEI, "com.lanveto.push.hwpush" + ".HwMessagePresenter");
        CHANNELS.put(TYPE_OPPO, "com.lanveto.push.opush" + ".OMessagePresenter");
        CHANNELS.put(TYPE_GALROREN, "com.lanveto.push.mpush" + ".GalroRenMessagePresenter");
    }

    public static class InstanceHolder {
        public static final PushClient INSTANCE = new PushClient();
    }

    public static PushClient shared() {
        return InstanceHolder.INSTANCE;
    }

    public String channelId;
    public String udid;
    public int notificationLargeIcon;
    public int notificationSmallIcon;
    public String miAppID;
    public String miAppKey;
    public String galroRenAppId;
    public String oAppKey;
    public String oAppSecret;
    /** 1: the app process started in the foreground, 2: in the background. */
    public int clientInitState;
    /** The last state reported by the screens (e.g. 1 logged out, 3 logged in). */
    public int clientState;

    public Context context;
    public IPushView pushView;
    public int pushType = -1;
    /** False when the user switched notifications off: only messages that jump at once are handled. */
    public boolean notifyEnabled = true;
    public boolean initialized;

    public final Map<Integer, IMsgPresenter> presenters = new LinkedHashMap<>();
    public final Map<Integer, String> tokens = new HashMap<>();
    public final Set<Integer> failedTypes = new HashSet<>();

    public boolean visible;
    public boolean inPlayerFullScreen;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUDID(String udid) {
        this.udid = udid;
    }

    public String getUdid() {
        return udid;
    }

    public void setNotificationLargeIcon(int resId) {
        notificationLargeIcon = resId;
    }

    public void setNotificationSmallIcon(int resId) {
        notificationSmallIcon = resId;
    }

    public void setMiPushAppIdAndAppKey(String appId, String appKey) {
        miAppID = appId;
        miAppKey = appKey;
    }

    public void setGalroRenAppIdAndAppKey(String appId) {
        galroRenAppId = appId;
    }

    public void setOPushAppKey(String appKey, String appSecret) {
        oAppKey = appKey;
        oAppSecret = appSecret;
    }

    public void setClientInitState(int state) {
        clientInitState = state;
    }

    /**
     * Keeps the settings; the channels start with init.
     */
    public void initConfig(Context context, int pushType, IPushView view, boolean notifyEnabled, boolean debug) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        this.pushType = pushType;
        this.pushView = view;
        this.notifyEnabled = notifyEnabled;
        PushLog.setDebug(debug);
    }

    /**
     * Starts every channel the view enables (pushType -1: all, else only that one).
     */
    public synchronized void init(Context context, int pushType, IPushView view, boolean notifyEnabled, boolean debug) {
        initConfig(context, pushType, view, notifyEnabled, debug);
        if (this.context == null || view == null) {
            return;
        }
        for (Map.Entry<Integer, String> channel : CHANNELS.entrySet()) {
            int type = channel.getKey();
            if ((pushType != -1 && pushType != type) || !view.enablePush(type) || presenters.containsKey(type)) {
                continue;
            }
            IMsgPresenter presenter = create(channel.getValue());
            if (presenter != null) {
                addPresenter(type, presenter);
            }
        }
        initialized = true;
    }

    public static IMsgPresenter create(String className) {
        try {
            return (IMsgPresenter) Class.forName(className).newInstance();
        } catch (Throwable t) {
            PushLog.e(TAG, "no push channel " + className + ": " + t);
            return null;
        }
    }

    /**
     * Attaches the view to the channel and starts it.
     */
    public void addPresenter(int type, IMsgPresenter presenter) {
        presenters.put(type, presenter);
        presenter.attachView(pushView);
        try {
            presenter.init(context);
        } catch (Throwable t) {
            PushLog.e(TAG, "init push " + type + " failed: " + t);
            failedTypes.add(type);
        }
    }

    public IMsgPresenter getPresenter(int type) {
        return presenters.get(type);
    }

    /**
     * The keep-alive start from the app: starts the channels if init has not run yet.
     */
    public void initDemon(Context context) {
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (!initialized && pushView != null) {
            init(this.context, pushType, pushView, notifyEnabled, PushLog.isDebug());
        }
    }

    public void onReceiverMsgBefore(int pushType, String originData) {
        if (pushView != null) {
            pushView.onReceiverMsgBefore(pushType, originData);
        }
    }

    public void onReceiverErrMsg(int pushType, String originData) {
        PushLog.e(TAG, "push " + pushType + " message error: " + originData);
        if (pushView != null) {
            pushView.onReceiverErrMsg(pushType, originData);
        }
    }

    /**
     * A message arrived on one channel: read it, tell the view, and hand a read message to the
     * channel's presenter (or, for a channel not started here, straight to the view).
     */
    @SuppressWarnings("unchecked")
    public void onReceiverMsg(Context context, IMessage msg) {
        if (msg == null) {
            return;
        }
        IMsgPresenter presenter = presenters.get(msg.getType());
        IMsgParser parser = pushView != null ? pushView.getMsgParser() : null;
        if (parser == null && presenter != null) {
            parser = presenter.getMsgParser();
        }
        if (parser == null) {
            parser = new BaseMsgParser();
        }
        IMessage read = null;
        try {
            read = parser.parse(msg);
        } catch (Throwable t) {
            PushLog.e(TAG, "parse push message failed: " + t);
        }
        if (pushView != null) {
            pushView.onReceiverMsg(msg, read != null);
        }
        if (read == null || (!notifyEnabled && !read.nowJump())) {
            return;
        }
        if (presenter != null) {
            presenter.handlerMsg(read);
        } else if (pushView != null) {
            pushView.showMsg(context != null ? context : this.context, read);
        }
    }

    public void onRegisterSucc(int pushType, String token) {
        PushLog.d(TAG, "push " + pushType + " registered");
        if (!TextUtils.isEmpty(token)) {
            tokens.put(pushType, token);
        }
        failedTypes.remove(pushType);
        if (pushView != null) {
            pushView.onRegisterSuccess(pushType, token);
        }
    }

    public void onRegisterError(int pushType) {
        PushLog.e(TAG, "push " + pushType + " register failed");
        failedTypes.add(pushType);
    }

    public String getToken(int pushType) {
        return tokens.get(pushType);
    }

    /**
     * Starts again the channels whose registration failed.
     */
    public void onActivityPauseThenRetryInitPush() {
        if (failedTypes.isEmpty() || context == null) {
            return;
        }
        for (Integer type : new HashSet<>(failedTypes)) {
            IMsgPresenter presenter = presenters.get(type);
            if (presenter != null) {
                failedTypes.remove(type);
                try {
                    presenter.init(context);
                } catch (Throwable t) {
                    failedTypes.add(type);
                }
            }
        }
    }

    /**
     * The app came to the front: every channel is told (some register again then).
     */
    public void onResume(Context context) {
        visible = true;
        for (IMsgPresenter presenter : presenters.values()) {
            presenter.onResume(context);
        }
    }

    public void onPause(Context context) {
        for (IMsgPresenter presenter : presenters.values()) {
            presenter.onPause(context);
        }
    }

    public void onClickMsg(int pushType, String msgId) {
        IMsgPresenter presenter = presenters.get(pushType);
        if (presenter != null) {
            presenter.onClickMsg(msgId);
        }
    }

    public void reportState(int state) {
        clientState = state;
        for (IMsgPresenter presenter : presenters.values()) {
            presenter.reportClientState(state);
        }
    }

    /**
     * Whether the app may show an in-app push window now (false while a player covers the screen).
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void onEnterFullscreenPlayer(boolean fullScreen) {
        inPlayerFullScreen = fullScreen;
    }

    public boolean isInPlayerFullScreen() {
        return inPlayerFullScreen;
    }
}
