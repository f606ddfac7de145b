/*
 * Forwards activity lifecycle events to registered listeners and tracks one current activity. Each
 * dispatch method walks the shared callbacks list in registration order while holding the list's
 * lock. Started sets currentActivity, created sets it only when none is set, and stopped clears it
 * only for that same activity, so the most recently started activity that has not stopped stays
 * current. Dialog creation returns the first non-null dialog any callback offers.
 */
package app.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.mirovex.base.BaseFragmentActivity;

import annotation.NonNull;
import annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityCallbackManager {
	
	/**
	 * The instance is built when this holder class is first loaded, which happens on the first
	 * getInstance call.
	 */
	public static class ManagerHolder {
		public static ActivityCallbackManager instance = new ActivityCallbackManager();
	}
	
	public static ActivityCallbackManager getInstance() {
		// The field is public and not final, so this locked re-check only builds a new instance if
		// something has set it to null.
		if (ManagerHolder.instance == null) {
			synchronized (ActivityCallbackManager.class) {
				if (ManagerHolder.instance == null) {
					ManagerHolder.instance = new ActivityCallbackManager();
				}
			}
		}
		return ManagerHolder.instance;
	}

    /**
     * Written by the dispatch methods without a lock; null before the first create or start, and
     * again after the current activity stops.
     */
    public BaseFragmentActivity currentActivity;

	@Nullable
	public BaseFragmentActivity getCurrentActivity() {
		return currentActivity;
	}


	public final ArrayList<ActivityCallback> callbacks = new ArrayList<ActivityCallback>();
	public static interface ActivityCallback {
		void onActivityPaused(BaseFragmentActivity activity);
		void onActivityResumed(BaseFragmentActivity activity);
		void onActivityStarted(BaseFragmentActivity activity);
		void onActivityAttached(BaseFragmentActivity activity);
		void onActivityStopped(BaseFragmentActivity activity);
		void onActivityDestroyed(BaseFragmentActivity activity);
		void onActivityCreated(BaseFragmentActivity activity, Bundle outState);
		void onSaveInstanceState(BaseFragmentActivity activity, Bundle outState);
		void onActivityResult(BaseFragmentActivity activity, int requestCode, int resultCode, Intent data);
		Dialog onCreateDialog(BaseFragmentActivity activity, int id, Bundle args);
	}

	/**
	 * Gives empty defaults for every method except onActivityResult, which a concrete subclass
	 * must still implement.
	 */
	public static abstract class ActivityCallbackAdapter implements ActivityCallback {

		@Override
		public void onActivityPaused(BaseFragmentActivity activity) {
		}

		@Override
		public void onActivityResumed(BaseFragmentActivity activity) {
		}

		@Override
		public void onActivityStarted(BaseFragmentActivity activity) {
		}

		@Override
		public void onActivityAttached(BaseFragmentActivity activity) {
		}

		@Override
		public void onActivityStopped(BaseFragmentActivity activity) {
		}

		@Override
		public void onActivityDestroyed(BaseFragmentActivity activity) {
		}

		@Override
		public void onActivityCreated(BaseFragmentActivity activity, Bundle outState) {
		}

		@Override
		public void onSaveInstanceState(BaseFragmentActivity activity, Bundle outState) {
		}

		@Override
		public Dialog onCreateDialog(BaseFragmentActivity activity, int id, Bundle args) {
			return null;
		}

	}

	public void addCallback(@NonNull ActivityCallback callback) {
		if (callback == null) {
			return;
		}
		synchronized (callbacks) {
			// Duplicates are found by equals and skipped, so adding the same listener twice still
			// delivers each event once.
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public void removeCallback(@NonNull ActivityCallback callback) {
		// Removing a callback that was never added changes nothing.
		if (callback == null || callbacks.isEmpty()) {
			return;
		}
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	public void dispatchActivityAttached(BaseFragmentActivity activity) {
		if (!callbacks.isEmpty()) {
			synchronized (callbacks) {
				// The lock is held for the whole loop, so a callback that adds or removes
				// listeners on this same thread changes the list under this iterator and fails
				// with ConcurrentModificationException.
				Iterator<ActivityCallback> it = callbacks.iterator();
				while (it.hasNext()) {
					it.next().onActivityAttached(activity);
				}
			}
		}
	}

	public void dispatchActivityCreated(BaseFragmentActivity activity, Bundle savedInstanceState) {
		// Fills the slot only when it is empty; a later start replaces it in any case.
		if (currentActivity == null)
			currentActivity = activity;

		if (!callbacks.isEmpty()) {
			synchronized (callbacks) {
				Iterator<ActivityCallback> it = callbacks.iterator();
				while (it.hasNext()) {
					it.next().onActivityCreated(activity, savedInstanceState);
				}
			}
		}
	}

	public void dispatchActivityStarted(BaseFragmentActivity activity) {
        // Example: A starts, then B starts, so B is current; when A then stops it is not B, so B
        // stays current.
        currentActivity = activity;
		if (!callbacks.isEmpty()) {
			synchronized (callbacks) {
				Iterator<ActivityCallback> it = callbacks.iterator();
				while (it.hasNext()) {
					it.next().onActivityStarted(activity);
				}
			}
		}
	}

	public void dispatchActivityResumed(BaseFragmentActivity activity) {
		if (!callbacks.isEmpty()) {
			synchronized (callbacks) {
				Iterator<ActivityCallback> it = callbacks.iterator();
				while (it.hasNext()) {
					it.next().onActivityResumed(activity);
				}
			}
		}
	}

	public void dispatchActivityPaused(BaseFragmentActivity activity) {
		if (!callbacks.isEmpty()) {
			synchronized (callbacks) {
				Iterator<ActivityCallback> it = callbacks.iterator();
				while (it.hasNext()) {
					it.next().onActivityPaused(activity);
				}
			}
		}
	}

	public void dispatchActivityStopped(BaseFragmentActivity activity) {
        // Compared by reference; after this the slot stays null until the next start.
        if (activity == currentActivity) {
            currentActivity = null;
        }

		if (!callbacks.isEmpty()) {
			synchronized (callbacks) {
				Iterator<ActivityCallback> it = callbacks.iterator();
				while (it.hasNext()) {
					it.next().onActivityStopped(activity);
				}
			}
		}
	}

	public void dispatchActivityDestroyed(BaseFragmentActivity activity) {
		if (!callbacks.isEmpty()) {
			synchronized (callbacks) {
				Iterator<ActivityCallback> it = callbacks.iterator();
				while (it.hasNext()) {
					it.next().onActivityDestroyed(activity);
				}
			}
		}
	}

	public void dispatchSaveInstanceState(BaseFragmentActivity activity, Bundle outState) {
		if (!callbacks.isEmpty()) {
			synchronized (callbacks) {
				Iterator<ActivityCallback> it = callbacks.iterator();
				while (it.hasNext()) {
					it.next().onSaveInstanceState(activity, outState);
				}
			}
		}
	}
	
	public void dispatchActivityResult(BaseFragmentActivity activity, int requestCode, int resultCode, Intent data) {
		if (!callbacks.isEmpty()) {
			synchronized (callbacks) {
				Iterator<ActivityCallback> it = callbacks.iterator();
				while (it.hasNext()) {
					it.next().onActivityResult(activity, requestCode, resultCode, data);
				}
			}
		}
	}
	
	public Dialog dispatchCreateDialog(BaseFragmentActivity activity, int id, Bundle args) {
		if (!callbacks.isEmpty()) {
			synchronized (callbacks) {
				Iterator<ActivityCallback> it = callbacks.iterator();
				while (it.hasNext()) {
					// The first callback that returns a dialog wins, and later callbacks are not
					// asked for this id.
					Dialog dialog = it.next().onCreateDialog(activity, id, args);
					if (dialog != null) {
						return dialog;
					}
				}
			}
		}
		// Null when no callback is registered or none of them handles the id.
		return null;
	}

}
