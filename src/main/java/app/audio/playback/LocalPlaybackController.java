/*
 * Plays the shared playlist through a locally created player and turns its prepared, completion
 * and error callbacks into numeric codes for one optional listener. play, playNext and
 * playPrevious take an item from the RemoteDataSource singleton and pass it to playItem, which
 * builds the player lazily and sets its video path. Playback itself begins in onPrepared. On
 * completion the controller moves to the next item by itself. When none is left, it sends code 6
 * and releases the player, so the next play call builds a new one.
 */
package app.audio.playback;

import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.audio.RemoteDataSource;

import app.AppContext;
import app.player.PlayerBase;
import app.player3.MediaPlayer2;
import app.player3.PlayerController;
import app.playback.PlayerFactory;

import kotlin.jvm.internal.Intrinsics;

import annotation.Nullable;

public final class LocalPlaybackController implements IdProvider, MediaPlayer2.OnPreparedListener, MediaPlayer2.CompletionListener, MediaPlayer2.ErrorListener {

    public PlayerController player;
    public IdProvider.PlayEventListener listener;

    /**
     * Creates the player only when none exists and registers this object for its error, prepared
     * and completion callbacks. If the factory returns null, the first check throws a
     * NullPointerException.
     */
    private void initPlayer() {
        if (this.player == null) {
            this.player = PlayerFactory.createPlayer(AppContext.getContext(), true, false);
            PlayerController controller = this.player;
            if (controller == null) {
                Intrinsics.throwNpe();
            }

            controller.setOnErrorListener(this);
            controller = this.player;
            if (controller == null) {
                Intrinsics.throwNpe();
            }

            controller.setOnPreparedListener(this);
            controller = this.player;
            if (controller == null) {
                Intrinsics.throwNpe();
            }

            controller.setOnCompletionListener(this);
        }
    }

    /**
     * Restarts a finished player in place and sends code 2. In any other state, including when
     * there is no player yet, it falls back to play(), which loads the current item again.
     */
    @Override
    public void start() {
        PlayerBase base = this.player;
        if (base != null && base.isCompleted()) {
            base = this.player;
            if (base != null) {
                base.start();
            }

            if (this.listener != null) {
                IdProvider.PlayEventListener eventListener = this.listener;
                if (eventListener != null) {
                    eventListener.onPlayEvent(2);
                }
            }
        } else {
            this.play();
        }

    }

    /**
     * Code 1 is sent even when there is no player to pause.
     */
    @Override
    public void pause() {
        PlayerBase base = this.player;
        if (base != null) {
            base.pause();
        }

        if (this.listener != null) {
            IdProvider.PlayEventListener eventListener = this.listener;
            if (eventListener != null) {
                eventListener.onPlayEvent(1);
            }
        }

    }

    /**
     * A null item plays nothing and makes this return false, which onCompletion uses to end the
     * list. As in play and playPrevious, the result only says whether the data source had an item.
     */
    @Override
    public boolean playNext() {
        BbMediaItem item = RemoteDataSource.Companion.getInstance().getNextPlayItem();
        this.playItem(item);
        return item != null;
    }

    @Override
    public boolean playPrevious() {
        BbMediaItem item = RemoteDataSource.Companion.getInstance().getPreviousPlayItem();
        this.playItem(item);
        return item != null;
    }

    @Override
    public boolean play() {
        BbMediaItem item = RemoteDataSource.Companion.getInstance().getCurrentPlayItem();
        this.playItem(item);
        return item != null;
    }

    @Override
    public boolean isCompleted() {
        PlayerBase base = this.player;
        return base != null && base.isCompleted();
    }

    @Override
    public void setListener(@Nullable IdProvider.PlayEventListener listener) {
        this.listener = listener;
    }

    /**
     * Calls setScreenOn and setMuted on the old player, then drops the reference, so the next
     * playItem goes through initPlayer and creates a new player.
     */
    @Override
    public void release() {
        PlayerBase base = this.player;
        if (base != null) {
            base.setScreenOn(true);
        }

        base = this.player;
        if (base != null) {
            base.setMuted(true);
        }

        this.player = null;
    }

    /**
     * Always returns true. The player is kept, so a later start or play reuses it.
     */
    @Override
    public boolean onError(@Nullable MediaPlayer2 mp, int what, int extra) {
        if (this.listener != null) {
            IdProvider.PlayEventListener eventListener = this.listener;
            if (eventListener != null) {
                eventListener.onPlayEvent(4);
            }
        }

        PlayerBase base = this.player;
        if (base != null) {
            base.setScreenOn(false);
        }

        return true;
    }

    /**
     * Ignores a null item. Otherwise it calls setScreenOn(false) on any current player, sends code
     * 5, makes sure a player exists, then sets the item's play URL. checkNotNullExpressionValue
     * throws if the item has no play URL object.
     */
    private void playItem(BbMediaItem dataSource) {
        if (dataSource != null) {
            PlayerBase base = this.player;
            if (base != null) {
                base.setScreenOn(false);
            }

            if (this.listener != null) {
                IdProvider.PlayEventListener eventListener = this.listener;
                if (eventListener != null) {
                    eventListener.onPlayEvent(5);
                }
            }

            this.initPlayer();
            PlayerController controller = this.player;
            if (controller == null) {
                Intrinsics.throwNpe();
            }

            BbVideoPlayUrl playUrl = dataSource.getBbVideoPlayUrl();
            Intrinsics.checkNotNullExpressionValue(playUrl, "dataSource.bbVideoPlayUrl");
            controller.setVideoPath(playUrl.getUrl(), null, null);
        }

    }

    /**
     * Sends code 3, then tries the next item. Only when the data source has none does it send code
     * 6 and release the player.
     */
    @Override
    public void onCompletion(@Nullable MediaPlayer2 mp) {
        IdProvider.PlayEventListener eventListener;
        if (this.listener != null) {
            eventListener = this.listener;
            if (eventListener != null) {
                eventListener.onPlayEvent(3);
            }
        }

        if (!this.playNext()) {
            if (this.listener != null) {
                eventListener = this.listener;
                if (eventListener != null) {
                    eventListener.onPlayEvent(6);
                }
            }

            this.release();
        }

    }

    @Override
    public void onPrepared(@Nullable MediaPlayer2 mp) {
        // Preparation finishing starts the prepared player and sends code 2.
        PlayerBase base = this.player;
        if (base != null) {
            base.start();
        }

        if (this.listener != null) {
            IdProvider.PlayEventListener eventListener = this.listener;
            if (eventListener != null) {
                eventListener.onPlayEvent(2);
            }
        }
    }
}
