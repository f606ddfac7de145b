/*
 * Plays one message's audio at a time through a single shared MediaPlayer and reports progress to
 * one listener. play() stops any current track, resets the player, prepares the card's audio URL
 * asynchronously and starts a one-second heartbeat on the work handler. onPrepared starts playback
 * only while the state is still PREPARING, and onCompletion or stop() returns the state to STOP.
 * Each playStatus assignment and each heartbeat pushes the status, position and duration for the
 * current card to the listener. init() must run before playback because it alone attaches the
 * prepared and completion callbacks, and it must run again after release(), which leaves the
 * player null.
 */
package com.kg.v1.mine.message.widget

import android.media.MediaPlayer
import android.os.Message
import app.layout.util.WorkHandler
import com.kg.v1.card.CardDataItemForMain
import java.io.IOException

class AudioManager private constructor() : MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, WorkHandler.IWorkHandler {

    companion object {

        /**
         * A synchronized lazy delegate, so concurrent first calls share one instance.
         */
        val instance: AudioManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AudioManager() }

    }

    private var statusChangedListener: OnPlayStatusChangedListener? = null

    /**播放器*/
    private var player: MediaPlayer? = MediaPlayer()

    /**当前播放的url*/
    private var currentUrl: String? = null
    /**当前card*/
    private var cardData: CardDataItemForMain? = null

    /**心跳消息*/
    private val handler = WorkHandler(this)

    /**
     * Message code of the heartbeat, and handleMessage ignores any other code.
     */
    private val beatTick = 1

    /**播放状态*/
    private var playStatus: PlayStatus = PlayStatus.STOP
        set(value) {
            // The listener is notified on every assignment, even an unchanged value, so stop() on
            // an idle player still reports STOP.
            field = value
            notifyListener()
        }

    private fun getPlayUrl(cardData: CardDataItemForMain?): String? {
        return cardData?.getMessage()?.getContent()?.getMark()?.getAudioUrl()
    }

    fun release() {
        // Cleared before stop(), so the final STOP notification reports position 0 and duration -1
        // for a null card.
        cardData = null
        stop()
        player?.release()
        player = null
    }

    fun stop() {
        try {
            playStatus = PlayStatus.STOP
            currentUrl = null
            // Pauses rather than stops the player; play() calls reset() before reusing it.
            player?.pause()
            handler.removeMessages(beatTick)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun handleMessage(msg: Message?) {
        if (msg?.what == beatTick) {
            notifyListener()
            // Removing before resending keeps at most one tick pending, repeating every 1000 ms
            // until stop() removes it.
            handler.removeMessages(beatTick)
            handler.sendEmptyMessageDelayed(beatTick, 1000)
        }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        stop()
    }

    override fun onPrepared(mp: MediaPlayer?) {
        // A prepare that completes after stop() finds STOP here and is not started.
        if (playStatus != PlayStatus.PREPARING) return
        player?.start()
        playStatus = PlayStatus.PLAYING
    }

    private fun notifyListener() {
        statusChangedListener?.onPlayStatusChanged(playStatus, getCurrentPosition(cardData), getTotalDuration(cardData), cardData)
    }

    fun play(cardData: CardDataItemForMain) {
        // Notifies STOP while cardData still holds the previous card, so the listener can update
        // that card before it is replaced.
        stop()

        this.cardData = cardData
        if (cardData != null) {
            val url = getPlayUrl(cardData)
            if (!url.isNullOrEmpty()) {
                try {
                    playStatus = PlayStatus.PREPARING
                    player?.reset()
                    player?.setDataSource(url)
                    player?.prepareAsync()
                    currentUrl = url
                    handler.removeMessages(beatTick)
                    handler.sendEmptyMessage(beatTick)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun init() {
        player?.release()
        player = MediaPlayer()
        player?.setOnPreparedListener(this)
        player?.setOnCompletionListener(this)
    }

    fun getPlayStatus(cardData: CardDataItemForMain): PlayStatus {
        // Only the card currently held reports a live status, and every other card reads as STOP.
        if (cardData == this.cardData) {
            return playStatus
        }
        return PlayStatus.STOP
    }

    fun getCurrentPosition(cardData: CardDataItemForMain?): Long {
        var currentPosition = 0
        if (cardData != null
                && cardData == this.cardData
                && !currentUrl.isNullOrEmpty()
                && playStatus == PlayStatus.PLAYING) {
            currentPosition = player?.currentPosition ?: 0
        }
        // The player's position is read only while this card is PLAYING, and a negative value such
        // as -5 is clamped to 0.
        return if (currentPosition >= 0) currentPosition.toLong() else 0
    }

    fun getTotalDuration(cardData: CardDataItemForMain?): Long {
        if (cardData != null
                && cardData == this.cardData) {
            if (!currentUrl.isNullOrEmpty()
                    && playStatus == PlayStatus.PLAYING) {
                // While playing, the player's duration is used; if it reports a negative value,
                // the card's stored duration replaces it.
                var duration: Long = player?.duration?.toLong() ?: 0
                duration = if (duration < 0) {
                    cardData.getMessage()?.getContent()?.getMark()?.getAudioDuration() ?: 0L
                } else {
                    duration
                }
                return duration
            }
            // For the current card when it is not playing, the stored duration is used, or 0 if
            // absent.
            return cardData.getMessage()?.getContent()?.getMark()?.getAudioDuration() ?: 0L
        }

        if (cardData != null) {
            // For another card, the stored duration is used, or -1 if absent; a null card also
            // gives -1.
            return cardData.getMessage()?.getContent()?.getMark()?.getAudioDuration() ?: -1L
        }
        return -1L
    }

    fun setOnPlayStatusChangedListener(listener: OnPlayStatusChangedListener) {
        statusChangedListener = listener
    }

    enum class PlayStatus {
        PLAYING, STOP, PREPARING
    }

    interface OnPlayStatusChangedListener {

        fun onPlayStatusChanged(playStatus: PlayStatus, currentPosition: Long, totalDuration: Long, cardData: CardDataItemForMain?)

    }
}
