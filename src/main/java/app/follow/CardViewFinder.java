package app.follow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.home.feed.CardItemView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the card views a list has on screen: only attached children are looked at, so a card
 * scrolled out of view is not found. A view matches a card when it is bound to that very item.
 */
public final class CardViewFinder {

    private CardViewFinder() {
    }

    /** Every attached child of the list that is a card view, in layout order; never null. */
    public static List<CardItemView> findCardItems(ViewGroup list) {
        List<CardItemView> views = new ArrayList<>();
        if (list == null) {
            return views;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof CardItemView) {
                views.add((CardItemView) child);
            }
        }
        return views;
    }

    /** The attached card view bound to card, or null. */
    public static CardItemView findCardView(ViewGroup list, CardDataItemForMain card) {
        if (card == null) {
            return null;
        }
        for (CardItemView view : findCardItems(list)) {
            if (view.getCardDataItem() == card) {
                return view;
            }
        }
        return null;
    }

    /** The attached child of a ListView that shows card, or null. */
    public static View findCardView(ListView list, CardDataItemForMain card) {
        CardItemView view = findCardView((ViewGroup) list, card);
        return view == null ? null : view.getView();
    }

    /** The attached card views whose card is of the given type; never null. */
    public static List<CardItemView> findCardViews(ViewGroup list, CardType type) {
        List<CardItemView> views = new ArrayList<>();
        for (CardItemView view : findCardItems(list)) {
            CardDataItemForMain card = view.getCardDataItem();
            if (card != null && card.getCardType() == type) {
                views.add(view);
            }
        }
        return views;
    }

    /** The first attached card view whose card is of the given type, or null. */
    public static CardItemView findCard(ViewGroup list, CardType type) {
        List<CardItemView> views = findCardViews(list, type);
        return views.isEmpty() ? null : views.get(0);
    }
}
