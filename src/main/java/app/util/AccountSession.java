package app.util;

import android.app.Activity;

/**
 * Whether a handler's owner can still take messages (WeakHandler2 drops them otherwise): an Activity
 * that is finishing or destroyed, or a fragment that is no longer added to a live activity, cannot;
 * any other owner can.
 */
public final class AccountSession {

    private AccountSession() {
    }

    public static boolean isValid(Object owner) {
        if (owner instanceof Activity) {
            Activity activity = (Activity) owner;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (owner instanceof android.support.v4.app.Fragment) {
            android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) owner;
            return fragment.isAdded() && isValid(fragment.getActivity());
        }
        if (owner instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) owner;
            return fragment.isAdded() && isValid(fragment.getActivity());
        }
        return owner != null;
    }
}
