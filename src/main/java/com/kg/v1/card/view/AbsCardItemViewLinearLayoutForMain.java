/*
 * LinearLayout-based counterpart of the feed card base, with the same CardDataItemForMain and
 * CardViewData types. It has an empty onClick2 default and a dispatchEvent that wraps a CardEvent
 * in a new CardViewData for postCardEvent. It also keeps a public position that setPosition
 * writes.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.card.click.CardViewData;

import com.pelteno.card.AbsCardItemViewLinearLayout;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import app.home.feed.CardItemView;

public abstract class AbsCardItemViewLinearLayoutForMain extends
        AbsCardItemViewLinearLayout<CardDataItemForMain, CardViewData> implements CardItemView {

    /**
     * Written by setPosition, but dispatchEvent does not copy it onto the event, so a receiver
     * that needs it must read it from the view.
     */
    public int position;

    public AbsCardItemViewLinearLayoutForMain(Context context) {
        this(context, null);
    }

    public AbsCardItemViewLinearLayoutForMain(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AbsCardItemViewLinearLayoutForMain(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public void onClick2(View view) {

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public final void dispatchEvent(CardEvent event) {
        CardViewData cardViewData = new CardViewData(event);
        postCardEvent(cardViewData);
    }
}
