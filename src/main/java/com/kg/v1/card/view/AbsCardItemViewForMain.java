/*
 * Base class for the feed's card views. It fixes the card data type to CardDataItemForMain and the
 * event type to CardViewData, and it gives subclasses a set of final dispatch helpers. Each helper
 * wraps a CardEvent in a new CardViewData, fills in the position-like fields it needs, and passes
 * the result to postCardEvent from the parent class. bindData, onClick2 and onUnbind are empty
 * defaults, so a subclass overrides only what it needs. createCardParams builds image-load options
 * sized from the screen.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.card.click.CardViewData;

import com.pelteno.card.AbsCardItemView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import app.home.feed.CardItemView;

import app.image4.ImageOptions;

import imageload.ImageLoadOptions;

import message.EventMessage;

import cardbase.CardRecyclable;

import screen.ScreenSize;

public abstract class AbsCardItemViewForMain extends
        AbsCardItemView<CardDataItemForMain, CardViewData> implements CardItemView,
        CardRecyclable {

    public AbsCardItemViewForMain(Context context) {
        this(context, null);
    }

    public AbsCardItemViewForMain(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AbsCardItemViewForMain(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public void bindData(CardDataItemForMain itemData) {

    }

    @Override
    public void onClick2(View v) {

    }

    @Override
    public void onUnbind() {
    }

    /**
     * Simplest form: the event alone, with no position, sub-position or view attached.
     */
    public final void dispatchEvent(CardEvent event) {
        CardViewData cardViewData = new CardViewData(event);
        postCardEvent(cardViewData);
    }

    /**
     * Posts an event the card has filled in itself (position, tag, comment, ...); the cards build
     * every such message as a CardViewData.
     */
    public final void dispatchEvent(EventMessage<CardItemView> message) {
        postCardEvent((CardViewData) message);
    }

    public final void dispatchEventWithPosition(CardEvent event, int position) {
        CardViewData cardViewData = new CardViewData(event);
        cardViewData.setPosition(position);
        postCardEvent(cardViewData);
    }
    /**
     * Unlike dispatchEventWithPosition, this stores the index through setSelected instead of
     * setPosition, so the receiver must read it from the selected field.
     */
    public final void dispatchEventWithPosition2(CardEvent event, int position) {
        CardViewData cardViewData = new CardViewData(event);
        cardViewData.setSelected(position);
        postCardEvent(cardViewData);
    }

    /**
     * pos1 goes to the position and pos2 to the sub-position, so a call with (3, 1) posts position
     * 3 and sub-position 1.
     */
    public final void dispatchEventWithPositions(CardEvent event, int pos1, int pos2) {
        CardViewData cardViewData = new CardViewData(event);
        cardViewData.setPosition(pos1);
        cardViewData.setSubPosition(pos2);
        postCardEvent(cardViewData);
    }

    /**
     * Same as dispatchEventWithPositions, with the originating view also attached for receivers
     * that need it.
     */
    public final void dispatchEventWithViewAndPositions(CardEvent event, View vw, int pos1, int pos2) {
        CardViewData cardViewData = new CardViewData(event);
        cardViewData.setPosition(pos1);
        cardViewData.setSubPosition(pos2);
        cardViewData.setView(vw);
        postCardEvent(cardViewData);
    }

    /**
     * The boolean travels in the position field: true posts position 1 and false posts position 0,
     * so the receiver must read position as the flag for this event.
     */
    public final void dispatchEventWithFlag(CardEvent event, boolean flag) {
        CardViewData cardViewData = new CardViewData(event);
        cardViewData.setPosition( flag ? 1 : 0);
        postCardEvent(cardViewData);
    }

    public ImageLoadOptions createCardParams() {
        // sizes rounded to a multiple of 10
        int imgHeight = Math.round(ScreenSize.getHeight() * 1f / 10) * 10;
        int imgWidth = Math.round(ScreenSize.getWidth() * 1f / 10) * 10;
        // The override size is the whole rounded screen rather than the card's own size, and these
        // loads bypass the memory cache.
        return new ImageLoadOptions()
                .format(ScreenSize.getImageConfig())
                .placeholder(ImageOptions.getPlaceholder())
                .override(imgWidth, imgHeight)
                .skipMemoryCache(true);
    }
}
