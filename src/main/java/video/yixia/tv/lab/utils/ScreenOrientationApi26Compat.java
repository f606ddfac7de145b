/*
 * Turns an Activity translucent, or back to opaque, by calling hidden Activity methods through
 * reflection. convertActivityToTranslucent is the entry point: it does nothing for a null
 * activity, on devices below API 26, or when the app targets below API 26, and otherwise hands off
 * to one of the two reflective variants. Reflection failures are swallowed. The translucent path
 * records them in mIsChangeSucc, and convertActivityFromTranslucent reports them through its
 * boolean result.
 */
package video.yixia.tv.lab.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import annotation.RequiresApi;

import java.lang.reflect.Method;

/**
 * 主要用于从透明到不透明的变化
 */
public final class ScreenOrientationApi26Compat {

    /**
     * Starts true; either translucent variant sets it to false when its reflection throws, and
     * nothing here sets it back to true.
     */
    public static boolean mIsChangeSucc = true;

    /**
     * Activity.convertToTranslucent 未公开，这里通过反射调用
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void convertActivityToTranslucentAfterL(Activity activity) {
        try {
            // The activity's current ActivityOptions are read so they can be passed on to the
            // two-argument convertToTranslucent.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                // Matches by substring of the simple name; if several nested classes match, the
                // last one found wins.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // A null listener is passed, so no callback arrives when the conversion finishes.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
            mIsChangeSucc = false;
        }
    }

    // 旧版本的 convertToTranslucent 只接收 listener 参数
    public static void convertActivityToTranslucentBeforeL(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz);
            convertToTranslucent.setAccessible(true);
            // The null is wrapped in an Object array so it reaches the method as its single
            // argument rather than being taken as the whole varargs array.
            convertToTranslucent.invoke(activity, new Object[]{null});
        } catch (Throwable t) {
            mIsChangeSucc = false;
        }
    }

    public static void convertActivityToTranslucent(Activity activity) {
        if (activity == null) return;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        // A null ApplicationInfo does not block the call; only a known target below O does.
        if (applicationInfo != null && applicationInfo.targetSdkVersion < Build.VERSION_CODES.O)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertActivityToTranslucentAfterL(activity);
        } else {
            convertActivityToTranslucentBeforeL(activity);
        }
    }

    public static boolean convertActivityFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
            return true;
        } catch (Throwable t) {
            // 反射失败时返回 false
        }
        return false;
    }
}
