package com.yixia.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.yixia.base.ContextBootstrap;

/**
 * The build's distribution channel, as the application's "channel" meta-data names it; empty for a
 * build that names none.
 */
public class ChannelInfo {

    public static String channel = read();

    private static String read() {
        Context context = ContextBootstrap.getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("channel");
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
