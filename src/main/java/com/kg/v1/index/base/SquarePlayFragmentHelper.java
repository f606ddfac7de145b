package com.kg.v1.index.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import app.home.feed.CardItemView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import java.util.ArrayList;
import java.util.List;

import player.FloatPlayerController;

/**
 * Auto play of a ListView feed page (the older pages; the RecyclerView ones use feed.SquarePlayHelper):
 * when the list comes to rest, the square-playable card that lies most in view is asked to
 * square-play (card command 8), which it reports to the page as a tap would. A card that already
 * plays is left alone. The follow feed and the friends page play a card once it is wholly in view,
 * other feeds once half of it is.
 */
public class SquarePlayFragmentHelper {

    /** The card command that makes a card start square play. */
    public static final int COMMAND_SQUARE_PLAY = 8;

    private final boolean followFeed;

    public SquarePlayFragmentHelper(boolean followFeed) {
        this.followFeed = followFeed;
    }

    /** The list's children that are cards, top to bottom. */
    public static List<CardItemView> findVisibleCardItemViews(ListView listView) {
        List<CardItemView> views = new ArrayList<>();
        if (listView == null) {
            return views;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof CardItemView) {
                views.add((CardItemView) child);
            }
        }
        return views;
    }

    /**
     * @return the card asked to play, or null when none qualifies or the best one already plays
     */
    public CardItemView checkPlay(FloatPlayerController player, List<CardItemView> visibleViews, boolean bbFriend) {
        if (player == null || visibleViews == null || visibleViews.isEmpty()) {
            return null;
        }
        boolean whole = followFeed || bbFriend;
        String playing = player.getCurrentPlayVideoId();
        CardItemView best = null;
        int bestVisible = 0;
        for (CardItemView card : visibleViews) {
            String mediaId = mediaIdOf(card);
            if (mediaId == null || !CardType.isCanSquarePlayMedia(card.getCardDataItem().getCardType())) {
                continue;
            }
            View view = card.getView();
            if (!(view.getParent() instanceof View)) {
                continue;
            }
            View list = (View) view.getParent();
            int start = list.getPaddingTop();
            int end = list.getHeight() - list.getPaddingBottom();
            int height = view.getHeight();
            int visible = Math.min(view.getBottom(), end) - Math.max(view.getTop(), start);
            boolean enough = whole ? visible >= height : visible * 2 >= height;
            if (height > 0 && enough && visible > bestVisible) {
                best = card;
                bestVisible = visible;
            }
        }
        if (best == null || TextUtils.equals(playing, mediaIdOf(best))) {
            return null;
        }
        best.sendCommand(COMMAND_SQUARE_PLAY);
        return best;
    }

    private static String mediaIdOf(CardItemView card) {
        CardDataItemForMain data = card.getCardDataItem();
        if (data == null || data.getMediaItem() == null) {
            return null;
        }
        return data.getMediaItem().getMediaId();
    }
}
