/*
 * Shows a pull-to-refresh card list of videos from subscribed creators. The list switches between
 * an all-subscriptions endpoint and a per-creator endpoint depending on whether a creator card is
 * selected through the header fragment. Login and selection events arrive over EventBus, reset the
 * paging state (mPageToken, mIsRefresh, mIsLoadMore) and trigger a refresh. The request parser
 * reads that state to build its params and writes the next page token back from each response.
 * Playback is handed to a floating player child fragment, and a child-attach listener stops a
 * square play when its card leaves the window.
 */
package com.kg.v1.publish.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.MeidItemForStatistics;
import com.pelteno.recyclerview.LRecyclerView;
import com.pelteno.view.Tips;
import com.pelteno.viewpager.PagerSlidingTabStripNew;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.publish.SubscribeStatistic;
import com.kg.v1.publish.model.VideoParseModel;
import com.kg.v1.publish.presenter.VideoCommonPresenter;
import com.kg.v1.publish.widget.VideoSubscribeProgressView;
import com.kg.v1.publish.widget.VideoSubscribeWrapperLayout;

import app.AppContext;
import app.cardlist.BaseCardListFragment;
import app.card.click.CardAdapter;
import cardbase.CardEventListener;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import contract.IVideoSubnewView;
import player.FloatPlayerController;
import app.channel3.ChannelProxy;
import app.dallavo.TabPageProvider;
import app.audio.mark.FriendsOuterPlayFragment;
import app.audio.mark.FriendsPlayFragment;
import app.cards.CardFeedParser;
import refresh.PullRefreshHeader;
import subscribeevent.SubscribeSelectedUpdateEvent;
import api2.UriCenter;
import event.UserLoginEvent;
import app.webview.WebPageLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.utils.IntentUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 视频订阅
 */
