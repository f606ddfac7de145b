package ad.download;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 把下载的 dex 装进当前 ClassLoader：取 BaseDexClassLoader 的 pathList，用 makeDexElements /
 * makePathElements 生成新元素，接到原有 dexElements 之后（isAppend 为 false 时放到前面）。
 */
public class DexInjector {

    public static void installExtraDexes(ClassLoader loader, File optimizedDirectory, List<File> files,
                                         boolean isAppend) throws Exception {
        Object pathList = findField(loader, "pathList").get(loader);
        ArrayList<IOException> suppressed = new ArrayList<>();
        Object[] extra = makeDexElements(pathList, new ArrayList<>(files), optimizedDirectory, suppressed);
        Field elementsField = findField(pathList, "dexElements");
        Object[] original = (Object[]) elementsField.get(pathList);
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(),
                original.length + extra.length);
        if (isAppend) {
            System.arraycopy(original, 0, combined, 0, original.length);
            System.arraycopy(extra, 0, combined, original.length, extra.length);
        } else {
            System.arraycopy(extra, 0, combined, 0, extra.length);
            System.arraycopy(original, 0, combined, extra.length, original.length);
        }
        elementsField.set(pathList, combined);
        if (!suppressed.isEmpty()) {
            throw suppressed.get(0);
        }
    }

    private static Object[] makeDexElements(Object pathList, ArrayList<File> files, File optimizedDirectory,
                                            ArrayList<IOException> suppressed) throws Exception {
        Method method;
        try {
            method = findMethod(pathList, "makeDexElements", ArrayList.class, File.class, ArrayList.class);
        } catch (NoSuchMethodException e) {
            method = findMethod(pathList, "makePathElements", List.class, File.class, List.class);
        }
        return (Object[]) method.invoke(pathList, files, optimizedDirectory, suppressed);
    }

    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    private static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException("Method " + name + " not found in " + instance.getClass());
    }
}
