package com.yixia.base.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.yixia.base.ContextBootstrap;

import java.util.List;

/**
 * Follows the app's activities (registered at the application's start) to tell whether the app is in the
 * background, and answers the process and package facts the code asks for.
 */
public class BackgroundChecker implements Application.ActivityLifecycleCallbacks {

    private static final BackgroundChecker INSTANCE = new BackgroundChecker();

    private Application application;

    /** Activities between onStart and onStop. */
    private int startedCount;

    private static boolean sInBackground = true;

    private boolean exited;

    public static BackgroundChecker getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        if (application != app) {
            application = app;
            startedCount = 0;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    /** Takes the current state: in the background when no activity of the app is started. */
    public static void check() {
        sInBackground = INSTANCE.startedCount <= 0;
    }

    public static boolean isAppInBackground(Context context) {
        return sInBackground;
    }

    /** The user left with the exit gesture: the next start counts as a new launch. */
    public void onExit() {
        exited = true;
        sInBackground = true;
    }

    public boolean isExited() {
        return exited;
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    /** A string resource of the app by its name. */
    public static String getString(String name) {
        Context context = ContextBootstrap.getContext();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    public String getVersionName() {
        return getPackageInfo(ContextBootstrap.getContext()).versionName;
    }

    public int getVersionCode() {
        return getPackageInfo(ContextBootstrap.getContext()).versionCode;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        exited = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        sInBackground = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
