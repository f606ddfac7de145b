package com.lanveto.push.hwpush;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanveto.push.IMessage;
import com.lanveto.push.PushClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class DispatchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取启动当前Activity的intent
        Intent intent = getIntent();
        handlerMsg(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlerMsg(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishing here closes the activity even when the link did not match or the JSON failed
        // to parse, so no empty screen is left behind.
        finish();
    }

    private void handlerMsg(Intent intent) {
        // 获取intent的data
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // 获取协议
        String scheme = data.getScheme();
        // 获取URI的authority部分
        String authority = data.getAuthority();
        // 获取path部分
        String path = data.getPath();

        // Only links whose scheme is bbpush and whose authority equals this app's package name are
        // handled; anything else is ignored.
        if (TextUtils.equals("bbpush", scheme)
                && TextUtils.equals(getPackageName(), authority)) {
            // 解析通过URI传递的参数，并获取指定参数
            if (path != null && path.startsWith("/notify_detail")) {
                String data1 = data.getQueryParameter("data");
                IMessage<String> msg = new HwMessage();
                msg.setNowJump(true);
                // The object goes into an array because HwMessage.getMsgBody reads element 0 of a
                // JSON array when the jump flag is set.
                JSONArray j = new JSONArray();
                try {
                    JSONObject obj = new JSONObject(data1);
                    j.put(obj);
                    msg.setMessage(j.toString());
                    PushClient.shared().onReceiverMsg(this, msg);
                    finish();
                } catch (Throwable t) {
                    // A missing or malformed data parameter makes the JSONObject constructor
                    // throw, so nothing is delivered; onResume still closes the activity.
                    t.printStackTrace();
                }
            }
        }
    }
}
