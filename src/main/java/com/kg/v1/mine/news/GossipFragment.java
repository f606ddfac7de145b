package com.kg.v1.mine.news;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.user.SinaFriendSync;
import app.user.UserHelper;

import com.lanveto.player.R;
import com.mirovex.v1.model.CommentBeanMsg;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.Tips;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.base.AbsEditableCardFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.MessageRetDotEvent;
import com.kg.v1.eventbus.UpdateFollow;

import annotation.Nullable;

import app.activity.BaguaItem;
import app.activity.FeedContent;
import analytics.MapEventSender;
import analytics.SessionTracker;
import app.api2.WebUrls;
import app.cards.CardFeedParser;
import app.card.click.ActivityCardAdapter;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.card.click.SimpleCardAdapter;
import app.channel3.ChannelProxy;
import app.dialog.LoadingDialogHelper;
import app.follow.ChannelListView;
import app.login.SharingEvents;
import app.login.StatisticsHelper;
import app.prefs.BoboConfig;
import app.prefs3.ConfigManager;
import app.social.ShareAuthResult;
import app.social.SocialAuthCallback;
import app.social.SocialLogin;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;
import redpacket.RedPacketManager;

import event.SinaSyncEvent;
import event.UserLoginEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

public class GossipFragment extends AbsEditableCardFragment {

    public final String TAG = GossipFragment.class.getSimpleName();

    public boolean isCanLoadMore;

    public boolean hasFollowedUser;
    public TextView gossipHeaderFollowNoneTipTx;
    public View gossipHeaderFollowNoneView;
    public View gossipHeaderContactsFollowView;
    public View gossipHeaderSinaFollowView;
    public View gossipHeaderXbmRecommendView;
    public View mineLoginPhone;
    public AccountBindListener mUserAccountBindListener;
    public LoginListener mUserLoginListener;

    public boolean mIsToJumpContactFriendsView;
    public boolean waitForSinaFriendsSyncEvent;
    public Dialog mLoadingDialog;
    public boolean isNeedRefreshOnResume;

