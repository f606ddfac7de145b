/*
 * A search-results page for user results. It supplies the request path, then parses each response
 * into cards with the current search id, key, page and source, and numbers the cards for
 * statistics. It reports a show event every time it becomes visible, and it turns off the
 * result-record feature.
 */
package com.kg.v1.search_video;

import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

import app.api2.WebUrls;
import app.cards.CardFeedParser;

import cardbase.CardEventListener;

import annotation.Nullable;

import app.statistics.StatisticsReporter;
import app.statistics.StatisticsHelper;

public class SearchUserFragment extends AbsSearchVideoFragment {

    public String TAG = "SearchUserFragment";

    @Nullable
    @Override
    public CardEventListener getCardEventListener() {
        // Returns the base class's alternate listener, getCardEventListener_2, instead of the
        // default listener.
        return super.getCardEventListener_2();
    }

    @Override
    public String getRequestUri() {
        return WebUrls.VideoApiPaths.searchUser;
    }

    @Override
    public List<CardDataItemForMain> parse(String jsonStr) {
        List<CardDataItemForMain> cardDataItems;
        cardDataItems = CardFeedParser.parseSearchUserCards(getSearchId(), jsonStr, getSearchKey(), getPage(), getSearchFrom());
        // Positions are assigned to the parsed list before it is returned, so the cards carry them
        // from the start.
        StatisticsHelper.assignPositions(cardDataItems, 6);
        return cardDataItems;
    }

    @Override
    public boolean enableResultRecord() {
        return false;
    }

    @Override
    public String getPage() {
        // A constant page value that parse also passes to the card parser.
        return "2";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The event fires on every change to visible, so switching back to this page reports it
        // again.
        if (isVisibleToUser) {
            StatisticsReporter.getInstance().reportSearchResultsUsersShow();
        }
    }
}
