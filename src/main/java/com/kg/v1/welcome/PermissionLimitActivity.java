/*
 * Shows a non-cancellable dialog asking for location access, then either requests the fine and
 * coarse location permissions or shuts the whole app down. checkLocationPermission is the entry
 * point: it launches this page only when the "bobo.gps.config" flag is on, the app is in the
 * foreground, the device runs Android M or later, and coarse location is not granted. The page
 * then closes itself once the permission is granted, or when onResume finds coarse location
 * granted. It also closes when isRationaleRequired returns false after a denial, or when a
 * ConfigReadyEvent shows the flag turned off.
 */
package com.kg.v1.welcome;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import app.AppContext;
import app.prefs.BoboConfig;
import app.toast.DialogUtils;

import com.kg.v1.friends.user.base.SwipeActivity;
import com.kg.v1.BaseMainActivity;

import annotation.NonNull;
import annotation.Nullable;

import event.ConfigReadyEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import stats.ForegroundChecker;

import permission.PermissionChecker;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * Description：
 * 用于弹出系统申请权限弹框，及主动申请权限
 */
public class PermissionLimitActivity extends SwipeActivity {

    /**
     * Intent extra key naming which request to show; onCreate reads it with a default of 0, which
     * matches no case and finishes the page at once.
     */
    public static final String EXTRA_PERMISSION_WHAT = "permission_what";
    /**
     * Equals 16, and is the only value of EXTRA_PERMISSION_WHAT that onCreate acts on.
     */
    public static final int WHAT_LOCATION_PERMISSION = 0x00001 << 4;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so results of
     * other requests are ignored.
     */
    public static final int REQUEST_CODE_LOCATION = 0x1001;

    /**
     * Dialog shown by onCreate, kept so onDestroy can dismiss it; stays null when the page
     * finishes without showing it.
     */
    public Dialog dialog;

    public PermissionLimitActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-to-close is off, and the dialog below is neither cancelable nor closed by outside
        // touches, so the user has to pick one of its two buttons.
        setSwipeEnabled(false);
        int permissionWhat = getIntent().getIntExtra(EXTRA_PERMISSION_WHAT, 0);
        if (permissionWhat == WHAT_LOCATION_PERMISSION) {
            //请求开启手机定位权限
            dialog = DialogUtils.showDialog(new DialogUtils.DialogBuilder(this)
                    .setNegativeListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击了"取消（退出APP）"
                                handleRefuse(PermissionLimitActivity.this);
                            }
                        }
                    )
                    .setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击了"确认"
                            ActivityCompat.requestPermissions(PermissionLimitActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    REQUEST_CODE_LOCATION);
                        }
                    })
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveText("确认")
                    .setNegativeText("取消（退出APP）")
                    .setTitle("获取位置权限 推荐更精准")
                    .setContent("前往系统设置-->应用管理-->星河影音-->权限隐私-->允许 读取位置信息\n"));
        } else {
            // A missing or different extra closes the page without showing anything.
            finish();
        }

    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalConfigUpdated(ConfigReadyEvent event) {
        // Rereads the flag after a config refresh; when it is off or absent (default false) the
        // prompt is no longer wanted, so the page closes.
        boolean showGps = BoboConfig.getInstance().getBoolean("bobo.gps.config", false);
        if (!showGps) {
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Results come in the order requested, so index 0 is ACCESS_FINE_LOCATION; an empty
            // array means the request was interrupted and is handled like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finish();
            } else {
                // After a denial the page closes only when isRationaleRequired returns false;
                // otherwise it stays open.
                if (!PermissionChecker.isRationaleRequired(this)) {
                    finish();
                }
            }

        }
    }

    @Override
    public boolean isSupportStatusBarCompat() {
        return false;
    }

    /**
     * 处理用户拒绝权限后的情况
     */
    public static void handleRefuse(PermissionLimitActivity activity){
        // Called from the negative button; a refusal always ends the whole app, not just this
        // page.
        activity.exitApp();
    }

    private void exitApp(){
        //用户拒绝权限后直接退出APP
        Log.e("permission","onRefuse exit app !!!");
        // Finishes this page first, then calls shutdownApp with true.
        finish();
        BaseMainActivity.shutdownApp(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the page resumes, for example after returning from system settings, a granted
        // coarse location permission closes it; below Android M nothing is checked and the page
        // stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                finish();
            }
        }
    }

    @Override
    public boolean enableEventBus() {
        return true;
    }

    /**
     * 主动检查是否需要弹出系统申请权限弹框，及状态处理
     */
    public static void checkLocationPermission(@NonNull Context context) {

        // The checks run in order and each can return early: server flag, foreground state, API
        // level, then the current permission.
        boolean showGps = BoboConfig.getInstance().getBoolean("bobo.gps.config", false);
        if (!showGps) {
            if (DebugLog.isDebug()) {
                DebugLog.d("permission","checkLocationPermission,server control not force");
            }
            return;
        }

        // While the app is in the background no page is launched.
        if (!ForegroundChecker.isAppOnForeground(context)) {
            if (DebugLog.isDebug()) {
                DebugLog.d("permission","checkLocationPermission app not foreground");
            }
            return;
        }


        if (DebugLog.isDebug()) {
            DebugLog.d("permission","checkLocationPermission execute");
        }
        //检查当前系统版本，是否需要弹出弹框
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //用户未允许权限或已拒绝，直接跳转我们的申请页
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Only ACCESS_COARSE_LOCATION is tested, as in onResume; when it is missing the
                // page opens with the location extra so onCreate shows the dialog.
                Intent intent = new Intent(context, PermissionLimitActivity.class);
                intent.putExtra(EXTRA_PERMISSION_WHAT, PermissionLimitActivity.WHAT_LOCATION_PERMISSION);
                IntentUtils.safeStartActivity(context, intent);
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.d("permission","already have location permission");
                }
            }
        }
    }
}
