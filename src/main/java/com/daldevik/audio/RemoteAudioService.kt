/*
 * Runs audio playback as a media browser service that owns a media session, a player and a
 * playback notification. Media button intents arrive in onStartCommand and are dispatched to the
 * session callback, and transport controls from any controller reach that same callback, which
 * drives mPlayer and requests audio focus before playing. The player reports numeric events back
 * through onPlayEvent. These are posted to a private HandlerThread, where session state, metadata
 * and the foreground notification are rebuilt. onCreate must set up the lateinit fields before any
 * other call, and onDestroy tears them down and quits the thread.
 */
package com.daldevik.audio

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.service.media.MediaBrowserService
import android.support.annotation.RequiresApi
import android.support.annotation.WorkerThread
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserServiceCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaButtonReceiver
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import app.audio.playback.IdProvider
import app.audio.playback.RemotePlaybackController
import imageload.ImageLoadOptions

import image.ImageLoader

import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.UIUtils

/**
 * Acts as the browser service, the audio focus listener and the player's event listener, so focus
 * changes and player events all land on this one instance.
 */
class RemoteAudioService : MediaBrowserServiceCompat(), AudioManager.OnAudioFocusChangeListener, IdProvider.PlayEventListener{

    private lateinit var mMediaSessionCompat: MediaSessionCompat
    private lateinit var mPlayer: IdProvider

    private lateinit var mAudioManager: AudioManager
    private var mAudioFocusRequest: AudioFocusRequest? = null

    private lateinit var notificationManager: NotificationManagerCompat
    private lateinit var notificationBuilder: NotificationBuilder
    private lateinit var becomingNoisyReceiver: BecomingNoisyReceiver
    private lateinit var mWorkHandler: Handler
    private lateinit var mHandlerThread : HandlerThread

    companion object {
        /**
         * One id is used by notify, startForeground and cancel, so all three act on the same
         * notification.
         */
        private const val NOTIFICATION_ID = 45881
    }


    override fun onAudioFocusChange(focusChange: Int) {
        if (DebugLog.isDebug()) {
            Log.d("TestAudio", "remoteServer, onAudioFocusChange = $focusChange")
        }
        // Gain resumes and both kinds of loss pause; any other value, such as a duck-able
        // transient loss, falls through and does nothing.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                mPlayer.start()
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                mPlayer.pause()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                mPlayer.pause()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        // The thread must be started before its looper is read, or the Handler would have no
        // looper to bind to.
        mHandlerThread = HandlerThread("bb_audio_thread")
        mHandlerThread.start()
        mWorkHandler = Handler(mHandlerThread.looper)

        notificationBuilder = NotificationBuilder(this)
        notificationManager = NotificationManagerCompat.from(this)
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // The player is created before the session because the session callback calls into
        // mPlayer. The noisy receiver comes after the session because it needs the session token.
        initializeMediaPlayer()
        initializeMediaSession()
        becomingNoisyReceiver = BecomingNoisyReceiver(this, mMediaSessionCompat.sessionToken)
        becomingNoisyReceiver.register()
        if (DebugLog.isDebug()) {
            Log.d("TestAudio", "remoteServer, onCreate ${hashCode()}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (DebugLog.isDebug()) {
            Log.d("TestAudio", "remoteServer, onDestroy ${hashCode()}")
        }
        // Focus is abandoned and the session deactivated before the player is released, so no
        // session state points at a released player.
        freeRetrievedAudioFocus()
        mMediaSessionCompat.isActive = false
        mPlayer.setListener(null)
        mPlayer.release()
        becomingNoisyReceiver.unregister()
        mMediaSessionCompat.release()
        notificationManager.cancel(NOTIFICATION_ID)
        stopForeground(true)

        // Pending posts are dropped before quitSafely so no queued setMediaPlaybackState or
        // metadata load runs against released objects.
        mWorkHandler.removeCallbacksAndMessages(null)
        mHandlerThread.quitSafely()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        // Only callers from this same package get a root; returning null refuses the connection
        // for everyone else.
        return if (clientPackageName == packageName) {
            BrowserRoot(getString(R.string.app_name), null)
        } else null
    }

    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        // No browsable children are offered; clients connect only to reach the session.
        result.sendResult(null)
    }


