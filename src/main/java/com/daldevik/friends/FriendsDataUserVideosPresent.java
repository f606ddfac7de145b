/*
 * Pages one user's videos through the presenter's postTask. It keeps two fields: userId, and the
 * pageToken for the next page. Each onStateChanged call posts one request, whatever its arguments.
 * onSuccess appends the parsed cards and stores the next token, then ends the list when a page is
 * empty or comes back with no token. onFailure shows the empty state, and onReset clears only the
 * token.
 */
package com.daldevik.friends;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.api2.WebUrls;
import app.audio.mark.FeedPlayHost;
import app.audio.mark.PlayCallback;
import app.cards.CardFeedParser;

import com.mirovex.mvp.AbsManagePresenter;
import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * Pages one user's own videos (the user home's video list continued in the play page).
 * onDataUpdated sets the user and the page token the list had reached.
 */
public class FriendsDataUserVideosPresent extends AbsManagePresenter<FeedPlayHost> implements PlayCallback {
    /**
     * Responses are matched against this name, so callbacks for other tasks of the presenter are
     * ignored.
     */
    public final String taskName = "TaskName_requestUserVideos";

    public String userId;
    public String pageToken;

    public FriendsDataUserVideosPresent(Context context, FeedPlayHost view) {
        super(context, view);
    }

    @Override
    public void onDataUpdated(String userId, String pageToken) {
        this.userId = userId;
        this.pageToken = pageToken;
    }

    @Override
    public void onStateChanged(boolean isGoDown, int refreshCount, int loadCount) {
        requestUserVideos();
    }

    private void requestUserVideos() {
        // Without a user there is nothing to page.
        if (TextUtils.isEmpty(userId)) {
            view.showNoMoreData();
            return;
        }
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("userId", userId);
        // With no token the request omits the key and asks for the first page.
        if (!TextUtils.isEmpty(pageToken)) {
            params.put("pageToken", pageToken);
        }
        postTask(taskName, WebUrls.VideoApiPaths.userVideos, params);
    }

    @Override
    public void onSuccess(@NonNull String taskId, @NonNull NetResponse<String> response, @Nullable Object args) {
        if (TextUtils.equals(taskId, taskName)) {
            String json = response.getBody();
            // The body is parsed with category 52 and no extra argument.
            List<CardDataItemForMain> cards = CardFeedParser.parseFeedCardsByCate(json, 52, null);
            // The token is replaced even when the page is empty, so an answer without a token
            // leaves it empty and stops further paging.
            pageToken = CardFeedParser.parsePageToken(json);
            if (cards != null && !cards.isEmpty()) {
                view.appendCards(cards);
            }
            // For example, 10 cards with an empty token are first appended, and then the list is
            // marked as having no more data.
            if (cards == null || cards.isEmpty() || TextUtils.isEmpty(pageToken)) {
                view.showNoMoreData();
            }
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
        // The user is kept, so the next onStateChanged request starts again from that user's first
        // page.
        pageToken = null;
    }
}
