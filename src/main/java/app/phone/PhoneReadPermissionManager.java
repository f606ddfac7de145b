/*
 * Decides when to prompt the user for phone-state and coarse-location permissions, shows an
 * explanatory dialog, requests the chosen permissions and reports the outcome. show calls
 * determineRequestType, which checks first-start time, prompt count and last prompt time from
 * ConfigManager against limits from BoboConfig. show then records a new prompt time and count that
 * gate later calls. Confirming the dialog requests permissions with REQUEST_READ_PHONE_PERMISSION,
 * and the host must forward the result to onRequestPermissionsResult, which reads identifiers or
 * cell info on grant and sends statistics.
 */
package app.phone;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.pelteno.view.PushNotificationsDialog;

import java.util.HashMap;

import dialogs.PushDialog;

import app.prefs3.AppContextProvider;
import app.prefs3.ConfigManager;

import app.AppContext;
import app.prefs.BoboConfig;

import video.yixia.tv.lab.location.CellPhoneInfoHelper;
import video.yixia.tv.lab.system.CommonUtils;

import app.statistics.StatisticsReporter;

public class PhoneReadPermissionManager {

    /**
     * Request code matched in onRequestPermissionsResult; the activity's result callback must pass
     * results through for the grant handling to run.
     */
    public static final int REQUEST_READ_PHONE_PERMISSION = 268;
    public static PhoneReadPermissionManager INSTANCE = new PhoneReadPermissionManager();
    /**
     * When true, show displays the dialog even when determineRequestType returns
     * REQUEST_TYPE_NONE; confirming then requests both permissions.
     */
    public boolean alwaysShow = false;

