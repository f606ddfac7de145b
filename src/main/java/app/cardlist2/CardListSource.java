/*
 * Abstraction over a card list that refreshes, loads more, pauses, clears, releases and returns
 * its cards.
 */
package app.cardlist2;

import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

public interface CardListSource {

    void refresh();

    void loadMore2();

    void onPause();

    boolean hasCards();

    void clearCards();

    void release();

    List<CardDataItemForMain> getCards();
}
