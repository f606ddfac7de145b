/*
 * Drives the same shared playlist through a remote player module, under the same IdProvider
 * contract as the local controller. playItem turns items from the RemoteDataSource singleton into
 * VideoModel objects and hands them to a lazily created module. The module reports back through
 * onPlayerEventSimpleChannel with string event names, which become numeric codes for one optional
 * listener. Completion moves to the next item; running out sends code 6 and releases the module.
 */
package app.audio.playback;

import android.os.Bundle;
import android.os.Message;

import app.AppContext;
import app.zalrezo.PlayerLaunchParams;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.audio.RemoteDataSource;
import com.kg.v1.player.model.VideoModel;

import kotlin.jvm.internal.Intrinsics;

import player2.IPlayerModule;
import player2.PlayerEventListener;
import player2.PlayerModuleFacade;

import annotation.NotNull;
import annotation.Nullable;

public final class RemotePlaybackController implements IdProvider, PlayerEventListener {
    public IPlayerModule player;
    public IdProvider.PlayEventListener listener;

    /**
     * Creates the module only when none exists and registers this controller as its event
     * listener. A null module from the facade throws a NullPointerException here.
     */
    private void initPlayer() {
        if (this.player == null) {
            this.player = PlayerModuleFacade.createRemotePlayer(AppContext.getContext());
            IPlayerModule created = this.player;
            if (created == null) {
                Intrinsics.throwNpe();
            }

            created.setEventListener(this);
        }

    }

    /**
     * When simpleCommand(5) returns 1, it calls onPlayerPause on the module. Otherwise, or when
     * there is no module, it plays the current item. isCompleted uses the same test.
     */
    @Override
    public void start() {
        IPlayerModule module = this.player;
        if (module != null && module.simpleCommand(5) == 1) {
            module = this.player;
            if (module != null) {
                module.onPlayerPause();
                return;
            }
        } else {
            this.play();
        }

    }

    /**
     * Sends no code itself; code 1 arrives only if the module reports onPause.
     */
    @Override
    public void pause() {
        IPlayerModule module = this.player;
        if (module != null) {
            module.onPlayerStop();
        }

    }

    /**
     * Returns true whenever the data source gave an item, even if playItem then returns early
     * because the app context or the VideoModel is null.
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
        IPlayerModule module = this.player;
        return module != null && module.simpleCommand(5) == 1;
    }

    @Override
    public void setListener(@Nullable IdProvider.PlayEventListener listener) {
        this.listener = listener;
    }

    /**
     * Stops playback with stopPlay(2) and drops the module, so the next playItem creates a new
     * one.
     */
    @Override
    public void release() {
        IPlayerModule module = this.player;
        if (module != null) {
            module.stopPlay(2);
        }

        this.player = null;
    }

    /**
     * Maps event names to codes: onError to 4, onStart to 2 and onPause to 1. onComplete sends
     * code 3 and advances. Other names are ignored, and the method always returns null.
     */
    @Override
    @Nullable
    public Message onPlayerEventSimpleChannel(@NotNull String what, int arg1, int arg2, @Nullable Message message) {
        Intrinsics.checkNotNullParameter(what, "what");
        switch (what) {
            case "onError":
                this.onPlayerError();
                break;
            case "onStart":
                if (this.listener != null) {
                    IdProvider.PlayEventListener eventListener = this.listener;
                    if (eventListener != null) {
                        eventListener.onPlayEvent(2);
                    }
                }
                break;
            case "onComplete":
                this.onPlayerComplete();
                break;
            case "onPause":
                if (this.listener != null) {
                    IdProvider.PlayEventListener eventListener = this.listener;
                    if (eventListener != null) {
                        eventListener.onPlayEvent(1);
                    }
                }
                break;
            default:
                break;
        }

        return null;
    }

    private void onPlayerComplete() {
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

    /**
     * Only notifies code 4; unlike completion, it keeps the module.
     */
    private void onPlayerError() {
        if (this.listener != null) {
            IdProvider.PlayEventListener eventListener = this.listener;
            if (eventListener != null) {
                eventListener.onPlayEvent(4);
            }
        }

    }

    /**
     * Does nothing for a null item, a null app context or a null VideoModel, so no code 5 is sent
     * in those cases. Old playback is stopped before the module is reused or created and given the
     * model.
     */
    private void playItem(BbMediaItem dataSource) {
        if (dataSource != null) {
            if (AppContext.getContext() == null) {
                return;
            }

            VideoModel videoModel = new PlayerLaunchParams.Builder(AppContext.getContext()).setMediaItem(dataSource).setOpenPlayer(false).build().buildVideoModel();
            if (videoModel != null) {
                IPlayerModule module = this.player;
                if (module != null) {
                    module.stopPlay(2);
                }

                if (this.listener != null) {
                    IdProvider.PlayEventListener eventListener = this.listener;
                    if (eventListener != null) {
                        eventListener.onPlayEvent(5);
                    }
                }

                this.initPlayer();
                module = this.player;
                if (module == null) {
                    Intrinsics.throwNpe();
                }

                module.playVideo(videoModel, 0, (Bundle)null);
            }
        }

    }
}
