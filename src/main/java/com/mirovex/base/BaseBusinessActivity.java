/*
 * Base activity that creates a WeakActivityHandler in onCreate and passes its messages to
 * handleMessageImpl only while the activity is neither finishing nor destroyed. Subclasses opt
 * into EventBus through enableEventBus, and registration and unregistration both follow that
 * answer. It keeps at most one game-center push dialog, replacing it on resume and on push events
 * and dismissing it in onDestroy. On Huawei devices it stores parallel-pad detection in
 * preferences when the configuration changes.
 */
package com.mirovex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import annotation.MayBeNull;

import event.PushMessageEvent;

import gamecenter.GameCenterManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.prefs3.AppPreferences;
import app.prefs3.DeviceInfo;

import video.yixia.tv.lab.device.DeviceUtil;
import video.yixia.tv.lab.system.SystemProperty;

 public abstract class BaseBusinessActivity extends BaseFragmentActivity {

    public Handler mWorkerHandler;

    public Dialog mGameCenterPushViewDialog;

    /**
     * Returns false for null, finishing, or, on API 17 and above where isDestroyed exists,
     * destroyed activities.
     */
    public static boolean isValidActivity(Activity context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context.isDestroyed() || context.isFinishing()) {
                return false;
            }
        } else {
            if (context.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (DeviceUtil.isHuawei()) {
            // A stored true is never checked again; a stored false makes detection run again on
            // every configuration change.
            boolean isHuaweiParallelPad = AppPreferences.getInstance().getBoolean("is_huawei_parallel_pad", false);
            if (!isHuaweiParallelPad) {
                isHuaweiParallelPad = DeviceUtil.isRunningHuaWeiParallelPad(this);
                AppPreferences.getInstance().putBoolean("is_huawei_parallel_pad", isHuaweiParallelPad);
            }

            // Clears the cached screen size before super handles the new configuration.
            if (DeviceInfo.isHuaweiParallelPad()) {
                SystemProperty.clearScreenSize();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@MayBeNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mWorkerHandler == null) {
            mWorkerHandler = new WeakActivityHandler(this);
        }
        if(enableEventBus()){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registration made in onCreate, so enableEventBus should give the same
        // answer throughout the activity's life.
        if(enableEventBus()){
            EventBus.getDefault().unregister(this);
        }
        // Dismissing here keeps a showing dialog from outliving its window.
        if(mGameCenterPushViewDialog != null && mGameCenterPushViewDialog.isShowing()){
            mGameCenterPushViewDialog.dismiss();
        }
        mGameCenterPushViewDialog = null;
    }

    public boolean enableEventBus(){
        return false;
    }

    @Subscribe
    public void onPushMessageReceive(PushMessageEvent message){
            if(!isActivityInBackgroundStatus){
                Dialog dialog = GameCenterManager.getInstance().showPushViewDialog(BaseBusinessActivity.this, 0);
                if(dialog != null){
                    if(mGameCenterPushViewDialog != null && mGameCenterPushViewDialog != dialog && mGameCenterPushViewDialog.isShowing()){
                        mGameCenterPushViewDialog.dismiss();
                    }
                    mGameCenterPushViewDialog = dialog;
                }
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = GameCenterManager.getInstance().showPushViewDialog(BaseBusinessActivity.this, 0);
        if(dialog != null ){
            if(mGameCenterPushViewDialog != null && mGameCenterPushViewDialog != dialog && mGameCenterPushViewDialog.isShowing()){
                mGameCenterPushViewDialog.dismiss();
            }
            mGameCenterPushViewDialog = dialog;
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
    }

    public void handleMessageImpl(Message msg) {
    }


    /**
     * Holds the activity weakly so that queued messages do not keep a destroyed activity alive.
     * Messages are dropped once the activity has been collected or is no longer valid.
     */
    public static class WeakActivityHandler extends Handler {
        public WeakReference<BaseBusinessActivity> activityRef;

        public WeakActivityHandler(BaseBusinessActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseBusinessActivity act = activityRef.get();
            if (act == null) {
                return;
            }
            if (!isValidActivity(act)) {
                return;
            }
            act.handleMessageImpl(msg);
        }
    }
}
