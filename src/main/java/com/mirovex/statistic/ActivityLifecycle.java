/*
 * Tracks whether the app is in the foreground or background by counting started activities, and
 * reacts to memory and screen events. onActivityStarted increments a counter and onActivityStopped
 * decrements it. When the count drops to zero the app is marked as backgrounded and
 * AppStateEvent(false) is posted on the default EventBus. The next start posts
 * AppStateEvent(true). The state flags are static, so every instance shares them and other code
 * reads them through the static accessors. Building an instance also registers a screen-state
 * receiver with the application context.
 */
package com.mirovex.statistic;

import app.AppContext;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;

import java.util.concurrent.atomic.AtomicInteger;

import event.UserPresentEvent;
import event.AppStateEvent;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.lab.logger.DebugLog;

import stats.StatsFacade;

@Keep
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public static final String TAG = "ActivityLifecycle";

    /**
     * Per-instance count of started activities. Switching from activity A to B starts B (count 2)
     * before A stops (count 1), so no background event fires. Pressing Home then stops B, the
     * count reaches 0, and leaveApp runs.
     */
    public AtomicInteger appCount = new AtomicInteger();
    public static boolean isRunInBackGround = false;

    /**
     * Set by the start, resume and pause callbacks, by TRIM_MEMORY_UI_HIDDEN and by screen off.
     * Unlike isRunInBackGround, it turns false on every pause, even when another activity of the
     * app resumes next.
     */
    public static boolean isForeground = false;

    public static boolean isForeground() {
        return isForeground;
    }

    public static boolean isRunInBackGround() {
        return isRunInBackGround;
    }

    /**
     * 是否允许展示横幅
     */
    public static boolean isAllowBannerShow;

    public static boolean isIsAllowBannerShow() {
        return isAllowBannerShow;
    }

    public static void setIsAllowBannerShow(boolean isAllowBannerShow) {
        ActivityLifecycle.isAllowBannerShow = isAllowBannerShow;
    }

    /**
     * Stores the value and, when debug logging is on, logs it under the resumed or paused label.
     */
    public static void setIsForeground(boolean isForeground) {
        ActivityLifecycle.isForeground = isForeground;
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, isForeground ? "onActivityResumed" : "onActivityPaused");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityCreated " + activity.getComponentName());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        appCount.incrementAndGet();
        // Only the first start after leaveApp counts as a return; back2App clears the flag, so
        // later starts skip this.
        if (isRunInBackGround) {
            back2App(activity);
        }
        isForeground = true;
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityStarted " + activity.getComponentName());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

        isForeground = true;
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityResumed " + activity.getComponentName());
        }

        StatsFacade.onActivityPause(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityPaused " + activity.getComponentName());
        }
        isForeground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // decrementAndGet returns the new value, so leaveApp runs only when the count goes from 1
        // to 0.
        if (appCount.decrementAndGet() == 0) {
            leaveApp(activity);
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityStopped " + activity.getComponentName());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onActivityDestroyed " + activity.getComponentName());
        }

    }

    private void back2App(Activity activity) {
        isRunInBackGround = false;
        // Banners are allowed again on each return; in this class only setIsAllowBannerShow can
        // turn the flag off.
        isAllowBannerShow = true;
        EventBus.getDefault().post(new AppStateEvent(true));
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "应用从后台返回");
        }
    }

    /**
     * The flag is set before the event is posted, so it already reads true when subscribers get
     * AppStateEvent(false).
     */
    private void leaveApp(Activity activity) {
        isRunInBackGround = true;

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "应用置于后台");
        }
        EventBus.getDefault().post(new AppStateEvent(false));
    }

    @Override
    public void onTrimMemory(int level) {
        StatsFacade.trimMemory(level);

        // TRIM_MEMORY_UI_HIDDEN means all of the app's UI is hidden, so the app is also marked as
        // not in the foreground.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isForeground = false;
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onTrimMemory " + level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onConfigurationChanged ");
        }
    }

    @Override
    public void onLowMemory() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onLowMemory ");
        }
    }

    /**
     * Inner receiver. Screen off passes the same UI_HIDDEN trim level to StatsFacade and clears
     * isForeground, and user present posts UserPresentEvent. Screen on and date-changed actions
     * are only logged.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "receive " + action);
            }

            if (Intent.ACTION_SCREEN_ON.equals(action)) {

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                StatsFacade.trimMemory(TRIM_MEMORY_UI_HIDDEN);
                isForeground = false;

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                EventBus.getDefault().post(new UserPresentEvent());
            }
        }
    }

    public ScreenStateReceiver mBroadcastReceiverImpl;

    public ActivityLifecycle() {

        IntentFilter mIntentFilter;

        // Each new instance builds its own filter and receiver and registers them with the
        // application context.
        if (mBroadcastReceiverImpl == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            mIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
            mIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
            // If registration throws, the exception is caught and ignored; activity counting still
            // works, but screen events are not received.
            try {
                mBroadcastReceiverImpl = new ScreenStateReceiver();
                AppContext.getContext().registerReceiver(mBroadcastReceiverImpl, mIntentFilter);
            } catch (Exception e) {
            }
        }
    }
}
