/*
 * Pages the related-videos list for a video that is fixed at construction, starting from the page
 * token set by onDataUpdated. Each onStateChanged call posts one request for 20 items. The first
 * card of every page carries the token for the next page. An empty page, or a page whose first
 * card has no token, ends the list. onFailure shows the empty state, and onReset returns paging to
 * the first page.
 */
package com.daldevik.friends;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import api2.UriCenter;
import app.audio.mark.FeedPlayHost;
import app.audio.mark.PlayCallback;
import app.cards.CardFeedParser;

import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.v3.model.media.MeidItemForStatistics;
import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * Pages the home "more like this" list (list type 257) in the play page: the videos related to
 * one video, from the page token the home list had reached. The next token comes with the first
 * card of each page.
 */
public class HomeMoreRecommondDataCategoryPresent extends AbsManagePresenter<FeedPlayHost> implements PlayCallback {
    public final String taskName = "TaskName_requestHomeMoreRecommend";

    /** The video the list is related to. */
    public final String videoId;
    /**
     * This is the token of the next page to ask for; when it is empty, the first page is
     * requested.
     */
    public String pageToken;

    public HomeMoreRecommondDataCategoryPresent(Context context, FeedPlayHost view, String videoId) {
        super(context, view);
        this.videoId = videoId;
    }

    @Override
    public void onDataUpdated(String pageSource, String pageToken) {
        this.pageToken = pageToken;
    }

    @Override
    public void onStateChanged(boolean isGoDown, int refreshCount, int loadCount) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        // A null video id is sent as an empty string rather than left out.
        params.put("videoId", videoId != null ? videoId : "");
        params.put("size", "20");
        if (!TextUtils.isEmpty(pageToken)) {
            params.put("pageToken", pageToken);
        }
        postTask(taskName, UriCenter.V3.URL_MORE_RECOMMEND_LIST, params);
    }

    @Override
    public void onSuccess(@NonNull String taskId, @NonNull NetResponse<String> response, @Nullable Object args) {
        if (!TextUtils.equals(taskId, taskName)) {
            return;
        }
        // The body is parsed as list type 257, with both extra arguments null.
        List<CardDataItemForMain> cards = CardFeedParser.parseFeedCardList(response.getBody(), 257, null, null);
        // On an empty page the stored token is left as it was, and the list is ended.
        if (cards == null || cards.isEmpty()) {
            view.showNoMoreData();
            return;
        }
        // If the first card is null or carries no statistics, the token becomes null. For example,
        // 20 cards whose first card has token "x" are appended, and the next request sends
        // pageToken=x; an empty token appends them and then ends the list.
        MeidItemForStatistics statistics = cards.get(0) != null ? cards.get(0).getMediaItemForStatistics() : null;
        pageToken = statistics != null ? statistics.getPageToken() : null;
        view.appendCards(cards);
        if (TextUtils.isEmpty(pageToken)) {
            view.showNoMoreData();
        }
    }

    @Override
    public void onFailure(@NonNull String taskId, @NonNull NetException exception, @Nullable Object o) {
        if (TextUtils.equals(taskId, taskName)) {
            view.showEmptyState();
        }
    }

    @Override
    public void onReset() {
        // Only the token is cleared; the video id is final and stays.
        pageToken = null;
    }
}
