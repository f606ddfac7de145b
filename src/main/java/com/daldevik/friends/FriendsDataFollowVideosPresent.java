/*
 * A presenter for a follow feed that serves two cases under one task name. When userId equals the
 * id from HomeHasFollowFeed.Companion.getAllUserId(), it posts a recommend request for category
 * 257; otherwise it pages through that user's videos with a page token. onDataUpdated must set
 * userId and pageToken before a state change calls requestFollowVideos, and each success replaces
 * the token. Cards are appended, and no-more-data is shown when a page is empty or a single user's
 * paging ends.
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
import app.follow.HomeHasFollowFeed;
import app.prefs3.ConfigManager;

import com.mirovex.mvp.AbsManagePresenter;
import com.kg.v1.card.CardDataItemForMain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.extra.KgUserInfo;

public class FriendsDataFollowVideosPresent extends AbsManagePresenter<FeedPlayHost> implements PlayCallback {
    public static final String TASK_NAME_FOLLOW = "task_follow";
    public String userId;
    /**
     * Replaced by each successful response. When it is null or empty, the user request omits
     * pageToken.
     */
    public String pageToken;

    public FriendsDataFollowVideosPresent(Context context, FeedPlayHost view) {
        super(context, view);
    }

    private String getRequestType() {
        String thisUserId = HomeHasFollowFeed.Companion.getAllUserId();
        // Uses the same comparison as buildParams, so the endpoint and the parameters always
        // match. TextUtils.equals treats two nulls as equal.
        if (TextUtils.equals(thisUserId, userId)) {
            return WebUrls.VideoApiPaths.recommendIndex;
        }
        return WebUrls.VideoApiPaths.userVideos;
    }

    private void requestFollowVideos() {
        String requestType = getRequestType();
        Map<String, Object> params = buildParams();
        postTask(TASK_NAME_FOLLOW, requestType, params);
    }

    @Override
    public void onStateChanged(boolean isGoDown, int refreshCount, int loadCount) {
        requestFollowVideos();
    }

    public Map<String, Object> buildParams() {
        String thisUserId = HomeHasFollowFeed.Companion.getAllUserId();
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.equals(thisUserId, userId)) {
            params.put("type", "down");
            // The first-init flag is stored per current user under that user's id plus a suffix.
            // Only the first follow request for each user sends newinstall=1.
            if (ConfigManager.getInstance().getBoolean(KgUserInfo.getCurrentUserIdOrNone() + "kgFollowIsFirstInit", true)) {
                params.put("newinstall", 1);
                ConfigManager.getInstance().putBoolean(KgUserInfo.getCurrentUserIdOrNone() + "kgFollowIsFirstInit", false);
            } else {
                params.put("newinstall", 0);
            }
            params.put("cateId", 257);
        } else {
            if (!TextUtils.isEmpty(pageToken)) {
                params.put("pageToken", pageToken);
            }
            params.put("mediaType", "14");
            // Only this branch pages; the recommend branch sends neither a token nor a userId.
            params.put("userId", userId);
        }
        return params;
    }

    @Override
    public void onDataUpdated(String userId, String pageToken) {
        // Both values are stored as given and replace any token saved from an earlier response.
        this.userId = userId;
        this.pageToken = pageToken;
    }

    @Override
    public void onSuccess(@NonNull String taskId, @NonNull NetResponse<String> response, @Nullable Object args) {
        if (TextUtils.equals(taskId, TASK_NAME_FOLLOW)) {
            String json = response.getBody();
            List<CardDataItemForMain> cards = CardFeedParser.parseFeedCardsByCate(json, 5, null);
            // The token is parsed for both branches, but only the single-user branch sends it.
            pageToken = CardFeedParser.parsePageToken(json);

            if (cards != null && !cards.isEmpty()) {
                view.appendCards(cards);
            }
            // An empty page, or another user's page with no next token, means no more data here,
            // not an empty state.
            if (cards == null || cards.isEmpty()
                    || (!TextUtils.equals(HomeHasFollowFeed.Companion.getAllUserId(), userId) && TextUtils.isEmpty(pageToken))) {
                view.showNoMoreData();
            }
        }
    }

    @Override
    public void onFailure(@NonNull String taskId, @NonNull NetException exception, @Nullable Object o) {
        // Unlike onSuccess, this handles a failure of any task id.
        view.showEmptyState();
    }

    @Override
    public void onReset() {

    }

}
