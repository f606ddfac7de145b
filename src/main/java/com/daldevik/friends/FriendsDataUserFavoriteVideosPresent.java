/*
 * A presenter that pages through one user's video list. onDataUpdated sets userId and the page
 * token, and a list state change then sends the request with that token, or "1" when there is
 * none. Each response replaces the token for the next page. Without a userId it reports no more
 * data instead of requesting, and paging ends on an empty page or an empty token.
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

public class FriendsDataUserFavoriteVideosPresent extends AbsManagePresenter<FeedPlayHost> implements PlayCallback {
    public final String taskName = "TaskName_requestUserVideo";

    public String userId;
    public String pageToken;

    public FriendsDataUserFavoriteVideosPresent(Context context, FeedPlayHost view) {
        super(context, view);
    }

    @Override
    public void onDataUpdated(String userId, String pageToken) {
        // Both values are stored as given, replacing the token saved from the last response.
        this.userId = userId;
        this.pageToken = pageToken;
    }

    @Override
    public void onStateChanged(boolean isGoDown, int refreshCount, int loadCount) {
        requestUserVideos();
    }

    private void requestUserVideos() {
        // An empty or null userId ends the list at once without any request.
        if (TextUtils.isEmpty(userId)) {
            view.showNoMoreData();
            return;
        }
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("desUserId", userId);
        params.put("mediaType", "30");
        // A null token starts at "1", while an empty but non-null token is sent as it is.
        String page = this.pageToken == null ? "1" : this.pageToken;
        params.put("page", page);
        postTask(taskName, WebUrls.VideoApiPaths.videoUpList, params);
    }

    @Override
    public void onSuccess(@NonNull String taskId, @NonNull NetResponse<String> response, @Nullable Object args) {
        if (TextUtils.equals(taskId, taskName)) {
            String json = response.getBody();
            List<CardDataItemForMain> cards = CardFeedParser.parseFeedCardsByCate(json,
                    54,
                    null);
            // The token is replaced even when the page has no cards, so the next request uses the
            // new value.
            pageToken = CardFeedParser.parsePageToken(json);

            if (cards != null && !cards.isEmpty()) {
                view.appendCards(cards);
            }
            // More cards with an empty token are appended first, and then no more data is shown.
            if (cards == null || cards.isEmpty() || TextUtils.isEmpty(pageToken)) {
                view.showNoMoreData();
            }
        }
    }

    @Override
    public void onFailure(@NonNull String taskId, @NonNull NetException exception, @Nullable Object o) {
        if (TextUtils.equals(taskId, taskName)) {
            // A failure shows the empty state only for this presenter's task.
            view.showEmptyState();
        }
    }

    @Override
    public void onReset() {

    }
}