    public long squareShowTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not the view's, so follow changes made on
        // other screens are still seen. Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Created once per fragment and passed to UserHelper by the Weibo callbacks.
        mUserLoginListener = new LoginListener(this);
        mUserAccountBindListener = new AccountBindListener(this);
    }

    /**
     * Nulled after dismiss so the next status 1 builds a new dialog. It is called from
     * onDestroyView so the dialog does not outlive the view.
     */
    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setPullLabel(getContext().getString(R.string.pull_to_refresh2));
        mListView.setReleaseLabel(getContext().getString(R.string.release_to_refresh2));
        mListView.setRefreshingLabel(getContext().getString(R.string.refreshing2));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paging is switched on again each time the view is created, even if the last response
        // turned it off.
        isCanLoadMore = true;

        mView = super.onCreateView(inflater, container, savedInstanceState);
        SkinManager.getInstance().applySkin(mView, true);
        mView.findViewById(R.id.main_title_area).setVisibility(View.GONE);

        return mView;
    }

    @Override
    public View createHeaderView() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.kg_gossip_header_view, null);
        SkinManager.getInstance().applySkin(header, true);
        gossipHeaderFollowNoneView = header.findViewById(R.id.kg_gossip_follow_none);
        mineLoginPhone = header.findViewById(R.id.mine_login_phone);
        // The login row's top and bottom margins are cleared inside this header.
        RelativeLayout.LayoutParams t = (RelativeLayout.LayoutParams) mineLoginPhone.getLayoutParams();
        t.topMargin = 0;
        t.bottomMargin = 0;
        mineLoginPhone.setLayoutParams(t);

        gossipHeaderFollowNoneTipTx = header.findViewById(R.id.kg_gossip_header_title);
        gossipHeaderContactsFollowView = header.findViewById(R.id.kg_gossip_header_contact);
        gossipHeaderSinaFollowView = header.findViewById(R.id.kg_gossip_header_sina);
        gossipHeaderXbmRecommendView = header.findViewById(R.id.kg_gossip_header_xbm);

        // The Sina row and its divider show only when ChannelProxy is enabled.
        header.findViewById(R.id.kg_gossip_header_sina_lien).setVisibility(ChannelProxy.getInstance().isEnabled() ? View.VISIBLE : View.GONE);
        gossipHeaderSinaFollowView.setVisibility(!ChannelProxy.getInstance().isEnabled() ? View.GONE : View.VISIBLE);
        String baGuaTitle = BoboConfig.getInstance().getString("bobo.baGua.default.title", "");
        // The built-in hint is used when the config title is missing or empty.
        gossipHeaderFollowNoneTipTx.setText(TextUtils.isEmpty(baGuaTitle) ? "关注他人后就可以看他们的八卦喽" : baGuaTitle);
        gossipHeaderContactsFollowView.setOnClickListener(this);
        gossipHeaderSinaFollowView.setOnClickListener(this);
        gossipHeaderXbmRecommendView.setOnClickListener(this);

        return header;
    }

    @Override
    public SimpleCardAdapter createCardAdapter() {
        // The adapter is built once and reused on later calls.
        if (mCardAdapter == null) {
            mCardAdapter = new ActivityCardAdapter(getActivity(), new GossipCardAdapter(getActivity()));
        }
        return mCardAdapter;
    }

    @Override
    public Tips.TipType getTipType() {
        return Tips.TipType.NoDataTip_Gossip;
    }

    @Override
    public String getTipButtonText() {
        return getString(R.string.user_check_friend_tab_contact);
    }

    @Override
    public boolean isEditView() {
        return false;
    }

    @Override
    public boolean isPullModeBoth() {
        return true;
    }

    @Override
    public boolean noMoreDataTip() {
        return TextUtils.isEmpty(mPageToken);
    }

    @Override
    public boolean isCanLoadMore() {
        return isCanLoadMore;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    public String getRequestUri() {
        return WebUrls.VideoApiPaths.baguaList;
    }

    @Override
    public int getTitle() {
        return R.string.kg_center_gossip;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        Map<String, Object> requestParams = new HashMap<>();
        // A refresh sends no pageToken, so the first page is asked for; later pages pass the token
        // from the last parse.
        if (!isRefreshData) {
            requestParams.put("pageToken", mPageToken);
        }
        return requestParams;
    }

    @Override
    public List<CardDataItemForMain> parse(String json) {
        List<CardDataItemForMain> cardsInUI = null;
        CardFeedParser.ParseResult result = CardFeedParser.parseGossipResult(json);
        if (result != null) {
            // Every parsed response replaces the token. An empty token makes noMoreDataTip true,
            // so the list then shows it is at the end.
            mPageToken = result.pageToken;
            Object o = result.extra;
            // Only a Boolean extra updates the flag; any other value leaves the false set in
            // onRequestDataStart.
            if (o != null && o instanceof Boolean) {
                hasFollowedUser = (Boolean) o;
            }
            cardsInUI = result.cards;
            app.statistics.StatisticsHelper.assignPositions(cardsInUI, 28);
        }
        return cardsInUI;
    }

    @Override
    public void onRequestDataStart() {
        super.onRequestDataStart();
        // Reset before every request, so a response that fails or carries no Boolean extra counts
        // as "follows nobody" and leads to the follow-none header on an empty list.
        hasFollowedUser = false;
    }

    @Override
    public void onRequestFail(boolean unsync) {
        // With an empty list, hasFollowedUser picks the state shown. When true, a retry or no-data
        // tip is shown and paging stays on. When false, the follow-none header replaces any tip,
        // and load-more is switched off until a later response brings cards.
        if (mCardAdapter.getCount() == 0) {
            if (hasFollowedUser) {
                if (isShowTip) {
                    if (isCanRetry()) {
                        mTips.showTip(Tips.TipType.Retry, getString(R.string.tip_click_to_retry), R.mipmap.kg_tip_video_list_no_data_msg, "");
                    } else {
                        mTips.showTip(Tips.TipType.SimpleTextTip, getActivity().getString(R.string.tip_fetch_net_data_fail));
                    }
                } else {
                    mTips.showTip(getTipType(), getTipType() == Tips.TipType.SimpleTextTip ? getActivity().getString(R.string.tip_no_data) : null, getTipButtonText());
                }
                isCanLoadMore = true;
                gossipHeaderFollowNoneView.setVisibility(View.GONE);
            } else {
                // Stop the pull-up spinner before load-more is switched off, since no further page
                // request will end it.
                setPullUpRefreshComplete();
                isCanLoadMore = false;
                mTips.showTip(Tips.TipType.HideTip);
                gossipHeaderFollowNoneView.setVisibility(View.VISIBLE);
            }
        } else {
            // With cards already listed, a refresh with unsync shows the no-data tip. A load-more
            // with unsync marks the end of data. Any other failure shows a toast and leaves
            // load-more retryable.
            if (isRefreshData && unsync) {
                mTips.showTip(getTipType(), getTipType() == Tips.TipType.SimpleTextTip ? getActivity().getString(video.perfection.com.commonbusiness.R.string.tip_no_data) : null, getTipButtonText());
            } else {
                if (unsync) {
                    setNoMoreData(true);
                } else {
                    PromptHolder.getInstance().showToast(getActivity(), getResources().getString(R.string.tip_fetch_net_data_fail));
                    setLoadMoreDataFail();
                }
            }
            isCanLoadMore = true;
            gossipHeaderFollowNoneView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getLoadCompleteMessage() {
        return getString(R.string.tip_no_more_message_data);
    }

    @Override
    public void executeDelete(List<CardDataItemForMain> needDeleteItems) {
    }

    @Override
    public void afterDealWithData(List<CardDataItemForMain> cards) {
        DebugLog.i(TAG, "afterDealWithData isRefreshData = " + isRefreshData);
        if (cards != null && !cards.isEmpty()) {

            if (isRefreshData && !mEnableCanAddToHead && !CollectionUtil.empty(cards)) {
                mCardAdapter.clear();
            }

            // Pre-caching runs before addData, on a refresh or on the first page into an empty
            // list.
            if (isRefreshData || mCardAdapter.getCount() == 0) { // 刷新数据或列表为空时调用预缓存
                onRefreshDataFinishForPreCache();
            }

            mCardAdapter.addData(cards, isRefreshData);
            mTips.showTip(Tips.TipType.HideTip);
            if (!isNoSubscribe && isLoadMoreData) {
                setPullUpRefreshComplete();
            }
            if (noMoreDataTip()) {
                setNoMoreData(true);
            }
            isCanLoadMore = true;
            gossipHeaderFollowNoneView.setVisibility(View.GONE);
        } else {
            // An empty response on an empty list turns isShowTip off, so onRequestFail shows the
            // tip type's own no-data tip instead of the retry tip.
            if (cards != null && mCardAdapter != null && cards.isEmpty() && mCardAdapter.isEmpty()) {
                setShowTip(false);
            }

            // A null list reaches onRequestFail with unsync false, which takes the toast and
            // load-more-fail path. An empty list passes unsync true, which ends paging with "no
            // more data".
            onRequestFail(cards != null);
        }

        // A refresh that brought nothing ends the pull-to-refresh here and clears isRefreshData.
        // Otherwise both are left to the handler message 16.
        if (isRefreshData) {
            if (cards == null || (cards != null && cards.isEmpty())) {
                mListView.onRefreshComplete();
                isRefreshData = false;
            } else {
                mWorkerHandler.sendEmptyMessage(16);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void startCalculateClientShow() {
        // Runs only while the page is really visible. It clears the stored gossip count, then
        // posts the dot event with the message count and a gossip count of 0.
        if (!mIsHidden && isForeground && mIsVisibleToUser) {
            StatisticsReporter.sendEvent("gossip_show");
            // 重置消息气泡
            ConfigManager.getInstance().putInt("kg_gossip_count", 0);
            EventBus.getDefault().post(new MessageRetDotEvent(ConfigManager.getInstance().getInt("kg_message_count", 0), 0));
            squareShowTime = System.currentTimeMillis();
        }
    }

    @Override
    public void stopCalculateClientShow() {
        // Zero means no start was recorded, so an unmatched stop reports nothing. For example, a
        // start at 10000 ms and a stop at 13500 ms report 3500, then reset to 0.
        if (squareShowTime == 0) return;
        squareShowTime = System.currentTimeMillis() - squareShowTime;
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " 页面展现时长 squareShowTime =" + squareShowTime);
        }
        StatisticsReporter.getInstance().reportGossipView(squareShowTime);
        squareShowTime = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(UpdateFollow event) {
        // A follow change while not resumed is deferred. Any number of such events cause a single
        // reload in onResume.
        if (isResumed()) {
            reloadData();
        } else {
            isNeedRefreshOnResume = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(UserLoginEvent event) {
        // Login events can arrive after the fragment is detached, because registration lasts until
        // onDestroy; getActivity would then be null.
        if (!isAdded()) {
            return;
        }

        DebugLog.d(TAG, "onLogin status:" + event.getStatus() + " mIsToJumpContactFriendsView:" + mIsToJumpContactFriendsView + " waitForSinaFriendsSyncEvent:" + waitForSinaFriendsSyncEvent);

        // Status 0 opens the contacts screen only if a contacts click asked for it. Statuses 1 and
        // 3 drop that request, and 3 also stops waiting for the Sina sync.
        if (event.getStatus() == 0) {
            // While a Weibo flow waits for its sync event, the contacts jump is held back. Status
            // 2 of the Sina sync event opens screen 21 instead.
            if (mIsToJumpContactFriendsView && !waitForSinaFriendsSyncEvent) {
                SimpleFragmentActivity.startFragmentActivity(getActivity(), 20);
                mIsToJumpContactFriendsView = false;
            }
        } else if (event.getStatus() == 1) {
            mIsToJumpContactFriendsView = false;
        } else if (event.getStatus() == 3) {
            mIsToJumpContactFriendsView = false;
            waitForSinaFriendsSyncEvent = false;
        }
    }

    @Subscribe
    public void onSinaFriendsRetrieveEvent(SinaSyncEvent event) {
        DebugLog.d(TAG, "onSinaFriendsRetrieveEvent status:" + event.getStatus() + " waitForSinaFriendsSyncEvent:" + waitForSinaFriendsSyncEvent);
        // Events are ignored unless a Weibo flow set the wait flag. Status 1 shows the loading
        // dialog. Status 2 ends the wait, hides the dialog and opens the imported-friends screen.
        if (waitForSinaFriendsSyncEvent) {
            if (event.getStatus() == 1) {
                // One dialog is reused, so repeated status 1 events never stack dialogs.
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialogHelper.show(getContext(), "", false);
                } else {
                    mLoadingDialog.show();
                }
            } else if (event.getStatus() == 2) {
                waitForSinaFriendsSyncEvent = false;
                hideLoadingDialog();
                SimpleFragmentActivity.startFragmentActivity(getActivity(), 21);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.kg_gossip_header_contact) { // 联系人
            // When no user is active, the login is opened and the jump to contacts is remembered
            // for onLogin status 0.
            if (!KgUserInfo.getInstance().isActive()) {
                RedPacketManager.getInstance().openRedPacket((Activity) getContext(), 28);
                StatisticsReporter.getInstance().reportCustomEvent("login_from_follow");
                mIsToJumpContactFriendsView = true;
            } else {
                SimpleFragmentActivity.startFragmentActivity(getActivity(), 20);
            }
            StatisticsReporter.getInstance().reportMessageClickType(5);
        } else if (v.getId() == R.id.kg_gossip_header_sina) { // 新浪
            // An inactive user logs in with Weibo. An active user without the auth flag binds
            // Weibo. An authorised user either re-syncs or goes straight to the imported friends.
            if (!KgUserInfo.getInstance().isActive()) {
                StatisticsHelper.trackLoginWay(5);
                SocialLogin.getInstance(getActivity()).loginWeibo(new SinaFriendsLoginCallback(this, SinaFriendsLoginCallback.TYPE_LOGIN));
            } else {
                if (!KgUserInfo.getInstance().isAuthFlag()) { // 去登录新浪 -- 绑定账号
                    SocialLogin.getInstance(getActivity()).loginWeibo(new SinaFriendsLoginCallback(this, SinaFriendsLoginCallback.TYPE_BIND_ACCOUNT));
                } else {
                    if (SinaFriendSync.getInstance().needsSync()) { // 去登录新浪渠道 -- 新浪渠道同步
                        SocialLogin.getInstance(getActivity()).loginWeibo(new SinaFriendsLoginCallback(this, SinaFriendsLoginCallback.TYPE_SINA_SYNC));
                    } else { // 查看已导入新浪好友
                        SimpleFragmentActivity.startFragmentActivity(getActivity(), 21);
                    }
                }
            }
            StatisticsReporter.getInstance().reportMessageClickType(6);
        } else if (v.getId() == R.id.kg_gossip_header_xbm) { // xbm 推荐关注
            if (getActivity() != null) {
                ChannelListView.FollowTracker.launch(getContext(), false);
                StatisticsReporter.getInstance().reportMessageClickType(7);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one started in onResume so the page timers pair up.
        MapEventSender.onPageEnd("gossipMsg");
        SessionTracker.onPageEnd("gossipMsg");
    }

    @Override
    public void onResume() {
        super.onResume();
        MapEventSender.onPageStart("gossipMsg");
        SessionTracker.onPageStart("gossipMsg");
        // Cleared before reloading, so one deferred request reloads only once.
        if (isNeedRefreshOnResume) {
            isNeedRefreshOnResume = false;
            reloadData();
        }
    }

    @Override
    public void onRequestJump() {
        if (getActivity() != null) {
            ChannelListView.FollowTracker.launch(getContext(), false);
        }
    }

    /**
     * Holds the fragment weakly, so a pending login result does not keep a destroyed fragment
     * alive.
     */
    public static class LoginListener implements UserHelper.ThirdLoginCallback {

        public WeakReference<GossipFragment> fragmentRef;

        public LoginListener(GossipFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess() {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                // Setting the wait flag makes onLogin skip the contacts jump and leaves navigation
                // to the Sina sync event.
                fragmentRef.get().waitForSinaFriendsSyncEvent = true;
            }
            SharingEvents.dispatchSharingState(0, 28);
        }

        @Override
        public void onFailure(String msg) {
            SharingEvents.dispatchSharingState(2, 28);
        }

        @Override
        public void onCancel() {
            SharingEvents.dispatchSharingState(1, 28);
        }

        @Override
        public void onBindRequired() {

        }
    }

    public static class AccountBindListener implements UserHelper.BindCallback {

        public WeakReference<GossipFragment> fragmentRef;

        public AccountBindListener(GossipFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onSuccess(String src, String token, String openId, String nickName) {
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                fragmentRef.get().waitForSinaFriendsSyncEvent = true;
            }
        }

        @Override
        public void onFailure(String msg) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 点击“微博好友-导入”,启动微博第三方登录流程
     */
    public static class SinaFriendsLoginCallback implements SocialAuthCallback {

        public static final int TYPE_LOGIN = 1;
        public static final int TYPE_BIND_ACCOUNT = 2;
        public static final int TYPE_SINA_SYNC = 3;

        public WeakReference<GossipFragment> fragmentRef;
        public int actionType;

        public SinaFriendsLoginCallback(GossipFragment fragment, int type) {
            fragmentRef = new WeakReference<>(fragment);
            actionType = type;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int taskId, ShareAuthResult result) {
            // The wait flag is set before each action starts, and only while the fragment is still
            // added. With the fragment gone, nothing happens.
            if (fragmentRef.get() != null && fragmentRef.get().isAdded()) {
                fragmentRef.get().waitForSinaFriendsSyncEvent = true;
                // The action type fixed at construction decides the step: a third-party login,
                // binding the Weibo account to the active user, or storing VIP and region info and
                // forcing a friend sync.
                if (TYPE_LOGIN == actionType) {
                    UserHelper.getInstance().thirdPartyLogin(result, fragmentRef.get().mUserLoginListener);
                } else if (TYPE_BIND_ACCOUNT == actionType) {
                    UserHelper.getInstance().bindThirdAccount(result, fragmentRef.get().mUserAccountBindListener);
                } else if (TYPE_SINA_SYNC == actionType) {
                    KgUserInfo.getInstance().setVipInfo(result.getVipInfo());
                    KgUserInfo.getInstance().setRegion(result.getRegion());
                    SinaFriendSync.getInstance().forceSync();
                }
            }
        }

        @Override
        public void onFailure(int taskId, String msg) {
            SharingEvents.dispatchSharingState(2, 28);
        }

        @Override
        public void onCancel(int taskId) {
            SharingEvents.dispatchSharingState(1, 28);
        }

        @Override
        public void onError(int taskId, SocialException e) {
            SharingEvents.dispatchSharingState(2, 28);
        }
    }


    public class GossipCardAdapter extends CardItemClickHandler {
        public GossipCardAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public void playByMediaType(CardDataItemForMain carditem, CardViewData data) {
            BaguaItem baguaItem = carditem.getBaguaItem();
            if (baguaItem != null) {
                int msgType = baguaItem.getBaguaType();
                CommentBeanMsg commentBeanMsg = null;
                // A comment message is built only for types 3010 and 3020 that have feed content.
                // For any other card it stays null, and that null is set on the played item.
                if (msgType == 3010 ||
                        msgType == 3020) {
                    FeedContent feedContent = baguaItem.getContent();
                    if (feedContent != null) {
                        commentBeanMsg = new CommentBeanMsg();
                        commentBeanMsg.msgType = msgType;
                        if (msgType == 3010 ||
                                msgType == 3020) {
                            commentBeanMsg.videoComment = feedContent.getComment();
                            commentBeanMsg.user = baguaItem.getUserInfo();
                        }
                    }
                }

                // Video gossip cards play the media at the clicked position of the feed's media
                // list, so that position has to be a valid index into the list.
                if (carditem.getCardType() == CardType.CardType_Gossip_forVideo
                        || carditem.getCardType() == CardType.CardType_Gossip_forOneVideo
                        || carditem.getCardType() == CardType.CardType_Gossip_forPublishVideo) {
                    int pos = data.getPosition();
                    if (baguaItem != null && baguaItem.getContent() != null) {
                        FeedContent feedContent = baguaItem.getContent();
                        if (feedContent != null && feedContent.getVideoList() != null
                                && !feedContent.getVideoList().isEmpty()) {
                            BbMediaItem item = feedContent.getVideoList().get(pos).getVideo();
                            item.setCommentBeanMsg(commentBeanMsg);
                            carditem.setMediaItem(item);
                            // The position has been used to pick the item, so -1 is set before
                            // delegating to the base handler.
                            data.setPosition(-1);
                            super.playByMediaType(carditem, data);
                        }
                    }
                } else if (carditem.getCardType() == CardType.CardType_Gossip_forComment || carditem.getCardType() == CardType.CardType_Gossip_forPublishVideo) {
                    // Comment cards play the card's own media item, if it has one.
                    if (carditem.getMediaItem() != null) {
                        BbMediaItem item = carditem.getMediaItem();
                        item.setCommentBeanMsg(commentBeanMsg);
                        carditem.setMediaItem(item);
                        super.playByMediaType(carditem, data);
                    }
                }
            }
        }
    }
}
