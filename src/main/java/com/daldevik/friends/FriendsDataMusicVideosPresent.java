/*
 * A presenter that pages through videos for one audio track. setParams fills audioId, musicType
 * and the page token, and requestMusicVideos then posts the request, or reports no more data when
 * audioId or musicType is empty. Each response is parsed into a media page whose items are wrapped
 * as Friends_Play cards with positions assigned, and its token replaces pageToken for the next
 * call. An empty page or an empty token ends paging.
 */
package com.daldevik.friends;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.api2.WebUrls;
import app.audio.mark.FeedPlayHost;
import app.cards.CardFeedParser;
import app.statistics.StatisticsHelper;

import api.UserMediaPage;

import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

public class FriendsDataMusicVideosPresent extends AbsManagePresenter<FeedPlayHost> {
    public final String taskName = "TaskName_requestMusicVideo";
    public String audioId;
    public String musicType;
    public String pageToken;

    public FriendsDataMusicVideosPresent(Context context, FeedPlayHost view) {
        super(context, view);
    }

    /**
     * Must be called before requestMusicVideos, and it overwrites any token stored by earlier
     * responses.
     */
    public void setParams(String audioId, String musicType, String pageToken) {
        this.audioId = audioId;
        this.musicType = musicType;
        this.pageToken = pageToken;
    }

    public void requestMusicVideos() {
        if (TextUtils.isEmpty(musicType) || TextUtils.isEmpty(audioId)) {
            view.showNoMoreData();
            return;
        }
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("audioId", audioId);
        params.put("type", musicType);
        // A null token is sent as an empty page value.
        String page = pageToken != null ? pageToken : "";
        params.put("page", page);
        postTask(taskName, WebUrls.VideoApiPaths.audioVideos, params);
    }

    @Override
    public void onSuccess(@NonNull String taskId, @NonNull NetResponse<String> response, @Nullable Object args) {
        if (TextUtils.equals(taskId, taskName)) {
            // cards stays null when the body does not parse or has no media list, and both cases
            // fall through to showNoMoreData.
            List<CardDataItemForMain> cards = null;
            UserMediaPage medias = CardFeedParser.parseBodanResult(response.getBody());
            if (medias != null) {
                // The token is taken before the media list is checked, so a page with a token but
                // no media still updates it.
                pageToken = medias.getPageToken();
                List<BbMediaItem> mMedias = medias.getMedias();
                if (mMedias != null) {
                    cards = new ArrayList<>();
                    for (int i = 0, size = mMedias.size(); i < size; i++) {
                        CardDataItemForMain card = new CardDataItemForMain(CardType.Friends_Play);
                        card.setMedia(mMedias.get(i));
                        cards.add(card);
                    }
                    // Positions are assigned once for the whole batch, with 54.
                    StatisticsHelper.assignPositions(cards, 54);
                }
            }
            if (cards != null && !cards.isEmpty()) {
                view.appendCards(cards);
            }
            // A page of 10 cards with an empty token appends the cards and then shows no more
            // data.
            if (cards == null || cards.isEmpty() || TextUtils.isEmpty(pageToken)) {
                view.showNoMoreData();
            }
        }
    }

    @Override
    public void onFailure(@NonNull String taskId, @NonNull NetException exception, @Nullable Object o) {
        // A failure shows the empty state only for this presenter's task.
        if (TextUtils.equals(taskId, taskName)) {
            view.showEmptyState();
        }
    }
}
