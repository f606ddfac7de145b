/*
 * Base activity whose lifecycle callbacks feed analytics, a launch report and the delivery
 * manager. onStart reports a launch and starts delivery, except for the splash screen class.
 * onStop stops delivery and stores a leave time once the app is in the background, and onRestart
 * then records a resume time and state before onStart runs again. Pause and key events go to
 * mActLifeBinder, and handler mH is emptied on destroy.
 */
package com.yixia.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.yixia.binder.ActivityLifeBinder;
import com.yixia.base.manager.BackgroundChecker;
import com.yixia.base.store.AppTimeStore;
import com.yixia.deliver.core.AppLaunchReporter;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.fragmentmanager.SupportActivity;
import com.yixia.widget.photoview.DefaultActivityLifeBinder;

public class BaseActivity extends SupportActivity {


    /**
     * Called without a null check in onPause, onKeyDown and onKeyUp, so any replacement must be
     * non-null.
     */
    public ActivityLifeBinder mActLifeBinder;


    public BaseActivity() {
        super();
        mActLifeBinder = new DefaultActivityLifeBinder();
    }

    protected Handler mH = new Handler();

    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so nothing posted through mH
        // runs after destroy.
        mH.removeCallbacksAndMessages(null);
        Log.e(TAG,"onDestroy: "+this);
    }


    public static final String TAG = "BaseActivityPush";
    @Override
    protected void onResume() {
        // An IllegalArgumentException finishes the activity; any other exception is dropped, and
        // the lines below run either way.
        try {
            super.onResume();
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException) {
                finish();
            }
        }
        MobclickAgent.onResume(this);
        Log.e(TAG,"onResume: "+this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActLifeBinder.onPause(this);
        MobclickAgent.onPause(this);
        Log.e(TAG,"onPause: "+this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG,"onStart: "+this);
        AppLaunchReporter appLaunchReporter = new AppLaunchReporter();
        appLaunchReporter.report();

        // Only the delivery start is skipped for the splash class; the launch report above runs
        // for every activity.
        if(!getClass().getName().contains("com.yixia.videoeditor.home.ui.SplashActivity")){
            DeliverManager.getInstance().start(getBaseContext());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG,"onStop: "+this);
        BackgroundChecker.check();
        // Delivery stop and the leave time run only when isAppInBackground returns true after
        // check().
        if(BackgroundChecker.isAppInBackground(getBaseContext())){
            DeliverManager.getInstance().stop(getBaseContext());
            goOutTime();
        }
    }

    /**
     * 保存当前离开页面的时间
     */
    private void goOutTime() {
        AppTimeStore.clearTime("go_out_app_time");
        AppTimeStore.putTime("go_out_app_time", System.currentTimeMillis());
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG,"onRestart: "+this);
        // onRestart runs after onStop and before onStart, so the resume time and state are set
        // before onStart starts delivery again.
        DeliverManager.getInstance().setLastResumeTime(System.currentTimeMillis());
        DeliverManager.getInstance().setState(2);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG,"onCreate: "+this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The binder's result is ignored; the framework's return value alone decides whether the
        // key is consumed.
        mActLifeBinder.onKeyDown(this, keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        mActLifeBinder.onKeyUp(this, keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG,"onNewIntent: "+this);
    }
}
