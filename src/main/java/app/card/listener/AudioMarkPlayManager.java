/*
 * Keeps a second player in step with a parent video player, so that audio marks (timed stretches
 * with their own audio URL) play over the matching part of the parent video. The parent pushes
 * events through onPlayerEventSimpleChannel. Progress events pick the mark that covers the current
 * position, release any earlier audio player and build a new LabVideoView for that mark. That
 * player's onPrepared callback seeks or delays the audio to line up with the parent, then sets
 * both volumes. Stored parent pause, buffering and seek flags decide when the audio may start or
 * must pause. Outer calls can force a mark, enter or leave a silent mode that stops automatic
 * switching, or reset everything, and registered listeners hear about start, completion, error and
 * release.
 */
package app.card.listener;

import android.os.Message;
import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.AppContext;
import service.ServiceLocator;
import app.player3.MediaPlayer2;
import player.LabVideoView;
import app.player3.PlayerConfig;
import app.precache3.PreCacheManager;
import player2.IPlayerModule;
import player2.PlayerEventListener;
import util.VolumePair;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;

/**
 * Plays the audio marks of a video in sync with the parent player.
 */
public final class AudioMarkPlayManager implements MediaPlayer2.OnPreparedListener, MediaPlayer2.CompletionListener, MediaPlayer2.ErrorListener, MediaPlayer2.BufferingListener, MediaPlayer2.InfoListener, PlayerEventListener {
    public final String TAG = "AudioMarkPlay";
    /**
     * Early-start window on the parent timeline, fixed at 3000 by the constructor: a mark matches
     * from this much before its start time.
     */
    public final int AUDIO_MARK_PLAY_allow_deviation;
    /**
     * Listeners told about audio start and events; registerListener keeps out nulls and
     * duplicates.
     */
    public final List<IDotAudioPlayListener> mListener;
    public IPlayerModule playerModule;

    /**
     * Marks of the current media, searched in list order, so when marks overlap the first one
     * added wins.
     */
    public final List<BbMediaMark> mAudioMarks;

    /**
     * Set by onParentPlayStart; bindAudioMarksData accepts marks only for this id.
     */
    public String mCurrentMediaId;

    /**
     * Last known parent speed, passed to each newly built audio player when it is not 1.0.
     */
    public float mParentPlaySpeed;

    /**
     * Audio player for the current mark; null when no mark is playing or preparing.
     */
    public LabVideoView mVideoView;

    /**
     * True once the audio has been started or is allowed to start; only then do parent pause,
     * start and buffer events pause or resume the audio player.
     */
    public boolean mAudioPlayerActive;

    public boolean mParentOnBuffering;

    public boolean mParentOnPause;

    /**
     * While true, progress events are ignored, so positions reported before a seek lands cannot
     * switch marks; onSeekRender or onPrepare clears it.
     */
    public boolean mNeedWaitingSeekFinish;

    /**
     * Set when the current mark is requested again; the next onSeekRender restarts the audio from
     * zero.
     */
    public boolean mNeedWaitSeekFinishThenStartAudio;

    /**
     * While true, parent progress no longer chooses marks, so a mark forced from outside is not
     * replaced.
     */
    public boolean mSilentStatus;

    public BbMediaMark mCurrentPlayAudioMark;

    /**
     * Runs directly from onPrepared or posted to the UI handler when the parent has not yet
     * reached the mark start.
     */
    public Runnable mDelayStartPlay;

