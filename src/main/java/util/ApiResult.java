/*
 * Walks an object's class chain to find its generic type arguments and creates an instance of one
 * of them by reflection.
 */
package util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 按泛型参数创建实例(如页面 BasePresenterActivity&lt;P&gt; 创建它的 P)
 */
public final class ApiResult {

    private ApiResult() {
    }

    /**
     * 沿父类链找到第一个带类型参数的父类, 取其第 index 个类型参数, 用无参构造创建实例;
     * 找不到或创建失败时返回 null
     */
    public static Object createGenericInstance(Object owner, int index) {
        if (owner == null) {
            return null;
        }
        Class<?> type = owner.getClass();
        // Stops at Object. Example: with class B extends A<P> and class C extends B, an owner of
        // class C first checks C's superclass B, which is not parameterized. It then checks B's
        // superclass A<P>, and index 0 builds a P.
        while (type != null && type != Object.class) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                if (index >= 0 && index < args.length) {
                    Type arg = args[index];
                    // A parameterized argument such as List<String> is reduced to its raw class. A
                    // type variable or wildcard is not a Class, so it gives null.
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class) {
                        try {
                            java.lang.reflect.Constructor<?> constructor = ((Class<?>) arg).getDeclaredConstructor();
                            // setAccessible lets a private no-arg constructor be used. A class
                            // without a no-arg constructor throws here and ends in null.
                            constructor.setAccessible(true);
                            return constructor.newInstance();
                        } catch (Exception e) {
                            return null;
                        }
                    }
                }
                // Only the first parameterized superclass is tried. An out-of-range index or a
                // non-class argument there returns null without looking further up.
                return null;
            }
            type = type.getSuperclass();
        }
        return null;
    }
}
