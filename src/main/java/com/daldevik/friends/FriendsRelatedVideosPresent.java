/*
 * Requests the list of videos related to one video and hands it to an IFriendsView. The state is
 * just the video id: onDataUpdated sets it, onStateChanged posts a request for it, and onReset
 * cancels the task and clears it. No page token is kept, so every call asks for the same list
 * again.
 */
package com.daldevik.friends;

import android.content.Context;
import android.text.TextUtils;

import com.kg.v1.card.CardDataItemForMain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api2.WebUrls;
import app.audio.mark.PlayCallback;
import app.cards.CardFeedParser;
import com.mirovex.mvp.AbsManagePresenter;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * Loads the videos related to one video (the recommend "about" list) for background playback:
 * onDataUpdated names the video, onStateChanged asks for the list, onReset cancels and forgets.
 */
public class FriendsRelatedVideosPresent extends AbsManagePresenter<IFriendsView> implements PlayCallback {

    /**
     * Callbacks are filtered on this name, and onReset cancels by it.
     */
    public final String taskName = "TaskName_requestRelatedVideos";
    public String videoId;

    public FriendsRelatedVideosPresent(Context context, IFriendsView view) {
        super(context, view);
    }

    /**
     * The second argument is ignored; only the current video id is kept.
     */
    @Override
    public void onDataUpdated(String videoId, String lastVideoId) {
        this.videoId = videoId;
    }

    @Override
    public void onStateChanged(boolean isGoDown, int refreshCount, int loadCount) {
        // With no video set, the view is told there is no more data instead of sending a request.
        if (TextUtils.isEmpty(videoId)) {
            view.onNoMoreDataFromServer();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        postTask(taskName, WebUrls.VideoApiPaths.relatedVideos, params);
    }

    @Override
    public void onReset() {
        // The request in flight is cancelled by name before the id is cleared, so a reply for the
        // old video is dropped.
        cancelTask(taskName);
        videoId = null;
    }

    @Override
    public void onSuccess(String taskId, NetResponse<String> response, Object args) {
        if (TextUtils.equals(taskId, taskName)) {
            // the related videos play in the background list, from source 260 (RemoteDataSource)
            List<CardDataItemForMain> cards = CardFeedParser.parseCardsSimple(response.getBody(), 260);
            // A null or empty parse result is reported as no more data rather than as a failure.
            if (cards != null && !cards.isEmpty()) {
                view.onGetMoreSuccess(cards);
            } else {
                view.onNoMoreDataFromServer();
            }
        }
    }

    @Override
    public void onFailure(String taskId, NetException exception, Object args) {
        if (TextUtils.equals(taskId, taskName)) {
            view.onGetMoreFailure();
        }
    }
}
