/*
 * Shows one user's published media as a vertical card list inside the user home, for the user
 * passed under paramsForUser. The anonymous SimpleListDataPresent supplies a parser that requests
 * userVideos with the user id, media type 13 and, when loading more, the page token. The parser
 * then turns the response body into cards, the next token and statistics positions. EventBus
 * handlers redraw when the login matches this user and refresh when a shared item in the list is
 * deleted. FriendCardEventListener copies the list into FriendsPlayFragment's static cache before
 * handing playback to the base handler.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import api.ServerResult;

import app.cardlist.BaseCardListFragment;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.audio.mark.FriendsPlayFragment;
import app.api2.WebUrls;
import app.cards.CardExpander;
import app.cards.CardFeedParser;
import app.media2.RecommendAdFeed;
import app.statistics.StatisticsHelper;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.recyclerview.LLinearLayoutManager;
import com.pelteno.view.Tips;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.friends.user.base.SimpleListDataPresent;

import annotation.NonNull;
import annotation.Nullable;

import app.userhome.UserHomeListFragment;

import event.ShareDeleteEvent;
import event.UserLoginEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import feature.FeatureSwitch;

import cardbase.CardEventListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.IntentUtils;

public class BBFriendListFragment extends UserHomeListFragment {

    public BbMediaUser user;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A user assigned before onCreate is kept, and the arguments win over saved state; saved
        // state is read only if the arguments gave no BbMediaUser. If neither holds one, user
        // stays null and requests send an empty userId.
        if (null == user) {
            Serializable tab = IntentUtils.getSerializableExtra(bundle, "paramsForUser");
            if (tab != null && tab instanceof BbMediaUser) {
                user = (BbMediaUser) tab;
            }
        }

        if(null == user && null != savedInstanceState) {
            Serializable tab = IntentUtils.getSerializableExtra(savedInstanceState, "paramsForUser");
            if (tab != null && tab instanceof BbMediaUser) {
                user = (BbMediaUser) tab;
            }
        }
    }

    public String getMediaType() {
        return "13";
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    public int getFromSource() {
        return 52;
    }

    /**
     * Returns 52 when the listed user is the logged-in user, and 59 for anyone else or when user
     * is null; the parser uses this for statistics positions instead of the fixed 52 from
     * getFromSource.
     */
    public int getStaticFromSource() {
        if (null != user && TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
            return 52;
        } else {
            return 59;
        }
    }

    @Override
    public int canShowFootLoadMoreView() {
        return 0;
    }

    @Override
    public String getNoMoreDataHint(Context ctx) {
        if (ctx != null) {
            return ctx.getResources().getString(R.string.bb_list_footer_end);
        }
        return "";
    }

    @Override
    public String getRefreshTip() {
        if (getContext() != null) {
            return getContext().getResources().getString(R.string.bb_list_refresh_complete);
        }
        return "更新完成";
    }

    @Override
    public boolean isNeedRefreshOnCreate() {
        return false;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        if (mTips != null) {
            // The tip view is adjusted only if the base class created one.
            mTips.setGravityAndOffset(48, -80);
        }
    }

    @Override
    public CardEventListener getCardEventListener() {
        // A new listener is built on each call, tied to the current activity.
        return new FriendCardEventListener(getActivity());
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getActivity(), this) {
            @Override
            public RequestParser createParser() {
                return new RequestParser<BaseCardListFragment.ListPage>() {
                    @Override
                    public
                    @NonNull
                    String getUrl() {
                        return WebUrls.VideoApiPaths.userVideos;
                    }

                    @Override
                    public
                    @NonNull
                    Map<String, Object> getRequestParams() {
                        Map<String, Object> params = new HashMap<>();
                        // The userId key is always sent, holding an empty string when user is
                        // null.
                        params.put("userId", user != null ? user.getUserId() : "");
                        if (DebugLog.isDebug()) {
                            DebugLog.d("load data=", "uid by=" + ( null != user ? user.getUserId(): ""));
                        }
                        params.put("mediaType", BBFriendListFragment.this.getMediaType());
                        // The page token is sent only while loading more and when a token is
                        // known, so a refresh always asks for the first page.
                        if (BBFriendListFragment.this.mIsLoadMore && BBFriendListFragment.this.getPageToken() != null) {
                            params.put("pageToken", BBFriendListFragment.this.mPageToken);
                        }
                        return params;
                    }

                    @Override
                    public BaseCardListFragment.ListPage parse(NetResponse<String> response) {
                        BaseCardListFragment.ListPage page = new BaseCardListFragment.ListPage();
                        // A null response or body yields an empty ListPage with no cards, token or
                        // message.
                        if (response != null && response.getBody() != null) {
                            if (DebugLog.isDebug()) {
                                DebugLog.d(BaseCardListFragment.TAG, "user friend list=" + response.getBody());
                            }
                            // The body is parsed twice: once into cards with source 52, and once
                            // as ServerResult<RecommendAdFeed> only to read the page token.
                            // onListLoaded sees the cards before the token and positions are set.
                            List<CardDataItemForMain> feedList = CardFeedParser.parseFeedCardsByCate(response.getBody(), 52, null);
                            if (feedList != null) {
                                page.cards = feedList;
                                BBFriendListFragment.this.onListLoaded(page.cards);
                                RecommendAdFeed result = CardFeedParser.getGson().<ServerResult<RecommendAdFeed>>fromJson(response.getBody(), new TypeToken<ServerResult<RecommendAdFeed>>() {
                                }.getType()).getData();
                                page.nextToken = result.getPageToken();
                                StatisticsHelper.assignPositions(page.cards, BBFriendListFragment.this.getStaticFromSource());
                            } else {
                                // When no cards can be parsed, the raw body is kept as the page
                                // message.
                                page.message = response.getBody();
                            }
                        }
                        return page;
                    }
                };
            }
        };
    }

    /**
     * Empty hook, called from parse with each page's cards.
     */
    public void onListLoaded(List<CardDataItemForMain> page) {

    }

    @Override
    public void onShowEmptyListUi() {
        // Nothing is shown if user or mTips is missing; the viewer's own list gets the friend-list
        // empty tip, and another user's page gets the generic home-page tip.
        if (null != user && null != mTips) {
            if (TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
                mTips.showTip(Tips.TipType.NoDataTip_UserHome_FriendList, null);
            } else {
                mTips.showTip(Tips.TipType.NoDataTip_UserHomePage, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAccountInfoChanged(UserLoginEvent event) {
        // Redraws only when an active login belongs to the user whose list this is; other accounts
        // leave the list as it is.
        if (KgUserInfo.getInstance().isActive() && null != user && TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId())) {
            if (null != mCardAdapter) {
                mCardAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShareDelete(ShareDeleteEvent event) {
        // Ignored when the fragment is detached, the adapter is missing or empty, or the event has
        // no media id.
        if (!isAdded()) {
            return;
        }
        if (mCardAdapter == null || mCardAdapter.isEmpty() || event.getMediaId() == null) {
            return;
        }

        List<CardDataItemForMain> cache = this.mCardAdapter.getItems();
        // The probe card carries only the media id, and find compares the media ids of each cached
        // card's BbMediaItem, so the card type does not affect matching. A non-negative index
        // triggers a full refresh rather than removing the one card.
        CardDataItemForMain cardItem = new CardDataItemForMain(CardType.Friends_Music_Item);
        BbMediaItem item = new BbMediaItem();
        item.setMediaId(event.getMediaId());
        cardItem.setBbMediaItem(item);

        int i = CollectionUtil.find(cache, cardItem, new CollectionUtil.Merger<CardDataItemForMain, Object>() {
            public Object getId(CardDataItemForMain object) {
                return object.getBbMediaItem().getMediaId();
            }
        });

        if (i >= 0) {
            onRefresh();
        }
    }

    /**
     * Click handler that fills FriendsPlayFragment's static cachedCardList, cachedSourceTag,
     * cachedCardIndex and cachedListType before the base handler plays; these fields are static,
     * so the last click from any list instance wins.
     */
    public class FriendCardEventListener extends CardItemClickHandler {

        public FriendCardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        public void playSquareVideo(CardDataItemForMain item, CardViewData cardViewData) {
            //把当前列表交给播放页
            List<CardDataItemForMain> cardData = mCardAdapter.getItems();
            // Expansion works on a copy of the adapter items, not on the adapter's own list. The
            // index is found by media id in the expanded list, the source tag is the current page
            // token, the list type is 52 and positions use 54. With an empty adapter the static
            // fields keep their previous values.
            if (cardData != null && !cardData.isEmpty()) {
                FriendsPlayFragment.cachedCardList = CardExpander.expandFriendsPlayCards(new ArrayList<CardDataItemForMain>(cardData));
                FriendsPlayFragment.cachedSourceTag = mPageToken;
                FriendsPlayFragment.cachedCardIndex = CollectionUtil.find(
                        FriendsPlayFragment.cachedCardList,
                        item,
                        new CollectionUtil.Merger<CardDataItemForMain, String>() {
                            @Override
                            public String getId(CardDataItemForMain object) {
                                return object.getBbMediaItem().getMediaId();
                            }
                        });

                FriendsPlayFragment.cachedListType = 52;
                StatisticsHelper.assignPositions(FriendsPlayFragment.cachedCardList, 54);
            }
            super.playSquareVideo(item, cardViewData);
        }

        @Override
        public void dispatchPlay(CardDataItemForMain item, boolean isFive, CardViewData cardViewData, int previewType) {
            // With the feature switch on, base dispatch runs without touching the play cache;
            // otherwise the cache is filled first, exactly as in playSquareVideo.
            if(FeatureSwitch.isEnabled()) {
                super.dispatchPlay(item, isFive, cardViewData, previewType);
                return;
            }
            List<CardDataItemForMain> cardData = mCardAdapter.getItems();
            if (cardData != null && !cardData.isEmpty()) {
                FriendsPlayFragment.cachedCardList = CardExpander.expandFriendsPlayCards(new ArrayList<CardDataItemForMain>(cardData));
                FriendsPlayFragment.cachedSourceTag = mPageToken;
                FriendsPlayFragment.cachedCardIndex = CollectionUtil.find(
                        FriendsPlayFragment.cachedCardList,
                        item,
                        new CollectionUtil.Merger<CardDataItemForMain, String>() {
                            @Override
                            public String getId(CardDataItemForMain object) {
                                return object.getBbMediaItem().getMediaId();
                            }
                        });
                FriendsPlayFragment.cachedListType = 52;
                StatisticsHelper.assignPositions(FriendsPlayFragment.cachedCardList, 54);
            }

            super.dispatchPlay(item, isFive, cardViewData, previewType);
        }
    }
}
