package app.audio.playback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import kotlin.jvm.JvmStatic;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import app.prefs3.AppPreferences;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;

@Metadata(bv = {1, 0, 3}, d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u000b\n\u0002\u0018\u0002\n\u0002\b\u0006\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\f\u001a\u00020\r2\b\u0010\u000e\u001a\u0004\u0018\u00010\u000fH\u0007J\b\u0010\u0010\u001a\u00020\rH\u0007J\b\u0010\u0011\u001a\u00020\rH\u0003J\b\u0010\u0012\u001a\u00020\rH\u0002J\b\u0010\u0013\u001a\u00020\u0004H\u0007J\b\u0010\u0014\u001a\u00020\rH\u0007J\b\u0010\u0015\u001a\u00020\rH\u0007J\b\u0010\u0016\u001a\u00020\rH\u0007J\u0010\u0010\u0017\u001a\u00020\r2\u0006\u0010\u0018\u001a\u00020\u0004H\u0007J\u0010\u0010\u0019\u001a\u00020\r2\u0006\u0010\u001a\u001a\u00020\u001bH\u0007J\b\u0010\u001c\u001a\u00020\rH\u0002J\u0010\u0010\u001d\u001a\u00020\r2\u0006\u0010\u001e\u001a\u00020\u0004H\u0007J\b\u0010\u001f\u001a\u00020\rH\u0007J\b\u0010 \u001a\u00020\rH\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006!", d2 = {"Lcom/daldevik/audio/BackgroundPlayHelper;",
        "", "()V", "allowBackgroundPlay", "", "delayExecuteTask", "Ljava/lang/Runnable;", "hasCallStopAudioService",
        "hasIgnoreStopForWaitUserPresent", "isParentInPlayState", "isParentInPlayStateWhenHomeOut",
        "isParentInPlayStateWhenUserBack", "createBackgroundPlayData", "", "dataSource",
        "Lcom/mirovex/v3/model/media/BbMediaItem;", "executeBackgroundPlayTask", "executeBackgroundPlayTaskImpl",
        "homeOut", "isIgnoreStopForWaitUserPresent", "onHomeKey", "onScreenLock", "onUserBackExitApp",
        "recordPlayState", "play", "registerHomeKeyBroadcastReceiver", "applicationContext",
        "Landroid/content/Context;", "resetFlag", "setPlayFlagBeforeExitAppForHomeKey", "exit",
        "setPlayFlagBeforeExitAppForUserBack", "stopBackgroundPlayTask", "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
public final class BackgroundPlayHelper {
    public static boolean allowBackgroundPlay;
    public static boolean isParentInPlayStateWhenUserBack;
    public static boolean isParentInPlayStateWhenHomeOut;
    public static boolean isParentInPlayState;
    public static boolean hasIgnoreStopForWaitUserPresent;
    public static boolean hasCallStopAudioService;
    public static final BackgroundPlayHelper INSTANCE = new BackgroundPlayHelper();
    public static final Runnable delayExecuteTask = PlayTask.INSTANCE;

    @JvmStatic()
    public static final void setParentInPlayState(boolean isParentInPlayState) {
        BackgroundPlayHelper.isParentInPlayState = isParentInPlayState;
    }

    @JvmStatic()
    public static final void setPlayFlagBeforeExitAppForHomeKey(boolean exit) {
        BackgroundPlayHelper.isParentInPlayStateWhenHomeOut = exit;
    }

    @JvmStatic()
    public static final void setPlayFlagBeforeExitAppForUserBack() {
        BackgroundPlayHelper.isParentInPlayStateWhenUserBack = true;
    }

    @JvmStatic()
    public static final boolean isIgnoreStopForWaitUserPresent() {
        return BackgroundPlayHelper.hasIgnoreStopForWaitUserPresent;
    }

    @JvmStatic()
    public static final void play() {
        BackgroundPlayHelper.hasIgnoreStopForWaitUserPresent = false;
        if (!AppPreferences.getInstance().getBoolean("bbPlayerBackgroundSwitch", false)) {
            return;
        }
        UIHandlerUtils.getInstance().postDelayed(BackgroundPlayHelper.delayExecuteTask, 1000L);
    }

    private final void recordPlayState() {
        if (DebugLog.isDebug()) {
            android.util.Log.e("TestAudio", ("后台播放检查：isParentInPlayStateWhenHomeOut = " + BackgroundPlayHelper.isParentInPlayStateWhenHomeOut + ", isParentInPlayState = " + BackgroundPlayHelper.isParentInPlayState));
        }
        BackgroundPlayHelper.allowBackgroundPlay = BackgroundPlayHelper.isParentInPlayStateWhenHomeOut || BackgroundPlayHelper.isParentInPlayState;
        this.resetFlag();
    }

    @JvmStatic()
    public static final void onHomeKey() {
        BackgroundPlayHelper.INSTANCE.recordPlayState();
    }

    @JvmStatic()
    public static final void onScreenLock() {
        BackgroundPlayHelper.INSTANCE.recordPlayState();
    }

    @JvmStatic()
    public static final void onUserBackExitApp() {
        if (DebugLog.isDebug()) {
            android.util.Log.e("TestAudio", ("后台播放检查：isParentInPlayStateWhenHomeOut = " + BackgroundPlayHelper.isParentInPlayStateWhenUserBack));
        }
        BackgroundPlayHelper.allowBackgroundPlay = BackgroundPlayHelper.isParentInPlayStateWhenUserBack;
    }

    private final void resetFlag() {
        BackgroundPlayHelper.isParentInPlayStateWhenHomeOut = false;
        BackgroundPlayHelper.isParentInPlayStateWhenUserBack = false;
    }

    public static final void executeBackgroundPlayTask() {
        BackgroundPlayHelper.executeBackgroundPlayTaskImpl();
    }

    @JvmStatic()
    public static final void executeBackgroundPlayTaskImpl() {
        if (DebugLog.isDebug()) {
            android.util.Log.e("TestAudio", ("后台播放检查：isForeground = " + com.mirovex.statistic.ActivityLifecycle.isForeground() + ", allowBackgroundPlay = " + BackgroundPlayHelper.allowBackgroundPlay));
        }
        if (!BackgroundPlayHelper.allowBackgroundPlay) {
            return;
        }
        BackgroundPlayHelper.allowBackgroundPlay = false;
        BackgroundPlayHelper.hasCallStopAudioService = false;
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.kg.v1.eventbus.PlayerEvent(256, -1));
        android.content.Intent intent = new android.content.Intent("android.intent.action.MEDIA_BUTTON");
        intent.setComponent(new android.content.ComponentName(app.AppContext.getContext(), com.daldevik.audio.RemoteAudioService.class));
        int curKeyCode = android.support.v4.media.session.PlaybackStateCompat.toKeyCode(4L);
        android.view.KeyEvent echEvent = new android.view.KeyEvent(0, curKeyCode);
        intent.putExtra("android.intent.extra.KEY_EVENT", echEvent);
        intent.putExtra("first_init_play", true);
        app.AppContext.getContext().startService(intent);
        com.daldevik.audio.RemoteDataSource.Companion.getInstance().loadRelatedVideo();
    }

    @JvmStatic()
    public static final void stopBackgroundPlayTask() {
        if (DebugLog.isDebug()) {
            android.util.Log.e("TestAudio", ("stopBackgroundPlayTask, hasCallStopAudioService = " + BackgroundPlayHelper.hasCallStopAudioService));
        }
        if (BackgroundPlayHelper.hasCallStopAudioService) {
            return;
        }
        java.lang.Object obj = app.AppContext.getContext().getSystemService("keyguard");
        
        android.app.KeyguardManager km = null;
        if (obj instanceof android.app.KeyguardManager) {
            km = (android.app.KeyguardManager) obj;
        }
        // While the screen is locked the stop is skipped and only remembered
        if (km != null && km.inKeyguardRestrictedInputMode()) {
            BackgroundPlayHelper.hasIgnoreStopForWaitUserPresent = true;
            if (DebugLog.isDebug()) {
                android.util.Log.e("TestAudio", "stopBackgroundPlayTask ignore because lock status");
            }
            return;
        }
        BackgroundPlayHelper.hasIgnoreStopForWaitUserPresent = false;
        BackgroundPlayHelper.allowBackgroundPlay = false;
        INSTANCE.resetFlag();
        UIHandlerUtils.getInstance().removeCallbacks(BackgroundPlayHelper.delayExecuteTask);
        android.content.Intent intent = new android.content.Intent(app.AppContext.getContext(), com.daldevik.audio.RemoteAudioService.class);
        app.AppContext.getContext().stopService(intent);
        BackgroundPlayHelper.hasCallStopAudioService = true;
    }

    @JvmStatic()
    public static final void registerHomeKeyBroadcastReceiver(@NonNull()
    android.content.Context applicationContext) {
        Intrinsics.checkNotNullParameter(applicationContext, "applicationContext");
        final com.daldevik.audio.HomeKeyBroadcastReceiver homeKeyReceiver = new com.daldevik.audio.HomeKeyBroadcastReceiver();
        android.content.IntentFilter intentFilter = new android.content.IntentFilter();
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        try {
            applicationContext.registerReceiver(homeKeyReceiver, intentFilter);
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    @JvmStatic()
    public static final void createBackgroundPlayData(@Nullable()
    com.mirovex.v3.model.media.BbMediaItem dataSource) {
        if (dataSource == null) {
            com.daldevik.audio.RemoteDataSource.Companion.getInstance().reset();
            return;
        }
        com.daldevik.audio.RemoteDataSource.Companion.getInstance().reset();
        com.daldevik.audio.RemoteDataSource.Companion.getInstance().addPlayDataList(dataSource);
        com.daldevik.audio.RemoteDataSource.Companion.getInstance().initFirstVideoId();
    }
}
