/*
 * Maps a notification category to an Android channel id and name and makes sure that channel
 * exists before notifications are built. On Android O and later, createBuilder first creates the
 * channel and then hands the same channel id to NotificationCompat.Builder, so getChannelId must
 * return a stable id for each category. Older versions skip channel work entirely.
 */
package app.util5;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import annotation.NonNull;

/**
 * 渠道分类，唯一键值
 */
public final class NotificationChannels {

    //下载渠道
    public static final String downloadCategory = "notification_download_category";

    //apk下载渠道
    public static final String apkDownloadCategory = "Notification_ApkDownload_category";

    //本地消息渠道
    public static final String localMsgCategory = "notification_localMsg_category";

    //wifi日历渠道
    public static final String wifiCalendarCategory = "notification_wifiCalendar_category";

    //推送渠道
    public static final String pushCategory = "notification_push_category";

    /**
     * 构造NotificationCompat.Builder
     *
     * @param category 渠道
     */
    public static NotificationCompat.Builder createBuilder(@NonNull Context context, @NonNull String category){
        // 初始化通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 仅在版本号>=O时,才进行创建工作
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel must be created before anything is posted, because on O and later a
            // notification on a channel that does not exist is not shown.
            createChannelIfNeeded(context,category, notificationManager);
        }
        // 获取builder实例
        return new NotificationCompat.Builder(context, getChannelId(context, category));
    }

    public static String getChannelId(Context context, @NonNull String category){
        String channelId = "";
        if(TextUtils.equals(category,pushCategory)){
            channelId = "";
        }
        return channelId;
    }

    public static String getChannelName(Context context,@NonNull String category){
        String channelName = "";
        if(TextUtils.equals(category,pushCategory)){
            channelName = "";
        }
        return channelName;
    }

    public static void createChannelIfNeeded(@NonNull Context context, @NonNull String category, NotificationManager notificationManager) {
        // Returns quietly on a null manager as well as on versions before O, where
        // NotificationChannel does not exist.
        if (notificationManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O)// 仅在版本号>=O时,才进行创建工作
            return;
        String channelId = getChannelId(context, category);
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
        // An existing channel is left untouched, so a change to the name or importance below does
        // not reach devices where the channel was already created.
        if (notificationChannel == null) {
            int importance = NotificationManager.IMPORTANCE_LOW;//优先级
            if(TextUtils.equals(category,pushCategory)){
                // Push gets high importance, which allows heads-up display; every other category
                // gets low importance.
                importance = NotificationManager.IMPORTANCE_HIGH;//优先级
            }
            NotificationChannel defaultChannel = new NotificationChannel(channelId, getChannelName(context,category), importance);
            notificationManager.createNotificationChannel(defaultChannel);
        }
    }

    /**
     * Does the same as createChannelIfNeeded, for callers that already hold a manager and do not
     * need a builder.
     */
    public static void ensureChannel(@NonNull Context context, @NonNull String category, NotificationManager notificationManager){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannelIfNeeded(context,category, notificationManager); // only create if it doesn't exist
        }
    }
}
