package app.card.listener;

import com.mirovex.v3.model.media.BbMediaMark;

/**
 * What a card's dubbing (audio mark) cover tells the card: the video's audio marks changed, an
 * audio mark started or stopped playing, and the mark now playing.
 */
public interface CardActionListener {

    /** The media item's audio marks were loaded or added to. */
    void onAudioMarksUpdated();

    void onPlayStatusChanged(boolean playing);

    void onBufferingChanged(BbMediaMark mark);
}
