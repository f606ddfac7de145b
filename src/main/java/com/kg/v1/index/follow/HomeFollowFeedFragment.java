/*
 * Shows the "My follows" page, which swaps one of two child fragments into the follow container: a
 * feed of followed content (HomeHasFollowFeed) or a recommended-users list (ChannelListView). It
 * can also host its own embedded player fragment. showUI is the single entry that picks the child,
 * and onViewCreated, setUserVisibleHint and login events all funnel into it. The mIsShowView,
 * mIsWaitloadData and mFollowIsNeedLoadDataNow flags make sure the page is built once per view and
 * only once a root view exists. Child fragments are located by their tags, so the references can
 * be re-attached after a restore. Visibility, hidden state, resume and back-key events are
 * forwarded to whichever child is currently added.
 */
package com.kg.v1.index.follow;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.AppContext;
import app.base.ClientShowFragment;
import app.base.FragmentUtils;
import app.common.AppConfig;
import app.follow.ChannelListView;
import app.follow.FollowRepository;
import app.follow.FollowPageView;
import app.follow.HomeHasFollowFeed;
import app.audio.mark.FriendsOuterPlayFragment;
import app.statistics.StatisticsReporter;
import app.user.UserHelper;

import annotation.NonNull;
import annotation.Nullable;

import com.mirovex.v1.model.PageDataModel;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.index.base.IBasePageFragment;
import com.kg.v1.index.base.OuterSquarePlayFragment;

import event.UserLoginEvent2;

import player.FloatPlayerController;

import app.api2.WebUrls;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * "我的关注"首页UI的设计，包含有[内嵌播放器]
 * 包含[有关注]UI和[无关注]UI两种情况
 */

