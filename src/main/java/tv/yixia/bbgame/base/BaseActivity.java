/*
 * Base activity that logs every lifecycle callback it overrides through Logger2. Each entry is
 * labeled with the runtime subclass name, so logs show which screen produced them. It also makes a
 * new intent the current one, and it leaves BaseView's onError with an empty body.
 */
package tv.yixia.bbgame.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.api.AppConstants;
import app.api.IntentKeys;

import com.mirovex.base.BaseBusinessActivity;

import events.filter.GameEvents;

import app.util6.Logger2;

import app.base.BaseView;

public class BaseActivity extends BaseBusinessActivity implements BaseView, AppConstants, IntentKeys,GameEvents {
    /**
     * This default label applies only until onCreate replaces it.
     */
    public String tag = "BaseActivity";

    public int provideIdentity() {
        return 9;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getClass returns the runtime subclass, so each activity logs under its own simple name.
        tag = this.getClass().getSimpleName();
        Logger2.debug(tag, "onCreate");
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent calls would still return the intent that first
        // started the activity.
        setIntent(intent);
        Logger2.debug(tag, "onNewIntent");
    }

    public void onStart() {
        super.onStart();
        Logger2.debug(tag, "onStart");
    }

    public void onResume() {
        super.onResume();
        Logger2.debug(tag, "onResume");
    }

    public void onRestart() {
        super.onRestart();
        Logger2.debug(tag, "onRestart");
    }

    public void onPause() {
        super.onPause();
        Logger2.debug(tag, "onPause");
    }

    public void onStop() {
        super.onStop();
        Logger2.debug(tag, "onStop");
    }

    public void onDestroy() {
        super.onDestroy();
        Logger2.debug(tag, "onDestroy");
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger2.debug(tag, "onSaveInstanceState");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.debug(tag, "onConfigurationChanged");
    }

    public void onBackPressed() {
        super.onBackPressed();
        Logger2.debug(tag, "onBackPressed");
    }

    /**
     * The body is empty, so errors reported to this base view produce no effect unless a subclass
     * overrides it.
     */
    @Override
    public void onError(String msg, Throwable e) {
    }
}
