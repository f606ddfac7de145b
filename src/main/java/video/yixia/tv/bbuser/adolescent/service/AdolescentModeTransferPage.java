package video.yixia.tv.bbuser.adolescent.service;

import android.os.Bundle;

import adolescent.AdolescentModeHelper;

import com.mirovex.base.BaseFragmentActivity;

/**
 * 青少年模式拦截页: opened over the app when the day's usage time is used up (ALARM_TYPE_KEY 1) or
 * during the curfew (2); it shows the matching dialog, whose buttons lead on (password, exit).
 */
public class AdolescentModeTransferPage extends BaseFragmentActivity {

    public static final String ALARM_TYPE_KEY = "ALARM_TYPE_KEY";
    public static final int TYPE_USAGE_LIMIT = 1;
    public static final int TYPE_CURFEW = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent() == null ? TYPE_USAGE_LIMIT : getIntent().getIntExtra(ALARM_TYPE_KEY, TYPE_USAGE_LIMIT);
        Object dialog = type == TYPE_CURFEW
                ? AdolescentModeHelper.getInstance().showCurfewDialog(this)
                : AdolescentModeHelper.getInstance().showUsageLimitDialog(this);
        if (dialog == null) {
            finish();
        }
    }
}
