package com.yixia.provider.basebridge.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The bridge between the second app's Application and the plugin host: the Application hands its
 * life-cycle calls on to it so that the plugins loaded into the app see them too.
 */
public interface ThemeLoader {

    void attachBaseContext(Application application, Context base);

    void onCreate(Application application);

    void onConfigurationChanged(Application application, Configuration newConfig);

    void onLowMemory(Application application);

    void onTrimMemory(Application application, int level);
}
