/*
 * Turns system broadcasts into lock-screen actions and EventBus events. Battery changes become a
 * reused type 10 event carrying level, charging state and a status label, which is also stored in
 * ScreenLockState. USER_PRESENT and SCREEN_OFF are recorded in ScreenLockState.lastAction, and
 * screen-off starts the lock screen. Time changes post type 4, and closing system dialogs posts
 * type 3.
 */
package com.kg.v1.screen_lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import screenlock.ScreenLockEvent;
import screenlock.ScreenLockState;

public class ScreenLockReceiver extends BroadcastReceiver {

    /**
     * Status label for the last battery broadcast; it keeps its previous value when the status
     * matches no case.
     */
    public String batteryStatus = "未知状态";

    /**
     * Created once and mutated on each battery broadcast, so subscribers and
     * ScreenLockState.batteryInfo all hold the same instance.
     */
    public ScreenLockEvent batteryEvent;

    public ScreenLockEvent timeTickEvent;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
            handleBatteryChanged(intent);
        }
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
            // Read by ScreenLockActivity.onNewIntent to decide whether the screen should finish.
            ScreenLockState.lastAction = Intent.ACTION_USER_PRESENT;

            handleUserPresent(intent);
        }
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
            ScreenLockState.lastAction = Intent.ACTION_SCREEN_OFF;

            handleScreenOff(intent);
        }

        if (TextUtils.equals(intent.getAction(), Intent.ACTION_TIME_TICK)
                || TextUtils.equals(intent.getAction(), Intent.ACTION_TIME_CHANGED)) {
            handleTimeTick(intent);
        }

        if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // Type 3 makes ScreenLockActivity finish.
            EventBus.getDefault().post(new ScreenLockEvent(3));
        }
    }

    private void handleBatteryChanged(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        if (batteryEvent == null) {
            batteryEvent = new ScreenLockEvent(10);
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level over scale gives a fraction, for example 45 / 100 = 0.45.
        batteryEvent.batteryLevel = (float) level / scale;

        // An unknown status leaves both the label and chargingState as they were from the previous
        // broadcast.
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                batteryStatus = "充电保护中";
                batteryEvent.chargingState = 1;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                batteryStatus = "电池养护中";
                batteryEvent.chargingState = 0;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                batteryStatus = "充电完成";
                batteryEvent.chargingState = 0;
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                batteryStatus = "电池养护中";
                batteryEvent.chargingState = 0;
                break;
            default:
                break;
        }

        batteryEvent.batteryStatus = batteryStatus;
        ScreenLockState.batteryInfo = batteryEvent;
        EventBus.getDefault().post(batteryEvent);
    }

    private void handleUserPresent(Intent intent) {

    }

    private void handleScreenOff(Intent intent) {
        // Launches with start type 0, and only if the feature is enabled and the play page is
        // active.
        ScreenLockActivity.launchScreenLock();
    }

    /**
     * One type 4 event is built lazily and reposted on every tick or time change; the activity
     * uses it to refresh its clock.
     */
    private void handleTimeTick(Intent intent) {
        if(timeTickEvent == null){
            timeTickEvent = new ScreenLockEvent(4);
        }
        EventBus.getDefault().post(timeTickEvent);

    }

}
