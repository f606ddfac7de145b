package video.yixia.tv.lab.android;

import java.lang.reflect.Method;

/** Calling methods by name, for classes only known at run time (plugins). */
public final class Reflection {

    private Reflection() {
    }

    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Object... args) throws Exception {
        return findMethod(clazz, methodName, args).invoke(null, args);
    }

    public static Object invokeMethod(Object target, String methodName, Object... args) throws Exception {
        if (target == null) {
            throw new NullPointerException("target of " + methodName + " is null");
        }
        return findMethod(target.getClass(), methodName, args).invoke(target, args);
    }

    /** The first method of that name and argument count, in the class or its superclasses. */
    private static Method findMethod(Class<?> clazz, String name, Object[] args) throws NoSuchMethodException {
        int count = args == null ? 0 : args.length;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }
}
