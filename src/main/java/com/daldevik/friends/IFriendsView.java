package com.daldevik.friends;

import com.kg.v1.card.CardDataItemForMain;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.List;

import app.base.BaseView;

/**
 * What a friends-feed data presenter reports to its view: more cards, or that loading more
 * failed or the server has no more; video details, or that they failed.
 */
public interface IFriendsView extends BaseView {

    void onGetMoreSuccess(List<CardDataItemForMain> cardList);

    void onGetMoreFailure();

    void onNoMoreDataFromServer();

    void onGetVideoDetailsInfo(List<BbMediaItem> mediaItems);

    void onGetVideoDetailsInfoFailure();
}
