// Stand-in for the OPPO push SDK (com.coloros.mcssdk.callback.PushAdapter): callbacks the app overrides.
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public class PushAdapter {

    public void onRegister(int code, String registerId) {
    }

    public void onSetAliases(int code, List<SubscribeResult> results) {
    }

    public void onGetPushStatus(int code, int status) {
    }

    public void onGetNotificationStatus(int code, int status) {
    }
}
