package app.galsaza

import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Build

/**
 * Plays the voice mark just recorded on the audio dot page (DotAudioView), in step with the video:
 * one player for the app, prepared anew for each data source. Play, pause, seek, speed and volume
 * asked for before it is prepared take effect once it is.
 */
object DotAudioPlayer {

    private var player: MediaPlayer? = null
    private var prepared = false
    private var playWhenPrepared = false
    private var pendingSeek = -1
    private var volume = 1.0f
    private var playSpeed = 1.0f
    private var preparedListener: (() -> Unit)? = null

    fun setDataSource(path: String) {
        release()
        val mp = MediaPlayer()
        player = mp
        mp.setOnPreparedListener {
            prepared = true
            it.setVolume(volume, volume)
            applySpeed(it)
            if (pendingSeek >= 0) {
                it.seekTo(pendingSeek)
                pendingSeek = -1
            }
            preparedListener?.invoke()
            if (playWhenPrepared) {
                playWhenPrepared = false
                it.start()
            }
        }
        try {
            mp.setDataSource(path)
            mp.prepareAsync()
        } catch (e: Exception) {
            release()
        }
    }

    /** Runs once the current data source is prepared (after speed and volume are applied). */
    fun setOnPreparedListener(listener: () -> Unit) {
        preparedListener = listener
    }

    fun playMediaPlay() {
        val mp = player ?: return
        if (prepared) {
            if (!mp.isPlaying) {
                mp.start()
            }
        } else {
            playWhenPrepared = true
        }
    }

    fun playMediaPause() {
        playWhenPrepared = false
        val mp = player ?: return
        if (prepared && mp.isPlaying) {
            mp.pause()
        }
    }

    fun seekTo(position: Int) {
        val mp = player ?: return
        if (prepared) {
            mp.seekTo(position)
        } else {
            pendingSeek = position
        }
    }

    fun speed(speed: Float) {
        playSpeed = speed
        val mp = player ?: return
        if (prepared) {
            applySpeed(mp)
        }
    }

    private fun applySpeed(mp: MediaPlayer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val playing = mp.isPlaying
            mp.playbackParams = PlaybackParams().setSpeed(playSpeed)
            // Setting the speed starts a paused player; it stays paused.
            if (!playing) {
                mp.pause()
            }
        }
    }

    fun setVolume(volume: Float) {
        this.volume = volume
        val mp = player ?: return
        mp.setVolume(volume, volume)
    }

    /** The recording's length in ms, 0 until it is prepared. */
    fun getGetAudioDuration(): Long {
        val mp = player ?: return 0L
        return if (prepared) mp.duration.toLong() else 0L
    }

    fun release() {
        player?.release()
        player = null
        prepared = false
        playWhenPrepared = false
        pendingSeek = -1
        preparedListener = null
    }
}
