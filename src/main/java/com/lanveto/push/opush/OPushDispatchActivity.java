/*
 * Activity that receives dispatch intents: onCreate and onNewIntent both pass the intent to jump.
 * jump reads the "data" extra and forwards it to PushClient.shared() under channel code 11 as an
 * OMessage marked for immediate navigation. The activity finishes itself in onResume, so it does
 * not stay on screen.
 */
package com.lanveto.push.opush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanveto.push.IMessage;
import com.lanveto.push.PushLog;
import com.lanveto.push.PushClient;

public class OPushDispatchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jump(getIntent());

    }

    private void jump(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();

            String data = null;
            String strError = null;
            // A null extras bundle makes getString throw; the exception is caught and kept as
            // strError instead of crashing the activity.
            try {
                data = bundle.getString("data");
            } catch (Throwable e) {
                strError = e.toString();
            }
            PushLog.e("OPush", "data="+data);
            if (!TextUtils.isEmpty(data)) {
                PushClient.shared().onReceiverMsgBefore(11, "");
                try {
                    IMessage<String> omsg = new OMessage();
                    omsg.setMessage(data);
                    omsg.setNowJump(true);
                    PushClient.shared().onReceiverMsg(OPushDispatchActivity.this, omsg);
                } catch (Throwable e) {
                    PushLog.e("OPush", "data err"+e.toString());
                    PushClient.shared().onReceiverErrMsg(11, e.toString());
                }
            } else {
                // Empty data with no exception, such as a missing "data" key, is dropped without
                // any report.
                if (!TextUtils.isEmpty(strError))
                    PushClient.shared().onReceiverErrMsg(11, strError);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jump(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        PushLog.d("OPush", "DispatchActivity onResume");
        finish();
    }
}
