package com.yixia.videoeditor.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.yixia.base.util.DebugUtil;
import com.yixia.deliver.stats.PlaybackStats;

import java.util.HashMap;
import java.util.Map;

/**
 * The player views' engine on Android's MediaPlayer: it opens the source (a URL with its request
 * headers, or a local file), draws on the views' surface and hands the MediaPlayer's events on as
 * IMPPlayer events. The stats of the playback (may be null) learn the source it opened. Once released
 * it answers with what it last knew.
 */
public class MediaPlayerWrapper implements IMPPlayer {

    private final Context context;
    private final PlaybackStats stats;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer player;

    private boolean sourceSet;
    private boolean prepared;
    private boolean released;
    private boolean completed;
    private boolean canceled;
    /** The player was playing when its view went out of sight (setUiViewShowMode(false)). */
    private boolean pausedForHiddenView;
    private float volume = 1f;
    private long duration;
    private long position;

    private IMPPreparedListener preparedListener;
    private IMPCompleteListener completeListener;
    private IMPErrorListener errorListener;
    private IMPOnInfoListener infoListener;
    private IMPBufferUpdateListener bufferListener;
    private IMOnSeekCompleteListener seekListener;
    private IMOnVideoSizeChangedListener sizeListener;

    public MediaPlayerWrapper(Context context, PlaybackStats stats) {
        this.context = context;
        this.stats = stats;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                duration = mp.getDuration();
                mp.setVolume(volume, volume);
                if (preparedListener != null) {
                    preparedListener.onPrepared(MediaPlayerWrapper.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                position = duration;
                if (completeListener != null) {
                    completeListener.onCompletion(MediaPlayerWrapper.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                return errorListener != null && errorListener.onError(MediaPlayerWrapper.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(MediaPlayerWrapper.this, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (bufferListener != null) {
                    bufferListener.onBufferingUpdate(MediaPlayerWrapper.this, percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekListener != null) {
                    seekListener.onSeekComplete(MediaPlayerWrapper.this);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (sizeListener != null) {
                    sizeListener.onVideoSizeChanged(MediaPlayerWrapper.this, width, height);
                }
            }
        });
    }

    public void setOnPreparedListener(IMPPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMPCompleteListener listener) {
        completeListener = listener;
    }

    public void setOnErrorListener(IMPErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(IMPOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMPBufferUpdateListener listener) {
        bufferListener = listener;
    }

    public void setOnSeekCompleteListener(IMOnSeekCompleteListener listener) {
        seekListener = listener;
    }

    public void setOnVideoSizeChangedListener(IMOnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    /** A URL is requested with the user agent and referer given (empty: none); other paths are files. */
    @Override
    public void setDataSource(String path, String userAgent, String referer) {
        if (released) {
            return;
        }
        if (stats != null) {
            stats.setPlayUrl(path);
        }
        try {
            Uri uri = Uri.parse(path);
            if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
                Map<String, String> headers = new HashMap<>();
                if (userAgent != null && !userAgent.isEmpty()) {
                    headers.put("User-Agent", userAgent);
                }
                if (referer != null && !referer.isEmpty()) {
                    headers.put("Referer", referer);
                }
                player.setDataSource(context, uri, headers);
            } else {
                player.setDataSource(path);
            }
            sourceSet = true;
        } catch (Exception e) {
            DebugUtil.log("MediaPlayerWrapper", "source " + path + ": " + e);
            sourceSet = false;
        }
    }

    /** The size is the view's; the picture is fitted by the view itself. */
    @Override
    public void setSurface(Surface surface, int width, int height) {
        if (!released) {
            player.setSurface(surface);
        }
    }

    /** A source that could not be opened is told as an error, after the call, as the engine tells its own. */
    @Override
    public void prepareAsync() {
        if (released) {
            return;
        }
        if (sourceSet) {
            try {
                player.prepareAsync();
                return;
            } catch (IllegalStateException e) {
                DebugUtil.log("MediaPlayerWrapper", "prepare: " + e);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!released && errorListener != null) {
                    errorListener.onError(MediaPlayerWrapper.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        });
    }

    @Override
    public void start() {
        if (prepared && !released) {
            completed = false;
            player.start();
        }
    }

    /** Goes on from a pause. */
    public void resume() {
        start();
    }

    /** Plays again from the start. */
    public void replay() {
        if (prepared && !released) {
            player.seekTo(0);
            completed = false;
            player.start();
        }
    }

    /** The local player's play: from the start, as the loop of a finished video. */
    public void play() {
        replay();
    }

    @Override
    public void pause() {
        if (prepared && !released && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void seekTo(long position) {
        if (prepared && !released) {
            player.seekTo((int) position);
        }
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (prepared && !released) {
            try {
                position = player.getCurrentPosition();
            } catch (IllegalStateException e) {
                DebugUtil.log("MediaPlayerWrapper", "position: " + e);
            }
        }
        return position;
    }

    @Override
    public int getVideoWidth() {
        return prepared && !released ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared && !released ? player.getVideoHeight() : 0;
    }

    /** The view was given a new size for the video: its listener fits the picture to it. */
    public void setVideoSize(int width, int height) {
        if (sizeListener != null) {
            sizeListener.onVideoSizeChanged(this, width, height);
        }
    }

    public void setVideoSizeChange(int width, int height) {
        setVideoSize(width, height);
    }

    public void setAudioEnable(boolean enable) {
        volume = enable ? 1f : 0f;
        if (!released) {
            player.setVolume(volume, volume);
        }
    }

    /** The view left the screen (false) or came back (true): playback stops while it is out of sight. */
    public void setUiViewShowMode(boolean isShowing) {
        if (!prepared || released) {
            return;
        }
        if (!isShowing && player.isPlaying()) {
            player.pause();
            pausedForHiddenView = true;
        } else if (isShowing && pausedForHiddenView) {
            pausedForHiddenView = false;
            player.start();
        }
    }

    /** A playback let go before it reached its end. */
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        getCurrentPosition();
        canceled = !completed;
        released = true;
        prepared = false;
        player.release();
    }
}
