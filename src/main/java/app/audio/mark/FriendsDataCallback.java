package app.audio.mark;

import com.kg.v1.card.CardDataItemForMain;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.List;

import feedmvp.DetailHost;

/**
 * The friends play page as its presenters fill it: the list presenters (FeedPlayHost) and the
 * video-details presenter (DetailHost) call it by their names, the page answers under its own.
 */
public interface FriendsDataCallback extends FeedPlayHost, DetailHost {

    /** A page of cards came in. */
    void onCardListLoaded(List<CardDataItemForMain> cardList);

    /** Paging ended (an empty page, or no further page token). */
    void onLoadFinished();

    /** The list request failed. */
    void onLoadError();

    /** The videos asked for by id came in. */
    void onMediaItemsInserted(List<BbMediaItem> mediaItems);

    /** The videos asked for by id could not be had. */
    void onRetryLoadFailed();

    boolean allowRequestCardBannerAd(String adType);

    int getPaddingSizeForPlayerView();

    @Override
    default void appendCards(List<CardDataItemForMain> cards) {
        onCardListLoaded(cards);
    }

    @Override
    default void showNoMoreData() {
        onLoadFinished();
    }

    @Override
    default void showEmptyState() {
        onLoadError();
    }

    @Override
    default void showDetails(List<BbMediaItem> mediaItems) {
        onMediaItemsInserted(mediaItems);
    }

    @Override
    default void showError() {
        onRetryLoadFailed();
    }
}
