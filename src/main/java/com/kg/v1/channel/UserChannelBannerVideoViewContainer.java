/*
 * Adds an inline player area to the banner page: a frame that holds the player and a progress bar.
 * getPlayerContainer shows the progress bar and returns the frame, showPlayer hides the progress
 * bar and the cover, and hidePlayer clears the frame and brings the cover back. These methods work
 * only after onFinishInflate has found both views.
 */
package com.kg.v1.channel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanveto.player.R;
import com.pelteno.view.CompatibleProgressBar;

public class UserChannelBannerVideoViewContainer extends UserChannelBannerDefaultContainer {

    public FrameLayout playerContainer;
    public CompatibleProgressBar playerProgressBar;

    public UserChannelBannerVideoViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call once the attached player is ready to show, so it is no longer hidden behind the cover.
     */
    public void showPlayer() {
        playerProgressBar.hide();// 隐藏进度条
        coverView.setVisibility(GONE);
    }

    public FrameLayout getPlayerContainer() {
        // Getting the container also shows the progress bar, so callers should follow it with
        // showPlayer or hidePlayer.
        playerProgressBar.show();
        return playerContainer;
    }

    public void hidePlayer() {
        // Removes every child of the frame, dropping whatever player was attached.
        playerContainer.removeAllViews();
        coverView.setVisibility(VISIBLE);
        playerProgressBar.hide();
    }

    @Override
    public void onFinishInflate() {
        // super runs first so the cover, title and mask views from the base class are bound as
        // well.
        super.onFinishInflate();
        playerContainer = (FrameLayout) findViewById(R.id.id_user_channel_banner_player_container);
        playerProgressBar = (CompatibleProgressBar) findViewById(R.id.id_user_channel_banner_player_progressbar);
    }

    public UserChannelBannerVideoViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
