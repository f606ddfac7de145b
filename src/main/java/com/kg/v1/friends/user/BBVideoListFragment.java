/*
 * Shows the viewed user's videos as a vertical card list, loaded from the userVideos endpoint with
 * the user id and mediaType "3". Load-more requests also send a page token. The user comes from
 * the "paramsForUser" argument, or else from saved state. An empty result posts
 * ShowFriendTabEvent, which the home fragment can use to switch to the friend tab, and shows a
 * different empty tip for one's own page than for another user's. Like and unlike events update
 * the matching card in place.
 */
package com.kg.v1.friends.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import annotation.NonNull;
import annotation.Nullable;

import api.UserMediaPage;

import app.cardlist.BaseCardListFragment.ListPage;
import app.cards.CardFeedParser;
import app.statistics.StatisticsHelper;
import app.userhome.UserHomeListFragment;

import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.recyclerview.LLinearLayoutManager;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.ShowFriendTabEvent;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.friends.user.base.SimpleListDataPresent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.api2.WebUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

public class BBVideoListFragment extends UserHomeListFragment {
    /**
     * Set in onCreate and may stay null. When it is null, requests send an empty userId and the
     * empty-list handler does nothing.
     */
    public BbMediaUser user;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager lm = new LLinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        return lm;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments bundle takes priority. Saved state is read only when the arguments hold no
        // BbMediaUser.
        if (user == null) {
            Serializable object = IntentUtils.getSerializableExtra(bundle, "paramsForUser");
            if (object != null && object instanceof BbMediaUser) {
                user = (BbMediaUser) object;
            }
        }
        if (user == null && savedInstanceState != null) {
            Serializable object = IntentUtils.getSerializableExtra(savedInstanceState, "paramsForUser");
            if (object != null && object instanceof BbMediaUser) {
                user = (BbMediaUser) object;
            }
        }
    }

    @Override
    public boolean isNeedRefreshOnCreate() {
        return false;
    }

    @Override
    public void onShowEmptyListUi() {
        if (user != null) {
            // Posted for any present user before the tip is chosen. The home fragment switches
            // tabs on it at most once.
            EventBus.getDefault().post(new ShowFriendTabEvent());
            // Viewing one's own videos shows the "mine" empty tip; any other user gets the "user"
            // empty tip.
            if (TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
                if (mTips != null)
                    mTips.showTip(Tips.TipType.NoDataTip_MineHomePage, null);
            } else {
                if (mTips != null)
                    mTips.showTip(Tips.TipType.NoDataTip_UserHomePage, null);
            }
        }
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        mTips.setGravityAndOffset(48, -80);
    }

    @Override
    public int canShowFootLoadMoreView() {
        return 0;
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent<ListPage>(getActivity(), this) {
            @Override
            public RequestParser<ListPage> createParser() {
                return new RequestParser<ListPage>() {
                    @Override
                    public ListPage parse(NetResponse<String> response) {
                        ListPage listpage = new ListPage();

                        // A missing response or body gives an empty ListPage rather than null, as
                        // does a body that fails to parse below.
                        if (response == null || response.getBody() == null) {
                            return listpage;
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.d("load data user video=", response.getBody());
                        }

                        UserMediaPage page = CardFeedParser.parseBodanResult(response.getBody());
                        if (page == null)
                            return listpage;
                        ListPage cardList = convertToCardItem(page);
                        if (cardList != null) {
                            // Only cards and nextToken are copied into the page that is returned.
                            listpage.cards = cardList.cards;
                            listpage.nextToken = cardList.nextToken;
                        }
                        return listpage;
                    }

                    @Override
                    public String getUrl() {
                        return WebUrls.VideoApiPaths.userVideos;
                    }

                    @Override
                    public Map<String, Object> getRequestParams() {
                        Map<String, Object> params = new HashMap<>();
                        // When there is no user, an empty string is sent instead of an id.
                        params.put("userId", user != null ? user.getUserId() : "");
                        if (DebugLog.isDebug()) {
                            DebugLog.d("load data=", "uid videolist=" + (user != null ? user.getUserId() : ""));
                        }
                        params.put("mediaType", "3");
                        // The token is sent only when loading more and a token exists, so the
                        // first page is requested without one.
                        if (mIsLoadMore && getPageToken() != null)
                            params.put("pageToken", mPageToken);
                        return params;
                    }
                };
            }
        };
    }

    @NonNull
    @Override
    public ListPage convertToCardItem(UserMediaPage feedPage) {
        ListPage pagec = new ListPage();
        if (feedPage != null) {
            // The next token is copied even when the page has no medias, in which case cards stay
            // at their ListPage default.
            pagec.nextToken = feedPage.getPageToken();
            if (feedPage.getMedias() != null) {
                pagec.cards = CardFeedParser.buildMediaCards(feedPage.getMedias());
                // Built cards pass through StatisticsHelper.assignPositions with 3 before they are
                // returned.
                StatisticsHelper.assignPositions(pagec.cards, 3);
            }
        }
        return pagec;
    }

    /**
     * A video liked or unliked elsewhere: its card in this list takes the new like state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        if (mCardAdapter == null || event == null) {
            return;
        }
        // The card is found by the event's video id. A missing card, media item or relation leaves
        // the list unchanged.
        CardDataItemForMain item = mCardAdapter.findItemById(event.getVideoId());
        if (item != null && item.getMediaItem() != null && item.getMediaItem().getBbMediaRelation() != null) {
            // An op of 1 stores 1, and any other op stores 0; for example, op 2 stores 0. The
            // whole adapter is then refreshed.
            item.getMediaItem().getBbMediaRelation().setHaveLikeOrUnLike(event.getOp() == 1 ? 1 : 0);
            mCardAdapter.notifyDataSetChanged();
        }
    }
}
