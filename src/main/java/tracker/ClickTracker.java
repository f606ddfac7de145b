package tracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.SparseArray;

import com.pelteno.view.PushNotificationsDialog;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;
import app.player2.PlayerViewStatus;
import app.prefs3.ConfigManager;

/**
 * Tracks the players' view state per page and the user's taps on the pages.
 * <p>
 * Each player registers its PlayerViewStatus under its page id; getState(pageId) is that player's
 * view status (0 when no player is registered for the page). The page def a player is opened with
 * is its page type: 1 is the feed, where the controls are compact.
 * <p>
 * Taps are counted while tracking is on (start, resume, restore, ...) and reported as one
 * "page_click_count" event by report() or flush(); reset() drops the count.
 * <p>
 * After a follow (or on the message tab) the user whose notifications are off is asked to turn
 * them on, at most once in PROMPT_INTERVAL_MS.
 */
public class ClickTracker {

    public static class InstanceHolder {
        public static final ClickTracker INSTANCE = new ClickTracker();
    }

    public static ClickTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final SparseArray<PlayerViewStatus> players = new SparseArray<>();
    public int clickCount;
    public int searchClickCount;
    public boolean tracking = true;

    public synchronized void register(int pageId, PlayerViewStatus status) {
        players.put(pageId, status);
    }

    public synchronized void unregister(int pageId) {
        players.remove(pageId);
    }

    public synchronized int getState(int pageId) {
        PlayerViewStatus status = players.get(pageId);
        return status == null ? 0 : status.getPlayerViewStatus();
    }

    public int getStatus(int pageId) {
        return getState(pageId);
    }

    public int getPageType(int playPageDef) {
        return resolvePageDef(playPageDef);
    }

    /**
     * Negative (unknown) page defs count as the feed.
     */
    public int resolvePageDef(int playPageDef) {
        return playPageDef < 0 ? 1 : playPageDef;
    }

    /**
     * The card type of the page a video played on (its page def, as getPageType): 1 and 3 are the
     * tab feeds, the others the video pages.
     */
    public int getCardType(int playPageDef) {
        return resolvePageDef(playPageDef);
    }

    /**
     * 1: compact controls (feed), 0: full controls.
     */
    public int getControlMode(int playPageDef) {
        return resolvePageDef(playPageDef) == 1 ? 1 : 0;
    }

    public synchronized void recordClick() {
        if (tracking) {
            clickCount++;
        }
    }

    public void markClicked() {
        recordClick();
    }

    /** A tap on a tab of the main screen's tab bar counts as a tap. */
    public void onTabClick() {
        recordClick();
    }

    public synchronized void onSearchClick() {
        if (tracking) {
            searchClickCount++;
        }
    }

    public synchronized void reset() {
        clickCount = 0;
        searchClickCount = 0;
    }

    public synchronized void start() {
        tracking = true;
    }

    public void restore() {
        start();
    }

    public void resume() {
        start();
    }

    public void onResume() {
        start();
    }

    public void resumeTracking() {
        start();
    }

    public void refresh() {
        start();
    }

    public synchronized void stop() {
        tracking = false;
    }

    public void cancel() {
        stop();
    }

    public void onDestroy() {
        stop();
    }

    public void release() {
        stop();
        reset();
    }

