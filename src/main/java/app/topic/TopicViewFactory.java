/*
 * Shared factory that builds topic card views. getInstance creates the instance on its first call
 * and returns the same one afterwards. createCardView returns a TopicItemViewImpl for type 1 and
 * null for any other type.
 */
package app.topic;

import android.content.Context;

import com.kg.v1.cards.TopicItemViewImpl;

import card.CardData;
import card.CardFactoryContract;

/**
 * 话题瀑布流视图工厂
 */
public class TopicViewFactory implements CardFactoryContract.CardFactory<CardData, CardFactoryContract.CardView> {

    public static TopicViewFactory instance;
    public static CardFactoryContract.CardFactory getInstance(){
        if(instance == null){
            instance = new TopicViewFactory();
        }
        return instance;
    }

    @Override
    public int getFactoryType() {
        return 0;
    }

    @Override
    public CardFactoryContract.CardView createCardView(Context context, int type) {
        switch (type){
            // topic card
            case 1:
                return new TopicItemViewImpl(context);
        }
        return null;
    }
}
