/*
 * Supplies the detail screen's card list adapter by handing the context, the card event listener
 * and, in the second constructor, a card view creator straight to CardAdapter, adding no behavior
 * of its own.
 */
package app.detail;

import android.content.Context;

import app.card.click.CardAdapter;
import app.card.click.CardViewData;

import cardbase.CardEventListener;
import cardbase.CardViewCreator;

import com.kg.v1.card.CardDataItemForMain;

public class DetailCardPresenter extends CardAdapter {
    public DetailCardPresenter(Context context, CardEventListener<CardDataItemForMain, CardViewData> cardEventListener) {
        super(context, cardEventListener);
    }

    public DetailCardPresenter(Context context, CardEventListener<CardDataItemForMain, CardViewData> cardEventListener, CardViewCreator<CardDataItemForMain, CardViewData> factory) {
        super(context,cardEventListener,factory);
    }
}
