/*
 * Binds to a media browser service by component name, builds a MediaControllerCompat from its
 * session token once connected, and redraws a title and a play/pause label whenever the session's
 * state or metadata changes. Callers must call onCreate to store the activity, then
 * connectMediaBrowser, then disconnectSession. disconnectSession unregisters the callback and
 * drops both objects, so a later connect starts afresh. The bar stays hidden until the session
 * reports metadata, and a tap pauses while playing and plays otherwise.
 */
package com.kg.v1.screen_lock.views;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The lock screen's player bar: connects to the background audio service while the lock screen is
 * visible and shows the playing title with a play/pause button.
 */
public class ScreenLockMediaControllerView extends LinearLayout implements View.OnClickListener {

    /**
     * Class name of the service; the ComponentName pairs it with the activity's own package.
     */
    private static final String AUDIO_SERVICE = "com.daldevik.audio.RemoteAudioService";

    private final TextView titleView;
    private final TextView playButton;
    /**
     * Null until onCreate; connectMediaBrowser does nothing while it is null.
     */
    private Activity activity;
    private MediaBrowserCompat mediaBrowser;
    /**
     * Set only in onConnected. It is null before the connection, after a RemoteException and after
     * disconnectSession.
     */
    private MediaControllerCompat controller;

    /**
     * One instance for both register and unregister, since unregistering needs the same object
     * that was registered.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateViewData(false);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            updateViewData(false);
        }
    };

    public ScreenLockMediaControllerView(Context context) {
        this(context, null);
    }

    public ScreenLockMediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        playButton = new TextView(context);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        playButton.setOnClickListener(this);
        // Hidden from the start; only updateViewData makes it visible.
        setVisibility(GONE);
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void connectMediaBrowser() {
        // Without an activity there is nothing to bind with. An existing browser means a
        // connection is already open or pending, so repeated calls never build a second one.
        if (activity == null || mediaBrowser != null) {
            return;
        }
        mediaBrowser = new MediaBrowserCompat(activity, new ComponentName(activity, AUDIO_SERVICE),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        try {
                            // If building the controller throws RemoteException, the controller
                            // stays null and the bar keeps its current visibility.
                            controller = new MediaControllerCompat(activity, mediaBrowser.getSessionToken());
                            controller.registerCallback(controllerCallback);
                            updateViewData(false);
                        } catch (RemoteException e) {
                            controller = null;
                        }
                    }
                }, null);
        mediaBrowser.connect();
    }

    public void disconnectSession() {
        if (controller != null) {
            // Unregistered before being dropped, so state changes after a disconnect no longer
            // redraw this view.
            controller.unregisterCallback(controllerCallback);
            controller = null;
        }
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
            mediaBrowser = null;
        }
    }

    /** Shows the session's title and state; hidden with no session unless force is set. */
    public void updateViewData(boolean force) {
        // With no controller both values are null. Without force the bar hides; with force it
        // shows an empty title and the play label.
        MediaMetadataCompat metadata = controller != null ? controller.getMetadata() : null;
        PlaybackStateCompat state = controller != null ? controller.getPlaybackState() : null;
        if (metadata == null && !force) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(metadata != null ? metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) : null);
        // Any state other than STATE_PLAYING, including a null state, shows the play label.
        boolean playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
        playButton.setText(playing ? "暂停" : "播放");
    }

    /** updateViewData with its default: bit 1 of mask leaves force at false. */
    public static void updateViewDataWithDefaults(ScreenLockMediaControllerView view, boolean force, int mask, Object unused) {
        // Example: mask 1 with force true calls updateViewData(false), while mask 0 with force
        // true calls updateViewData(true).
        view.updateViewData((mask & 1) != 0 ? false : force);
    }

    @Override
    public void onClick(View v) {
        // Before a connection, or after one failed, a tap is ignored.
        if (controller == null) {
            return;
        }
        PlaybackStateCompat state = controller.getPlaybackState();
        // Same test as the label in updateViewData, so the tap does what the label shows.
        if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            controller.getTransportControls().pause();
        } else {
            controller.getTransportControls().play();
        }
    }
}
