package com.daldevik.friends;

import android.content.Context;
import android.text.TextUtils;

import app.api2.WebUrls;
import feedmvp.DetailHost;
import app.cards.CardFeedParser;

import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.v3.model.media.BbMediaItem;

import j.f0_2;
import j.g0_2;

import java.util.List;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * Fetches details for the given video ids. Its single task name is also what cancelRequest
 * cancels.
 */
public class FriendsDataPresent extends AbsManagePresenter<DetailHost> {
    public final String taskName = "TaskName_requestVideoDetails";

    public FriendsDataPresent(Context context, DetailHost view) {
        super(context, view);
    }

    @Override
    public void onSuccess(@f0_2 String taskId, @f0_2 NetResponse<String> response, @g0_2 Object args) {
        if (TextUtils.equals(taskId, taskName)) {
            List<BbMediaItem> medias = CardFeedParser.parseMediaItems(response.getBody());
            // An empty or unparseable body shows the same error as a network failure.
            if (medias != null && !medias.isEmpty()) {
                view.showDetails(medias);
            } else {
                view.showError();
            }
        }
    }

    public void requestVideoDetails(@f0_2 String videoIds) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        // Sent as given. The caller builds the id list format.
        params.put("videoIds", videoIds);
        postTask(taskName, WebUrls.VideoApiPaths.videoInfos, params);
    }

    public void cancelRequest() {
        super.cancelTask(taskName);
    }

    @Override
    public void onFailure(@f0_2 String taskId, @f0_2 NetException exception, @g0_2 Object o) {
        if (TextUtils.equals(taskId, taskName)) {
            view.showError();
        }
    }
}
