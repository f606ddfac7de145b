package app.category.adapter;

import android.content.Context;

import com.kg.v1.card.CardDataItemForMain;

import app.card.click.CardAdapter;
import app.card.click.CardViewData;
import cardbase.CardEventListener;
import cardbase.CardViewCreator;

/**
 * The adapter of a category page: its list holds the rows and grid cells that
 * {@link app.category.list.CardListMerger} lays out, which is why the merger only works on it.
 */
public class CategoryCardAdapter extends CardAdapter {

    public CategoryCardAdapter(Context context, CardEventListener<CardDataItemForMain, CardViewData> listener,
                               CardViewCreator<CardDataItemForMain, CardViewData> factory) {
        super(context, listener, factory);
    }
}
