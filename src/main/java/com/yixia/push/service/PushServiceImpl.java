package com.yixia.push.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.yixia.base.store.AppTimeStore;
import com.yixia.base.util.DebugUtil;
import com.yixia.bridge.PushService;

/**
 * The app's push: the notification channel its messages show in, and the device token the push vendor
 * gave (kept under "push_token"). No push vendor's service is part of this build, so no token comes.
 */
public class PushServiceImpl implements PushService {

    public static final String CHANNEL_ID = "mp_push";

    @Override
    public void prepare(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    @Override
    public void init(Context context) {
        String token = AppTimeStore.getString("push_token", "");
        DebugUtil.log("push", token.isEmpty() ? "no push token: no vendor service" : "push token " + token);
    }
}
