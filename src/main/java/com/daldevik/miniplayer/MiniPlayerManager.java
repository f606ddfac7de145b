package com.daldevik.miniplayer;

import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaItem;

/**
 * The app-wide mini player (the small floating player kept over the feed when the mini-play switch
 * is on): which video it shows and whether it is on screen. A feed card tapped while it shows
 * either moves the mini player to that card's video or hides it before the card plays in place.
 */
public class MiniPlayerManager {

    private static final MiniPlayerManager INSTANCE = new MiniPlayerManager();

    private boolean showing;
    private String videoId;
    private BbMediaItem mediaItem;

    public static MiniPlayerManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Shows the mini player on the video with this id; the item it held stays only if it is that video. */
    public void show(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        if (mediaItem != null && !TextUtils.equals(videoId, mediaItem.getMediaId())) {
            mediaItem = null;
        }
        this.videoId = videoId;
        showing = true;
    }

    /** Shows the mini player on this media item. */
    public void show(BbMediaItem item) {
        if (item == null) {
            return;
        }
        mediaItem = item;
        videoId = item.getMediaId();
        showing = true;
    }

    /** Takes the mini player off screen, keeping its video for a later show. */
    public void hide() {
        showing = false;
    }
}