    public AudioMarkPlayManager(IPlayerModule iPlayerModule) {
        this.AUDIO_MARK_PLAY_allow_deviation = 3000;
        this.mListener = (new ArrayList<>());
        this.mAudioMarks = (new ArrayList<>());
        this.mParentPlaySpeed = 1.0F;
        this.mDelayStartPlay = (new Runnable() {
            @Override
            public final void run() {
                if (DebugLog.isDebug()) {
                    DebugLog.d(TAG, "delay call play audio");
                }
                mAudioPlayerActive = true;
                // The audio stays prepared but is not started; mAudioPlayerActive is already true,
                // so a later parent onStart or buffer end starts it.
                if (mParentOnPause || mParentOnBuffering) {
                    if (DebugLog.isDebug()) {
                        DebugLog.w(TAG, "onPrepared", "wait for parent play status change");
                    }
                } else if (mVideoView != null) {
                    BbMediaMark currentMark = mCurrentPlayAudioMark;
                    VolumePair<Float, Float> mediaVolume = currentMark != null ? currentMark.getMediaVolume() : null;
                    IPlayerModule module = playerModule;
                    if (module != null) {
                        // The second value of the mark's volume pair goes to the parent (default
                        // 0.3), and the first goes to the audio player (default 1.0).
                        Float parentVolume = mediaVolume != null ? mediaVolume.getSecond() : null;
                        module.setVolume(parentVolume != null ? parentVolume : 0.3F);
                    }

                    LabVideoView videoView = mVideoView;
                    if (videoView != null) {
                        Float audioVolume = mediaVolume != null ? mediaVolume.getFirst() : null;
                        videoView.applyOption(264, audioVolume != null ? audioVolume : 1.0F);
                    }

                    mVideoView.start();

                    Iterator<IDotAudioPlayListener> iterator = mListener.iterator();

                    while (iterator.hasNext()) {
                        iterator.next().onAudioStart(mCurrentPlayAudioMark);
                    }
                }

            }
        });
        this.playerModule = iPlayerModule;
    }

    /**
     * Restores the parent to full volume once mark audio stops or finishes.
     */
    private final void resetPlayerVolume() {
        IPlayerModule module = this.playerModule;
        if (module != null) {
            module.setVolume(1.0F);
        }

    }

    @Override
    public Message onPlayerEventSimpleChannel(String what, int arg1, int arg2, Message params) {
        // Switches on the String hash and then checks with equals, so a hash collision cannot
        // trigger the wrong branch; unknown events do nothing and return null.
        switch (what.hashCode()) {
            case -1394826899:
                if (what.equals("onSeekRender")) {
                    // The parent seek has rendered, so progress events are trusted again.
                    this.mNeedWaitingSeekFinish = false;
                    if (this.mNeedWaitSeekFinishThenStartAudio) {
                        this.mNeedWaitSeekFinishThenStartAudio = false;
                        this.mAudioPlayerActive = true;
                        LabVideoView videoView = this.mVideoView;
                        if (videoView != null) {
                            videoView.start();
                        }
                    }
                }
                break;
            case -1340212393:
                if (what.equals("onPause")) {
                    this.onParentPlayChange(false);
                }
                break;
            case -1336895037:
                if (what.equals("onStart")) {
                    this.onParentPlayChange(true);
                }
                break;
            case 1017908776:
                if (what.equals("onPrepare")) {
                    this.mNeedWaitingSeekFinish = false;
                }
                break;
            case 1020291839:
                if (what.equals("onBuffer")) {
                    this.onParentBufferChange(arg1 == 1);
                }
                break;
            case 1808992464:
                // Progress is ignored while a seek is still pending.
                if (what.equals("onPlayProgressChange") && !this.mNeedWaitingSeekFinish) {
                    this.onParentPlayProgressChange(arg1);
                }
        }

        return null;
    }

    /**
     * Returns -1 when no parent module is attached.
     */
    private final long getParentPlayProgress() {
        long progress;
        IPlayerModule module = this.playerModule;
        if (module != null) {
            progress = module.getPlayProgress();
        } else {
            progress = -1L;
        }

        return progress;
    }

