package com.yixia.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 上下文帮助类: keeps the application context given at attachBaseContext, and reads the build's switches
 * ("isSchool" for the school channel) from the manifest's application meta-data.
 */
public class ContextBootstrap {

    private static Context sContext;

    private static Bundle sMetaData;

    public static void init(Context base) {
        Context app = base.getApplicationContext();
        sContext = app != null ? app : base;
        sMetaData = null;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (sMetaData == null) {
            try {
                ApplicationInfo info = sContext.getPackageManager()
                        .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
                sMetaData = info.metaData != null ? info.metaData : new Bundle();
            } catch (PackageManager.NameNotFoundException e) {
                return defValue;
            }
        }
        return sMetaData.getBoolean(key, defValue);
    }
}
