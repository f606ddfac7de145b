/*
 * Builds a fresh media-style notification on each call. It reads the title, subtitle, art and tap
 * target from the media session through a controller made on the given token. Every button, the
 * cancel action and the swipe-away action is a media-button PendingIntent, so taps reach the
 * service as media-button events. The middle button depends on isPauseState. The channel is
 * created first, if needed, on every build.
 */
package com.daldevik.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.common2.NotificationChannels;
import video.yixia.tv.bbfeedplayer.R;

/**
 * The notification of the background audio service: the session's title, uploader
 * and art, with previous, play or pause, and next buttons that send media buttons to the service.
 */
public class NotificationBuilder {

    /** The notifications' channel of the app's own local messages. */
    private static final String CHANNEL_ID = NotificationChannels.CATEGORY_LOCAL_MSG;

    /**
     * This context is used for the system service, the controller and every PendingIntent.
     */
    private final Context context;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds one button whose tap sends the given PlaybackStateCompat action as a media-button
     * event through MediaButtonReceiver.
     */
    private NotificationCompat.Action action(int icon, String title, long mediaAction) {
        PendingIntent intent = MediaButtonReceiver.buildMediaButtonPendingIntent(context, mediaAction);
        return new NotificationCompat.Action(icon, title, intent);
    }

    public Notification buildNotification(MediaSessionCompat.Token sessionToken, boolean isPauseState) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before the notification is posted: on Android O and later, a
        // notification on a missing channel is not shown.
        NotificationChannels.createChannelIfNeeded(context, CHANNEL_ID, manager);
        NotificationCompat.Builder builder = NotificationChannels.createNotificationBuilder(context, CHANNEL_ID);
        try {
            // The compat controller's constructor declares RemoteException, and it is caught below
            // together with any failure while reading the metadata.
            MediaControllerCompat controller = new MediaControllerCompat(context, sessionToken);
            MediaMetadataCompat metadata = controller.getMetadata();
            // A session with no metadata set gives null here; the notification then has no title,
            // text or large icon.
            if (metadata != null) {
                MediaDescriptionCompat description = metadata.getDescription();
                builder.setContentTitle(description.getTitle())
                        .setContentText(description.getSubtitle())
                        .setLargeIcon(description.getIconBitmap());
            }
            builder.setContentIntent(controller.getSessionActivity());
        } catch (Exception e) {
            // Without a controller the notification keeps its buttons only.
        }
        // The buttons are added in a fixed order: previous at index 0, play or pause at 1, next at
        // 2. setShowActionsInCompactView(0, 1, 2) relies on these indexes, so adding an action
        // earlier shifts what the compact view shows.
        builder.addAction(action(android.R.drawable.ic_media_previous, "上一个",
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
        // A paused session offers play to resume, and a playing one offers pause; passing the
        // wrong state shows the button that does nothing useful.
        if (isPauseState) {
            builder.addAction(action(android.R.drawable.ic_media_play, "播放", PlaybackStateCompat.ACTION_PLAY));
        } else {
            builder.addAction(action(android.R.drawable.ic_media_pause, "暂停", PlaybackStateCompat.ACTION_PAUSE));
        }
        builder.addAction(action(android.R.drawable.ic_media_next, "下一个",
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
        // The cancel button and the delete intent both send ACTION_STOP, so cancelling or swiping
        // the notification away stops playback. setOnlyAlertOnce keeps rebuilds for play and pause
        // changes from sounding again, and VISIBILITY_PUBLIC shows the full content on the lock
        // screen.
        builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(sessionToken)
                        .setShowActionsInCompactView(0, 1, 2)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                                PlaybackStateCompat.ACTION_STOP)))
                .setSmallIcon(R.drawable.lizi_notification_play_icon_music)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(context,
                        PlaybackStateCompat.ACTION_STOP));
        return builder.build();
    }
}
