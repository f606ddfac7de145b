/*
 * Gives the list base class a data presenter whose parser requests the signed-in user's videos of
 * kind 27 and turns each media item into a card tagged with source 27. Paging runs on a page
 * number held in mPageToken. A refresh or an empty token asks for page 1, otherwise the token
 * itself. Each non-empty reply sets the next token one higher, and an empty reply ends paging.
 */
package com.kg.v1.video_manager;

import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.api2.WebUrls;
import app.cardlist.BaseCardListFragment;
import app.cards.CardFeedParser;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.model.NetResponse;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * A tab of the creator's video manager: the signed-in user's videos ("27": all of them, the kind the
 * creator centre lists too), page by page, as cards.
 */
public class UserChannelVideoManageSubFragment extends BaseCardListFragment<BaseCardListFragment.ListPage> {

    /** The userVideos kind of all the user's videos. */
    public static final String MEDIA_TYPE_ALL = "27";

    /** The statistics source of the video manager's cards. */
    public static final int FROM_SOURCE = 27;

    /**
     * Message codes other than MSG_ClientShow are ignored by this override.
     */
    @Override
    public void handleMessageImpl(Message msg) {
        // the list settled after it was shown: count the cards shown
        if (msg.what == MSG_ClientShow) {
            startCalculateClientShow();
        }
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent<ListPage>(getContext(), this) {
            @Override
            public SimpleListDataPresent.RequestParser createParser() {
                return new SimpleListDataPresent.RequestParser<ListPage>() {
                    @NonNull
                    @Override
                    public String getUrl() {
                        return WebUrls.VideoApiPaths.userVideos;
                    }

                    @NonNull
                    @Override
                    public Map<String, Object> getRequestParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userId", KgUserInfo.getInstance().getUserId());
                        params.put("mediaType", MEDIA_TYPE_ALL);
                        // Example: a refresh sends "1", and a non-refresh load with token "3"
                        // sends "3".
                        params.put("page", mIsRefresh || TextUtils.isEmpty(mPageToken) ? "1" : mPageToken);
                        return params;
                    }

                    @Override
                    public ListPage parse(NetResponse<String> response) {
                        ListPage page = new ListPage();
                        // A null response, or a body that yields no item list, returns the page as
                        // ListPage creates it, with no cards assigned.
                        List<BbMediaItem> medias = response == null ? null : CardFeedParser.parseMediaItems(response.getBody());
                        if (medias == null) {
                            return page;
                        }
                        List<CardDataItemForMain> cards = new ArrayList<>();
                        for (BbMediaItem media : medias) {
                            cards.add(CardFeedParser.buildMediaCard(media, FROM_SOURCE, null));
                        }
                        page.cards = cards;
                        // an empty page is the last one
                        int current = mIsRefresh || TextUtils.isEmpty(mPageToken) ? 1 : Integer.parseInt(mPageToken);
                        // Example: page 3 with cards sets the next token to "4"; an empty page
                        // sets "" and hasMore false.
                        page.nextToken = cards.isEmpty() ? "" : String.valueOf(current + 1);
                        page.hasMore = !cards.isEmpty();
                        return page;
                    }
                };
            }
        };
    }
}
