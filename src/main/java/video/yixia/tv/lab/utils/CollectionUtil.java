package video.yixia.tv.lab.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection checks and id-based look-ups. A {@link Merger} names the id of an element;
 * {@link #find} and {@link #search} match elements whose ids are equal (null ids never match).
 */
public final class CollectionUtil {

    /** Gives the id under which two elements count as the same item. */
    public interface Merger<T, K> {
        K getId(T obj);
    }

    private CollectionUtil() {
    }

    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /** Index of the first element whose id equals the id of {@code target}, or -1. */
    public static <T, K> int find(List<T> list, T target, Merger<T, K> merger) {
        if (list == null || target == null || merger == null) {
            return -1;
        }
        K targetId = merger.getId(target);
        if (targetId == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            T item = list.get(i);
            if (item != null && targetId.equals(merger.getId(item))) {
                return i;
            }
        }
        return -1;
    }

    /** The first element whose id equals the id of {@code target}, or null. */
    public static <T, K> T search(List<T> list, T target, Merger<T, K> merger) {
        int index = find(list, target, merger);
        return index < 0 ? null : list.get(index);
    }
}
