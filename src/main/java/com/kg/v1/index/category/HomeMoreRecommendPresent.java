/*
 * Loads a "more recommendations" card list for the current media item, page by page. The request
 * builder sends the item's id, a fixed page size of 20 and, when one is known, the page token. The
 * parser turns the response body into cards and stores the token taken from the first card for the
 * next request. The shared main card cache is reset on construction and on lifecycle destroy.
 */
package com.kg.v1.index.category;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.cardlist.BaseCardListFragment.ListPage;
import app.cards.CardFeedParser;
import app.category.list.MainCardCache;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.MeidItemForStatistics;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.friends.user.base.SimpleListDataPresent;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api2.UriCenter;

import annotation.NotNull;
import annotation.Nullable;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

public final class HomeMoreRecommendPresent extends SimpleListDataPresent<ListPage> {


    /**
     * Token for the next page, set by parse from each non-empty response or by callers through the
     * setter, and read when building request params.
     */
    @Nullable
    public String mLastPageToken;

    /**
     * Item whose recommendations are requested; while null the request sends an empty videoId.
     */
    public BbMediaItem mCurrentMediaItem;

    public final void setMLastPageToken(@Nullable String mLastPageToken) {
        this.mLastPageToken = mLastPageToken;
    }

    public final void updateCurrentBbMediaItem(@NotNull BbMediaItem bbMediaItem) {
        mCurrentMediaItem = bbMediaItem;
    }


    /**
     * Clears the shared main card cache when the lifecycle owner is destroyed, as the constructor
     * does on creation.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(@Nullable LifecycleOwner owner) {
        super.onDestroy(owner);
        MainCardCache.instance.reset();
    }


    public HomeMoreRecommendPresent(@NotNull Context context, @NotNull ListDataView<ListPage> baseView) {
        super(context, baseView);
        MainCardCache.instance.reset();
    }


    @NotNull
    @Override
    public RequestParser<ListPage> createParser() {
        return new RequestParser<ListPage>() {
            @NotNull
            @Override
            public String getUrl() {
                return UriCenter.V3.URL_MORE_RECOMMEND_LIST;
            }

            @NotNull
            @Override
            public Map<String, Object> getRequestParams() {
                Map<String, Object> params = new LinkedHashMap<String, Object>();

                // Logs the queried item only in debug builds.
                if (DebugLog.isDebug()) {
                    Log.d("HomeMore", "update v=" + (mCurrentMediaItem != null ? mCurrentMediaItem.getMediaId() : null));
                    Log.d("HomeMore", "update title=" + (mCurrentMediaItem != null ? mCurrentMediaItem.getTitle() : null));
                }

                String videoId = mCurrentMediaItem != null ? mCurrentMediaItem.getMediaId() : null;
                params.put("videoId", videoId != null ? videoId : "");
                params.put("size", "20");

                String token = getMLastPageToken();
                // A null or empty token is left out, so the request asks for the first page.
                if (token != null && !TextUtils.isEmpty(token)) {
                    params.put("pageToken", token);
                }
                return params;
            }

            @NotNull
            @Override
            public ListPage parse(@Nullable NetResponse<String> response) {
                ListPage data = new ListPage();
                // A missing response or body gives an empty ListPage rather than null.
                if (response == null || response.getBody() == null) {
                    return data;
                }
                List<CardDataItemForMain> items = CardFeedParser.parseFeedCardList(response.getBody(), 257, null, null);
                if (items != null) {
                    // An empty list clears nextToken in the page but keeps mLastPageToken, so the
                    // next request reuses the previous token.
                    if (items.isEmpty()) {
                        data.nextToken = null;
                    } else {
                        // The token comes from the first card's statistics; a null card or
                        // statistics sets the stored token to null.
                        CardDataItemForMain first = items.get(0);
                        MeidItemForStatistics statistics = first != null ? first.getMediaItemForStatistics() : null;
                        setMLastPageToken(statistics != null ? statistics.getPageToken() : null);
                        data.nextToken = getMLastPageToken();
                    }
                    // A null list leaves cards and nextToken at their ListPage defaults.
                    data.cards = items;
                }
                return data;
            }


        };
    }

    @Nullable
    public final String getMLastPageToken() {
        return mLastPageToken;
    }


}
