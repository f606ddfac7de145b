/*
 * Runs the normal play flow ahead of time with no callback, keeping the created player in view for
 * a later takeover. isPreCache returns true, which marks the data, the burden and the statistics
 * as pre-cached. The controller registers itself as the player's error listener, so any playback
 * error sets hasError. isPreCacheValid lets a caller check that the prepared player is error-free
 * and belongs to a given video id before PlayerController.takeOverPreCache adopts it. stop drops
 * everything.
 */
package app.playback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.player.model.VideoModel;

import app.statistics.PreCacheStatistics;
import app.player3.MediaPlayer2;
import app.player3.PlayerController;

public class PreCachePlayerController extends app.playback.PlayerController implements MediaPlayer2.ErrorListener {

    public PlayerController view;
    public boolean hasError = false;

    public PreCachePlayerController(@NonNull Context context, PlayStyle playStyle) {
        super(context, playStyle, null);
    }

    /**
     * Only records the error and reports it as handled, which makes isPreCacheValid return false
     * from then on.
     */
    @Override
    public boolean onError(MediaPlayer2 player, int what, int extra) {
        hasError = true;
        return true;
    }

    @Override
    public void play(@NonNull VideoModel videoModel, @Nullable Bundle params) {
        // Clears errors and statistics from an earlier video before the new request starts.
        hasError = false;
        PreCacheStatistics.getInstance().resetStatistics();
        super.play(videoModel, params);
    }

    @Override
    public PlayerController doPlay(@Nullable PlayResult result, @NonNull String remoteUrl, boolean isAd) {
        view = (super.doPlay(result, remoteUrl, isAd));
        if (view != null) {
            view.setOnErrorListener(this);
        }
        return view;
    }

    @Override
    public boolean isPreCache() {
        return true;
    }

    /**
     * reset cancels any pending lookup. The screen flag is applied before the view reference is
     * dropped.
     */
    public void stop(boolean openScreen) {
        this.reset();
        if (openScreen && view != null) {
            view.setScreenOn(true);
        }
        this.hasError = false;
        this.view = null;
    }

    public boolean isPreCacheValid(String videoId) {
        // Needs a view with no recorded error and a burden. A videoId of null never matches a
        // stored empty id.
        if (view != null && !hasError && view.getBurden() != null) {
            return TextUtils.equals(videoId, view.getBurden().getString("_mediaId"));
        }
        return false;
    }

}
