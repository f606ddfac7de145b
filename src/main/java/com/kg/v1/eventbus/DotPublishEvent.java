/*
 * Immutable event pairing a BbMediaMark for a publish with a flag that says whether it needs
 * review.
 */
package com.kg.v1.eventbus;

import com.mirovex.v3.model.media.BbMediaMark;

public class DotPublishEvent {

    public final boolean needReview;
    public final BbMediaMark mediaMark;

    public DotPublishEvent(boolean needReview, BbMediaMark mediaMark) {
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
