package app.follow;

import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

/**
 * The follow tab's page, as its two inner pages see it: the followed users' feed asks it to show
 * the recommended users instead (no follows left), and either page tells it the followed users it
 * found (null: ask again, from the cache or not).
 */
public interface FollowPageView {

    void showRecommendUI();

    void onFollowedUses(List<CardDataItemForMain> cardDataItems, boolean isFromCache);
}
