/*
 * Maps notification category ids to Android O notification channels and builds notifications on
 * them. getChannelName turns an id into the channel id, which doubles as a label: each of the
 * three push categories gets its own, and every other category shares one. createChannel registers
 * that channel once, using getChannelDescription as its visible name and high importance only for
 * CATEGORY_PUSH. createNotificationBuilder creates the channel on O and later, then returns a
 * builder bound to the same id.
 */
package app.common2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import video.yixia.tv.lab.device.DeviceUtil;

/**
 * Description:通知通道相关
 */

public final class NotificationChannels {

    public static final String CATEGORY_DOWNLOAD = "notification_download_category";
    public static final String CATEGORY_PUSH = "notification_push_category";
    public static final String CATEGORY_PRIVATE_PUSH = "notification_private_push_category";
    public static final String CATEGORY_APK_DOWNLOAD = "Notification_ApkDownload_category";
    public static final String CATEGORY_PUSHS = "notification_pushs_category";
    public static final String CATEGORY_LOCAL_MSG = "notification_localMsg_category";
    public static final String CATEGORY_WIFI_CALENDAR = "notification_wifiCalendar_category";

    public static final boolean DEBUG_FLAG = false;

    public static NotificationCompat.Builder createNotificationBuilder(@NonNull Context context, @NonNull String id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createChannel(context, id, manager);
        }
        // Before O no channel is created, but the same id is still given to the builder.
        return new NotificationCompat.Builder(context, getChannelName(context, id));
    }

    public static boolean isOppoOrXiaomi() {
        return DeviceUtil.isOppo() || DeviceUtil.isXiaoMI();
    }

    public static String getChannelName(Context context, @NonNull String id) {
        // For example, CATEGORY_DOWNLOAD and CATEGORY_APK_DOWNLOAD both map to "消息提醒", so they
        // share one channel and its importance.
        if (!TextUtils.equals(id, CATEGORY_PUSH) && !TextUtils.equals(id, CATEGORY_PUSHS) && !TextUtils.equals(id, CATEGORY_PRIVATE_PUSH)) {
            return "消息提醒";
        }
        if (TextUtils.equals(id, CATEGORY_PUSHS)) {
            return "视频推送静默";
        }
        return (TextUtils.equals(id, CATEGORY_PRIVATE_PUSH) ? "消息推送" : "视频推送");
    }

    /**
     * This string becomes the user-visible channel name. CATEGORY_PUSHS gets its own name, matching
     * its id.
     */
    public static String getChannelDescription(Context context, @NonNull String id) {
        if (TextUtils.equals(id, CATEGORY_PUSH)) {
            return "视频推送";
        }
        if (TextUtils.equals(id, CATEGORY_PRIVATE_PUSH)) {
            return "消息推送";
        }
        if (TextUtils.equals(id, CATEGORY_PUSHS)) {
            return "视频推送静默";
        }
        return "消息提醒";
    }


    public static void createChannelIfNeeded(@NonNull Context context, @NonNull String id, NotificationManager manager) {
        // Same as createChannel, but the call is skipped entirely before O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context, id, manager);
        }
    }

    public static void createChannel(@NonNull Context context, @NonNull String id, NotificationManager manager) {
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getChannelName(context, id);
            String channelDescription = getChannelDescription(context, id);
            // The label from getChannelName is used as the channel id, so this lookup finds any
            // channel already created here for the same label.
            NotificationChannel channel = manager.getNotificationChannel(channelName);
            // A channel is only created when absent, and an existing channel keeps the importance
            // it was first created with. Changing the importance rule therefore does not alter
            // channels already on a device.
            if (channel == null) {
                // Only CATEGORY_PUSH gets high.
                int importance = TextUtils.equals(id, CATEGORY_PUSH) ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW;
                channel = new NotificationChannel(channelName, channelDescription, importance);
                manager.createNotificationChannel(channel);
            }
        }
    }
}