    public static PhoneReadPermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true only for this manager's request code with equal-length arrays, so the caller
     * can tell the result was consumed. Each entry is handled on its own, so a two-permission
     * request can report both a grant and a denial.
     */
    public boolean onRequestPermissionsResult(int requestCode,
                                              @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_PHONE_PERMISSION && permissions != null && grantResults != null
                && grantResults != null && grantResults.length == permissions.length) {
            for (int i = 0, size = permissions.length; i < size; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.READ_PHONE_STATE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // After a phone-state grant, these identifier helpers are called with true
                        // and the application context rather than the activity.
                        CommonUtils.getAndroidDeviceId(AppContextProvider.getContext(), true);
                        CommonUtils.getAndroidImei(AppContextProvider.getContext(), true);
                        CommonUtils.getUserPhoneNumber(AppContextProvider.getContext(), true);
                        // Reports from=1 with btn=1 for granted and btn=2 for denied, under the
                        // same event name used for location.
                        report(REQUEST_TYPE_IMEI, 1, "system_floating_click");
                    } else {
                        report(REQUEST_TYPE_IMEI, 2, "system_floating_click");
                    }
                } else if (TextUtils.equals(permissions[i], Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        CellPhoneInfoHelper.getInstance().requestCellInfo(AppContext.getContext());
                        report(REQUEST_TYPE_LOCATION, 1, "system_floating_click");
                    } else {
                        report(REQUEST_TYPE_LOCATION, 2, "system_floating_click");
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Kept across show calls and cleared only by dismiss2.
     */
    public PushDialog dialog;

    /**
     * ALL (3) means both permissions and is chosen when the phone-state and location checks both
     * pass.
     */
    private static final int REQUEST_TYPE_NONE = -1;
    private static final int REQUEST_TYPE_IMEI = 1;
    private static final int REQUEST_TYPE_LOCATION = 2;
    private static final int REQUEST_TYPE_ALL = 3;

    /**
     * Decides which permissions to ask for, or -1 when the prompt should not be shown.
     */
    private int determineRequestType(Activity activity) {
        int resultDiverse = REQUEST_TYPE_NONE;

        // The first call stores the current time, so the one-day wait is measured from the first
        // run of this method.
        long firstStartTime = ConfigManager.getInstance().getLong("readPhoneFirstStartTime", 0L);
        if (firstStartTime == 0) {
            firstStartTime = System.currentTimeMillis();
            ConfigManager.getInstance().putLong("readPhoneFirstStartTime", firstStartTime);
        }
        long nowTimeLong = System.currentTimeMillis();
        boolean isNewUser = ConfigManager.getInstance().getBoolean("readPhoneIsNewUser", true);
        // Only ask once the user is past the first day
        if ((isNewUser && nowTimeLong - firstStartTime > 24 * 60 * 60 * 1000) || !ConfigManager.getInstance().getBoolean("readPhoneIsNewUser", true)) {
            ConfigManager.getInstance().putBoolean("readPhoneIsNewUser", false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String androidId = CommonUtils.getAndroidDeviceId(AppContext.getContext());
                // Defaults to -1, so with no prompt recorded yet the gap is roughly the current
                // epoch time and passes the interval check.
                long lastShowTime = ConfigManager.getInstance().getLong("is_request_read_phone_lt", -1L);
                long nowTime = System.currentTimeMillis();
                // A configured count of 0 or less disables the prompt; with the default of 1, a
                // stored count of 0 allows exactly one prompt.
                int showCount = BoboConfig.getInstance().getInt("read_phone_max_show_count", 1);
                // Limited number of prompts, spaced by a configured interval
                if (showCount > 0 && ConfigManager.getInstance().getInt("is_request_read_phone_showc", 0) < showCount) {
                    long timeQuantum = nowTime - lastShowTime;
                    // A negative gap, as when the clock moves back, also allows a prompt;
                    // otherwise more than the interval must pass, two days or 172,800,000 ms by
                    // default.
                    if (timeQuantum < 0 || timeQuantum > BoboConfig.getInstance().getLong("read_phone_max_interval_time", 2 * 24 * 60 * 60 * 1000)) {
                        // Device id missing or a placeholder value
                        if ((TextUtils.isEmpty(androidId) || TextUtils.equals("0000000000000000", androidId)
                                || TextUtils.equals("000000000000000", androidId)
                                || TextUtils.equals("00000000", androidId)
                                || TextUtils.equals("0", androidId))
                                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                                && !BoboConfig.getInstance().getBoolean("bobo_imei_ab_test", false)) {
                            // Phone state is chosen only when the device id check above matches,
                            // the permission is not yet granted and bobo_imei_ab_test is off.
                            resultDiverse = REQUEST_TYPE_IMEI;
                        }
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // A missing location permission upgrades IMEI to ALL or otherwise sets
                            // LOCATION; if neither check matched, the result stays
                            // REQUEST_TYPE_NONE.
                            resultDiverse = resultDiverse == REQUEST_TYPE_IMEI ? REQUEST_TYPE_ALL : REQUEST_TYPE_LOCATION;
                            if (BoboConfig.getInstance().getBoolean("bobo_imei_ab_test", false)) {
                                // With bobo_imei_ab_test on, phone state was never chosen, so this
                                // returns the same LOCATION the line above set.
                                return REQUEST_TYPE_LOCATION;
                            }
                        }
                        return resultDiverse;
                    }
                }
            }
        }
        // Reached while still within the first day, below API level M, at the prompt limit, or
        // inside the interval.
        return -1;
    }

    private void report(int from, int btn, String event) {
        // Values are sent as strings, for example from=2 and btn=1 for a granted location request.
        HashMap<String, String> statistics = new HashMap<String, String>();
        statistics.put("from", String.valueOf(from));
        statistics.put("btn", String.valueOf(btn));
        StatisticsReporter.sendStatistic(event, statistics);
    }

    public void show(@NonNull final Activity activity) {
        // Runs before the early return, so first-start and new-user flags are updated even when no
        // dialog appears, but the prompt counters below are not.
        final int requestType = determineRequestType(activity);
        if (requestType == REQUEST_TYPE_NONE && !alwaysShow) {
            return;
        }
        if (dialog == null) {
            // Built once and reused by later calls, so its callback keeps the requestType of the
            // call that created it until dismiss2 clears the dialog.
            dialog = new PushDialog(activity, new PushNotificationsDialog.Callback() {
                @Override
                public void confirm() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    StatisticsReporter.sendEvent("telephone_floating_button_click");
                    String[] permissions;
                    // IMEI asks for phone state only and LOCATION for coarse location only; ALL,
                    // and REQUEST_TYPE_NONE when alwaysShow forced the dialog, ask for both.
                    if (requestType == REQUEST_TYPE_IMEI) {
                        permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                    } else if (requestType == REQUEST_TYPE_LOCATION) {
                        permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
                    } else {
                        permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};
                    }
                    ActivityCompat.requestPermissions(activity,
                            permissions,
                            REQUEST_READ_PHONE_PERMISSION);
                }

                @Override
                public void cancel() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        // The counters change only when the dialog actually opens, so repeated calls while it is
        // visible do not use up the prompt limit; the stored time and count feed the interval and
        // count checks in determineRequestType.
        if (!dialog.isShowing()) {
            StatisticsReporter.sendEvent("telephone_floating_show");
            ConfigManager.getInstance().putLong("is_request_read_phone_lt", System.currentTimeMillis());
            int showCount = ConfigManager.getInstance().getInt("is_request_read_phone_showc", 0);
            ConfigManager.getInstance().putInt("is_request_read_phone_showc", showCount + 1);
            ConfigManager.getInstance().putBoolean("is_request_read_phone_home", false);
            dialog.show();
        }

    }

    /**
     * Clearing the reference makes the next show build a fresh dialog whose callback uses that
     * call's request type.
     */
    public void dismiss2() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

    }
}