    /**
     * Clears the active flag and drops any pending delayed start before stopping the player.
     * Listeners get releaseLastAudio only when a mark was current.
     */
    private final void releaseLastAudioMarkPlay() {
        if (DebugLog.isDebug()) {
            DebugLog.d(this.TAG, "releaseLastAudioMarkPlay");
        }

        this.mAudioPlayerActive = false;
        UIHandlerUtils.getInstance().removeCallbacks(this.mDelayStartPlay);
        LabVideoView videoView = this.mVideoView;
        if (videoView != null) {
            videoView.stopPlayback(true);
            this.resetPlayerVolume();
        }

        this.mVideoView = null;
        BbMediaMark lastMark = this.mCurrentPlayAudioMark;
        if (lastMark != null) {
            this.mCurrentPlayAudioMark = null;
            Iterator<IDotAudioPlayListener> iterator = this.mListener.iterator();

            while (iterator.hasNext()) {
                IDotAudioPlayListener listener = iterator.next();
                listener.onAudioEvent("releaseLastAudio", lastMark);
            }
        }

    }

    /**
     * Stops the current audio and blocks automatic mark switching until outerCallExitSilent or
     * resumeParentVolume.
     */
    public final void outerCallEnterSilent() {
        if (DebugLog.isDebug()) {
            DebugLog.d(this.TAG, "outerCallEnterSilent");
        }

        this.mSilentStatus = true;
        this.releaseLastAudioMarkPlay();
    }

    public final void outerCallExitSilent() {
        if (DebugLog.isDebug()) {
            DebugLog.d(this.TAG, "outerCallExitSilent");
        }

        this.mSilentStatus = false;
    }

    /**
     * Acts only in silent mode: it releases the audio, which resets the parent volume if a player
     * existed, and then leaves silent mode.
     */
    public final void resumeParentVolume() {
        if (this.mSilentStatus) {
            this.releaseLastAudioMarkPlay();
            this.mSilentStatus = false;
        }

    }

    public final void registerListener(IDotAudioPlayListener listener) {
        if (listener != null && !this.mListener.contains(listener)) {
            this.mListener.add(listener);
        }

    }

    public final void unRegisterListener(IDotAudioPlayListener listener) {
        if (listener != null) {
            this.mListener.remove(listener);
        }

    }

    /**
     * Full reset: the mark list and media id are cleared, so marks must be bound again through
     * onParentPlayStart.
     */
    public final void outerCallStopAudioPlay() {
        this.releaseLastAudioMarkPlay();
        this.mAudioMarks.clear();
        this.mCurrentMediaId = null;
        this.mParentOnBuffering = false;
        this.mParentOnPause = false;
        this.mNeedWaitingSeekFinish = false;
        this.mCurrentPlayAudioMark = null;
        this.mNeedWaitSeekFinishThenStartAudio = false;
    }

