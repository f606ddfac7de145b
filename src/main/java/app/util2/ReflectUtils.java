/*
 * Looks up classes and declared methods by name through reflection, returning null instead of
 * throwing when a name is empty or the lookup fails. Lookup failures are logged under the
 * MarketReflect tag.
 */
package app.util2;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class ReflectUtils {
    private static final String TAG = "MarketReflect";

    /**
     * Finds a method declared directly on the named class, whether public or not, and makes it
     * accessible. The parameter types must match exactly. Any exception, such as an unknown class
     * or method, yields null.
     */
    public static Method getMethod(String className, String methodName,
                                   Class<?>... parameterTypes) {
        Method method = null;
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
            return method;
        }
        try {
            Class<?> cls = Class.forName(className);
            if (cls == null) {
                return method;
            }
            method = cls.getDeclaredMethod(methodName, parameterTypes);
            if (method == null) {
                return method;
            }
            method.setAccessible(true);
        } catch (Exception e) {
            Log.e(TAG, "Exception in reflect: " + e);
            return null;
        }
        return method;
    }

    public static Class<?> getClassByName(String className) {
        Class<?> cls = null;
        if (TextUtils.isEmpty(className)) {
            return cls;
        }
        try {
            cls = Class.forName(className);
        } catch (Exception e) {
            Log.e(TAG, "Exception in getClass: " + e);
        }
        return cls;
    }

}
