/*
 * Drives a follow feed screen that shows either the combined feed of every followed user, when
 * mShowUserId equals the all-user id, or the video list of one user. A refresh is started by
 * posting MSG_REFRESH_DATA to mWorkerHandler, whose handler calls clickToPullDownRefresh.
 * onRefresh builds the request through getRequestUri and getRequestParams, onHandlerParseData
 * pulls the page token, and afterDealWithData merges the cards into mCardAdapter and saves them to
 * a per-user FeedCache. Cached cards can be shown first through updateViewFromCacheData, which
 * then decides whether a network refresh must follow. A red-dot poll is chained through
 * UPDATE_REDDOT_INFO and mUpdateIOptCall, and EventBus subscribers react to login, follow and
 * message-count changes.
 */
package com.kg.v1.index.follow;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.card.click.CardAdapter;

import api.FriendMediaList;
import api.MediaUserPage;

import app.AppContext;

import app.cards.CardExpander;
import app.cards.CardFeedParser;

import app.home.feed.CardItemView;

import app.channel3.ChannelProxy;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.ClientShowEvent;
import com.kg.v1.eventbus.HomeTabTipEvent;
import com.kg.v1.eventbus.HomeUpdateEvent;
import com.kg.v1.eventbus.MessageRetDotEvent;
import com.kg.v1.eventbus.ShowFollowFeedEvent;
import com.kg.v1.eventbus.ShowMoreFollowEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.UpdateFollowBannerEvent;
import com.kg.v1.index.base.AbsSquarePlayForFollowFragmentV3;

import app.common.AppConfig;

import event.UserLoginEvent2;

import app.follow.CardViewFinder;
import app.follow.ChannelListView;
import app.follow.FollowPageView;
import app.follow.FollowRepository;
import app.follow.FollowRepository.FollowCacheManager;
import app.follow.HomeHasFollowFeed;

import card.follow.RecommendFollowContactCardViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.activity.UserStats;

import app.api2.WebUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.audio.mark.FriendsPlayFragment;

import app.prefs3.ConfigManager;

import app.toast.PromptHolder;

import request.BbDataRequestImpl;

import app.mine.SocialApi;

import app.statistics.StatisticsHelper;
import app.statistics.StatisticsReporter;

