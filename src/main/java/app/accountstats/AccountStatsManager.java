package app.accountstats;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the account the app's statistics are counted for: on every login and logout the current
 * user id and token are written to its own preferences (both empty after a logout).
 */
public class AccountStatsManager {

    public static final String PREFS_NAME = "account_stats";

    private static final AccountStatsManager INSTANCE = new AccountStatsManager();

    public static AccountStatsManager getInstance() {
        return INSTANCE;
    }

    public void updateAccount(Context context, String userId, String token) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .putString("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .putString("token", TextUtils.isEmpty(token) ? "" : token)
                .putLong("updateTime", System.currentTimeMillis())
                .apply();
    }
}
