package com.yixia.videoeditor.user.setting.ui.helper;

import android.content.Context;

/**
 * The profile pages' helpers (network tips, the address picker) work on the application context the
 * page hands over here when it opens.
 */
public class ProfileHelper {

    private static Context context;

    public static void init(Context pageContext) {
        context = pageContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
