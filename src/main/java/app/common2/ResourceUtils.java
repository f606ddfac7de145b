/*
 * Reads colors, drawables, strings and string arrays through the application Context held by
 * AppContext, so callers need no Context of their own. Each getter returns a placeholder when no
 * context is available yet.
 */
package app.common2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import app.AppContext;

/**
 * 提供Context单例获取Resource数据方法
 */
public class ResourceUtils {

    public static int getColor(int resId) {
        Context context = AppContext.getContext();
        // Without a context this returns 0, which as a color int is fully transparent; the other
        // getters return null in that case.
        if (context == null) {
            return 0;
        }
        // Resolved against the application context's theme, so theme-dependent color resources
        // follow the app theme, not an activity's.
        return ResourcesCompat.getColor(context.getResources(), resId, context.getTheme());
    }

    public static Drawable getDrawable(int resId) {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        return ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
    }

    public static String getString(int resId) {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        return context.getString(resId);
    }

    public static String[] getStringArray2(int resId) {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        return context.getResources().getStringArray(resId);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        return context.getString(resId, formatArgs);
    }
}