    /**
     * Sends the taps counted so far, if any, and starts counting again.
     */
    public void report() {
        int clicks;
        int searches;
        synchronized (this) {
            clicks = clickCount;
            searches = searchClickCount;
            clickCount = 0;
            searchClickCount = 0;
        }
        if (clicks == 0 && searches == 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("clicks", String.valueOf(clicks));
        params.put("searchClicks", String.valueOf(searches));
        Analytics.onEvent("page_click_count", params);
    }

    public void flush() {
        report();
    }

    public static final String KEY_NIGHT_MODE_GUIDE = "night_mode_guide_shown";

    /**
     * Tells once (per install) where night mode is turned on; returns whether the guide shows.
     */
    public boolean showNightModeGuide(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (ConfigManager.getInstance().getBoolean(KEY_NIGHT_MODE_GUIDE, false)) {
            return false;
        }
        ConfigManager.getInstance().putBoolean(KEY_NIGHT_MODE_GUIDE, true);
        promptDialog = new AlertDialog.Builder(activity)
                .setTitle("夜间模式")
                .setMessage("晚上看视频更护眼：在「我的」-「设置」里打开夜间模式")
                .setPositiveButton("知道了", null)
                .show();
        clearOnDismiss(promptDialog);
        return true;
    }

    public static final long PROMPT_INTERVAL_MS = 3 * 24 * 60 * 60 * 1000L;
    public static final String KEY_PROMPT_TIME = "push_notifications_prompt_time";

    public AlertDialog promptDialog;

    /**
     * Asks to turn notifications on, unless they are on or the user was asked lately; returns
     * whether the prompt shows. source is where it was asked from, flag the caller's detail
     * (e.g. just logged in, or the first card).
     */
    public boolean showPushDialog(final Activity activity, final PushNotificationsDialog.Type type, final boolean flag, final int source) {
        if (activity == null || activity.isFinishing() || type == null) {
            return false;
        }
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return false;
        }
        long last = ConfigManager.getInstance().getLong(KEY_PROMPT_TIME, 0L);
        long now = System.currentTimeMillis();
        if (last > 0 && now - last < PROMPT_INTERVAL_MS) {
            return false;
        }
        ConfigManager.getInstance().putLong(KEY_PROMPT_TIME, now);
        boolean messages = type == PushNotificationsDialog.Type.Message_Buttom || type == PushNotificationsDialog.Type.Message_Buttom_padding;
        promptDialog = new AlertDialog.Builder(activity)
                .setTitle("开启推送通知")
                .setMessage(messages ? "开启通知，不错过新消息" : "关注成功，开启通知，第一时间收到TA的更新")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportPrompt("push_prompt_click", type, flag, source);
                        openNotificationSettings(activity);
                    }
                })
                .setNegativeButton("暂不", null)
                .create();
        clearOnDismiss(promptDialog);
        promptDialog.show();
        reportPrompt("push_prompt_show", type, flag, source);
        return true;
    }

    public boolean showPushDialog(Activity activity, PushNotificationsDialog.Type type, int source) {
        return showPushDialog(activity, type, false, source);
    }

    public boolean showPushNotificationsDialog(Activity activity, PushNotificationsDialog.Type type, boolean flag, int source) {
        return showPushDialog(activity, type, flag, source);
    }

    public boolean showFlowDialog(Activity activity, PushNotificationsDialog.Type type, boolean flag, int source) {
        return showPushDialog(activity, type, flag, source);
    }

    public boolean showLoginTip(Activity activity, PushNotificationsDialog.Type type, boolean flag, int source) {
        return showPushDialog(activity, type, flag, source);
    }

    public boolean showNotificationDialog(Activity activity, PushNotificationsDialog.Type type, int source) {
        return showPushDialog(activity, type, false, source);
    }

    /**
     * A page that shows the prompt while it is open (the message tab); detach() closes it.
     */
    public void attach(Activity activity, PushNotificationsDialog.Type type, int source) {
        start();
        showPushDialog(activity, type, false, source);
    }

    public void detach() {
        stop();
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        promptDialog = null;
    }

    private void clearOnDismiss(final AlertDialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (promptDialog == dialog) {
                    promptDialog = null;
                }
            }
        });
    }

    public static void reportPrompt(String event, PushNotificationsDialog.Type type, boolean flag, int source) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type.name());
        params.put("source", String.valueOf(source));
        params.put("flag", flag ? "1" : "0");
        Analytics.onEvent(event, params);
    }

    public static void openNotificationSettings(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
