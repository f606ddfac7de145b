package com.kg.v1.screen_lock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.AppContext;
import app.audio.mark.FriendsPlayFragment2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import screenlock.ScreenLockState;

import shell.ShellUtils;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * Polls the screen state once a second on a background thread and starts the lock activity when
 * the state flips.
 */
public final class ScreenLockService extends Service {
    public HandlerThread mHandlerThread;
    public Handler mHandler;
    /**
     * Replaced on every onCreate and unregistered in onDestroy.
     */
    public static ScreenLockReceiver screenLockReceiver;
    public final AtomicBoolean mScreenLocked = new AtomicBoolean();
    public final Lock mLock = (Lock)(new ReentrantLock());
    public static final ScreenLockService.ServiceStarter serviceStarter = new ScreenLockService.ServiceStarter();

    @Override
    public void onCreate() {
        super.onCreate();
        screenLockReceiver = ScreenLockState.registerScreenLockReceiver();
        // A separate thread keeps the polling and the shell command off the main thread.
        HandlerThread handlerThread = new HandlerThread("HandlerThread");
        this.mHandlerThread = handlerThread;
        handlerThread.start();
        // Seeded with the current reading so the first tick doesn't count as a flip.
        this.mScreenLocked.set(ScreenLockState.isScreenOn());
        final Looper looper = this.mHandlerThread.getLooper();

        this.mHandler = new Handler(looper) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Act only when the state has just flipped to locked
                if (ScreenLockService.this.mScreenLocked.compareAndSet(!ScreenLockState.isScreenOn(), ScreenLockState.isScreenOn()) && ScreenLockService.this.mScreenLocked.get()) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d("ScreenLockService", "发生了反转");
                    }

                    // Skipped while the activity is already flagged as locked.
                    if (!ScreenLockActivity.launcher.isLocked()) {
                        try {
                            if (!ScreenLockState.isEnabled() || !FriendsPlayFragment2.playPageActive) {
                                ScreenLockService.this.scheduleTick();
                                return;
                            }

                            Context baseContext = ScreenLockService.this.getBaseContext();
                            // Starts the activity for user 0 through a shell command. A failed
                            // command result does not trigger the fallback; only a throw does.
                            ShellUtils.CommandResult commandResult = ShellUtils.execCommand("am start --user '0' " + baseContext.getPackageName() + "/" + ScreenLockActivity.class.getName(), false);
                            if (DebugLog.isDebug()) {
                                Thread thread = Thread.currentThread();
                                DebugLog.d("ScreenLockService", "thread=" + thread.getName() + " result=" + commandResult.result + " successMsg=" + commandResult.successMsg + " errorMsg=" + commandResult.errorMsg);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // The fallback re-applies the launcher's enabled and play-page checks.
                            ScreenLockActivity.Launcher.startWithDefaults(ScreenLockActivity.launcher, 0, 1, null);
                        }
                    }

                }

                ScreenLockService.this.scheduleTick();
            }
        };
        this.scheduleTick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppContext.getContext().unregisterReceiver(screenLockReceiver);
        // The looper is stopped before pending ticks are removed.
        this.mHandlerThread.quit();

        try {
            if (this.mHandler != null) {
                this.mHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * At most one tick is pending at a time. If the lock is disabled or there is no handler yet,
     * the polling chain stops.
     */
    private final void scheduleTick() {
        if (!ScreenLockState.isEnabled()) {
            return;
        }

        if (this.mHandler == null) {
            return;
        }

        this.mHandler.removeMessages(-1);
        this.mHandler.sendEmptyMessageDelayed(-1, 1000L);
    }

    public static final void startScreenLockService() {
        serviceStarter.launchService();
    }

    @Override
    @Nullable
    public IBinder onBind(@NonNull Intent intent) {
        return null;
    }

    public static final class ServiceStarter {

        public ServiceStarter() {
        }

        public final void launchService() {
            try {
                // Does nothing below API 19. Any failure to start the service, such as a
                // background start rejected by the platform, is logged and swallowed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    return;
                }

                if (!ScreenLockState.isEnabled()) {
                    return;
                }

                AppContext.getContext().startService(new Intent(AppContext.getContext(), ScreenLockService.class));
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }
}
