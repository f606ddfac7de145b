/*
 * Immutable event pairing a BbMediaMark for an audio publish with a flag that says whether it
 * needs review.
 */
package com.kg.v1.eventbus;

import com.mirovex.v3.model.media.BbMediaMark;

public class DotAudioPublishEvent {

    public final boolean needReview;
    public final BbMediaMark mediaMark;

    public DotAudioPublishEvent(boolean needReview, BbMediaMark mediaMark) {
        this.needReview = needReview;
        this.mediaMark = mediaMark;
    }

    public BbMediaMark getMediaMark() {
        return mediaMark;
    }

    public boolean isNeedReview() {
        return needReview;
    }
}
