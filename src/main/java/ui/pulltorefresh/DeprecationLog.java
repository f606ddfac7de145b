/*
 * Logs a warning under the shared PullToRefresh tag naming a deprecated attribute and its
 * replacement.
 */
package ui.pulltorefresh;

import android.util.Log;

public class DeprecationLog {
	public static final String TAG = "PullToRefresh";

	public static void warnDeprecatedAttr(String oldAttr, String newAttr) {
		Log.w(TAG, "You're using the deprecated " + oldAttr + " attr, please switch over to " + newAttr);
	}
}
