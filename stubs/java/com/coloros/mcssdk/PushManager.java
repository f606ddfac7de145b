// Stand-in for the OPPO push SDK (com.coloros.mcssdk.PushManager). Push is not supported here,
// so the app never registers; a direct call answers with no register id.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushAdapter;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    public static final PushManager INSTANCE = new PushManager();

    public PushAdapter adapter;
    public List<String> aliases = new ArrayList<>();

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter adapter) {
        this.adapter = adapter;
    }

    public void setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
    }

    public void getRegister() {
        if (adapter != null) {
            adapter.onRegister(-1, null);
        }
    }
}
