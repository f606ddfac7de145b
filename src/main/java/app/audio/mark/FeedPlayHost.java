package app.audio.mark;

import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

import app.base.BaseView;

/**
 * The page a friends-feed presenter fills: it appends the cards of each page, and shows that
 * there is no more, or that the list is empty (no data or a failed request).
 */
public interface FeedPlayHost extends BaseView {

    void appendCards(List<CardDataItemForMain> cards);

    void showNoMoreData();

    void showEmptyState();
}
