// Stand-in for RePlugin's com.qihoo360.replugin.component.service.PluginServiceClient (not served).
// It loads no plugin code: a service of an installed plugin is handed to the host's startService,
// one of a plugin that is not installed is not started (null).
package com.qihoo360.replugin.component.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.RePlugin;

public class PluginServiceClient {

    public static ComponentName startService(Context context, Intent intent) {
        if (context == null || intent == null || intent.getComponent() == null
                || !RePlugin.isPluginInstalled(intent.getComponent().getPackageName())) {
            return null;
        }
        RePlugin.preload(intent.getComponent().getPackageName());
        try {
            return context.startService(intent);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