public class HomeFollowFeedFragment extends ClientShowFragment implements FollowPageView
        , IBasePageFragment, Tips.TipCallback {

    /**
     * Channel id of the follow home page; nothing in this class reads it.
     */
    public static final String MINE_FOLLOW_HOME_CHANNEL_ID = "0";


    /**
     * Category id as a string, "257", the same value initFollowFeedPage writes into the default
     * PageDataModel.
     */
    public static final String MINE_FOLLOW_PAGE_CATE_ID = String.valueOf(257); //我的关注页面分类id
    /**
     * Tag of the embedded player fragment in id_friends_tab_feed_player_container;
     * findPlayerByTag, onCreate and stopPlayer all look the player up by it.
     */
    public final String TAG_FragmentTag_FriendsOuterPlayer = "FragmentTag_tab_feed_FriendsOuterPlayer_follow";
    /**
     * Tag of the recommended-users child in id_follow_container, used to reuse an existing
     * instance instead of adding a second one.
     */
    public final String TAG_HomeRecommendUserUINew = "HomeRecommendUserUINew";
    /**
     * Tag of the followed-feed child in id_follow_container; showFollowUi and onCreate look it up
     * to reuse or replace the fragment.
     */
    public final String TAG_MineFollowHomeUI = "MineFollowHomeUI";
    public FragmentManager mFragmentManager;
    public FloatPlayerController mOuterPlayFragment;
    public PageDataModel mPageDataModel;

    /**
     * At most one of mNoFollowUI and mHaveFollowUI is non-null after a switch, since each show
     * method clears the other reference.
     */
    public ChannelListView mNoFollowUI; //没关注的UI  (推荐关注的用户)
    public HomeHasFollowFeed mHaveFollowUI; //有关注的UI

    public View mRootView;
    public Tips mTipView;
    /**
     * Bundle key under which onSaveInstanceState stores mIsShowView and onCreate reads it back.
     */
    public final String IS_SHOW_VIEW_KEY = "showView";
    /**
     * Set in onPause so the next onResume only reports the page show and skips forwarding resume
     * to the children.
     */
    public boolean mIsOnPause;
    /**
     * True once showUI has built a child for the current view; onDestroyView resets it so a new
     * view is built again.
     */
    public boolean mIsShowView = false;
    /**
     * Marks that the page was asked to show before a root view existed; onViewCreated consumes it
     * together with mFollowIsNeedLoadDataNow.
     */
    public boolean mIsWaitloadData = false;
    public boolean mFollowIsNeedLoadDataNow;

    /**
     * Only the followed feed can consume back; when it is absent or not attached, back is never
     * consumed here.
     */
    public boolean isConsumeKeyBackEvent() {
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            return mHaveFollowUI.isConsumeKeyBackEvent();
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return isConsumeKeyBackEvent();
    }

    /**
     * 内嵌播放器的拥有者
     * 是否是我的关注页面自己拥有的内嵌播放器
     * @return true 我的关注页面内嵌播放； false 播放器交给Main去管理
     */
    private boolean userSelfPlayer() {
        // Always true, so every branch that checks it for the page's own player is taken.
        return true;
    }

    /**
     * 如果我的关注页面自己拥有一个独特的内嵌播放器，我的关注页面现在Embed的播放器是否一定要和tab_feed页面保持一致
     * 注意：只有在[userSelfPlayer]返回true的情况下才有效，
     * @return true  我的关注页面内嵌播放器的类型必须和tab_feed保持一致；
     *      false 我的关注页面内嵌播放器的类型不需要和tab_feed完全保持一致。
     */
    private boolean userEmbedPlayer() {
        // Always true, so a FriendsOuterPlayFragment is created and looked up, never an
        // OuterSquarePlayFragment.
        return true;
    }
    @Override
    public void safeStopPlay(int eventType) {
        // Stopping is delegated only to an attached followed feed; the recommended-users UI has no
        // playback to stop.
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            mHaveFollowUI.safeStopPlay(eventType);
        }
    }

    @Override
    public void setInsertMediaId(String insertMediaId, boolean isFullFeed) {

    }

    @Override
    public void cmd(int cmd, Object... extra) {
        // Only command 3 is handled, opening the user main page with arguments 1 and 8 and a null
        // id; any other command is ignored.
        switch (cmd) {
            case 3:
                UserHelper.getInstance().openUserMain(getActivity(), 1, 8, (String) null);
                break;
        }
    }

    @Override
    public boolean clickToPullDownRefresh(boolean fromClick) {
        // A refresh runs only for a click; the followed feed is preferred, then the recommended
        // list, else false means nothing refreshed.
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded() && fromClick) {
            return mHaveFollowUI.clickToPullDownRefresh();
        }
        if (mNoFollowUI != null && mNoFollowUI.isAdded() && fromClick) {
            return mNoFollowUI.clickToPullDownRefresh();
        }
        return false;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls, so inflation and tip setup run only the
        // first time; later calls reuse the same view. Both registrations run with every view, as
        // onDestroyView undoes them.
        if (mRootView == null) {
            mRootView = inflater.inflate((AppConfig.shouldShowTip() ? R.layout
                            .kg_main_follow_ui : R.layout.kg_main_follow_ui_for_lite),
                    container, false);
            mTipView = (Tips) mRootView.findViewById(R.id.tip_follow);
            mTipView.setStyle(true);
            mTipView.setTipCallback(this);
        }
        EventBus.getDefault().register(this);
        //注册关注里面的缓存数据post,让我的关注页面切换到后台的缓存数据post等到我的关注页面再次切到前台的时候
        FollowRepository.FollowCacheManager.getInstance().register();

        // When the page sits in the tab (no tip layout), the background follows the skin so it
        // changes with the theme; the flag is passed as false.
        if (!AppConfig.shouldShowTip()) {
            SkinManager.with(mRootView.findViewById(R.id.page_background))
                    .setViewAttrs("background", R.color
                            .theme_page_bg_FFFFFF_dmodel).applySkin(false);
        }
        // A logged-out user sees the login tip on every view creation; showUI hides it once a
        // logged-in user is shown content.
        if (!KgUserInfo.getInstance().isActive()) {
            mTipView.showTip(Tips.TipType.Follow_login_ui,
                    getString(R.string.tip_follow_user_no_login)
                    , "登录");
        }
        // In tab mode the player is set up before the container is sized, so it exists before any
        // followed feed is wired to it.
        if (isShowFollowInTab()) {
            initInnerFollowPlayer();
            FrameLayout followContainer = (FrameLayout) mRootView.findViewById(R.id
                    .id_follow_container);
            ViewGroup.MarginLayoutParams followContainerLayoutParams = (ViewGroup.MarginLayoutParams) followContainer.getLayoutParams();
            // The bottom margin is the sum of the two dimensions, e.g. 50px plus 1px gives 51; the
            // int cast drops any fraction.
            followContainerLayoutParams.bottomMargin = (int) (getResources().getDimension(R.dimen.kg_main_tab_height) + getResources().getDimension(R.dimen.margin_1_px));
            followContainer.setLayoutParams(followContainerLayoutParams);
        }
        return mRootView;
    }

    /**
     * 在Act的OnCreate中已经调用了super.onCreate了，所以这是ui初始化的一个很好的时机
     * 这个里面会去操作Fragment相关的代码
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child manager is captured here because the restore lookups below and the show
        // methods need it before any view exists.
        mFragmentManager = getChildFragmentManager();

        if (isShowFollowInTab()) {
            // In tab mode both flags are raised so onViewCreated builds the UI right away, without
            // waiting for a visibility change.
            mFollowIsNeedLoadDataNow = true;
            mIsWaitloadData = true;
        }

        if (savedInstanceState != null) {
            // Restoring mIsShowView lets showUI take its resume branch instead of rebuilding
            // children that the fragment manager already restored.
            mIsShowView = savedInstanceState.getBoolean(IS_SHOW_VIEW_KEY);



            Fragment fragment = mFragmentManager.findFragmentByTag(TAG_HomeRecommendUserUINew);
            // The restored recommended list is re-attached and given this page as its listener,
            // since these references do not survive recreation.
            if (fragment != null && ChannelListView.Factory.isInstance(fragment)) {
                mNoFollowUI = (ChannelListView) fragment;
                mNoFollowUI.setIOnSelectFollower(HomeFollowFeedFragment.this);
            }

            if (userSelfPlayer() && isShowFollowInTab()) {
                //我的关注有内嵌播放器
                Fragment outerFragment = mFragmentManager.findFragmentByTag
                        (TAG_FragmentTag_FriendsOuterPlayer);
                if (outerFragment instanceof FloatPlayerController) {
                    mOuterPlayFragment = (FloatPlayerController) outerFragment;
                }
            }

            // The followed feed is restored last so initFollowFeedPage can hand it the player
            // recovered just above.
            fragment = mFragmentManager.findFragmentByTag(TAG_MineFollowHomeUI);
            if (fragment instanceof HomeHasFollowFeed) {
                mHaveFollowUI = (HomeHasFollowFeed) fragment;
                mHaveFollowUI.setIOnSelectFollower(HomeFollowFeedFragment.this, true);
                initFollowFeedPage();
            }
        }
    }



    private void initInnerFollowPlayer() {
        // The whole setup runs only in tab mode; in the other layout mOuterPlayFragment is left as
        // it was.
        if ((userSelfPlayer() && isShowFollowInTab())) {
            mOuterPlayFragment = findPlayerByTag();

            // A new player is added only when no fragment with the tag exists, which avoids
            // stacking a second player on repeated calls.
            if (mOuterPlayFragment == null) {
                if (userEmbedPlayer()) {
                    mOuterPlayFragment = new FriendsOuterPlayFragment();
                } else {

                    //如果响应外部播放器需求，Video模式时的播放器+进度条只添加一次
                    mOuterPlayFragment = new OuterSquarePlayFragment();
                }

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.id_friends_tab_feed_player_container, (Fragment)
                        mOuterPlayFragment, TAG_FragmentTag_FriendsOuterPlayer);
                // Allowing state loss lets this run after the state has been saved, at the cost of
                // the change being dropped on restore.
                transaction.commitAllowingStateLoss();
            }
        mOuterPlayFragment.setCurrentTab(2);
        // Inside this branch isShowFollowInTab() is true, so page type 3 is always passed.
        mOuterPlayFragment.setUseInWhichPage(this.isShowFollowInTab() ? 3 : 0);
        }

    }

    private FloatPlayerController findPlayerByTag() {
        if (userEmbedPlayer()) {
            // The tag lookup is typed to the class userEmbedPlayer selects, so it returns a player
            // only of the matching class.
            return FragmentUtils.findFragmentByTag(this,
                    TAG_FragmentTag_FriendsOuterPlayer, FriendsOuterPlayFragment.class);
        }
        return FragmentUtils.findFragmentByTag(this, TAG_FragmentTag_FriendsOuterPlayer
                , OuterSquarePlayFragment.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Top padding equals the status bar height, so content starts below it.
        view.setPadding(0, SystemProperty.getStatusBarHeight(AppContext.getContext()), 0, 0);

        // This builds the page when it was asked to show before the view existed, or when onCreate
        // flagged tab mode.
        if (mFollowIsNeedLoadDataNow && mIsWaitloadData && mRootView != null)
            showUI();

    }





    /**
     * 初始化有关注时UI的必要成员变量
     * mOuterPlayFragment
     * mPageDataModel
     */
    private void initFollowFeedPage() {
        // The player is wired before the page model so the feed has its player when the model is
        // set.
        if (mHaveFollowUI != null) {
            if (mOuterPlayFragment != null) {
                mHaveFollowUI.setOuterSquarePlayCooperation(mOuterPlayFragment);
            }
        }

        // 有关注页面
        if (isShowFollowInTab() && mPageDataModel == null) {
            mPageDataModel = new PageDataModel();
            mPageDataModel.cateId = String.valueOf(257);
            mPageDataModel.cateName = "关注";
            mPageDataModel.pageType = 13;
            // Page type 13 with the recommendIndex API path is the request the followed feed uses
            // when no model was supplied.
            mPageDataModel.setApiPath(WebUrls.VideoApiPaths.recommendIndex);
        }
        if (mHaveFollowUI != null && mPageDataModel != null) {
            mHaveFollowUI.setPageDataModel(mPageDataModel);
        }
    }

    @Override
    public void setPageDataModel(PageDataModel pageDataModel) {
        // The model is stored even when no feed exists yet, so initFollowFeedPage can pass it on
        // once one is created.
        mPageDataModel = pageDataModel;
        if (mHaveFollowUI != null) {
            mHaveFollowUI.setPageDataModel(mPageDataModel);
        }
    }




    @Override
    public void setOuterSquarePlayCooperation(FloatPlayerController controller) {
        // Storing the controller and rerunning initFollowFeedPage wires it into a feed that
        // already exists.
        mOuterPlayFragment = controller;
        initFollowFeedPage();
    }


    public void handleSkinChange() {
        if (mHaveFollowUI != null) {
            mHaveFollowUI.handleSkinChange();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are never handled here; back handling goes through onBackPressed instead.
        return false;
    }




    public void setFollowIsNeedLoadDataNow(boolean followIsNeedLoadData) {
        this.mFollowIsNeedLoadDataNow = followIsNeedLoadData;
    }

    @Override
    public void handleMessageImpl(Message msg) {
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        // Loading is delegated to the followed feed's auto-refresh check; with only the
        // recommended list shown, nothing happens.
        if (mHaveFollowUI != null) {
            mHaveFollowUI.checkIsNeedAutoRefresh();
        }
    }

    @Override
    public void cancelRecommendTimer() {
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void onRequestRetry() {
    }

    @Override
    public void showRecommendUI() {
        // A request for recommendations swaps in the recommended-users list and stops the embedded
        // player.
        showNoFollowUi();
    }

    /**
     * 展示有关注时的UI
     *
     * @param items              关注页面的首页数据列表
     * @param needUpdateBar      适用于有关注时UI得到数据时是否带有更新条提示
     * @param needReleaseOldData 适用于业务内部是否需要释放上一页的数据，从第二页开始负载加载更多式的数据。
     */
    public void showFollowUi(List<CardDataItemForMain> items, boolean needUpdateBar, boolean needReleaseOldData) {
        // With an attached feed and no release requested, the call returns early, since
        // re-offering the same feed would only be a fake refresh.
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded() && !needReleaseOldData) {
            //如果有关注的UI已经存在了，并且已经 attached添加到容器里了，那不需要又去offer数据，刷新了等于是假刷新
            return;
        }
        //显示有关注UI时，应该也要初始化一下内嵌播放器
        initInnerFollowPlayer();

        // Cached follow posts are cleared before the feed is built, so a new feed does not receive
        // stale cached data.
        FollowRepository.FollowCacheManager.getInstance().clearAll();

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        boolean isUserVisibleHint = true;
        Fragment fragment =
                mFragmentManager.findFragmentByTag(TAG_MineFollowHomeUI);
        if (fragment != null && fragment instanceof HomeHasFollowFeed) {
            if (needReleaseOldData) {
                // When rebuilding, the old feed's visibility hint is kept so a hidden page does
                // not show its new feed as visible.
                isUserVisibleHint = fragment.getUserVisibleHint();

                transaction.remove(fragment);
                mHaveFollowUI = new HomeHasFollowFeed();
            } else
                mHaveFollowUI = (HomeHasFollowFeed) fragment;

        } else {
            mHaveFollowUI = new HomeHasFollowFeed();
        }

        //关注页面重新创建后，需要重新给UI设置播放器
        initFollowFeedPage();
        mHaveFollowUI.setPageDataModel(mPageDataModel);
        mHaveFollowUI.setIOnSelectFollower(HomeFollowFeedFragment.this, needUpdateBar);
        // Only a false hint is applied; a new fragment's hint already defaults to visible.
        if (!isUserVisibleHint) {
            mHaveFollowUI.setUserVisibleHint(isUserVisibleHint);
        }
        transaction.replace(R.id.id_follow_container, mHaveFollowUI, TAG_MineFollowHomeUI);

        if (mNoFollowUI != null) {
            mNoFollowUI = null;
        }
        transaction.commitAllowingStateLoss();
        // Factory.reset runs after the commit, once the recommended list has been dropped from the
        // container.
        ChannelListView.Factory.reset();
    }

    private void showNoFollowUi() {
        // The player is stopped with event 5 and removed first, because the recommended list has
        // no feed to play in.
        stopPlayer();


        //防止url跳转到推荐用户UI的时候，推荐用户ui已经被添加进fragment容器了，又被
        // new了一个实例添加进去，既显示不正常又内存泄漏
        Fragment fragment = mFragmentManager.findFragmentByTag(TAG_HomeRecommendUserUINew);
        if (fragment != null && ChannelListView.Factory.isInstance(fragment)) {
            mNoFollowUI = (ChannelListView) fragment;
        } else {
            mNoFollowUI = ChannelListView.Factory.create();
        }

        // The listener is set again even on a reused instance, so selecting a follower always
        // calls back into this page.
        mNoFollowUI.setIOnSelectFollower(this);


        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.id_follow_container, (Fragment) mNoFollowUI, TAG_HomeRecommendUserUINew);
        if (mHaveFollowUI != null) {
            mHaveFollowUI = null;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 停止内嵌播放器，并移除我的关注页面自己的播放器
     */
    private void stopPlayer() {
        if (mOuterPlayFragment != null) {
            mOuterPlayFragment.stopPlay(5);
        }
        // The assignment in the condition refreshes mOuterPlayFragment from the tag; when the
        // lookup finds nothing, the field ends up null anyway.
        if (userSelfPlayer() && isShowFollowInTab() && (mOuterPlayFragment = findPlayerByTag()) != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove((Fragment) mOuterPlayFragment);
            transaction.commitAllowingStateLoss();
            mOuterPlayFragment = null;
        }
    }

    public boolean isShowFollowInTab() {
        // Tab mode is the opposite of the tip layout; it decides the layout, the page's own player
        // and the default model.
        return !AppConfig.shouldShowTip();
    }

    public void stopMainFragmentPlay(int eventType) {
        // The player is stopped only while a followed feed is attached, then told through the
        // "updateTopHeight" channel to update its top height.
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            if (mOuterPlayFragment != null) {
                mOuterPlayFragment.stopPlay(eventType);
                mOuterPlayFragment.outerSquarePlayChannel("updateTopHeight", 2, null, null);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (DebugLog.isDebug()) {
            DebugLog.d("FollowFragment", "clientShow setUserVisibleHint",
                    " FollowFragment setUserVisibleHint  isForeground = ");
        }
        // A visible page with a view builds its UI once; without a view, the request is parked in
        // mIsWaitloadData for onViewCreated.
        if (isVisibleToUser) {
            if (mRootView != null) {
                if (!mIsShowView) {
                    showUI();
                }
            } else {
                //防止rootView为空，没UI的情况下进页面
                if (!mIsShowView) {
                    mIsWaitloadData = true;
                }
            }
            StatisticsReporter.getInstance().reportPageShow(1);
        }
        // The hint reaches both children whatever its value, so they track the page's visibility.
        if (mHaveFollowUI != null) {
            mHaveFollowUI.setUserVisibleHint(isVisibleToUser);
        }
        if (mNoFollowUI != null) {
            mNoFollowUI.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onFollowedUses(List<CardDataItemForMain> cardDataItems, boolean isFromCache) {
        // Only an empty list causes a switch: from cache the feed is rebuilt, otherwise the early
        // return in showFollowUi applies if a feed is attached.
        if (CollectionUtil.empty(cardDataItems)) {
            showFollowUi(null, true, isFromCache);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(UserLoginEvent2 event) {

        // Status 0 is logged as logged in; showUI then checks the login itself and either builds
        // the page or shows the login tip.
        DebugLog.e("FollowUser", "onLoginEvent:islogin=" + ((event
                .getStatus() == 0) ? true : false));

         /*
          登录状态改变需要刷新界面
           */
        showUI();
    }

    public void showUI() {
        // A logged-out user only gets the login tip, and mIsShowView stays false so a later login
        // can build the page.
        if (KgUserInfo.getInstance().isActive()) {
            if (!mIsShowView) {
                mIsShowView = true;
                mIsWaitloadData = false;
                mFollowIsNeedLoadDataNow = false;
                // All three flags are settled before building, so a later visibility change or a
                // pending onViewCreated does not build a second time.
                mTipView.setTipType(Tips.TipType.HideTip);

                //有关注默认关注用户
                if (isNeedShowRecFollowView()) {
                    StatisticsReporter.getInstance().reportFollowTabPv("3", (String) null);
                    showFollowUi(null, false, false);
                } else {
                    FollowRepository.FollowCacheManager.getInstance().clearAll();
                    StatisticsReporter.getInstance().reportFollowTabPv("1", "0");
                    showNoFollowUi();
                }
            } else {
                //无关注
                if (mNoFollowUI != null && mNoFollowUI.isAdded()) {
                    mNoFollowUI.setUserVisibleHint(true);
                    mNoFollowUI.onResume();
                    StatisticsReporter.getInstance().reportFollowTabPv("1", "0");
                }

                //有关注默认关注用户
                if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
                    mHaveFollowUI.setUserVisibleHint(true);
                    mHaveFollowUI.onResume();
                    StatisticsReporter.getInstance().reportFollowTabPv("3", (String) null);
                }
            }


        } else {
            mTipView.showTip(Tips.TipType.Follow_login_ui,
                    getString(R.string.tip_follow_user_no_login), "登录");
        }
    }

    private boolean isNeedShowRecFollowView() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning from a pause counts as a new page show for statistics.
        if (mIsOnPause) {
            StatisticsReporter.getInstance().reportPageShow(1);
        }

        // After a pause the children are not resumed here; only the first resume without a prior
        // pause forwards onResume to them.
        if (mIsOnPause) {
            mIsOnPause = false;
            return;
        }

        if (mHaveFollowUI != null) {
            mHaveFollowUI.onResume();
        }
        if (mNoFollowUI != null) {
            mNoFollowUI.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsOnPause = true;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (DebugLog.isDebug()) {
            DebugLog.d("FollowFragment", "clientShow onHiddenChanged",
                    " FollowFragment onHiddenChanged  isForeground = ");
        }
        // Hidden changes go to both children, so playback and timers inside them can follow the
        // tab's state.
        if (mHaveFollowUI != null) {
            mHaveFollowUI.onHiddenChanged(hidden);
        }
        if (mNoFollowUI != null) {
            mNoFollowUI.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only mIsShowView is saved; child fragments are restored by the fragment manager and
        // found again by tag in onCreate.
        outState.putBoolean(IS_SHOW_VIEW_KEY, mIsShowView);
        super.onSaveInstanceState(outState);
    }

    /**
     * 将视图隐藏
     */
    public void hideView() {

        // Each attached child is marked invisible before being hidden, so it stops acting as the
        // page in view.
        if (mHaveFollowUI != null && mHaveFollowUI.isAdded()) {
            mHaveFollowUI.setUserVisibleHint(false);
            mHaveFollowUI.hideView();
        }

        if (mNoFollowUI != null && mNoFollowUI.isAdded()) {
            mNoFollowUI.setUserVisibleHint(false);
            mNoFollowUI.hideView();
        }

    }

    @Override
    public void onDestroyView() {
        // Clearing the flag lets the next view rebuild its children through showUI.
        mIsShowView = false;

        //注销订阅者，放置再次收到信息引起报错
        EventBus.getDefault().unregister(this);

        //切换到后台的缓存数据post恢复为默认的后台缓存数据post
        FollowRepository.FollowCacheManager.getInstance().unregister();
        super.onDestroyView();
    }


}