public class FragmentVideoSubscribe extends BaseCardListFragment<VideoParseModel> implements TabPageProvider, View.OnClickListener, IVideoSubnewView {
    /**
     * Tab strip handed in through bindTabStrip; it may be null, so updateUnread and the click
     * listener setup both guard it.
     */
    public PagerSlidingTabStripNew stripView;
    /**
     * Set the first time the page becomes visible while logged in; that first time always clears
     * and reloads, while later visits reload only if the subscribe input layout is showing.
     */
    public boolean hasLoaded;
    /**
     * Header child fragment created in onViewCreated; refreshAndClearAll and onRequestRetry clear
     * its selection, and retry also asks it to reload.
     */
    public FragmentVideoSubscribeHeader fragmentHeader;
    public VideoCommonPresenter presenter;
    public View viewRoot;
    /**
     * Tag used to find an already attached player fragment, so initFloatPlayFragment reuses it
     * instead of adding a second one.
     */
    public final String fragmentTag = "fragment_shuabao_friend_play_fragment";
    public FloatPlayerController playCooperation;
    /**
     * Creator card chosen through SubscribeSelectedUpdateEvent; while it and its update item are
     * non-null, requests go to the per-creator endpoint with its objectId and cateType.
     */
    public CardDataItemForMain selectedCardData;
    public int unreadCount = 0;
    /**
     * Message code that handleMessageImpl answers with the common no-data tip.
     */
    public final int WHAT_SUBSCRIBE_EMPTY = 3;
    /**
     * Adapter index of the card started by playSquareVideo, or -1 when none; stopPlay and the
     * detach listener act only while it is not -1.
     */
    public int currentPlayIndex = -1;
    /**
     * Kept so a repeated initFloatPlayFragment can remove the old listener before adding a new
     * one.
     */
    private ItemAttachStateChangeListener itemAttachListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once and reused by later onCreateView calls for as long as this
        // fragment instance lives.
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.fragment_subscribe, null);
        }
        return viewRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so events stop reaching a fragment
        // without a view.
        EventBus.getDefault().unregister(this);
        // Drops cached view lookups so the next _$_findCachedViewById call queries getView()
        // again.
        _$_clearFindViewByIdCache();
    }

    /**
     * 初始化浮层播放器
     */
    private void initFloatPlayFragment() {
        // Looks up the player by fragmentTag first; a new FriendsOuterPlayFragment with page type
        // 7 is created only if none is attached.
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag(fragmentTag);
        FloatPlayerController playPort = null;
        if (fragment instanceof FloatPlayerController) {
            playPort = (FloatPlayerController) fragment;
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            FriendsOuterPlayFragment frg = new FriendsOuterPlayFragment();
            frg.setUseInWhichPage(7);
            playPort = frg;
            ft.replace(R.id.id_shuabao_index_player_container, frg, fragmentTag);
            // Allowing state loss keeps the commit from throwing if it runs after the host state
            // was saved.
            ft.commitAllowingStateLoss();
        }
        playCooperation = playPort;
        // Without this removal each call would stack another listener on mListView.
        if (itemAttachListener != null) {
            mListView.removeOnChildAttachStateChangeListener(itemAttachListener);
        }
        itemAttachListener = new ItemAttachStateChangeListener();
        mListView.addOnChildAttachStateChangeListener(itemAttachListener);
    }

    public final class ItemAttachStateChangeListener implements RecyclerView.OnChildAttachStateChangeListener {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            // Stops with reason 1 only when a square play is active and the detached view is the
            // exact card view the player is using.
            if (currentPlayIndex != -1 && (playCooperation != null && playCooperation.getPlayerCardItemView() == view)) {
                stopPlay(1);
            }
        }
    }

    private void initView() {
        // Top padding clears the status bar plus the tab strip, and bottom padding clears the main
        // tab bar; with a 24 px status bar and a 48 px strip, the top padding is 72 px, truncated
        // to int.
        float headHeight = SystemProperty.getStatusBarHeight(AppContext.getContext()) + getResources().getDimension(R.dimen.kg_pager_sliding_tab_strip_height);
        ((VideoSubscribeWrapperLayout) _$_findCachedViewById(R.id.layout_root)).setPadding(0, (int) headHeight, 0, (int) getResources().getDimension(R.dimen.kg_main_tab_height));
        ImageView mImageView = (ImageView) _$_findCachedViewById(R.id.iv_btn_subscribe);
        if (mImageView != null) {
            mImageView.setOnClickListener(this);
        }
        // Starts with the refresh header margin and list padding at 0, before any header height is
        // applied.
        fitHeaderView(false);
        initFloatPlayFragment();
    }


    /**
     * Both the card and its update item must be present, because getRequestParams reads objectId
     * and cateType from the update item.
     */
    private boolean isInSelection() {
        return selectedCardData != null && selectedCardData.getUpdateItem() != null;
    }

    /**
     * False when the input layout has not been inflated yet, since the lookup returns null.
     */
    private boolean isSubscribeLayoutVisible() {
        LinearLayout layout_input = (LinearLayout) _$_findCachedViewById(R.id.layout_subscribe_input);
        return layout_input != null && layout_input.getVisibility() == View.VISIBLE;
    }

    /**
     * 清空UI、浮层状态、列表请求
     * 1，关注作者切换
     * 2，登录切换
     */
    private void refreshAndClearAll() {
        // Does nothing while logged out, so paging state and the list stay as they are.
        if (KgUserInfo.getInstance().isActive()) {
            updateUnread(0);
            // The "1" is replaced in getRequestParams whenever mIsRefresh is set: it becomes null
            // for the all-subscriptions request.
            mPageToken = "1";
            selectedCardData = null;
            mIsRefresh = true;
            mIsLoadMore = false;
            if (fragmentHeader != null) {
                fragmentHeader.clearSelectionData();
            }
            clickToPullDownRefresh();
        }
    }

    public final void requestSubscribeNew() {
        VideoSubscribeProgressView progressView = (VideoSubscribeProgressView) _$_findCachedViewById(R.id.progress_view);
        if (progressView != null) {
            progressView.startRequest();
        }
    }

    /** Hides the new-video bar again once the header's reload has started. */
    public final void hideProgress() {
        VideoSubscribeProgressView progressView = (VideoSubscribeProgressView) _$_findCachedViewById(R.id.progress_view);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Clears the tab dot before the presenter's dot request returns a real count.
        updateUnread(0);
        // requireNonNull throws if the fragment is no longer attached to a context.
        presenter = new VideoCommonPresenter(Objects.requireNonNull(getContext()), this);
        //请求红点信息
        presenter.requestDot("task_contribute_subnew");

        // A new header fragment is created and put into head_view on each onViewCreated, replacing
        // any earlier one.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragmentHeader = new FragmentVideoSubscribeHeader();
        fragmentHeader.setHostFragment(this);
        ft.replace(R.id.head_view, fragmentHeader);
        ft.commitAllowingStateLoss();
        //订阅/取消订阅事件
        EventBus.getDefault().register(this);
        //默认未登录
        boolean isLogin = KgUserInfo.getInstance().isActive();
        // Logged-out users see the subscribe input layout, forced so the current visibility is not
        // checked first.
        if (!isLogin) {
            setSubscribeLayoutVisibility(true, true);
        }
        // The subscribe button starts hidden; changeTipStatus shows it again once the tip is
        // hidden.
        ImageView mImageView = (ImageView) _$_findCachedViewById(R.id.iv_btn_subscribe);
        if (mImageView != null) {
            mImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The header gets the same visibility so its own loading can follow the tab.
        if (fragmentHeader != null) {
            fragmentHeader.setUserVisibleHint(isVisibleToUser);
        }
        if (isVisibleToUser) {
            updateUnread(0);
            KgUserInfo userInfo = KgUserInfo.getInstance();
            // Logged out: only the input layout is shown, and no list request or statistic is
            // made.
            if (!userInfo.isActive()) {
                //默认未登录
                boolean isLogin = userInfo.isActive();
                if (!isLogin) {
                    setSubscribeLayoutVisibility(true, true);
                }
            } else {
                // The first logged-in visit reports list show type 1 after a full reset; later
                // visits report 1 only when they reload and 2 otherwise.
                if (!hasLoaded) {
                    hasLoaded = true;
                    //第一次进入清空列表
                    refreshAndClearAll();
                    SubscribeStatistic.Companion.getInstance().reportSubscribeListShow(1);
                } else {
                    //在编辑状态下进入直接强制刷新
                    if (isSubscribeLayoutVisible()) {
                        refreshAndClearAll();
                        SubscribeStatistic.Companion.getInstance().reportSubscribeListShow(1);
                    } else {
                        SubscribeStatistic.Companion.getInstance().reportSubscribeListShow(2);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public SimpleListDataPresent<VideoParseModel> onAttachListDataPresent() {
        // The parser's callbacks read and write this fragment's paging fields, so selection
        // changes take effect on the next request.
        return new SimpleListDataPresent<VideoParseModel>(getContext(), this) {
            @Nullable
            @Override
            public RequestParser<?> createParser() {
                RequestParser<?> mRequestParse = new RequestParser<ListPage>() {

                    @NonNull
                    @Override
                    public String getUrl() {
                        String url = "";
                        // Chooses the per-creator endpoint only while isInSelection holds.
                        if (!isInSelection()) {
                            url = UriCenter.V3.URL_Video_Publish_Subvideo2;
                        } else {
                            url = UriCenter.V3.URL_Video_Publish_Subvideos;
                        }
                        return url;
                    }

                    @Override
                    @NonNull
                    public Map<String, Object> getRequestParams() {
                        Map<String, Object> params = new HashMap<>();
                        // On refresh the token restarts: "1" for a selected creator, null for all
                        // subscriptions, where null leaves both page params out of the request.
                        if (mIsRefresh) {
                            mPageToken = isInSelection() ? "1" : null;
                        }
                        // A selected creator sends the same token as both page and pageToken, with
                        // size 20; for example, a first page for objectId X sends page=1,
                        // pageToken=1, size=20, objectId=X and its cateType.
                        if (isInSelection()) {
                            params.put("page", mPageToken);
                            params.put("pageToken", mPageToken);
                            params.put("size", 20);
                            params.put("objectId", selectedCardData.getUpdateItem().getObjectId());
                            params.put("cateType", selectedCardData.getUpdateItem().getCateType());
                        } else {
                            // After the first all-subscriptions page, the token parsed from the
                            // last response is sent as page and pageToken.
                            if (null != mPageToken) {
                                params.put("pageToken", mPageToken);
                                params.put("page", mPageToken);
                            }
                            params.put("size", 20);
                        }
                        return params;
                    }

                    @NonNull
                    @Override
                    public ListPage parse(@NonNull NetResponse<String> oResponse) {
                        final ListPage listPage = new ListPage();
                        String jsonStr = oResponse.getBody();
                        // A null body gives a ListPage with no cards and no next token, and leaves
                        // mPageToken unchanged.
                        if (jsonStr != null) {
                            //page为下一页参数
                            mPageToken = CardFeedParser.parsePageToken(jsonStr);
                            listPage.nextToken = mPageToken;
                            // Cards are parsed with source code 250, the same code playVideo
                            // stamps on media items and passes to the player cache.
                            listPage.cards = CardFeedParser.parseFeedCardList(jsonStr, 250, null, null);
                        }
                        return listPage;
                    }

                };
                return mRequestParse;
            }
        };
    }

    @Override
    public boolean canPullRefresh() {
        return true;
    }

    @Override
    public boolean isNeedAutoLoadData() {
        // No automatic first load; loading starts from setUserVisibleHint, a tab click, a login
        // event or a selection event.
        return false;
    }

    @NonNull
    @Override
    public Fragment newInstance() {
        return new FragmentVideoSubscribe();
    }

    @NonNull
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @NonNull
    @Override
    public CardEventListener<CardDataItemForMain, CardViewData> getCardEventListener() {
        return new CardEventListenerImpl(Objects.requireNonNull(getActivity()));
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public boolean clickToPullDownRefresh() {
        // The wrapper layout is reset before the base class starts the refresh.
        VideoSubscribeWrapperLayout mVideoSubscribeWrapperLayout = (VideoSubscribeWrapperLayout) _$_findCachedViewById(R.id.layout_root);
        if (mVideoSubscribeWrapperLayout != null) {
            mVideoSubscribeWrapperLayout.backToNormal();
        }
        return super.clickToPullDownRefresh();
    }

    @Override
    public void onPageVisibleForUser(int pageTabRefType, boolean visibleForUser) {
        super.onPageVisibleForUser(pageTabRefType, visibleForUser);
        if (!visibleForUser) {
            // Hiding the page stops any active square play with reason 7.
            stopPlay(7);
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        SubscribeStatistic.Companion.getInstance().reportSubscribeListLoadCount();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        SubscribeStatistic.Companion.getInstance().reportSubscribeListRefreshCount();
    }

    @Override
    public void onRequestRetry() {
        super.onRequestRetry();
        // Retry also drops the creator selection in the header and reloads it, so the header does
        // not keep a stale selection.
        if (fragmentHeader != null) {
            fragmentHeader.clearSelectionData();
        }
        if (fragmentHeader != null) {
            fragmentHeader.reloadToRefresh();
        }
    }

    @Override
    public void handleMessageImpl(@Nullable Message msg) {
        // Only WHAT_SUBSCRIBE_EMPTY is handled; other messages and null are ignored.
        if (null != msg && WHAT_SUBSCRIBE_EMPTY == msg.what) {
            if (null != mTips) {
                mTips.showTipWithText(Tips.TipType.NODataTip_common, "没有数据啦");
            }
        }
    }

    @Override
    public boolean changeTipStatus(@NonNull Tips.TipType tipType) {
        if (null != mTips) {
            mTips.showTip(tipType);
        }
        // The subscribe button is visible only while no tip is shown; this method always returns
        // true.
        ImageView mImageView = (ImageView) _$_findCachedViewById(R.id.iv_btn_subscribe);
        if (mImageView != null) {
            mImageView.setVisibility(tipType == Tips.TipType.HideTip ? View.VISIBLE : View.GONE);
        }
        return true;
    }

    /**
     * 更换stripView
     *
     * @param stripView
     */
    @Override
    public void bindTabStrip(@Nullable PagerSlidingTabStripNew stripView) {
        this.stripView = stripView;
        if (stripView != null) {
            // All tab strips share the single TabClickListener instance.
            stripView.setTabClickListener(TabClickListener.INSTANCE);
        }
    }

    @Override
    public boolean shouldSwitch(boolean isClickRefresh, boolean resumeToRefresh) {
        // Only a click refresh resets the list; switching is always allowed.
        if (isClickRefresh) {
            refreshAndClearAll();
        }
        return true;
    }

    @Override
    public void updateUnread(@Nullable Integer integer) {
        // Null counts as 0, and the dot on the tab named 订阅 shows only for a positive count; for
        // example, 3 turns it on and 0 turns it off.
        unreadCount = integer != null ? integer : 0;
        if (null != stripView) {
            stripView.setTabDot("订阅", unreadCount > 0);
        }
        if (stripView != null) {
            stripView.requestLayout();
        }
    }


    @Override
    public void onClick(@Nullable View v) {
        // A null view maps to -1, which matches no view id, so the click is ignored.
        int id = v != null ? v.getId() : -1;
        if (id == R.id.iv_btn_subscribe) {
            Intent intent = new Intent(getContext(), ActivityVideoSubscribe.class);
            // Source 4 marks entry through this button; the input box uses source 3.
            intent.putExtra("source", 4);
            IntentUtils.safeStartActivity(getContext(), intent);
            SubscribeStatistic.Companion.getInstance().reportUploadClick(5, -1, -1);
        }
    }

    private String getSendActionScheme(String a_Params, int source) {
        ChannelProxy mFlavorsManager = ChannelProxy.getInstance();
        String[] tags = mFlavorsManager.getTags();
        String url = null;
        if (tags != null && tags.length != 0) {
            url = tags[0] + "://bb.web/video_subscribe?needLogin=1&source=" + source + "&url=" + Uri.encode(a_Params);
        }
        return url;
    }

    /**
     * 切换模式view状态
     */
    public final void setSubscribeLayoutVisibility(boolean visibility, boolean forceToUpdate) {
        // Unless forced, returns early when the inflated layout already has the requested
        // visibility; if the layout is not inflated yet, it falls through and inflates it.
        if (!forceToUpdate) {
            LinearLayout layoutInput = (LinearLayout) _$_findCachedViewById(R.id.layout_subscribe_input);
            if (layoutInput != null && layoutInput.getVisibility() == (visibility ? View.VISIBLE : View.GONE)) {
                return;
            }
        }
        // A ViewStub is replaced by its layout when inflated, so later calls find no stub and
        // inflate nothing more.
        ViewStub stub = getView() == null ? null : (ViewStub) getView().findViewById(R.id.layout_subscribe);
        if (stub != null) {
            stub.inflate();
        }
        LinearLayout layoutInput = (LinearLayout) _$_findCachedViewById(R.id.layout_subscribe_input);
        if (layoutInput != null) {
            layoutInput.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        View viewRoot = getView();
        if (viewRoot != null) {
            View tv_btn_post = viewRoot.findViewById(R.id.tv_btn_post);
            if (tv_btn_post != null) {
                // The post button gets a new listener on each call, replacing the previous one.
                tv_btn_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View a_View) {
                        View viewRoot = getView();
                        EditText edit_url = viewRoot == null ? null : (EditText) viewRoot.findViewById(R.id.edit_url);
                        Intent intent = new Intent(getContext(), ActivityVideoSubscribe.class);
                        String url = String.valueOf(edit_url == null ? null : edit_url.getText());
                        // Logged-out users are sent to a web page via the source-3 scheme that
                        // carries the typed text, and the activity is not opened.
                        if (!KgUserInfo.getInstance().isActive()) {
                            new WebPageLauncher.ActionJumpBuilder(getContext())
                                    .setScheme(getSendActionScheme(url, 3)).setFlag(true).setType(4).build().start();
                            return;
                        }
                        // The url extra is added only for non-empty text; source 3 is always set.
                        if (!TextUtils.isEmpty(url)) {
                            Bundle args = new Bundle();
                            args.putString("url", url);
                            intent.putExtras(args);
                        }
                        //订阅作者输入框
                        intent.putExtra("source", 3);
                        IntentUtils.safeStartActivity(getContext(), intent);
                        SubscribeStatistic.Companion.getInstance().reportSubscribeListClick(1);
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUserLoginEvent(@Nullable UserLoginEvent eventBusBean) {
        // Status 0 resets and reloads the list, status 3 hides the input layout, and any other
        // status or a null event is ignored.
        if (eventBusBean != null && eventBusBean.getStatus() == 0) {
            refreshAndClearAll();
        } else if (eventBusBean != null && eventBusBean.getStatus() == 3) {
            setSubscribeLayoutVisibility(false, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSubscribeUpdateEvent(@Nullable SubscribeSelectedUpdateEvent eventBusBean) {
        // An event for the creator whose objectId is already selected is ignored, so the list is
        // not reloaded twice.
        if (selectedCardData != null) {
            String id = selectedCardData.getUpdateItem() != null ? selectedCardData.getUpdateItem().getObjectId() : null;
            CardDataItemForMain selectCard = eventBusBean != null ? eventBusBean.getCardData() : null;
            String newId = selectCard != null && selectCard.getUpdateItem() != null ? selectCard.getUpdateItem().getObjectId() : null;
            if (TextUtils.equals(id, newId)) {
                return;
            }
        }
        selectedCardData = eventBusBean != null ? eventBusBean.getCardData() : null;
        // A new creator restarts paging at "1" and refreshes straight away; a null card falls back
        // to refreshAndClearAll, which requires login.
        if (selectedCardData != null) {
            //关注新作者，分页重置、列表清空等
            mIsRefresh = true;
            mIsLoadMore = false;
            mPageToken = "1";
            clickToPullDownRefresh();
        } else {
            refreshAndClearAll();
        }
    }

    private final void stopPlay(int a_Reason) {
        // The index is reset before stopping, so repeated calls call the player's stopPlay only
        // once.
        if (currentPlayIndex != -1) {
            currentPlayIndex = -1;
            if (playCooperation != null) {
                playCooperation.stopPlay(a_Reason);
            }
        }
    }

    /**
     * When flag is true, the refresh header top margin and the list top padding both become
     * user_subscribe_head_height; when false, both become 0.
     */
    public final void fitHeaderView(boolean flag) {
        LRecyclerView lrecyclerView = (LRecyclerView) _$_findCachedViewById(R.id.lst_view);
        if (lrecyclerView != null) {
            PullRefreshHeader mPullRefreshHeader = lrecyclerView.getRefreshHeader();
            if (mPullRefreshHeader != null) {
                View headerview = mPullRefreshHeader.getHeaderView();
                if (headerview != null) {
                    FrameLayout.LayoutParams params = headerview.getLayoutParams() instanceof FrameLayout.LayoutParams ?
                            (FrameLayout.LayoutParams) headerview.getLayoutParams() : null;
                    if (params != null) {
                        params.topMargin = flag ? (int) getResources().getDimension(R.dimen.user_subscribe_head_height) : 0;
                    }
                    if (params != null) {
                        headerview.setLayoutParams(params);
                    }
                }
            }
        }
        LRecyclerView mRecyclerView = (LRecyclerView) _$_findCachedViewById(R.id.lst_view);
        if (mRecyclerView != null) {
            mRecyclerView.setPadding(0, flag ? (int) getResources().getDimension(R.dimen.user_subscribe_head_height) : 0, 0, 0);
        }
        RecyclerView listview = (RecyclerView) _$_findCachedViewById(R.id.lst_view);
        if (listview != null) {
            listview.requestLayout();
        }
    }

    /**
     * Maps view ids to views found under getView(), filled on demand by _$_findCachedViewById.
     */
    public HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        HashMap viewCache = this._$_findViewCache;
        if (viewCache != null) {
            viewCache.clear();
        }

    }

    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View cachedView = (View) this._$_findViewCache.get(viewId);
        // A null lookup result is stored but still counts as a miss, so views that appear later,
        // such as the inflated stub layout, are still found.
        if (cachedView == null) {
            View root = this.getView();
            // Before the view exists or after it is gone, lookups return null and nothing is
            // cached.
            if (null == root) {
                return null;
            }

            cachedView = root.findViewById(viewId);
            this._$_findViewCache.put(viewId, cachedView);
        }

        return cachedView;
    }

    /**
     * Routes card play clicks to the floating player, using the enclosing fragment's adapter, page
     * token and play index.
     */
    public final class CardEventListenerImpl extends CardItemClickHandler {
        public CardEventListenerImpl(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        public void playVideo(@NonNull CardDataItemForMain cardDataItem, @Nullable CardViewData cardViewData) {
            CardAdapter cardAdapter = mCardAdapter;
            if (null != cardAdapter) {
                List<CardDataItemForMain> list = cardAdapter.getDataList();

                CardDataItemForMain aCard;
                if (null != list) {
                    // Marks each listed card's media item with origin and from-source 250 before
                    // the list is handed to the player cache.
                    for (Object aList : list) {
                        aCard = (CardDataItemForMain) aList;
                        MeidItemForStatistics meidItemForStatistics = aCard.getBbMediaItem();
                        meidItemForStatistics.setStatisticOriginFromSource(250);
                        meidItemForStatistics = aCard.getBbMediaItem();
                        meidItemForStatistics.setStatisticFromSource(250);
                    }
                }

                // Passes the full card list, the clicked card, source 250 and the current page
                // token to FriendsPlayFragment's cache.
                FriendsPlayFragment.cacheCardList(cardAdapter.getDataList(), cardDataItem, 250, mPageToken, null);
            }

            if (null != playCooperation) {
                // This path leaves currentPlayIndex unchanged, so stopPlay and the detach listener
                // do not act on plays started here.
                playCooperation.play(cardDataItem, cardViewData, null, null);
            }
        }

        @Override
        public void playSquareVideo(@NonNull CardDataItemForMain cardDataItem, @Nullable CardViewData cardViewData) {
            List cardList = mCardAdapter.getDataList();
            // indexOf gives -1 if the card is not in the adapter list, which keeps stopPlay
            // inactive.
            currentPlayIndex = cardList.indexOf(cardDataItem);
            if (null != playCooperation) {
                playCooperation.squarePlay(cardDataItem, cardViewData, null, null);
            }
        }
    }

}