    /**
     *
     * MediaButtonReceiver.handleIntent(mMediaSessionCompat, intent)
     * 把媒体按键事件分发到Callback回调
     *
     * @see PlaybackStateCompat
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Elvis binds tighter than &&, so this is (extra or false) && isCompleted(). Example: a
        // start intent carrying first_init_play=true while the player reports completed skips
        // media-button dispatch; a null intent or a missing extra gives false and dispatches
        // normally.
        val needIgnore = intent?.getBooleanExtra("first_init_play", false) ?: false && mPlayer.isCompleted()
        val keyEvent = if (needIgnore) { null } else {  MediaButtonReceiver.handleIntent(mMediaSessionCompat, intent)}
        if (DebugLog.isDebug()) {
            Log.d("TestAudio", "remoteServer, onStartCommand needIgnore = $needIgnore, $keyEvent, intent = $intent")
        }
        return super.onStartCommand(intent, flags, startId)
    }


    /**
     *  更新MediaSession的播放状态，并刷新通知
     */
    @WorkerThread
    private fun setMediaPlaybackState(state: Int) {
        if (DebugLog.isDebug()) {
            Log.d("TestAudio", "setMediaPlaybackState, state = $state")
        }
        // Runs on mWorkHandler's thread because onPlayEvent posts every call here.
        val playbackStateBuilder = PlaybackStateCompat.Builder()

        var playstateActions = PlaybackStateCompat.ACTION_PLAY_PAUSE or
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                PlaybackStateCompat.ACTION_STOP

        // Worked cases: STATE_BUFFERING adds ACTION_PREPARE, STATE_PLAYING adds ACTION_PAUSE, and
        // every other state, STATE_PAUSED included, adds ACTION_PLAY.
        playstateActions = if (state == PlaybackStateCompat.STATE_BUFFERING) {
            playstateActions or PlaybackStateCompat.ACTION_PREPARE
        } else {
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                playstateActions or PlaybackStateCompat.ACTION_PAUSE
            } else {
                playstateActions or PlaybackStateCompat.ACTION_PLAY
            }
        }

