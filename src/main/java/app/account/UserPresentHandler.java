/*
 * Lazily created singleton that reacts to pull-up events by tag; only USER_GROUP_PULL_UP_KEY does
 * anything. The main activity opens with welcome type 9 only when the config switch is on, no
 * launch was recorded today, and DebugConfigChecker.check passes for the current date. The launch
 * time is then recorded.
 */
package app.account;

import android.content.Intent;
import android.text.format.DateUtils;

import com.kg.v1.MainActivity;

import java.util.Date;

import app.AppContext;
import app.prefs.BoboConfig;
import debugconfig.DebugConfigChecker;
import video.yixia.tv.lab.utils.IntentUtils;

public class UserPresentHandler {

	public static final String USER_GROUP_PULL_UP_KEY = "user_group_force_pull_up";

	private static class InstanceHolder {
		private static UserPresentHandler INSTANCE = new UserPresentHandler();
	}

	public static UserPresentHandler getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void onPullUpEvent(String tag) {
		// The tag must be non-null, because a switch on a null String throws NullPointerException.
		switch (tag) {
		case USER_GROUP_PULL_UP_KEY:
			showWelcomeIfNeeded();
			break;
		default:
			break;
		}
	}

	private void showWelcomeIfNeeded() {
		if (!BoboConfig.getInstance().getBoolean("bobo_evoke_application_on_user_present", false)) {
			return;
		}

		if (DateUtils.isToday(BoboConfig.getInstance().getLong("bobo_evoke_application_user_present_record_time", 0))) {
			return;
		}

		Date date = new Date();
		if (!DebugConfigChecker.check(date, "", "", "")) {
			return;
		}

		Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
		// NEW_TASK is required here because the activity is started from the application context
		// rather than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("welcome_start_type", 9);
		IntentUtils.safeStartActivity(AppContext.getContext(), intent);
		// The time is recorded after the launch attempt, so further calls on the same calendar day
		// return early at the isToday check.
		BoboConfig.getInstance().putLong("bobo_evoke_application_user_present_record_time", System.currentTimeMillis());
	}
}
