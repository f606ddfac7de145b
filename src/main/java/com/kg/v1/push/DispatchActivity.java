/*
 * Opened by a push notification click, it reads the message under extra key1 and records the click
 * with PushView and PushClient. It then starts the main screen with the same message and finishes
 * at once, whether or not a message was found.
 */
package com.kg.v1.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanveto.push.PushClient;

import java.io.Serializable;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 点击推送通知的中转页: reports the click and hands the message (extra "key1", a PushView.VideoPushMsg) to the
 * main screen, which opens the page it names (PushNavigator), then closes.
 */
public class DispatchActivity extends Activity {

    public static final String MAIN_ACTIVITY = "com.kg.v1.MainActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatch(getIntent());
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A click delivered to this page while it still exists is handled the same way as the
        // first.
        dispatch(intent);
        finish();
    }

    private void dispatch(Intent intent) {
        if (intent == null) {
            return;
        }
        Serializable extra = intent.getSerializableExtra("key1");
        if (!(extra instanceof PushView.VideoPushMsg)) {
            return;
        }
        PushView.VideoPushMsg msg = (PushView.VideoPushMsg) extra;
        DebugLog.d("Push", "dispatch push " + msg.customId);
        PushView.onClickPushStat(msg, "push_click");
        PushClient.shared().onClickMsg(msg.pushClientType, msg.customId);

        Intent main = new Intent();
        main.setClassName(this, MAIN_ACTIVITY);
        // CLEAR_TOP together with SINGLE_TOP brings back a running main screen and clears what
        // sits above it, handing it this intent instead of building a new instance.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.putExtra("key1", msg);
        startActivity(main);
    }
}