        playbackStateBuilder.setActions(playstateActions)
        // Position is reported as unknown, with a normal speed of 1.0.
        playbackStateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f)
        mMediaSessionCompat.setPlaybackState(playbackStateBuilder.build())

        // Only STATE_PAUSED counts as paused, so buffering keeps the service in the foreground
        // just as playing does.
        val isPauseState = state == PlaybackStateCompat.STATE_PAUSED
        val mediaNotification = notificationBuilder.buildNotification(mMediaSessionCompat.sessionToken, isPauseState)
        notificationManager.notify(NOTIFICATION_ID, mediaNotification)

        // stopForeground(false) leaves foreground status but keeps the just-posted notification
        // visible so the user can resume from it.
        if (isPauseState) {
            stopForeground(false)
        } else {
            startForeground(NOTIFICATION_ID, mediaNotification)
        }
    }


    private fun initializeMediaPlayer() {
        // Registering this service as listener routes the player's events into onPlayEvent.
        mPlayer = RemotePlaybackController().apply { setListener(this@RemoteAudioService) }
    }

    private fun initializeMediaSession() {
        // Start a new MediaSession
        val mediaButtonReceiver = ComponentName(applicationContext, MediaButtonReceiver::class.java)
        mMediaSessionCompat = MediaSessionCompat(applicationContext, "Tag", mediaButtonReceiver, null)
        mMediaSessionCompat.setCallback(mMediaSessionCallback)
        // These flags let the session receive media buttons and transport controls through
        // mMediaSessionCallback.
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        // Initial state advertises play and skip actions before any player event has produced a
        // real state.
        mMediaSessionCompat.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                ).build()
        )

        val intent = Intent("android.intent.action.MEDIA_BUTTON")
        intent.setClass(this, MediaButtonReceiver::class.java)
        // This broadcast hands media button presses to MediaButtonReceiver, which routes them to
        // this service, where onStartCommand passes them to the session.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0)
        mMediaSessionCompat.setMediaButtonReceiver(pendingIntent)

        // Publishing the token lets connected MediaBrowser clients build controllers for this
        // session.
        sessionToken = mMediaSessionCompat.sessionToken
    }

    private fun successfullyRetrievedAudioFocus(): Boolean {
        // Returns true only on AUDIOFOCUS_REQUEST_GRANTED; any other result makes onPlay skip
        // starting.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            successfullyRetrievedAudioFocusAbove26()
        } else mAudioManager.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
        ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun successfullyRetrievedAudioFocusAbove26(): Boolean {
        // Kept in a field so freeRetrievedAudioFocus abandons the same request. Each call replaces
        // the previous request object.
        mAudioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setOnAudioFocusChangeListener(this)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            )
            .build()
        return (mAudioManager.requestAudioFocus(mAudioFocusRequest!!) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
    }

    /**
     * MediaButtonReceiver.handleIntent(mMediaSessionCompat, intent)
     * @see  onStartCommand
     */
    private val mMediaSessionCallback: MediaSessionCompat.Callback = object : MediaSessionCompat.Callback() {

        override fun onPause() {
            if (DebugLog.isDebug()) {
                Log.d("TestAudio", "remoteServer, onPause")
            }
            mPlayer.pause()
        }

        override fun onPlay() {
            if (DebugLog.isDebug()) {
                Log.d("TestAudio", "remoteServer, onPlay")
            }
            // Without focus the play request is dropped entirely: the session stays as it was and
            // the player is not started.
            if (!successfullyRetrievedAudioFocus()) {
                if (DebugLog.isDebug()) {
                    Log.d("TestAudio", "remoteServer, no audio focus,ignore play")
                }
                return
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Starting the service, not only binding it, keeps it alive after clients unbind
                // until onStop calls stopSelf.
                startService(Intent(applicationContext, RemoteAudioService::class.java))
            }

            mMediaSessionCompat.isActive = true

            mPlayer.start()
        }

        override fun onSkipToNext() {
            if (DebugLog.isDebug()) {
                Log.d("TestAudio", "remoteServer, onSkipToNext")
            }
            mPlayer.playNext()
        }

        override fun onSkipToPrevious() {
            if (DebugLog.isDebug()) {
                Log.d("TestAudio", "remoteServer, onSkipToPrevious")
            }
            mPlayer.playPrevious()
        }

        override fun onStop() {
            if (DebugLog.isDebug()) {
                Log.d("TestAudio", "remoteServer, onStop")
            }
            // Only stops the service; releasing the player, focus and session happens in
            // onDestroy.
            stopSelf()
        }
    }

    override fun onPlayEvent(event: Int) {

        // Events 1, 3 and 4 all map to the paused state, 2 to playing and 5 to buffering; any
        // other code is ignored.
        when (event) {
            1,
            3,
            4 -> {

                mWorkHandler.post {
                    setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED)
                }
            }
            2 -> {
                //播放notification 初始化
                mWorkHandler.post {
                    setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING)
                }
            }
            5 -> {
                // Metadata is set before the buffering state, in that order on the worker thread,
                // so the notification built in setMediaPlaybackState comes after the new metadata.
                mWorkHandler.post {
                    initMediaSessionMetadata()
                    setMediaPlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                }
            }
        }
    }

    private class BecomingNoisyReceiver(
        private val context: Context,
        sessionToken: MediaSessionCompat.Token
    ) : BroadcastReceiver() {
        private val intentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        /**
         * Pausing through the controller sends the request to mMediaSessionCallback.onPause, the
         * same path a pause button takes.
         */
        private val mediaController = MediaControllerCompat(context, sessionToken)
        /**
         * Guards both calls so registering twice does not add a duplicate and unregistering an
         * unregistered receiver does not throw.
         */
        private var registered = false

        fun register() {
            if (!registered) {
                context.registerReceiver(this, intentFilter)
                registered = true
            }
        }

        fun unregister() {
            if (registered) {
                context.unregisterReceiver(this)
                registered = false
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            // Headphones being unplugged or audio output changing away from them raises this
            // broadcast; pausing prevents sudden speaker output.
            if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                if (DebugLog.isDebug()) {
                    Log.d("TestAudio", "onReceive, BecomingNoisyReceiver")
                }
                mediaController.transportControls.pause()
            }
        }
    }


    private fun freeRetrievedAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only abandons if onPlay ever requested focus on this path; otherwise there is no
            // request to release.
            if (mAudioFocusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest!!)
            }
        } else {
            // Before O, focus is keyed by the listener, so passing this instance releases what
            // requestAudioFocus took.
            mAudioManager.abandonAudioFocus(this)
        }
    }

    @WorkerThread
    private fun initMediaSessionMetadata() {

        // Can be null; every string field then falls back to "" and the art falls back to the
        // default drawable.
        val data = RemoteDataSource.instance.getCurrentPlayItem()
        val metadataBuilder = MediaMetadataCompat.Builder()
        metadataBuilder.putBitmap(
            MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON,
            BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        )

        metadataBuilder.putBitmap(
            MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
            BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        )

        //子线程中刷新Bitmap
        metadataBuilder.putBitmap(
            MediaMetadataCompat.METADATA_KEY_ART,
            resolveUriAsBitmap(data?.logo)
        )

        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, data?.getTitle() ?: "")
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, data?.getTitle() ?: "")
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, data?.bbMediaUser?.nickName ?: "")

        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, data?.bbMediaUser?.nickName ?: "")
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, data?.bbMediaUser?.nickName ?: "")
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, data?.bbMediaUser?.nickName ?: "")

        // Each item is presented as track 1 of 1.
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1)
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1)
        // Unlike the other strings this has no "" fallback, so a null item or a null logoJpg
        // stores null.
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, data?.logoJpg)
        mMediaSessionCompat.setMetadata(metadataBuilder.build())
    }

    @WorkerThread
    private fun resolveUriAsBitmap(imageUrl: String?): Bitmap {
        val loadOptions = ImageLoadOptions().apply {
            // 120 dp converted to pixels for this screen density, so the bitmap size varies by
            // device.
            setTargetSize(UIUtils.dipToPx(applicationContext, 120))
            // Blocks until the image is loaded, which is why the method must run on the worker
            // thread.
            setSynchronous(true)
        }
        // A null or empty url skips the loader; for example imageUrl "" goes straight to the
        // fallback drawable.
        val pic = if (!imageUrl.isNullOrEmpty()) {
            ImageLoader.getInstance().loadBitmap(applicationContext, imageUrl, loadOptions)
        } else {
            //imageUrl empty
            null
        }
        // A failed load and a missing url both end in the bundled drawable, so the caller always
        // receives a non-null bitmap.
        return pic
            ?: BitmapFactory.decodeResource(
                resources,
                R.drawable.lizi_notification_play_icon_music
            )!!
    }

}
