package video.yixia.tv.lab.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Works around the system keyboard service keeping a destroyed activity's views alive (a known
 * leak of older Android versions): clears the service's view references that still point into
 * the activity.
 */
public final class LeakHookUtils {

    private static final String[] VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    private LeakHookUtils() {
    }

    public static void fixIMELeak(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        for (String name : VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(manager);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(manager, null);
                }
            } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
                // this Android version has no such field, or it cannot be reached: nothing to clear
            }
        }
    }
}
