package app.base;

import android.support.v4.app.Fragment;

/**
 * Finds a fragment's child fragments.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * The child fragment of host added under tag, when it is of the given type; null when there is
     * none, it is of another type, or host is not attached.
     */
    public static <T> T findFragmentByTag(Fragment host, String tag, Class<T> type) {
        if (host == null || !host.isAdded()) {
            return null;
        }
        Fragment child = host.getChildFragmentManager().findFragmentByTag(tag);
        return type.isInstance(child) ? type.cast(child) : null;
    }
}
