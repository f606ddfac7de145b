/*
 * Posts a system notification for a message whose show type is 1 and ignores every other type.
 * Subclasses supply the Intent to open and the small icon resource. The notification uses the
 * default notification sound, maximum priority and public visibility, and it cancels itself when
 * tapped.
 */
package com.lanveto.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * <p>Description:  如果需要使用默认的消息展示信息，推荐使用此类的子类</p>
 * <p>Package:com.lanveto.push</p>
 * <p>Filename:DefaultPushView.java</p>
 */

public abstract class DefaultPushView implements IPushView {

    /**
     * The same id is used to build the notification and to create the channel on Android O and
     * later, so the two always match.
     */
    private static final String CHANNEL_ID = "push";

    @Override
    public void showMsg(Context mContext,IMessage baseMessage) {

        if(baseMessage==null)return;
        int contentType=baseMessage.getShowType();
           if(contentType==1){

               Intent intent=getIntent(mContext,baseMessage);
               // The id's hash serves as both the PendingIntent request code and the notification
               // id, so a second message with the same id replaces the first notification.
               // FLAG_UPDATE_CURRENT also updates the existing intent's extras. A null id throws
               // here.
               int id=baseMessage.getId().hashCode();

               PendingIntent mRequestIntent= PendingIntent.getActivity(mContext,id,intent,PendingIntent.FLAG_UPDATE_CURRENT);

               Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
               Notification notification = new NotificationCompat.Builder(mContext)
                       .setSmallIcon(getLoggoResId())
                       .setPriority(NotificationCompat.PRIORITY_MAX)
                       .setContentTitle(baseMessage.getTitle())
                       .setTicker(baseMessage.getConetnt())
                       .setContentText(baseMessage.getConetnt())
                       .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                       .setAutoCancel(true)
                       .setSound(uri)
                       .setChannelId(CHANNEL_ID)
                       .setContentIntent(mRequestIntent).build();
                       NotificationManager nManager=(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                       // The channel must exist before notify on Android O and later, and creating
                       // a channel that already exists does not add a second one.
                       if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                           nManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,"推送消息",NotificationManager.IMPORTANCE_HIGH));
                       }
                       nManager.notify(id,notification);
           }

    }

    public abstract Intent getIntent(Context mContext,IMessage message) ;

    public abstract int getLoggoResId();
}
