/*
 * Switches an activity's window between translucent and opaque by calling hidden Activity methods
 * through reflection. Each reflective call sits in a catch-all, so on a platform where a method or
 * nested class is missing the call simply does nothing.
 */
package app.base;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

import video.perfection.com.commonbusiness.R;

/** 透明Activity切换工具类，通过反射调用Activity的隐藏方法<br />
 */
public class TranslucentActivityHelper {

    // 在Activity配置中windowIsTranslucent属性为false时才执行转成透明的操作，否则不需要做任何转换
    public static void convertToTranslucentIfNeeded(Activity activity) {
        // Converts only when the app resource says the window is not already translucent.
        if (!activity.getResources().getBoolean(R.bool.windowIsTranslucent_define)) {
            convertToTranslucent(activity);
        }
    }

    public static void convertToTranslucent(Activity activity) {
        try {
            //1.getActivityOptions
            Method method1 = Activity.class.getDeclaredMethod("getActivityOptions");
            method1.setAccessible(true);
            // The current activity options are passed on to the two-argument convert call below.
            Object bundle = method1.invoke(activity);

            //2.convertToTranslucent
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                // The listener type is found by name among Activity's nested classes; if several
                // names match, the last one wins.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method2 = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);

            method2.setAccessible(true);
            //listener传null
            method2.invoke(activity, null, bundle);
        } catch (Throwable throwable) {
            //ignore
        }
    }

    public static void convertToTranslucentWithoutOptions(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz);
            // The null below is wrapped in an array so invoke passes one null argument, instead of
            // reading null as the whole argument list.
            method.setAccessible(true);
            //listener传null
            method.invoke(activity, new Object[]{null});
        } catch (Throwable throwable) {
            //ignore
        }
    }

    // 通过反射调用Activity.convertFromTranslucent()
    public static void restoreOpaque(Activity activity) {
        try {
            // This method takes no arguments, so no listener type lookup is needed here.
            Method method = Activity.class.getDeclaredMethod( "convertFromTranslucent" );
            method.setAccessible( true );
            method.invoke( activity );
        } catch ( Throwable throwable ) {
            //ignore
        }
    }

}
