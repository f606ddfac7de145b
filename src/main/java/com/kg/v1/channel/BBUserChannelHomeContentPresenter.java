package com.kg.v1.channel;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.event.EventBus2;
import app.event.EventMessage;
import app.event.MessageListener;

import com.mirovex.v1.model.PageDataModel;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import feature.FeatureSwitch;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * Caches channel home cards in EventBus2 under a per-page key, so refreshData can show cached
 * cards before asking the view for remote data.
 */
public class BBUserChannelHomeContentPresenter extends UserChannelHomeContentContract.Presenter
        implements LifecycleObserver {

    public PageDataModel pageDataModel;
    public String cacheKey;

    public BBUserChannelHomeContentPresenter(Context context, PageDataModel pageDataModel, UserChannelHomeContentContract.UserChannelHomeContentView view) {
        super(context, view);
        this.pageDataModel = pageDataModel;
    }

    @Override
    public void updateCards(boolean isMoreData, List<CardDataItemForMain> cards, MessageListener messageListener) {
        // Nothing is stored when the cache is disabled for this page tag. An empty card list is
        // ignored, which leaves the earlier cache in place.
        if (FeatureSwitch.isCacheDisabled(pageDataModel.pageTag)) {
            return;
        }
        if (CollectionUtil.empty(cards)) {
            return;
        }

        EventMessage param = EventBus2.getInstance().getEvent(getCacheKey());
        // If an entry with items exists and isMoreData is false, the cards are appended to the
        // cached list in place and also passed to addItems. Every other case replaces the entry.
        if (null != param && param.getItems() != null && !isMoreData) {
            param.getItems().addAll(cards);
            EventBus2.getInstance().addItems(new EventMessage(getCacheKey(), cards), messageListener);
            return;
        }
        EventMessage eventMessage = new EventMessage(getCacheKey());
        eventMessage.setItems(cards);
        // Clearing first means the entry holds only this batch.
        EventBus2.getInstance().clearItems(getCacheKey());
        EventBus2.getInstance().addItems(eventMessage, messageListener);
    }

    @Override
    public void refreshData() {
        if (FeatureSwitch.isCacheDisabled(pageDataModel.pageTag)) {
            view.requestRemoteData();
            return;
        }
        // Cached cards are used only when the entry has items. Otherwise the view requests remote
        // data.
        if (null != EventBus2.getInstance().getEvent(getCacheKey())) {
            EventMessage param = EventBus2.getInstance().getEvent(getCacheKey());
            if (!CollectionUtil.empty(param.getItems())) {
                // The view gets new wrapper cards, so the edit-mode flags set on them stay off the
                // cached cards. The media and other items inside are still shared.
                view.loadCacheData(copyCardsForDisplay(param.getItems()));
                return;
            }
        }
        view.requestRemoteData();
    }

    public String getCacheKey() {
        // The key is built once from the page id; page id 12 gives "_12".
        if (cacheKey == null) {
            cacheKey = "_" + pageDataModel.getPageId();
        }
        return cacheKey;
    }

    @Override
    public void onSuccess(@NonNull String mUrl, @NonNull NetResponse<String> response, @Nullable Object t) {

    }

    @Override
    public void onFailure(@NonNull String mUrl, @NonNull NetException exception, @Nullable Object t) {

    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        // view is null after this, so refreshData and copyCardsForDisplay must not run after
        // destroy.
        mContext = null;
        view = null;
    }

    public List<CardDataItemForMain> copyCardsForDisplay(final List<CardDataItemForMain> cardList) {
        List<CardDataItemForMain> retList = new ArrayList<>(cardList.size());
        for (CardDataItemForMain card : cardList) {
            // In edit mode, square ad cards are left out of the copy.
            if (view.isInEditMode() && CardType.isSquareAdCardType(card.getCardType())) {//编辑状态:剔除广告
                continue;
            }
            CardDataItemForMain itemForMainClone = new CardDataItemForMain(card.getCardType());
            // 不进行copy(即设置原卡片到新的卡片，共享一份数据)
            itemForMainClone.setMediaItem(card.getMediaItem());
            itemForMainClone.setExtraItem(card.getExtraItem());
            itemForMainClone.setSubItem(card.getSubItem());
            itemForMainClone.setExtraItem(card.getExtraItem());
            itemForMainClone.setAttachItem(card.getAttachItem());
            //是否为编辑状态
            itemForMainClone.setEditMode(view.isInEditMode());
            retList.add(itemForMainClone);
        }
        return retList;
    }
}
