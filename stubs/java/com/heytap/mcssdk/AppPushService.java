// Stand-in for the OPPO push SDK's message service (com.heytap.mcssdk.AppPushService). Nothing
// delivers messages here; the app's subclass handles what processMessage is given.
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import o8.a_2;
import o8.h_2;

public class AppPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, a_2 message) {
    }

    public void processMessage(Context context, h_2 message) {
    }
}
