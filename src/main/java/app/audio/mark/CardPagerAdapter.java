/*
 * Turns feed card data into pager pages. The base adapter builds each page through a card view
 * creator, and this class records which page view is currently primary so callers can read it
 * back.
 */
package app.audio.mark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.card.click.CardViewData;

import com.kg.v1.card.CardDataItemForMain;

import annotation.NonNull;

import app.home.feed.CardViewFactory;

import o5.BaseCardPagerAdapter;
import cardbase.CardEventListener;
import cardbase.CardViewCreator;

/**
 * Pager adapter over feed cards. The two-argument constructor uses the feed's shared card
 * factory (CardViewFactory.getInstance()).
 */
public class CardPagerAdapter extends BaseCardPagerAdapter<CardDataItemForMain, CardViewData> {

    /**
     * Null until the pager first calls setPrimaryItem; after that it holds the latest primary
     * page.
     */
    public View primaryView;

    public View getPrimaryView() {
        return primaryView;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The page object is cast to View, so this assumes the base adapter instantiates each page
        // as its view.
        primaryView = (View) object;
    }

    public CardPagerAdapter(Context context, CardEventListener<CardDataItemForMain, CardViewData> listener) {
        this(context, listener, CardViewFactory.getInstance());
    }

    /**
     * Lets callers supply their own creator instead of the shared factory the two-argument
     * constructor picks.
     */
    public CardPagerAdapter(Context context, CardEventListener<CardDataItemForMain, CardViewData> listener, CardViewCreator<CardDataItemForMain, CardViewData> viewFactory) {
        super(context, listener, viewFactory);
    }
}
