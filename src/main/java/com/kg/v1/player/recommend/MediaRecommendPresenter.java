package com.kg.v1.player.recommend;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kg.v1.card.CardDataItemForMain;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api2.WebUrls;
import app.cards.CardFeedParser;
import prefs.AppConfig;
import recommend.RecommendListener;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * Requests the videos recommended after a video (the related videos of the player page) and
 * hands their cards to the page. Its status follows the page's request codes: 0x100 requesting,
 * 0x102 done, 0x103 failed (the page asks again only then).
 */
public class MediaRecommendPresenter {

    public static final int STATUS_REQUESTING = 0x100;
    public static final int STATUS_SUCCESS = 0x102;
    public static final int STATUS_FAIL = 0x103;

    private static final String REQUEST_TAG = "MediaRecommendPresenter";

    private final WeakReference<RecommendListener> listenerRef;
    private final Context context;
    private int requestStatus = STATUS_REQUESTING;
    /** Each request counts up, so the reply of a cancelled or older one is dropped. */
    private int requestId;

    public MediaRecommendPresenter(Context context, RecommendListener listener) {
        this.context = context;
        this.listenerRef = new WeakReference<>(listener);
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    /**
     * Asks the backend for the videos recommended after mediaId (its source, channel and topic
     * go along), with the caller's extra parameters.
     */
    public void requestRecommend(String mediaId, int source, final String channelId, String topicId,
                                 Map<String, Object> extraParams, Activity activity) {
        cancel();
        final int id = ++requestId;
        requestStatus = STATUS_REQUESTING;
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", TextUtils.isEmpty(mediaId) ? "" : mediaId);
        params.put("source", source);
        params.put("channelId", channelId == null ? "" : channelId);
        params.put("topicId", topicId == null ? "" : topicId);
        params.put("size", AppConfig.getInstance().getInt("BB_RECOMMNED_VIDEO_SIZE", 20));
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        NetGo.post(WebUrls.VideoApiPaths.relatedVideos)
                .addObjectParams(params)
                .tag(REQUEST_TAG)
                .requestType(0)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        if (id != requestId || isGone(activityRef)) {
                            return;
                        }
                        List<CardDataItemForMain> cards = CardFeedParser.parseChannelCards(
                                response.getBody(), channelId == null ? "" : channelId, 4);
                        // A reply without cards (the backend's error reply) counts as a failure.
                        requestStatus = cards == null ? STATUS_FAIL : STATUS_SUCCESS;
                        RecommendListener listener = listenerRef.get();
                        if (listener == null) {
                            return;
                        }
                        if (cards == null) {
                            listener.onLoadRecommendFailure();
                        } else {
                            listener.onLoadRecommendSuccess(cards);
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        if (id != requestId || isGone(activityRef)) {
                            return;
                        }
                        requestStatus = STATUS_FAIL;
                        RecommendListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onLoadRecommendFailure();
                        }
                    }
                });
    }

    private static boolean isGone(WeakReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        return activity != null && activity.isFinishing();
    }

    /** Drops the request under way: its reply no longer reaches the page. */
    public void cancel() {
        requestId++;
        NetGo.cancel(REQUEST_TAG, 0);
        if (requestStatus == STATUS_REQUESTING) {
            requestStatus = STATUS_FAIL;
        }
    }
}