import app.userhome2.SafeMessageHandler;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class HomeFollowItemFragmentV3 extends AbsSquarePlayForFollowFragmentV3 implements View.OnClickListener, FollowPageView {

    /**
     * Bundle key read from the fragment arguments in onCreate and, as a fallback, from the saved
     * state in onViewCreated.
     */
    public static final String USER_ID = "user_id";
    /**
     * Bundle key under which mIsJustShowEmptyTipView is saved in onSaveInstanceState and restored
     * in onViewCreated.
     */
    public static final String VIEW_STATE = "show_empty_tip_view";
    public final String TAG = "MineFollowHomeUI";

    /**
     * Message codes handled by handleMessageImpl on mWorkerHandler; any other code falls through
     * to the base class handler.
     */
    public static final int MSG_SHOW_RECOMMED_UI = 1;
    public static final int MSG_REFRESH_DATA = 2;
    public static final int MSG_UPDATE_HEAD_USER_DATA = 3;
    public static final int MSG_HIDE_LOAD_TIP = 4;
    public static final int UPDATE_REDDOT_INFO = 5;


    public boolean isCurrentChannelShowed = false;
    /**
     * When set, login changes are handed to this listener through onFollowedUses instead of this
     * fragment resetting itself, and MSG_SHOW_RECOMMED_UI calls its showRecommendUI.
     */
    public FollowPageView mIOnSelectFollower;
    /**
     * Selects the feed: equal to the all-user id means the combined feed, any other value means
     * one user's videos. It is also part of the FeedCache key.
     */
    public String mShowUserId;
    public int mRequestPage = 1;
    /**
     * Snapshot of the logged-in user built by initCurrentUserInfo; comparing it with KgUserInfo
     * later detects a login, a logout or an account switch.
     */
    public BbMediaUser mCurrentUser;
    /**
     * Set in onViewCreated and cleared by the first onRefresh, which posts its request to the
     * handler instead of calling requestData directly.
     */
    public boolean mIsFirstInit = false;
    /**
     * Pending-refresh flag, set by follow updates and login changes; whenNeedToClickRefresh acts
     * on it and clickToPullDownRefresh clears it.
     */
    public boolean mIsNeedRefreshList = false;
    /**
     * Only set to true here, in onPause; onResume uses it to tell a resume after a pause apart
     * from a first resume.
     */
    public boolean isPauseBack = false;

    public HomeFollowItemFragmentV3() {
        super();

    }

    /**
     * True for a single-user feed so the next network refresh clears the adapter before adding
     * cards; afterDealWithData resets it after clearing.
     */
    public boolean isNeedCleanAdapter = false;
    /**
     * Marks that the follow state changed: it sends lastUpdateTime 0 in getRequestParams and
     * forces the adapter to be cleared on the next refresh that is not served from cache.
     */
    public boolean mFollowStateChangeToRefresh = false;
    /**
     * In-flight guard for requestBannerData, cleared on both its success and its error callback.
     */
    public boolean mIsLoadUserData = false;

    public boolean mIsJustShowEmptyTipView = false;
    /**
     * The last recommend-contact card seen when scrolling stopped, kept so its client-show report
     * can be cancelled once it is no longer found in the list.
     */
    public CardItemView mLastRecCardView;
    /**
     * Count and icon for the message tip card; built once while the stored count is above 0 and
     * dropped when the count falls to 0.
     */
    public UserStats mMessageDataWrapper;

    /**
     * Paging token of the single-user feed, taken from data.pageToken of each response and sent
     * only when loading more.
     */
    public String mPageToken;
    /**
     * Sent as lastUpdateTime for the combined feed; resetToInit sets it back to 0.
     */
    public int mLastTime;
    public MediaUserPage mUserData;
    /**
     * True when a load-more page came from the repository's local cache; requestData resets it for
     * network loads.
     */
    public boolean mIsCacheData = false;

    /**
     * Created in onViewCreated; supplies local cache pages, the followed-user page and recommended
     * users for the combined feed.
     */
    public FollowRepository mFollowDataRepo;
    /**
     * Cache entry keyed by the current user id joined with mShowUserId, holding cards, token, time
     * and the saved scroll range.
     */
    public FollowRepository.FeedCache mCacheMgr;

    /**
     * Filled by requestRecFollowData; insertFollowRecUser does nothing while it is null.
     */
    public FriendMediaList mFollowFeedRecUsers;

    public boolean isAllowAutoPlay = true;

    /**
     * Callback of SocialApi.requestFollowNum. Both outcomes store the current time under
     * follow_last_update_redot and call updateFollowStateInfo, which schedules the next poll a
     * full interval later, so polling continues in a loop until the fragment is paused or hidden.
     */
    public SocialApi.ResultCallback<Boolean, api.RelateResponse> mUpdateIOptCall = new SocialApi.ResultCallback<Boolean, api.RelateResponse>() {

        @Override
        public void onSuccess(Boolean updateState) {
            // The reply can arrive after the fragment is detached; nothing is stored or scheduled
            // then.
            if (!isAdded()) {
                return;
            }

            // save last update time
            ConfigManager.getInstance().putLong("follow_last_update_redot", System.currentTimeMillis());


            // Only the first true result while the refresh tip is off sets the tip and posts a
            // banner refresh; later true results leave the tip as is and just reschedule.
            if (updateState && !FollowCacheManager.getInstance().getShowRefreshTip()) {
                // if state is true, show tip
                FollowRepository.FollowCacheManager.getInstance().setShowRefreshTip(updateState);

                UpdateFollowBannerEvent event = new UpdateFollowBannerEvent();
                event.justRefreshView = true;
                event.showRefresTip = true;
                EventBus.getDefault().post(event);
            }

            // Reschedules the poll; the stored timestamp above makes the delay the full interval.
            updateFollowStateInfo();
        }

        @Override
        public void onFailure(api.RelateResponse ret_obj) {
            if (!isAdded()) {
                return;
            }

            // save last update time
            ConfigManager.getInstance().putLong("follow_last_update_redot", System.currentTimeMillis());

            updateFollowStateInfo();
        }


        @Override
        public Boolean getData() {
            return false;
        }
    };

    /**
     * Arguments are read before isNeedCleanAdapter is computed, because that value depends on
     * mShowUserId.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In preview mode the fragment counts as visible without waiting for setUserVisibleHint.
        if (ChannelProxy.getInstance().isPreview()) {
            mIsVisibleToUser = true;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            mShowUserId = bundle.getString(USER_ID, null);
        }
        isNeedCleanAdapter = !isFollowAllUserList();

        initCurrentUserInfo();

        // Fetched only once per instance; string concatenation turns a null mShowUserId into the
        // text "null" inside the key. resetConsumed is called on the fresh entry so its data can
        // be read again.
        if (mCacheMgr == null) {
            mCacheMgr = FollowRepository.FollowCacheManager.getInstance().getFeedCache(KgUserInfo.getCurrentUserIdOrNone() + mShowUserId);
            mCacheMgr.resetConsumed();
        }
    }

    /**
     * Copies nickname, icon and id from KgUserInfo while a user is active, otherwise clears the
     * snapshot, so later comparisons see the state at this moment.
     */
    private void initCurrentUserInfo() {
        if (KgUserInfo.getInstance().isActive()) {
            mCurrentUser = new BbMediaUser();
            mCurrentUser.setNickName(KgUserInfo.getInstance().getNickName());
            mCurrentUser.setUserIcon(KgUserInfo.getInstance().getUserIcon());
            mCurrentUser.setUserId(KgUserInfo.getInstance().getUserId());
        } else {
            mCurrentUser = null;
        }
    }

    /**
     * Ends the load-more state; with new items (updateSize above 0) the list is told a page was
     * appended, otherwise it gets a plain refresh completion with the current item count.
     */
    @Override
    public void setPullUpRefreshComplete() {
        mIsLoadMore = false;
        if (mListView != null && mCardAdapter != null) {
            if (updateSize > 0) {
                mListView.loadMoreComplete(mCardAdapter.getItemCount());
            } else {
                mListView.refreshComplete(mCardAdapter.getItemCount(), true);
            }
        }
    }

    /**
     * Becoming visible starts the red-dot poll; becoming hidden cancels any poll still waiting in
     * the handler.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            updateFollowStateInfo();
        } else {
            DebugLog.d(TAG, "pause request red info:isVisibleToUser false");

            if (mWorkerHandler != null && mWorkerHandler.hasMessages(UPDATE_REDDOT_INFO)) {
                mWorkerHandler.removeMessages(UPDATE_REDDOT_INFO);
            }
        }
    }

    /**
     * Picks the pull-to-refresh text from updateSize. Combined feed: 3 gives the count text with
     * "3", 0 gives the no-new-items text, a negative value gives the no-connection text when
     * offline or the empty text otherwise. Single-user feed uses one text for any non-negative
     * value.
     */
    @Override
    public String getRefreshTip() {
        if (isFollowAllUserList()) {
            if (updateSize > 0) {
                updateTipMsg = AppContext.get().getString(R.string.kg_follow_tab_main_item_index_refresh_tip, "" + updateSize);
            } else if (updateSize == 0) {
                updateTipMsg = AppContext.get().getString(R.string.kg_home_tab_main_item_index_refresh_no_refresh_tip);
            } else {
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.get())) {
                    updateTipMsg = AppContext.get().getString(R.string.net_tip_no_connect);
                } else {
                    updateTipMsg = AppContext.get().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
                }
            }
        } else {
            if (updateSize >= 0) {
                updateTipMsg = getString(R.string.kg_follow_tab_main_item_refresh_tip);
            } else {
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.get())) {
                    updateTipMsg = AppContext.get().getString(R.string.net_tip_no_connect);
                } else {
                    updateTipMsg = AppContext.get().getString(R.string.kg_home_tab_main_item_index_refresh_empty_tip);
                }
            }
        }

        return updateTipMsg;
    }


    /**
     * Does nothing when the handler is not yet created; the message is handled by
     * clickToPullDownRefresh in handleMessageImpl.
     */
    private void sendUpdateDataMsg() {
        if (mWorkerHandler != null) {
            mWorkerHandler.removeMessages(MSG_REFRESH_DATA);//first remove the last msg event for safe
            mWorkerHandler.sendEmptyMessage(MSG_REFRESH_DATA);//send event to handle
        }
    }

    @Override
    public String getClientShowPage() {
        return "84";
    }

    /**
     * Order matters: restore state, turn off auto-loading with setNeedRequest(false) before the
     * base view setup runs, and only then post the refresh message.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsFirstInit = true;
        if (mFollowDataRepo == null) {
            mFollowDataRepo = new FollowRepository();
        }
        // Arguments win over saved state; saved state is used only when onCreate found no user id.
        if (mShowUserId == null && savedInstanceState != null) {
            mShowUserId = savedInstanceState.getString(USER_ID, null);
        }
        if(savedInstanceState != null){
            mIsJustShowEmptyTipView = savedInstanceState.getBoolean(VIEW_STATE, mIsJustShowEmptyTipView);
        }

        //set disable auto-load date
        setNeedRequest(false);
        super.onCreateView();
        super.onCreateViewForPlayer();

        sendUpdateDataMsg();
    }

    @Override
    public boolean isFollowFeed() {
        return true;
    }

    @Override
    public int getFromSource() {
        if (isFollowAllUserList()) {
            return 5;
        } else {
            return 5;
        }
    }


    @Override
    public String getCategoryIdForStatistics() {
        return HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID;
    }


    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    public boolean isNeedAutoLoadData() {
        return false;
    }

    /**
     * True while refreshing with an adapter present but no followed-user page loaded yet.
     */
    public boolean judgeFetchDataFailure() {
        return mIsRefresh && mCardAdapter != null && mUserData == null;
    }

    /**
     * The combined feed and a single user's feed use different endpoints, chosen by comparing
     * mShowUserId with the all-user id.
     */
    @Override
    public String getRequestUri() {
        if (TextUtils.equals(HomeHasFollowFeed.companion.getAllUserId(), mShowUserId)) {
            return WebUrls.VideoApiPaths.recommendIndex;
        } else {
            return WebUrls.VideoApiPaths.userVideos;
        }
    }

    @Override
    public boolean isAllowAutoPlay() {
        return isAllowAutoPlay;
    }

    /**
     * Combined feed sends direction, last update time, first-install flag and category;
     * single-user feed sends media type, user id and, on load more only, the page token.
     */
    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.equals(HomeHasFollowFeed.companion.getAllUserId(), mShowUserId)) {

            // A refresh sends "up", a load more sends "down".
            params.put("type", mIsRefresh ? "up" : "down");

            int updateTimeStamp = mLastTime;
            // reset the timestamp
            if (mFollowStateChangeToRefresh) {
                updateTimeStamp = 0;
            }
            params.put("lastUpdateTime", updateTimeStamp);

            // the first install of the software
            if (ConfigManager.getInstance().getBoolean(KgUserInfo.getCurrentUserIdOrNone() + "kgFollowIsFirstInit"
                    , true)) {
                params.put("newinstall", 1);
                ConfigManager.getInstance().putBoolean(KgUserInfo.getCurrentUserIdOrNone() + "kgFollowIsFirstInit", false);
            } else {
                params.put("newinstall", 0);
            }

            params.put("cateId", 257);
        } else {
            // load more
            if (!mIsRefresh && !TextUtils.isEmpty(mPageToken)) {
                params.put("pageToken", this.mPageToken);
            }

            params.put("mediaType", "14");
            params.put("userId", mShowUserId);
        }

        return params;
    }

    public void onInsertAddUploadVideo(List<CardDataItemForMain> datas, CardAdapter mAdapter) {
    }

    /**
     * Returns the first card of the given type, or null when the list is null or empty or the type
     * is null.
     */
    public CardDataItemForMain getSpecialCard(List<CardDataItemForMain> srcDatas, CardType cardType) {
        if (!CollectionUtil.empty(srcDatas) && cardType != null) {
            for (CardDataItemForMain temp : srcDatas) {
                if (temp.getCardType() == cardType) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Keeps one message tip card at the head of the combined feed. If the adapter still holds
     * cards after the old tip is removed, the new tip goes to the adapter head and datas is left
     * alone; otherwise the old tip is removed from datas and the new one goes to the head of
     * datas, or to the adapter when datas is empty too.
     */
    public void checkNeedAddMsgTipCard(boolean isFollowedUser, List<CardDataItemForMain> datas, CardAdapter mAdapter) {
        if (isFollowedUser && isFollowAllUserList() && mAdapter != null) {
            //get message info from the cache
            int messageCount = ConfigManager.getInstance().getInt("kg_message_count", 0);
            if (messageCount > 0) {
                // Built only while null, so the count and icon captured here stay until the stored
                // count drops to 0 and the wrapper is cleared.
                if (mMessageDataWrapper == null) {
                    mMessageDataWrapper = new UserStats();
                    mMessageDataWrapper.setNum(messageCount);
                    // show the user icon
                    BbMediaUser mediaUser = new BbMediaUser();
                    mediaUser.setUserIcon(ConfigManager.getInstance().getString("kg_message_icon", null));

                    mMessageDataWrapper.setUser(mediaUser);

                    // The bubble-show event is reported only while the cache's dirty flag is
                    // false; setting the flag keeps it from being reported again for this cache.
                    if (mCacheMgr != null && !mCacheMgr.dirty) {
                        mCacheMgr.dirty = true;
                        StatisticsReporter.getInstance().reportSourcedEvent("follow_bubble_show", 5);
                    }
                }
            } else {
                mMessageDataWrapper = null;
            }

            // remove the old msg tip card
            List<CardDataItemForMain> mAdapterDatas = mAdapter.getDataList();
            CardDataItemForMain foundInAdapter = getSpecialCard(mAdapterDatas, CardType.Follow_MSG_TIP);
            if (foundInAdapter != null) {
                mAdapterDatas.remove(foundInAdapter);
            }

            // Adapter already has cards, so the tip belongs at its head and the incoming page must
            // not carry a second one.
            if (mMessageDataWrapper != null && !CollectionUtil.empty(mAdapterDatas)) {
                CardDataItemForMain item = new CardDataItemForMain(CardType.Follow_MSG_TIP);
                item.setMessageData(mMessageDataWrapper);
                mAdapterDatas.add(0, item);
                return;
            }

            //remove the card form the src data
            CardDataItemForMain foundInDatas = getSpecialCard(datas, CardType.Follow_MSG_TIP);
            if (foundInDatas != null) {
                datas.remove(foundInDatas);
            }

            //add the msg tip
            if (mMessageDataWrapper != null) {
                CardDataItemForMain item = new CardDataItemForMain(CardType.Follow_MSG_TIP);
                item.setMessageData(mMessageDataWrapper);
                //check if need to insert the card in datas or in adapter
                if (CollectionUtil.empty(datas)) {
                    mAdapterDatas.add(0, item);
                } else if (mAdapterDatas.size() > 0) {
                    mAdapterDatas.add(0, item);
                } else {
                    datas.add(0, item);
                }
            }
        }
    }

    /**
     * Places a single recommended-users card near the top of the combined feed after removing any
     * older one. The target position skips the leading tip cards, and the card goes into the
     * adapter or into the incoming page depending on which one holds the cards.
     */
    public void insertFollowRecUser(boolean isFollowedUser, FriendMediaList recUsers, List<CardDataItemForMain> datas, CardAdapter mAdapter) {
        if (isFollowedUser && isFollowAllUserList() && mFollowFeedRecUsers != null && mAdapter != null) {
            List<CardDataItemForMain> mAdapterDatas = mAdapter.getDataList();
            CardDataItemForMain recItem = new CardDataItemForMain(CardType.FollowRecommendUserList);
            recItem.setRecUsers(recUsers);
            if (mAdapterDatas != null) {
                // msg tip card at the head of the adapter
                CardDataItemForMain msgTipInAdapter = null;
                // A message tip only counts when it is the first adapter card, which is where
                // checkNeedAddMsgTipCard puts it.
                if (mAdapterDatas.size() > 0 && mAdapterDatas.get(0).getCardType() == CardType.Follow_MSG_TIP) {
                    msgTipInAdapter = mAdapterDatas.get(0);
                }

                CardDataItemForMain emptyTipInAdapter = null;
                CardDataItemForMain recInAdapter = null;
                int adapterSize = mAdapterDatas.size();
                // Records a recommend card and an empty-tip card of either type, stopping once
                // both have been seen.
                for (int i = 0; i < adapterSize; i++) {
                    if (CardType.FollowRecommendUserList == mAdapterDatas.get(i).getCardType()) {
                        recInAdapter = mAdapterDatas.get(i);
                        if (emptyTipInAdapter != null) {
                            break;
                        }
                    }
                    if (CardType.Follow_EMPTY_TIP == mAdapterDatas.get(i).getCardType()
                            || CardType.Follow_EMPTY_TIP2 == mAdapterDatas.get(i).getCardType()) {
                        emptyTipInAdapter = mAdapterDatas.get(i);
                        if (recInAdapter != null) {
                            break;
                        }
                    }
                }
                // remove the old rec card
                if (recInAdapter != null) {
                    mAdapterDatas.remove(recInAdapter);
                }

                CardDataItemForMain msgTipInDatas = null;
                if (!CollectionUtil.empty(datas)) {
                    if (datas.size() > 0 && datas.get(0).getCardType() == CardType.Follow_MSG_TIP) {
                        msgTipInDatas = datas.get(0);
                    }
                    CardDataItemForMain recInDatas = null;
                    int datasSize = datas.size();
                    // Every card is checked; only the last recommend card found is removed.
                    for (int i = 0; i < datasSize; i++) {
                        if (CardType.FollowRecommendUserList == datas.get(i).getCardType()) {
                            recInDatas = datas.get(i);
                        }
                    }
                    if (recInDatas != null) {
                        datas.remove(recInDatas);
                    }
                }

                // With no incoming cards the card goes into the adapter. Offset is 2, plus 1 for
                // each tip card present, capped at the list size: with a head message tip, no
                // empty tip and 10 cards, index is 3.
                if (CollectionUtil.empty(datas)) {
                    // insert into the adapter after the tip cards
                    int index;
                    if (emptyTipInAdapter != null && msgTipInAdapter != null) {
                        index = mAdapterDatas.size() < 4 ? mAdapterDatas.size() : 4;
                    } else if (emptyTipInAdapter != null && msgTipInAdapter == null
                            || emptyTipInAdapter == null && msgTipInAdapter != null) {
                        index = mAdapterDatas.size() < 3 ? mAdapterDatas.size() : 3;
                    } else {
                        index = mAdapterDatas.size() < 2 ? mAdapterDatas.size() : 2;
                    }
                    mAdapterDatas.add(index, recItem);
                    return;
                }

                // Index 2 in the page, or 3 when the page starts with a message tip, capped at the
                // page size.
                int index = datas.size() < 2 ? datas.size() : 2;
                if (msgTipInDatas != null) {
                    index = datas.size() < 3 ? datas.size() : 3;
                }
                // A one-card page gives index 1; when the adapter already has cards the recommend
                // card goes to adapter position 1 instead.
                if (index == 1 && mAdapterDatas.size() > 0) {
                    mAdapterDatas.add(1, recItem);
                    return;
                }
                datas.add(index, recItem);
            }
        }
    }

    /**
     * Passes the login event to the recommend-contact card, but only when that card is currently
     * found in the list.
     */
    private void checkNeedJumpContactPage(UserLoginEvent2 event) {
        CardItemView cardView = findRecFollowCard();
        if (cardView != null && cardView != null && cardView instanceof RecommendFollowContactCardViewItem) {
            // pass event to rec card
            ((RecommendFollowContactCardViewItem) cardView).onLoginEvent(event);
        }
    }

    /**
     * Only events whose fromSource is 5, the value getFromSource returns, are handled; the
     * recommend-contact card starts or cancels its client-show report.
     */
    @Subscribe
    public void onClientShowEvent(ClientShowEvent event) {
        if (5 == event.fromSource) {
            CardItemView cardView = findRecFollowCard();
            if (cardView != null
                    && cardView != null
                    && cardView instanceof RecommendFollowContactCardViewItem) {
                // only report the rec card
                if (event.startCalculateClientShow) {
                    ((RecommendFollowContactCardViewItem) cardView).reportClientShow();
                } else {
                    ((RecommendFollowContactCardViewItem) cardView).cancelClientShow();
                }
            }
        }
    }

    public void onRequestUserDataSucess(MediaUserPage data) {

    }

    /**
     * Looks up the on-screen card view of type FollowRecommendUserList in mListView through
     * CardViewFinder.
     */
    private CardItemView findRecFollowCard() {
        return CardViewFinder.findCard(mListView, CardType.FollowRecommendUserList);
    }

    /**
     * True only on the combined feed while the shared follow-state flag, set by onUpdateFollow, is
     * still on.
     */
    public boolean isDataStateChanged() {
        if (isFollowAllUserList() && FollowRepository.FollowCacheManager.getInstance().getFollowStat()) {
            return true;
        }
        return false;
    }

    public boolean mChangeToFeedHome = false;

    /**
     * Network results enter here and are treated as neither cached nor delayed-hide.
     */
    @Override
    public void afterDealWithData(List<CardDataItemForMain> datas, String requestPath) {
        afterDealWithData(datas, false, false);
    }

    /**
     * Merges a page into the adapter and settles the refresh and load-more flags. A null list
     * means the fetch failed, an empty list means no more data; fromCache marks cards replayed
     * from FeedCache and notifyLoadLater delays hiding the loading tip.
     */
    public void afterDealWithData(List<CardDataItemForMain> datas, final boolean notifyLoadLater, final boolean fromCache) {
        DebugLog.i(TAG, "afterDealWithData isRefreshData = " + mIsRefresh);

        // Only a network refresh marks the user as refreshed, so needsRefresh keeps reporting
        // stale data after a cache-only render.
        if (mIsRefresh && !fromCache) {
            DebugLog.d(TAG, "save last refresh time ");
            FollowCacheManager.getInstance().markRefreshed(mShowUserId);
        }

        // Computed now because mIsRefresh is cleared further down.
        boolean isAutoPlay = mIsRefresh || fromCache;

        updateFollowStateInfo();

        // Null with an empty adapter shows the empty tip; null with cards shows load-more failure
        // or a toast. An empty list with an empty adapter shows the empty tip, during load more
        // shows the no-more UI, and during a refresh clears the adapter and shows the empty tip.
        if (datas == null || datas.isEmpty()) {
            if (datas == null) {
                if (mCardAdapter.isEmpty()) {
                    //展示空页面
                    mTips.showWithAction(Tips.TipType.NoDataTip_Follow_USER, getString(R.string.tip_follow_user_no_video_4_follow), "去关注");
                } else {
                    if (this.mIsLoadMore) {
                        setLoadMoreDataFail();
                    } else {
                        PromptHolder.getInstance().showToast(getActivity(), getResources().getString(R.string.tip_fetch_net_data_fail));
                    }
                }
            }

            if (datas != null) {//没有更多数据啦！
                if (mCardAdapter.isEmpty()) {
                    //展示空页面
                    mTips.showWithAction(Tips.TipType.NoDataTip_Follow_USER, getString(R.string.tip_follow_user_no_video_4_follow), "去关注");
                } else {
                    if (this.mIsLoadMore) {
                        onShowNoMoreUi();
                    } else {
                        mCardAdapter.clear();
                        //展示空页面
                        mTips.showWithAction(Tips.TipType.NoDataTip_Follow_USER, getString(R.string.tip_follow_user_no_video_4_follow), "去关注");
                    }
                }
            }
        } else {//有数据
            // A cache render never consumes the follow-state change, so the later network refresh
            // still rebuilds the list.
            boolean followStateChanged = !fromCache && mFollowStateChangeToRefresh;

            // clean the old data when the list has to be rebuilt
            if (mIsRefresh && (isNeedCleanAdapter || followStateChanged)) {
                mCardAdapter.clear();
                isNeedCleanAdapter = false;
                mFollowStateChangeToRefresh = false;
                if (followStateChanged) {
                    FollowRepository.FollowCacheManager.getInstance().setFollowStat(false);
                }
                if (!fromCache && mCacheMgr.cards != null && mCacheMgr.cards != datas) {
                    mCacheMgr.clear();
                }
                if (isFollowAllUserList()) {
                    if (mFollowDataRepo != null) {
                        mFollowDataRepo.resetCacheState();
                    }
                }
            }

            // Runs on refresh and also when a load-more page lands in an empty adapter.
            if (mIsRefresh || mCardAdapter.getDataCount() == 0) {
                onRefreshDataFinishForPreCache();
            }

            mIsJustShowEmptyTipView = false;

            mCardAdapter.addData(datas, mIsRefresh);

            if (mIsRefresh) {
                mCardAdapter.notifyDataSetChanged();
            }

            DebugLog.d("FollowFeed", "saveCache:mPageToken=" + mPageToken + ";mLasttime=" + mLastTime + ";uid=" + mShowUserId + ",page = " + mRequestPage);

            //save the data to local path
            if (!fromCache) {
                saveCahce();
            }

            // Cache renders keep the loading tip for 300 ms through MSG_HIDE_LOAD_TIP; network
            // data hides it at once.
            if (notifyLoadLater) {
                mWorkerHandler.sendEmptyMessageDelayed(MSG_HIDE_LOAD_TIP, 300);
            } else {
                mTips.show(Tips.TipType.HideTip);
            }
            if (mIsLoadMore) {
                //加载完一页数据
                setPullUpRefreshComplete();
            }
        }

        // Finishes a refresh: posts ShowFollowFeedEvent when a follow change asked for it, or when
        // a single-user feed's cached current user is the all-user id, then clears the combined
        // feed's refresh tip.
        if (mIsRefresh) {
            BbMediaUser curUser = FollowCacheManager.getInstance().getCurrentUserDetails();
            if (mChangeToFeedHome ||
                    (!isFollowAllUserList() && curUser != null
                            && TextUtils.equals(HomeHasFollowFeed.companion.getAllUserId(), curUser.getUserId()))) {
                mChangeToFeedHome = false;
                ShowFollowFeedEvent event = new ShowFollowFeedEvent();
                event.isRefreshData = true;
                EventBus.getDefault().post(event);
            }

            //clean refresh tip
            if (isFollowAllUserList()) {
                FollowRepository.FollowCacheManager.getInstance().setShowRefreshTip(false);
                UpdateFollowBannerEvent event = new UpdateFollowBannerEvent();
                event.justRefreshView = true;
                EventBus.getDefault().post(event);
            }

            mIsRefresh = false;

            // save last update time
            ConfigManager.getInstance().putLong("follow_last_update_redot", System.currentTimeMillis());
        } else {
            mIsRefresh = false;
            mIsLoadMore = false;
        }

        // Autoplay follows both refreshes and cache renders, not plain load more.
        if (isAutoPlay) {
            autoPlayDelayOnDataChange(true);
        }
    }

    /**
     * Re-reads the cache entry for the current key before writing, then stores the whole adapter
     * list, not only the last page, with the current token and time.
     */
    public void saveCahce() {
        mCacheMgr = FollowRepository.FollowCacheManager.getInstance().getFeedCache(KgUserInfo.getCurrentUserIdOrNone() + mShowUserId);
        mCacheMgr.update(mCardAdapter.getDataList(), mPageToken, mLastTime);
    }

    /**
     * Shows cached cards on mWorkerHandler, then decides whether a network refresh must follow.
     * Returns quietly when the handler, tips or data are missing, and the posted task does nothing
     * once the fragment is gone.
     */
    public void updateViewFromCacheData(final List<CardDataItemForMain> cacheData) {
        if (mWorkerHandler == null || mTips == null || cacheData == null) {
            return;
        }
        mWorkerHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!SafeMessageHandler.isOwnerAlive(HomeFollowItemFragmentV3.this)) {
                    return;
                }
                mListView.refreshComplete(1, true);

                // check if the state has changed (change the account)
                mFollowStateChangeToRefresh = isDataStateChanged();
                boolean needRefresh = (mFollowStateChangeToRefresh ||
                        FollowRepository.FollowCacheManager.getInstance().
                                needsRefresh(mShowUserId)
                        ||
                        (isFollowAllUserList() && FollowRepository.FollowCacheManager.getInstance().
                                getShowRefreshTip()));
                // Set before afterDealWithData so the base class sees whether a network load is
                // about to follow.
                mIsWaitloadData = needRefresh;
                afterDealWithData(cacheData, true, true);

                if (needRefresh) {
                    // the cache data is dirty, refresh immediately
                    whenNeedToClickRefresh(true, true);
                } else {
                    // restore the last scroll position
                    FollowRepository.PageRange pageRange = mCacheMgr.range;
                    if (pageRange != null) {
                        mListView.scrollToPosition(pageRange.start);
                        mListView.scrollTo(0, pageRange.end);
                    }
                }
            }
        });
    }

    @Override
    public void requestData() {
        mIsCacheData = false;
        super.requestData();
    }

    @Override
    public boolean isFeedSeeAgain() {
        return false;
    }

    /**
     * Ignored while a load more is running. The combined feed first tries the repository's local
     * cache; a page that fails to parse or fails to load resets or bypasses that cache and falls
     * back to a network request.
     */
    @Override
    public void onLoadMore() {
        DebugLog.i(TAG, "onLastItemVisible isLoadMoreData = " + mIsLoadMore);
        if (!mIsLoadMore) {
            mIsLoadMore = true;
            if (isFollowAllUserList() && mFollowDataRepo.canLoadCacheData()) {
                DebugLog.d("FollowDataRepo", "has local cache data");
                mFollowDataRepo.updateCategory(new FollowRepository.EmptyResultCallback<String>() {

                    @Override
                    public void onResult(String dataSource) {
                        DebugLog.d("FollowDataRepo", "get video data from local cache 22>>>");
                        // The parsed list only decides between the two branches; dealWithData
                        // receives the raw string.
                        List<CardDataItemForMain> cardDataItemList = CardFeedParser.parseCateFeedCards(dataSource,
                                5, HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID);
                        if (cardDataItemList != null) {
                            DebugLog.d("FollowDataRepo", "get video data from local cache succ");
                            mIsCacheData = true;
                            dealWithData(dataSource);
                        } else {
                            DebugLog.d("FollowDataRepo", "get video data from local cache err1");
                            //parse the data fail, should clean the local cache at the same time request the data
                            mFollowDataRepo.resetCacheState();
                            requestDataInMainThread();
                        }
                    }

                    @Override
                    public void onError(String err) {
                        DebugLog.d("FollowDataRepo", "get local cache data err");
                        requestDataInMainThread();
                    }
                });
            } else {
                requestData();
            }

            StatisticsReporter.getInstance().reportFollowTabRefresh(String.valueOf(3), null, String.valueOf(2));
        }
    }

    /**
     * Posts requestData to mWorkerHandler and skips it if the fragment was detached by the time it
     * runs; does nothing without a handler.
     */
    public void requestDataInMainThread() {
        if (mWorkerHandler != null) {
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        requestData();
                    }
                }
            });
        }
    }

    @Override
    public void hideTipTx(boolean fromCache) {
        super.hideTipTx(fromCache);
    }

    /**
     * Adds an empty-tip card through the adapter's addItem with true as the second argument.
     */
    public void insertEmptyDataTipCard() {
        if (mCardAdapter != null) {
            CardDataItemForMain cardDataItem = new CardDataItemForMain(CardType.Follow_EMPTY_TIP, null);
            mCardAdapter.addItem(cardDataItem, true);
        }
    }

    /**
     * Loads the followed-user page for the combined feed, passing !isRefresh to getFollowUsers.
     * mIsLoadUserData blocks a second call until the first finishes; success stores the page and
     * updates the banner.
     */
    public void requestBannerData(final boolean isRefresh) {

        if (isFollowAllUserList() && mFollowDataRepo != null && !mIsLoadUserData) {
            mIsLoadUserData = true;
            mFollowDataRepo.getFollowUsers(!isRefresh, new FollowRepository.EmptyResultCallback<MediaUserPage>() {

                @Override
                public void onResult(MediaUserPage dataSource) {
                    DebugLog.d(TAG, "get user data succ");

                    mIsLoadUserData = false;
                    mUserData = dataSource;
                    onRequestUserDataSucess(dataSource);

                    updateBannerUi();
                }

                @Override
                public void onError(String err) {
                    DebugLog.d(TAG, "get user data err:" + err);

                    mIsLoadUserData = false;
                }
            });
        }
    }

    /**
     * Only stores the recommended users for a later insertFollowRecUser call; no cards are changed
     * here, and there is no in-flight guard.
     */
    public void requestRecFollowData(final boolean isRefresh) {
        if (isFollowAllUserList() && mFollowDataRepo != null) {
            mFollowDataRepo.getRecUsers(!isRefresh, new FollowRepository.EmptyResultCallback<FriendMediaList>() {

                @Override
                public void onResult(FriendMediaList dataSource) {

                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "request follow rec succ");
                    }
                    mFollowFeedRecUsers = dataSource;
                }

                @Override
                public void onError(String err) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d(TAG, "request follow rec err:" + err);
                    }
                }
            });
        }
    }

    /**
     * Shows the loading tip, then goes through the same refresh message as the first load.
     */
    @Override
    public void onRequestRetry() {
        if (mTips != null) {
            mTips.show(Tips.TipType.LoadingTip);
        }

        sendUpdateDataMsg();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) {
            getActivity().finish();
        }
    }

    /**
     * Clears the last update time, sets the clean flag by feed type (true only for a single-user
     * feed) and sends paging back to page 1.
     */
    @Override
    public void resetToInit() {
        super.resetToInit();

        //reset the last time
        mLastTime = 0;

        if (!isFollowAllUserList()) {
            isNeedCleanAdapter = true;
        } else {
            isNeedCleanAdapter = false;
        }

        if (mDataRequest != null) {
            mDataRequest.setPageIndex(1);
        }
    }

    @Override
    public void cancelRecommendTimer() {

    }

    /**
     * Command 2 tracks the follow page; other commands are ignored.
     */
    @Override
    public void cmd(int cmd, Object... args) {
        if (cmd == 2) {
            ChannelListView.FollowTracker.trackFollowPage(getContext());
        }
    }

    /**
     * Messages that arrive after the owner is gone are dropped before dispatch.
     */
    @Override
    public void handleMessageImpl(Message msg) {
        if (!SafeMessageHandler.isOwnerAlive(this)) {
            return;
        }

        switch (msg.what) {
            case MSG_SHOW_RECOMMED_UI: {
                if (mIOnSelectFollower != null) {
                    mIOnSelectFollower.showRecommendUI();
                }
            }
            break;
            case MSG_REFRESH_DATA:
                clickToPullDownRefresh();
                break;
            case MSG_HIDE_LOAD_TIP:
                mTips.show(Tips.TipType.HideTip);
                break;
            case MSG_UPDATE_HEAD_USER_DATA:
                updateHeader((CardDataItemForMain) msg.obj);
                break;
            case UPDATE_REDDOT_INFO:
                DebugLog.d(TAG, "requesr red info");
                // Sends the follow-count request; mUpdateIOptCall schedules the next poll when it
                // returns.
                SocialApi.requestFollowNum(mUpdateIOptCall);
                break;
            default:
                super.handleMessageImpl(msg);
                break;
        }
    }

    /**
     * Sends the user and channel lists of the header card to the banner with cleanData set,
     * through EventBus.
     */
    private void updateHeader(CardDataItemForMain item) {
        UpdateFollowBannerEvent event = new UpdateFollowBannerEvent();
        event.mUserDetails = item.getUserDetailsList();
        event.mChannelDetails = item.getChannelList();
        event.cleanData = true;
        //use eventbus to update fragment
        EventBus.getDefault().post(event);
    }

    /**
     * Handles three cases: login (no snapshot, user now active), account switch (snapshot id
     * differs) and logout (snapshot but no active user). Each forwards to mIOnSelectFollower if
     * set, or resets paging, flags a refresh and, with isAutoLoad, starts it. No change in login
     * state does nothing.
     */
    private void whenLoginSateChangeRefreshData(boolean isAutoLoad) {
        // when log in or log out
        if (mCurrentUser == null && KgUserInfo.getInstance().isActive()) {
            initCurrentUserInfo();
            // A login during playback only flags the refresh; the reset and reload wait until it
            // is triggered later.
            if (isInPlayStatus()) {
                DebugLog.w(TAG, "isDataInPlayStatus so we ignore login update data");
                mIsNeedRefreshList = true;
            } else {
                if (mIOnSelectFollower != null) {
                    mIOnSelectFollower.onFollowedUses(null, true);
                } else {
                    resetToInit();
                    mIsNeedRefreshList = true;
                    if (isAutoLoad) {
                        whenNeedToClickRefresh(false);
                    }
                }
            }
        } else if (mCurrentUser != null && KgUserInfo.getInstance().isActive() &&
                !TextUtils.equals(mCurrentUser.getUserId(), KgUserInfo.getInstance().getUserId())) {
            initCurrentUserInfo();
            if (mIOnSelectFollower != null) {
                mIOnSelectFollower.onFollowedUses(null, true);
            } else {
                resetToInit();
                mIsNeedRefreshList = true;
                if (isAutoLoad) {
                    whenNeedToClickRefresh(false);
                }
            }
        } else if (mCurrentUser != null && !KgUserInfo.getInstance().isActive()) {
            mCurrentUser = null;
            if (mIOnSelectFollower != null) {
                mIOnSelectFollower.onFollowedUses(null, true);
            } else {
                resetToInit();
                mIsNeedRefreshList = true;
                if (isAutoLoad) {
                    whenNeedToClickRefresh(false);
                }
            }
        }
    }

    public void setIOnSelectFollower(FollowPageView iOnSelectFollower) {
        mIOnSelectFollower = iOnSelectFollower;
    }

    public void setCurrentChannelShowed(boolean currentChannelShowed) {
        this.isCurrentChannelShowed = currentChannelShowed;
    }

    /**
     * Starts the list's refresh animation, if the list exists.
     */
    @Override
    public void showRecommendUI() {
        if (mListView != null) {
            mListView.startRefresh();
        }
    }

    /**
     * Positive updateSize completes with that many new items; otherwise completes with the current
     * data count, flagging whether updateSize is exactly 0.
     */
    @Override
    public void showUpdateTip() {
        if (mListView != null) {
            mListView.setRefreshTip(getRefreshTip());
            if (updateSize > 0) {
                mListView.refreshComplete(updateSize, false);
            } else {
                mListView.refreshComplete(mCardAdapter.getDataCount(), updateSize == 0);
            }
        }
    }

    /**
     * Runs the base refresh with true, shows the loading tip on an empty adapter, tells listeners
     * to collapse the "more follow" view, scrolls to the top and starts the list refresh. Returns
     * the list's result, or true when there is no list.
     */
    @Override
    public boolean clickToPullDownRefresh() {
        super.clickToPullDownRefresh(true);//fristly do the super method
        boolean isOk = true;
        if (mListView != null) {
            if (mCardAdapter != null && mCardAdapter.isEmpty()) {
                mTips.show(Tips.TipType.LoadingTip);
            }

            // add for cancel radio button check
            ShowMoreFollowEvent event = new ShowMoreFollowEvent();
            event.mIsShowMore = false;
            EventBus.getDefault().post(event);
            mListView.scrollToPosition(0);
            isOk = mListView.startRefresh();


            mIsNeedRefreshList = false;
        }
        return isOk;
    }


    public void whenNeedToClickRefresh(boolean isAutoLoad) {
        whenNeedToClickRefresh(isAutoLoad, false);
    }

    /**
     * A user-driven call (isAutoLoad false) is ignored during playback unless forced by
     * isFinishByState. A refresh then runs only when forced, when a refresh is pending, or when
     * the follow state changed; for example, a resume with mIsNeedRefreshList set refreshes.
     */
    public void whenNeedToClickRefresh(boolean isAutoLoad, boolean isFinishByState) {
        // 当前播放状态不响应
        if (!isFinishByState && !isAutoLoad && isInPlayStatus()) {
            DebugLog.w(TAG, "not click by user and in start status ,so ignore");
            return;
        }
        if (isFinishByState || mIsNeedRefreshList || mFollowStateChangeToRefresh) {
            if (mListView != null) {
                //模拟点击下拉刷新
                clickToPullDownRefresh();
                mIsNeedRefreshList = false;
            }
        }
    }

    /**
     * For the single-user feed, requestPath holds the response JSON; data.pageToken replaces
     * mPageToken only when present and non-empty, so a missing token keeps the previous one.
     * Malformed JSON leaves the token unchanged.
     */
    @Override
    public List<CardDataItemForMain> onHandlerParseData(List<CardDataItemForMain> data, String requestPath) {
        checkIsNeedWaitUserData();

        if (data == null) {
            return data;
        }

        if (isFollowAllUserList()) {
            return data;
        } else {
            // update pagetoken
            try {
                JSONObject dataObj = new JSONObject(requestPath).optJSONObject("data");
                String pageToken = dataObj == null ? null : dataObj.optString("pageToken");
                if (!TextUtils.isEmpty(pageToken)) {
                    mPageToken = pageToken;
                }
            } catch (JSONException ex) {
            }

            return data;
        }
    }

    /**
     * Reads the top-level "time" as an int; optInt gives 0 when the key is missing, and invalid
     * JSON also gives 0.
     */
    public int parseUpdateTime(String requestPath) {
        int updateTime = 0;
        try {
            JSONObject object = new JSONObject(requestPath);
            updateTime = object.optInt("time");
            return updateTime;
        } catch (JSONException ex) {
            updateTime = 0;
        }
        return updateTime;
    }

    /**
     * Runs a pending refresh as an automatic load and reports whether one was pending.
     */
    public boolean checkFollowChangeEvent() {
        if (this.mIsNeedRefreshList) {
            whenNeedToClickRefresh(true);
            return true;
        }
        return false;
    }

    /**
     * True only for a non-null mShowUserId equal to the all-user id.
     */
    public boolean isFollowAllUserList() {
        return mShowUserId != null && TextUtils.equals(mShowUserId, HomeHasFollowFeed.companion.getAllUserId());
    }

    public void checkIsNeedWaitUserData() {

    }

    /*
    *   check and update the follow user list info
    */
    public void updateBannerUi() {
        // Counts followed users. On refresh it builds the header card, prepends an all-user entry
        // and replaces any pending header message with this one. With no followed users it resets
        // the repository cache and asks for the recommend UI, for example a page with 0 users
        // sends MSG_SHOW_RECOMMED_UI.
        if (mUserData != null) {
            List<BbMediaUserDetails> listItems = mUserData.getUsers();
            int followCount = 0;
            if (!CollectionUtil.empty(listItems)) {
                followCount = listItems.size();
                // update only when refresh data
                if (mIsRefresh) {
                    List<CardDataItemForMain> items = CardFeedParser.buildUserCards(listItems, 4);
                    CardDataItemForMain item = null;
                    if (items != null && items.size() > 0) {
                        item = items.get(0);
                    }

                    // check if need to add all follows user
                    List userlist = item != null ? item.getUserDetailsList() : null;
                    // The all-user entry is added unless this exact list instance is the one the
                    // cache manager already holds, compared by reference.
                    if (userlist != null && (FollowCacheManager.getInstance().getFollowUserList() == null
                            || FollowCacheManager.getInstance().getFollowUserList() != userlist)) {
                        BbMediaUser mediaUser = new BbMediaUserDetails();
                        mediaUser.setUserId(HomeHasFollowFeed.companion.getAllUserId());
                        userlist.add(0, mediaUser);
                    }

                    // drop a pending header update
                    if (mWorkerHandler.hasMessages(MSG_UPDATE_HEAD_USER_DATA)) {
                        mWorkerHandler.removeMessages(MSG_UPDATE_HEAD_USER_DATA);
                    }

                    Message msg = mWorkerHandler.obtainMessage();
                    msg.what = MSG_UPDATE_HEAD_USER_DATA;
                    if (item != null) {
                        msg.obj = item;
                        mWorkerHandler.sendMessage(msg);
                    }
                }
            }

            // followCount is 0 whenever the user list is null or empty, whether or not a refresh
            // is running.
            if (followCount <= 0) {
                if (mFollowDataRepo != null) {
                    mFollowDataRepo.resetCacheState();
                }
                //send event to recommend
                mWorkerHandler.sendEmptyMessage(MSG_SHOW_RECOMMED_UI);
            }
        }
    }

    /**
     * Back press goes to the outer player cooperation when it exists, otherwise it is not
     * consumed.
     */
    public boolean isConsumeKeyBackEvent() {
        if (mOuterSquarePlayCooperation != null) {
            return mOuterSquarePlayCooperation.onBackPressed();
        } else {
            return false;
        }
    }

    /**
     * onViewCreated calls the base onCreateView itself, after disabling auto-loading.
     */
    @Override
    public boolean needSuperOnCreateView() {
        // manual support onCreateView method
        return false;
    }

    /**
     * Saves the scroll position before the base class tears down the view, only when the adapter
     * has cards. First visible position 7 with its top at -120 is stored as PageRange(7, -120).
     */
    @Override
    public void onDestroyView() {
        DebugLog.d(TAG, "onDestroyView");


        // remember the scroll position of the list
        if (mListView != null && mCardAdapter != null && !mCardAdapter.isEmpty()) {
            int firstVisibleItemPosition = mListView.getFirstVisibleItemPosition();
            View item = mListView.getChildAt(0);
            int top;
            if (item == null) {
                top = 0;
            } else {
                top = item.getTop();
            }
            mCacheMgr.setRange(new FollowRepository.PageRange(firstVisibleItemPosition, top));
        }

        super.onDestroyView();
    }

    @Override
    public void onFollowedUses(List<CardDataItemForMain> datas, final boolean needRefresh) {
    }

    /**
     * One-shot per account: returns true the first time for the current user key and stores false
     * for every later call.
     */
    public boolean isFirstInit() {
        boolean firstInit = ConfigManager.getInstance().getBoolean(
                KgUserInfo.getCurrentUserIdOrNone() + "canloadFollowDataCache"
                , true);
        // no more
        ConfigManager.getInstance().putBoolean(
                KgUserInfo.getCurrentUserIdOrNone() + "canloadFollowDataCache"
                , false);
        return firstInit;
    }

    public void setAllowAutoPlay(boolean isAllowAutoPlay) {
        this.isAllowAutoPlay = isAllowAutoPlay;
    }

    /**
     * When scrolling stops or settles, the recommend-contact card on screen gets the new state and
     * is remembered; once it is no longer found, the remembered card's client-show report is
     * cancelled.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            CardItemView cardView = findRecFollowCard();
            if (cardView != null
                    && cardView != null
                    && cardView instanceof RecommendFollowContactCardViewItem) {
                mLastRecCardView = cardView;
                // only report the rec card
                ((RecommendFollowContactCardViewItem) cardView).onScrollStateChanged(null, newState);
            } else {
                if (cardView == null && mLastRecCardView != null
                        && mLastRecCardView != null
                        && mLastRecCardView instanceof RecommendFollowContactCardViewItem) {
                    ((RecommendFollowContactCardViewItem) mLastRecCardView).cancelClientShow();
                }
            }
        }
    }

    /**
     * Ignored while a refresh is running. Sets refresh mode, recomputes the clean flag, creates
     * the request object if needed and reports whether the refresh came from a hand pull. The
     * first refresh after view creation posts its request instead of running it directly.
     */
    @Override
    public void onRefresh() {
        if (!mIsRefresh) {

            //发出通知，执行tab上的顶部刷新图标
            if(!AppConfig.shouldShowTip()) {
                EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_START);
            }
            mIsRefresh = true;
            mIsLoadMore = false;
            isNeedCleanAdapter = !isFollowAllUserList();

            if (mDataRequest == null) {
                mDataRequest = new BbDataRequestImpl(this);
            }


            if (mListView.isPullToRefresh()) {
                onHandPullDownToRefresh();
                StatisticsReporter.getInstance().reportFollowTabRefresh(String.valueOf(3), null, String.valueOf(1));
            } else {
                StatisticsReporter.getInstance().reportFollowTabRefresh(String.valueOf(3), null, String.valueOf(3));
            }

            if (mIsFirstInit) {
                requestDataInMainThread();
            } else {
                requestData();
            }

            mIsFirstInit = false;
        }
    }


    /**
     * Schedules one pending red-dot poll, only while visible. The interval is read in seconds
     * (default "600"). Polled 200 s ago gives a delay of 400000 ms; a negative elapsed time or one
     * past the interval polls at once.
     */
    public void updateFollowStateInfo() {
        if (!getUserVisibleHint()) {
            DebugLog.d(TAG, "start request red info false");
            return;
        }
        DebugLog.d(TAG, "start request red info");

        String follow_redpot_interval = ConfigManager.getInstance().getString("bobo.follow.redpot.interval", "600");
        if (!TextUtils.isEmpty(follow_redpot_interval)) {
            int time = Integer.valueOf(follow_redpot_interval) * 1000;

            long last_update_time = ConfigManager.getInstance().getLong("follow_last_update_redot", 0L);
            long delay_time = (System.currentTimeMillis() - last_update_time);

            if (delay_time >= 0 && delay_time <= time) {
                // interval not reached yet, request when it runs out
                long next_time = time - delay_time;
                DebugLog.d("FollowFeed", "update follow refresh state:delay time:" + next_time);

                // Removing first keeps only one pending poll in the queue.
                mWorkerHandler.removeMessages(UPDATE_REDDOT_INFO);

                mWorkerHandler.sendEmptyMessageDelayed(UPDATE_REDDOT_INFO, next_time);
            } else {
                // request the update state right away
                DebugLog.d("FollowFeed", "update follow refresh state");
                mWorkerHandler.removeMessages(UPDATE_REDDOT_INFO);
                mWorkerHandler.sendEmptyMessageDelayed(UPDATE_REDDOT_INFO, 0);
            }
        }
    }

    /**
     * Cancels the pending poll; the flag makes the next onResume skip auto-loading.
     */
    @Override
    public void onPause() {
        super.onPause();
        DebugLog.d(TAG, "onPause");
        isPauseBack = true;
        if (mWorkerHandler != null && mWorkerHandler.hasMessages(UPDATE_REDDOT_INFO)) {
            mWorkerHandler.removeMessages(UPDATE_REDDOT_INFO);
            DebugLog.d(TAG, "pause request red info:onPause");
        }
    }

    /**
     * State is written before calling the base class.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(USER_ID, this.mShowUserId);
        outState.putBoolean(VIEW_STATE, this.mIsJustShowEmptyTipView);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reports the hand pull and posts the refresh-complete event to the tab.
     */
    @Override
    public void onHandPullDownToRefresh() {
        StatisticsReporter.getInstance().reportRefreshPullDown(HomeFollowFeedFragment.MINE_FOLLOW_PAGE_CATE_ID, 5);
        //发出通知，执行tab上的顶部刷新图标
        EventBus.getDefault().post(HomeTabTipEvent.INDEX_REFRESH_COMPLETE_BY_HAND);
    }

    /**
     * Ignored while not visible. Restarts polling, stops playback on a first resume of a feed to
     * be cleaned, and recomputes the follow-state flag. A first resume checks login with auto-load
     * and refreshes if pending; after a pause only the flags are updated.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(TAG, "onResume");

        if (!getUserVisibleHint()) {
            DebugLog.d(TAG, "getUserVisibleHint false");
            return;
        }

        updateFollowStateInfo();

        if (isNeedCleanAdapter && !isPauseBack) {
            safeStopPlay(5);
        }

        mFollowStateChangeToRefresh = isDataStateChanged();

        if (!isPauseBack) {
            // check if user is log in
            whenLoginSateChangeRefreshData(true);
            whenNeedToClickRefresh(mIsNeedRefreshList);
        } else {
            whenLoginSateChangeRefreshData(false);
        }
    }

    /**
     * Event 258 starts a refresh directly through the base method and the list, then reports the
     * last-tip refresh.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAction(HomeUpdateEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }

        if (event.getEventWhat() == 258) {
            if (mListView != null) {
                super.clickToPullDownRefresh(true);
                mListView.startRefresh();
            }

            //上报刷新引入点，点击last tip 刷新
            StatisticsReporter.getInstance().reportRefreshLastTip(getCategoryIdForStatistics(), 5);
        }
    }

    /**
     * Login checks run without auto-load, so a change only flags a refresh; the event also reaches
     * the recommend-contact card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent2 event) {
        whenLoginSateChangeRefreshData(false);
        checkNeedJumpContactPage(event);
    }

    /**
     * The tip card is removed only when it is the first adapter card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageCount(MessageRetDotEvent event) {
        // remove the msg tip card when there is no message left
        if (event.getMessageCount() <= 0 && isAdded()) {
            if (mCardAdapter != null && !CollectionUtil.empty(mCardAdapter.getDataList())) {
                CardDataItemForMain first = mCardAdapter.getDataList().get(0);
                if (first.getCardType() == CardType.Follow_MSG_TIP) {
                    mCardAdapter.getDataList().remove(first);
                    mCardAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Every follow update flags a refresh and sets the shared follow-state flag before the source
     * 6009 early return, so even those updates make the cache stale.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFollow(UpdateFollow event) {
        mIsNeedRefreshList = true;
        FollowRepository.FollowCacheManager.getInstance().applyFollowUpdate(event);

        //firstly set the follow state
        FollowRepository.FollowCacheManager.getInstance().setFollowStat(true);

        if (event.source == 6009) {
            return;
        }

        event.isHandler = true;

        // The combined feed asks listeners to clean and collapse the follow list and passes the
        // update to the recommend-contact card. A single-user feed sets mChangeToFeedHome, which
        // the next refresh in afterDealWithData consumes.
        if (isFollowAllUserList()) {
            ShowMoreFollowEvent newEvent = new ShowMoreFollowEvent();
            newEvent.mIsShowMore = false;
            newEvent.mIsCleanData = true;
            newEvent.followType = 1;
            EventBus.getDefault().post(newEvent);

            //check need to update the follow state
            checkIsNeedUpdateRecUserFollowState(event);
        } else {
            if (event.follow == 2
                    && TextUtils.equals(event.uid, mShowUserId)) {
                mChangeToFeedHome = true;
            } else if (event.follow == 1) {
                mChangeToFeedHome = true;
            }
        }
    }

    /**
     * Only forwards the update when the adapter exists and the recommend-contact card is found in
     * the list.
     */
    private void checkIsNeedUpdateRecUserFollowState(UpdateFollow event) {
        if (mCardAdapter != null) {
            CardItemView rootView = findRecFollowCard();
            if (rootView != null && rootView instanceof RecommendFollowContactCardViewItem) {
                // pass event to rec card
                ((RecommendFollowContactCardViewItem) rootView).onUpdateFollow(event);
            }
        }
    }

    /**
     * Hands the feed to FriendsPlayFragment through static fields: an expanded copy of the adapter
     * list, the page token, the user id and the index of the tapped card, matched by media id.
     * Does nothing when the adapter list is empty.
     */
    @Override
    public void preparePlayDataForEnterFullScreenPlay(CardDataItemForMain cardData) {
        List<CardDataItemForMain> dataList = mCardAdapter.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // save the play list
        List<CardDataItemForMain> expanded = CardExpander.expandFriendsPlayCards(new ArrayList<CardDataItemForMain>(dataList));
        FriendsPlayFragment.cachedCardList = expanded;
        FriendsPlayFragment.cachedSourceTag = this.mPageToken;
        FriendsPlayFragment.cachedPageSource = this.mShowUserId;
        FriendsPlayFragment.cachedCardIndex = CollectionUtil.find(expanded, cardData, new CollectionUtil.Merger<CardDataItemForMain, String>() {
            @Override
            public String getId(CardDataItemForMain item) {
                return item.getMediaItem().getMediaId();
            }
        });
        FriendsPlayFragment.cachedListType = 113;
        StatisticsHelper.assignPositions(expanded, 54);
    }

}