    /**
     * For the current mark, the audio restarts from its start. For any other mark, the old audio
     * is released, and an http mark is forced with the parent seeked to just before it.
     */
    public final void outerCallStartAudioPlay(BbMediaMark outerAudioMark) {
        if (DebugLog.isDebug()) {
            DebugLog.d(this.TAG, "outerCallStartAudioPlay");
        }

        // Objects.equals treats two nulls as equal, so a null request with no current mark takes
        // this branch and returns because there is no player.
        if (Objects.equals(this.mCurrentPlayAudioMark, outerAudioMark)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(this.TAG, "click same audio");
            }

            if (this.playerModule == null || this.mVideoView == null) {
                return;
            }

            LabVideoView videoView = this.mVideoView;

            // The restart is skipped while the audio player is not yet in a playback state, for
            // example still preparing.
            if (!videoView.isInPlaybackState()) {
                return;
            }

            // restart the audio from the beginning once the parent seek has rendered
            this.mNeedWaitSeekFinishThenStartAudio = true;
            videoView = this.mVideoView;
            // The audio is rewound and held paused; after the parent seek below renders,
            // onSeekRender clears the flag and starts it again.
            videoView.seekTo(0);
            videoView = this.mVideoView;
            videoView.pause();
            IPlayerModule module = this.playerModule;

            BbMediaMark currentMark = this.mCurrentPlayAudioMark;

            module.seekTo((int) currentMark.getStime());
            module = this.playerModule;

            if (!module.isPlaying()) {
                module = this.playerModule;
                module.onPlayerPause();
            }
        } else {
            this.releaseLastAudioMarkPlay();
            if (outerAudioMark != null) {
                CharSequence audioUrl = outerAudioMark.getAudiourl();
                // Marks without an http URL are dropped here, after the previous audio has already
                // been released.
                if (audioUrl != null && audioUrl.length() != 0 && outerAudioMark.getAudiourl().startsWith("http")) {
                    // Silent mode keeps progress events from replacing the forced mark.
                    this.mSilentStatus = true;
                    this.mCurrentPlayAudioMark = outerAudioMark;

                    this.prepareNextAudioMarkPlay(outerAudioMark);
                    IPlayerModule module = this.playerModule;
                    if (module != null) {
                        // The parent lands one second before the mark, clamped at 0. With stime
                        // 4000 it seeks to 3000, so onPrepared sees about -1000 and posts the
                        // start about 1000 later; with stime 500 it seeks to 0.
                        module.seekTo(Math.max((int) outerAudioMark.getStime() - 1000, 0));
                        if (!module.isPlaying()) {
                            module.onPlayerPause();
                        }
                    }
                }
            }
        }

    }

    public final void bindAudioMarksData(String mediaId, List<? extends BbMediaMark> audios) {
        // A null or empty list, or a different media id, leaves the current marks in place.
        if (Objects.equals(this.mCurrentMediaId, mediaId) && audios != null && !audios.isEmpty()) {
            this.mAudioMarks.clear();
            this.mAudioMarks.addAll(audios);
        }

    }

    /**
     * Removes the first mark with an equal id and releases playback if that mark is the one
     * playing.
     */
    public final void deleteAudioMark(BbMediaMark audioMark) {
        if (audioMark == null) {
            return;
        }

        Iterator<BbMediaMark> iterator = this.mAudioMarks.iterator();
        BbMediaMark found = null;
        while (iterator.hasNext()) {
            BbMediaMark it = iterator.next();
            if (TextUtils.equals(it.getMarkId(), audioMark.getMarkId())) {
                found = it;
                break;
            }
        }

        if (found != null) {
            this.mAudioMarks.remove(found);
        }

        if (this.mCurrentPlayAudioMark != null) {
            BbMediaMark currentMark = this.mCurrentPlayAudioMark;

            if (Objects.equals(currentMark.getMarkId(), audioMark.getMarkId())) {
                this.releaseLastAudioMarkPlay();
            }
        }

    }

    public final void addAudioMark(BbMediaMark audioMark) {
        if (audioMark != null) {
            // Progress is ignored after an add until the next onSeekRender or onPrepare event.
            this.mNeedWaitingSeekFinish = true;
            this.mAudioMarks.add(audioMark);
        }

    }

    public final BbMediaMark getCurrentPlayAudio() {
        return this.mCurrentPlayAudioMark;
    }

    private final void prepareNextAudioMarkPlay(BbMediaMark audioMark) {
        // A new player is not active until onPrepared decides when to start it.
        this.mAudioPlayerActive = false;
        String playUrl = audioMark.getAudiourl();
        // prefer the locally cached file when there is one
        PreCacheManager preCache = (PreCacheManager) ServiceLocator.getInstance().getService("component.bobo.preCache");
        if (preCache != null) {
            File cachedFile = preCache.getVideoFile(audioMark.getMarkId());
            if (cachedFile != null) {
                playUrl = cachedFile.getPath();
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(this.TAG, "prepareNextAudioMarkPlay, playUrl = " + playUrl);
        }

        boolean emptyUrl;
        if (playUrl != null && playUrl.length() != 0) {
            emptyUrl = false;
        } else {
            emptyUrl = true;
        }

        // With an empty URL no player is built, and mVideoView stays null although the mark
        // remains current.
        if (!emptyUrl) {
            PlayerConfig config = (new PlayerConfig.PlayerConfigBuilder()).setType(1).setHardCodec(false).build();
            LabVideoView player = new LabVideoView(AppContext.getContext(), config);
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);
            player.setOnInfoListener(this);
            player.setOnBufferingUpdateListener(this);
            if (Float.compare(this.mParentPlaySpeed, 1.0F) != 0) {
                player.applyOption(265, Float.valueOf(this.mParentPlaySpeed));
            }

            // Stored before setVideoPath so that the prepare callbacks and the delayed start find
            // this player.
            this.mVideoView = player;
            player.setVideoPath(playUrl, null, null);
        }

    }

    /**
     * Each new parent item resets the speed to 1.0, records its media id and binds its marks in
     * that order, because bindAudioMarksData checks the id.
     */
    public final void onParentPlayStart(BbMediaItem bbMediaItem) {
        this.mParentPlaySpeed = 1.0F;
        String mediaId;
        if (bbMediaItem != null) {
            mediaId = bbMediaItem.getMediaId();
        } else {
            mediaId = null;
        }

        this.mCurrentMediaId = mediaId;
        this.bindAudioMarksData(mediaId, bbMediaItem != null ? bbMediaItem.getBbAudioMark() : null);
    }

    public final IPlayerModule getParentPlayerFacade() {
        return this.playerModule;
    }

    /**
     * Kept for players built later and applied at once to the current audio player.
     */
    public final void onParentSpeedChanged(float speed) {
        this.mParentPlaySpeed = speed;
        LabVideoView videoView = this.mVideoView;
        if (videoView != null) {
            videoView.applyOption(265, Float.valueOf(speed));
        }

    }

    public final void onParentPlayerSeek(int progress) {
        // Only marks a seek as pending; progress events resume after onSeekRender or onPrepare.
        this.mNeedWaitingSeekFinish = true;
    }

    private final void onParentPlayChange(boolean start) {
        if (DebugLog.isDebug()) {
            DebugLog.d(this.TAG, "onParentPlayChange start = " + start + ", mAudioPlayerActive = " + this.mAudioPlayerActive);
        }

        // Stored even while the audio is inactive, so that the delayed start can check it later.
        this.mParentOnPause = !start;
        if (this.mAudioPlayerActive) {
            if (start) {
                LabVideoView videoView = this.mVideoView;
                if (videoView != null) {
                    videoView.start();
                }
            } else {
                LabVideoView videoView = this.mVideoView;
                if (videoView != null) {
                    videoView.pause();
                }
            }
        }

    }

    private final void onParentPlayProgressChange(int progress) {
        if (this.mSilentStatus) {
            return;
        }

        // Switches whenever the matching mark differs from the current one, including to null when
        // the position leaves every mark; the old player is released first.
        BbMediaMark mark = this.findAudioMarkByPlayProgress(progress);
        if (!Objects.equals(mark, this.mCurrentPlayAudioMark)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(this.TAG, "play audio mark change " + mark);
            }

            this.releaseLastAudioMarkPlay();
            this.mCurrentPlayAudioMark = mark;
            if (mark != null) {
                this.prepareNextAudioMarkPlay(mark);
            }
        }

    }

    private final void onParentBufferChange(boolean buffer) {
        if (DebugLog.isDebug()) {
            DebugLog.d(this.TAG, "onParentBufferChange buffer = " + buffer + ", mAudioPlayerActive = " + this.mAudioPlayerActive);
        }

        this.mParentOnBuffering = buffer;
        if (this.mAudioPlayerActive) {
            LabVideoView videoView;
            if (buffer) {
                videoView = this.mVideoView;
                if (videoView != null) {
                    videoView.pause();
                }
            } else {
                videoView = this.mVideoView;
                if (videoView != null) {
                    videoView.start();
                }
            }
        }

    }

    // A mark matches from its start time (allowing an early start by the deviation) up to its end time.
    private final BbMediaMark findAudioMarkByPlayProgress(int progress) {
        Iterator<BbMediaMark> iterator = this.mAudioMarks.iterator();
        while (iterator.hasNext()) {
            BbMediaMark it = iterator.next();
            // Start clamps at 0 and both ends are inclusive. With stime 10000 and etime 15000 the
            // mark matches progress 7000 to 15000; with stime 2000 it matches from 0.
            long startTime = Math.max(it.getStime() - this.AUDIO_MARK_PLAY_allow_deviation, 0L);
            long endTime = it.getEtime();
            if (startTime > (long) progress || endTime < (long) progress) {
                continue;
            }

            return it;
        }

        return null;
    }

    @Override
    public void onCompletion(MediaPlayer2 mp) {
        if (DebugLog.isDebug()) {
            DebugLog.d(this.TAG, "onCompletion");
        }

        // The mark stays current after completion, so later progress inside the same mark does not
        // replay it.
        this.mAudioPlayerActive = false;
        this.resetPlayerVolume();
        Iterator<IDotAudioPlayListener> iterator = this.mListener.iterator();

        while (iterator.hasNext()) {
            IDotAudioPlayListener listener = iterator.next();
            listener.onAudioEvent("onCompletion", this.mCurrentPlayAudioMark);
        }

    }

    @Override
    public void onPrepared(MediaPlayer2 player) {
        if (DebugLog.isDebug()) {
            DebugLog.d(this.TAG, "onPrepared", "mParentOnPause = " + this.mParentOnPause + ", mParentOnBuffering = " + this.mParentOnBuffering);
        }

        if (this.mCurrentPlayAudioMark == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(this.TAG, "onPrepared", "already call stop,so ignore");
            }

        } else {
            // Offset of the parent inside the mark. With the parent at 12500 and stime 10000 the
            // offset is 2500, so the audio seeks to 2500 and starts now. With the parent at 9000
            // the offset is -1000, so the start is posted 1000 later. Offsets within 100 either
            // way start at once.
            long seekTime = this.getParentPlayProgress() - this.mCurrentPlayAudioMark.getStime();
            if (DebugLog.isDebug()) {
                DebugLog.w(this.TAG, "onPrepared", "calculate seek time " + seekTime);
            }

            if (seekTime > 100L && player != null) {
                player.seekTo((int) seekTime);
            }

            if (seekTime < -100L) {
                UIHandlerUtils.getInstance().postDelayed(this.mDelayStartPlay, Math.abs(seekTime));
            } else {
                this.mDelayStartPlay.run();
            }

        }
    }

    @Override
    public boolean onError(MediaPlayer2 mp, int what, int extra) {
        if (DebugLog.isDebug()) {
            String tag = this.TAG;
            String message = "what = " + what + ", extra = " + extra;
            DebugLog.d(tag, "onError", message);
        }

        // Errors only notify listeners; the player is not released here, and returning true marks
        // the error as handled.
        Iterator<IDotAudioPlayListener> iterator = this.mListener.iterator();

        while (iterator.hasNext()) {
            IDotAudioPlayListener listener = iterator.next();
            listener.onAudioEvent("onError", this.mCurrentPlayAudioMark);
        }

        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer2 mp, int what, int extra) {
        if (DebugLog.isDebug()) {
            String tag = this.TAG;
            String message = "what = " + what + ", extra = " + extra;
            DebugLog.d(tag, "onInfo", message);
        }

        // Info events are only logged and reported as handled.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer2 mp, int percent) {
        // Buffering progress of the audio is logged and has no other effect.
        if (DebugLog.isDebug()) {
            String tag = this.TAG;
            String message = "percent = " + percent;
            DebugLog.d(tag, "onBufferingUpdate", message);
        }

    }
}
