package feed;

import android.os.Bundle;

import com.kg.v1.card.CardDataItemForMain;

/**
 * The feed page behind a float player: the player sends it commands (2305 play ended in the list,
 * 2306 go on to the next item, 3 with a bundle, ...) and asks it for the next card to play.
 */
public interface FeedPageCallback {

    void simpleCmdFromOuterSquare(int cmd, Bundle bundle);

    CardDataItemForMain findNextPlayItem();

    /** Extra space (px) the page keeps above its cards, which the float player moves down by. */
    int getPaddingSizeForPlayerView();

    /** Whether the card playing this media may ask for a banner ad now. */
    boolean allowRequestCardBannerAd(String mediaId);
}
