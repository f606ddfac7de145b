/*
 * Runnable posted once per type-3 mark, which asks ImageLoader2 to preload that mark's audio URL
 * using the cover view's context.
 */
package com.kg.v1.index.dot.image;

import com.mirovex.v3.model.media.BbMediaMark;

import imageloader.ImageLoader2;

import java.util.List;

/**
 * Preloads the audio of a mark.
 */
public final class MarkAudioTask implements Runnable {
    public final BbMediaMark mark;
    public final DotImageCoverView view;
    public final String mediaId;
    public final List markList;

    @Override
    public final void run() {
        ImageLoader2.getInstance().preload(view.getContext(), mark.getAudiourl());
    }

    public MarkAudioTask(BbMediaMark mark, DotImageCoverView view, String mediaId, List markList) {
        this.mark = mark;
        this.view = view;
        this.mediaId = mediaId;
        this.markList = markList;
    }
}
