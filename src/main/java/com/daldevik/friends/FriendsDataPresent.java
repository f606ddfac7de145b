/*
 * A presenter that fetches details for a set of video ids and passes the parsed media list to the
 * DetailHost. It shows an error when the list is empty or the request fails. requestVideoDetails
 * starts the task, and cancelRequest cancels it by the same task name.
 */
package com.daldevik.friends;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.api2.WebUrls;
import feedmvp.DetailHost;
import app.cards.CardFeedParser;

import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.List;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

public class FriendsDataPresent extends AbsManagePresenter<DetailHost> {
    /**
     * Shared by the request, the cancel call and both callbacks, so all four must use this one
     * name.
     */
    public final String taskName = "TaskName_requestVideoDetails";

    public FriendsDataPresent(Context context, DetailHost view) {
        super(context, view);
    }

    @Override
    public void onSuccess(@NonNull String taskId, @NonNull NetResponse<String> response, @Nullable Object args) {
        if (TextUtils.equals(taskId, taskName)) {
            // A null or empty parse result is reported through showError, the same as a network
            // failure.
            List<BbMediaItem> medias = CardFeedParser.parseMediaItems(response.getBody());
            if (medias != null && !medias.isEmpty()) {
                view.showDetails(medias);
            } else {
                view.showError();
            }
        }
    }

    public void requestVideoDetails(@NonNull String videoIds) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        // The whole string goes under a single videoIds parameter, so its format is up to the
        // caller.
        params.put("videoIds", videoIds);
        postTask(taskName, WebUrls.VideoApiPaths.videoInfos, params);
    }

    public void cancelRequest() {
        // Cancels by task name, so only this presenter's detail request is affected.
        super.cancelTask(taskName);
    }

    @Override
    public void onFailure(@NonNull String taskId, @NonNull NetException exception, @Nullable Object o) {
        if (TextUtils.equals(taskId, taskName)) {
            view.showError();
        }
    }
}
