/*
 * Loads the video card feed for one category, first from an in-memory cache and otherwise through
 * the base list presenter's network request. setArguments takes the category from the arguments or
 * saved state, and onSaveInstanceState writes it back so it survives recreation. createParser
 * supplies the URL, the request parameters and a parser that turns the body into a ListPage.
 * requestLoad short-circuits only the first load, and only when the cache holds cards for the
 * category. A per-category last-update time and a global new-install flag are kept in
 * ConfigManager.
 */
package com.kg.v1.index.category;

import app.ad.AdManager;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import api2.UriCenter;

import app.cardlist.BaseCardListFragment;

import app.cards.CardFeedParser;

import app.category.list.CardListCache;
import app.category.list.CardListGroup;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.friends.user.base.SimpleListDataPresent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.prefs3.ConfigManager;

import tv.yixia.component.third.net.model.NetResponse;

import util.ParamMap;

public final class CategoryVideoListPresent extends SimpleListDataPresent<BaseCardListFragment.ListPage> {

    public static final Companion companion = new Companion(null);

    @NotNull
    public static final String EXTRA_DATA_KEY = "EXTRA_DATA";
    /**
     * Null until setArguments finds a CategoryItemBean; each use of its id tolerates null.
     */
    public CategoryItemBean categoryItem;
    /**
     * Limits the cache lookup to the first requestLoad; every later call goes straight to
     * super.requestLoad.
     */
    public boolean firstLoad = true;

    public CategoryVideoListPresent(@NotNull Context context, @NotNull ListDataView<BaseCardListFragment.ListPage> baseView) {
        super(context, baseView);
    }

    @Override
    public void requestLoad() {
        if (firstLoad) {
            firstLoad = false;
            // Cached groups are keyed by category id; a null item looks up the null key.
            CardListGroup cardListGroup = CardListCache.INSTANCE.getCacheMap().get(categoryItem == null ? null:categoryItem.getCateId());
            //有缓存 直接读取缓存
            if (cardListGroup != null && cardListGroup.getListData() != null && !cardListGroup.getListData().isEmpty()) {
                // Delivers the cached cards as a successful page: MSG_DATA_SUCC is sent on the
                // handler with hasMore true and the cache group's category id as nextToken.
                state = STATE_LOADING;
                BaseCardListFragment.ListPage page = new BaseCardListFragment.ListPage();
                page.hasMore = true;
                page.nextToken = cardListGroup.getCategoryId();
                page.cards = cardListGroup.getListData();
                handler.sendWhatObj(MSG_DATA_SUCC, page);
                // Returning skips the network request; a missing or empty cache falls through to
                // super.requestLoad.
                return;
            }
        }
        super.requestLoad();
    }

    @Override
    @Nullable
    public RequestParser<BaseCardListFragment.ListPage> createParser() {
        return new RequestParser<BaseCardListFragment.ListPage>() {
            @NotNull
            @Override
            public String getUrl() {
                return UriCenter.V3.URL_VIDEO_INDEX;
            }

            @NotNull
            @Override
            public Map<String, Object> getRequestParams() {
                Map<String, Object> params = new ParamMap<String, Object>();
                params.put("cateId", categoryItem == null ? null:categoryItem.getCateId());
                params.put("type", "up");
                String adJson = AdManager.getInstance().getAdJson(256);
                params.put("sourceInCache", adJson);
                // The flag defaults to true, so the first request after install sends newinstall=1
                // and clears it; after that every request in any category sends 0.
                if (ConfigManager.getInstance().getBoolean("kgNewInstall", true)) {
                    params.put("newinstall", 1);
                    ConfigManager.getInstance().putBoolean("kgNewInstall", false);
                } else {
                    params.put("newinstall", 0);
                }
                // The timestamp is written by parse when this category returns cards; 0 if it
                // never has.
                params.put("lastUpdateTime", ConfigManager.getInstance().getLong(categoryItem == null ? null:categoryItem.getCateId(), 0L));
                return params;
            }

            @NotNull
            @Override
            public BaseCardListFragment.ListPage parse(@NotNull NetResponse<String> data) {
                BaseCardListFragment.ListPage page = new BaseCardListFragment.ListPage();
                if (data.getBody() != null) {
                    List<CardDataItemForMain> dataWrapper = CardFeedParser.parseFeedCardList(data.getBody(), 256, categoryItem == null ? null:categoryItem.getCateId(), null);

                    List<CardDataItemForMain> feedCardList = filterEmptyData(dataWrapper);

                    // A null parsed list leaves cards unset and nextToken at the ListPage default.
                    if (feedCardList != null) {
                        // An empty result sets nextToken to null; a non-empty one stores the
                        // current time as this category's lastUpdateTime and sets nextToken to the
                        // literal "empty".
                        if (feedCardList.isEmpty()) {
                            page.nextToken = null;
                        } else {
                            if(categoryItem != null && categoryItem.getCateId() != null){
                                ConfigManager.getInstance().putLong(categoryItem.getCateId(), System.currentTimeMillis());
                            }
                            page.nextToken = "empty";
                        }
                        page.cards = feedCardList;
                    }
                }
                return page;
            }
        };
    }

    @Nullable
    public final CategoryItemBean getCategoryItemBean() {
        return categoryItem;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(@Nullable LifecycleOwner owner) {
        super.onDestroy(owner);
    }

    @Override
    public void onSaveInstanceState(@Nullable Bundle outState) {
        // Saved only when an item exists, matching the fallback read in setArguments.
        if (null != categoryItem && null != outState) {
            outState.putParcelable(EXTRA_DATA_KEY, categoryItem);
        }
    }

    @Override
    public void setArguments(@Nullable Bundle arguments, @Nullable Bundle savedInstanceState) {
        super.setArguments(arguments, savedInstanceState);
        Parcelable parcelable = null;
        if (null != arguments) {
            parcelable = arguments.getParcelable(EXTRA_DATA_KEY);
        }
        // Arguments take priority; saved state is read only when the arguments are null or lack
        // the item.
        if (null == parcelable && null != savedInstanceState) {
            parcelable = savedInstanceState.getParcelable(EXTRA_DATA_KEY);
        }
        // A value that is not a CategoryItemBean, null included, leaves categoryItem unchanged.
        if (parcelable instanceof CategoryItemBean) {
            categoryItem = (CategoryItemBean) parcelable;
        }
    }

    /**
     * Walks the list reading each card type, then returns the same list instance it was given,
     * null included, with no items removed.
     */
    private final List<CardDataItemForMain> filterEmptyData(List<CardDataItemForMain> dataWrapper) {
        List<CardDataItemForMain> feedCardList = dataWrapper;
        if (null != feedCardList) {
            Iterator<CardDataItemForMain> iterator = feedCardList.iterator();
            while (iterator.hasNext()) {
                CardDataItemForMain dataItem = iterator.next();
               dataItem.getCardType();
            }
        }
        return feedCardList;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
