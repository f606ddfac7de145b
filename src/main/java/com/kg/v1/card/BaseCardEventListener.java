package com.kg.v1.card;

import android.app.Activity;

import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;

import com.pelteno.card.CardEventListenerApi;

/**
 * Card click handling for the square-play feed pages: the events the click handler receives are
 * passed on to the page's hooks as a CardClickParam (the sending card, its flags and its extra).
 * A hook the page does not override does what the click handler does.
 */
public class BaseCardEventListener extends CardItemClickHandler implements CardEventListenerApi {

    public BaseCardEventListener(Activity activity) {
        super(activity);
    }

    /** The event as a CardClickParam; a CardViewData of the plain type is copied field by field. */
    protected static CardClickParam toClickParam(CardViewData data) {
        if (data == null || data instanceof CardClickParam) {
            return (CardClickParam) data;
        }
        CardClickParam param = new CardClickParam(data.getEvent());
        param.setPosition(data.getPosition());
        param.setSubPosition(data.getSubPosition());
        param.setAction(data.getAction());
        param.setTag(data.getTag());
        param.setComment(data.getComment());
        param.setMediaMark(data.getMediaMark());
        param.selected = data.selected;
        param.deletable = data.deletable;
        param.setCardView(data.getCardView());
        param.setView(data.getView());
        return param;
    }

    @Override
    public void playSquareVideo(CardDataItemForMain dataItem, CardViewData cardViewData) {
        onSquarePlay(dataItem, toClickParam(cardViewData));
    }

    @Override
    public void playVideo(CardDataItemForMain dataItem, CardViewData cardViewData) {
        onClickPlay(dataItem, toClickParam(cardViewData));
    }

    @Override
    public void showUserInfo(CardDataItemForMain dataItem, CardViewData cardViewData) {
        onClickUser(dataItem, toClickParam(cardViewData));
    }

    @Override
    public void onSendComment(CardDataItemForMain dataItem, CardViewData cardViewData) {
        onSendComment(dataItem, toClickParam(cardViewData));
    }

    /** A card asking to be taken out of the list (e.g. the feed's top card). */
    @Override
    public void onRemoveMe(CardDataItemForMain dataItem, CardViewData cardViewData) {
        onDeleteCard(dataItem, toClickParam(cardViewData));
    }

    /** An inline ad video started, paused, resumed or ended: the page syncs its player with it. */
    @Override
    public void onAdVideoEvent(CardDataItemForMain dataItem, CardViewData cardViewData) {
        onSyncPlayStatus(dataItem, toClickParam(cardViewData));
    }

    protected void onSquarePlay(CardDataItemForMain dataItem, CardClickParam cardParam) {
        super.playSquareVideo(dataItem, cardParam);
    }

    protected void onClickPlay(CardDataItemForMain dataItem, CardClickParam cardParam) {
        super.playVideo(dataItem, cardParam);
    }

    protected void onClickUser(CardDataItemForMain dataItem, CardClickParam cardParam) {
        super.showUserInfo(dataItem, cardParam);
    }

    protected void onSendComment(CardDataItemForMain dataItem, CardClickParam cardParam) {
        super.onSendComment(dataItem, cardParam);
    }

    protected void onDeleteCard(CardDataItemForMain dataItem, CardClickParam cardParam) {
        super.onRemoveMe(dataItem, cardParam);
    }

    protected void onSyncPlayStatus(CardDataItemForMain dataItem, CardClickParam cardParam) {
        super.onAdVideoEvent(dataItem, cardParam);
    }

    /** Tells the page's player that the user acted on a card; the page decides what that stops. */
    protected void sendCardAction() {
        onCancelAutoPlay();
    }
}
