package com.kg.v1.index.dot.image;

import com.mirovex.v3.model.media.BbMediaMark;

/**
 * What the cover of image and video marks tells the card that plays the video.
 */
public interface IDotImageCallback {

    /** A turbo mark started (true) or ended (false) showing: the card pauses or resumes the video. */
    void onEnterTurboStatus(boolean enter);

    void onDotShow(BbMediaMark mark);

    /** The user paused (false) or resumed (true) a turbo mark. */
    void onTogglePlay(boolean play);
}
