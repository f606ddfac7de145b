/*
 * Shows the details pane under a video player: a ViewPager with a recommendation tab and, unless
 * adolescent mode is on or the video is an ad, a comment tab plus a comment input bar. The
 * player-side PlayerUi held in `cooperation` supplies the current video. Player status changes,
 * adolescent-mode events and comment events drive resetAndGetNewContent and refreshTabs, which
 * rewrite the shared tabItems list and push it to the tab fragments cached by the inner
 * DetailPagerAdapter. Video info either comes from the model already held or from a videoInfos
 * POST whose callback ends in applyVideoInfo; related videos are posted separately and handed back
 * to the player. Ad videos skip both requests and open an ad web fragment in the parent fragment's
 * manager instead. List scroll and dialog state decide whether the player stays visible or may
 * auto-play the next video.
 */
package player.detail;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;

import app.AppContext;
import app.ad.AdManager;
import app.api2.WebUrls;
import app.base.BaseFragment;
import app.base.ClientShowFragment;
import app.cards.CardFeedParser;
import app.cards.CardTypeResolver;
import app.comment.CommentFragment;
import app.comment.OnListScrollListener;
import app.config.store.PlaybackStats;
import app.zalrezo.PlayDataCenter;
import app.zalrezo.PlayerUi;
import prefs.AppConfig;
import app.statistics.StatisticsHelper;
import app.statistics.StatisticsReporter;
import app.video.PlayerCallbackProxy;

import event.AdolescentModeEvent;

import adolescent.AdolescentModeHelper;

import annotation.NonNull;
import annotation.Nullable;

import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.viewpager.PagerSlidingTabStrip;
import com.daldevik.simpleplayer.AbsPlayerActivity;
import com.daldevik.view.RefreshListView;
import com.kg.v1.ads.player.PlayerAdWebViewFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.comment.model.CommentInputContent;
import com.kg.v1.comment.view.CommentCombinationView;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.player.BbDownloadLikeTips;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.view.SwipeableViewPager;

import debugconfig.DebugConfig;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import player2.PlayerDetailsCallback;

import player.detail.model.DetailTabItem;

import stats.StatsFacade;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import callback.CommentCallback;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.system.UIUtils;

import time.TimeUtils;

/**
 * Implements several callback interfaces so that the player, the pager's child fragments and the
 * comment input bar can all call back into this one fragment.
 */
public class PlayerDetailsFragment extends ClientShowFragment
        implements PlayerDetailsCallback,
        View.OnClickListener, OnListScrollListener, CommentCallback, DetailListener {

    private final static String TAG = "BbPlayerDetailsFragmentV2";

    /**
     * Tag attached to both the related-video and the video-info POST, so both requests share one
     * network tag.
     */
    protected final static String REQUEST_TAG = "tag_request_videoinfo";

    /**
     * Handler message codes dispatched in handleMessageImpl; MSG_LOAD_TAB is posted with a 500 ms
     * delay to retry tab loading, MSG_SET_PAGE 50 ms after initData when a comment jump is
     * pending.
     */
    private static final int MSG_LOAD_TAB = 3;
    private static final int MSG_SET_PAGE = 4;

    /**
     * Page indexes; getItem builds the recommend fragment for 0 and a CommentFragment for any
     * other index.
     */
    public final static int TAB_POSITION_RECOMMEND = 0;
    public final static int TAB_POSITION_COMMENT = 1;
    /**
     * Not a real page: it is passed as tabPosition by requestRetryGetVideoInfo, and refreshTabs
     * treats it as "update the items in place" instead of calling dispatchTabData.
     */
    public final static int TAB_POSITION_VIDEO = 2;//请求视频信息

    /**
     * Also used as page-limit values by applyAdolescentLayout: single for adolescent or ad
     * layouts, dual otherwise.
     */
    public static final int TAB_COUNT_SINGLE = 1;
    public static final int TAB_COUNT_DUAL = 2;

    /**
     * Kept so that fragments the adapter instantiates later also receive it in instantiateItem.
     */
    private RefreshListView.PullDownListener pullListener;

    /**
     * The player UI, null until setPlayerDetailsCooperation runs; most paths that need it become
     * no-ops while it is null.
     */
    private PlayerUi cooperation;

    /**
     * Set by onCreateView when the video or player was not yet available, and consumed once by
     * setPlayerDetailsCooperation, which resets it to false before loading.
     */
    private boolean shouldAutoRequest = false;//可以自动请求

    /**
     * The same list object is handed to the adapter by setTabItems, so clearing it here also
     * empties the adapter's view of the tabs, and DetailPagerAdapter.release clears this very
     * list.
     */
    private List<DetailTabItem> tabItems = new ArrayList<>();

    /**
     * Remembers that a detail-show statistic was asked for before a video model existed;
     * resetAndGetNewContent sends it once a model arrives and resets the flag.
     */
    private boolean pendingStatistic = false;

    private VideoModel videoModel;
    private BbMediaItem mediaItem;

    //ui
    private View rootView;
    private ViewStub loginTipStub;
    private View goldTipView;
    private SwipeableViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private DetailPagerAdapter pagerAdapter;
    private PlayerAdWebViewFragment adWebFragment;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private CommentCombinationView commentInputArea;

    /**
     * Set by setCommentDetailIdShowLater; only its emptiness is checked, in resetAndGetNewContent.
     */
    private String commentDetailId;
    /**
     * Number of tab items initData builds and the pager's offscreen limit: 2 normally, 1 in
     * adolescent or ad layout. MSG_SET_PAGE selects pageLimit - 1, so with 2 pages it lands on the
     * comment tab and with 1 page on the recommend tab.
     */
    private int pageLimit = 2;
    /**
     * Updated only by onPageSelected; starts at the recommend tab.
     */
    private int currentPageIndex = 0;
    /**
     * Mirrors the last onVisibilityChanged value; while true, isAllowAutoPlay returns false.
     */
    private boolean scrollLocked = false;
    /**
     * Read by dispatchTabData to decide whether a missing child fragment should trigger a delayed
     * retry.
     */
    private boolean restoredFromState;

    /**
     * Looks up the ad web fragment by tag in the parent's manager. A visible one reports its
     * client show before removal. commitAllowingStateLoss lets this run after state has been
     * saved, as during a restore in onCreateView. Returns true only when a fragment was found and
     * removed, which lets onBackPressed consume the back press; with no parent fragment it returns
     * false.
     */
    private boolean hideAdWebFragment() {
        if (getParentFragment() != null) {
            FragmentManager fm = getParentFragment().getFragmentManager();
            Fragment fragment = fm.findFragmentByTag("PlayerAdWebViewFragmentInPlayerDetails");
            if (fragment instanceof PlayerAdWebViewFragment) {
                adWebFragment = (PlayerAdWebViewFragment) fragment;
                if (!adWebFragment.isHidden()) {
                    adWebFragment.sendAdWebViewClientShow();
                }
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(adWebFragment);
                fragmentTransaction.commitAllowingStateLoss();
                adWebFragment = null;
                return true;
            }
        }
        return false;
    }

    /**
     * 是否开启未成年模式
     */
    private boolean isAdolescentMode() {
        // Every layout decision in this class reads the mode from this helper at call time instead
        // of caching it.
        return AdolescentModeHelper.getInstance().isActive();
    }

    /**
     * Requests related videos only outside adolescent mode, once tabs and adapter exist, while the
     * player is playing, and while no recommend fragment is cached yet; otherwise nothing is sent.
     */
    private void tryRequestRecommend() {
        if (!isAdolescentMode()) {//未成年不请求推荐列表
            if (tabItems != null && !tabItems.isEmpty() && pagerAdapter != null
                    && cooperation!=null && cooperation.isPlaying() && pagerAdapter.getFragmentAt(TAB_POSITION_RECOMMEND) == null) {
                requestRecommendData();
            }
        }
    }

    @Override
    public void bindRefreshListPullListener(RefreshListView.PullDownListener pullListener) {
        // Stored first so fragments instantiated later get it from instantiateItem; the loop
        // pushes it to the fragments already cached.
        this.pullListener = pullListener;
        if (tabItems != null && !tabItems.isEmpty() && pagerAdapter != null) {
            for (int index = 0; index < tabItems.size(); index++) {
                if (pagerAdapter.getFragmentAt(index) != null) {
                    ((DetailTabFragment) pagerAdapter.getFragmentAt(index)).bindRefreshListPullListener(pullListener);
                }
            }
        }
    }

    @Override
    public boolean disableSwipeBackEvent(MotionEvent event) {
        if (currentPageIndex == TAB_POSITION_COMMENT) {
            return true;
        }
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragmentAt = pagerAdapter.getFragmentAt(TAB_POSITION_RECOMMEND);
            if (fragmentAt instanceof DetailRecommendFragment) {
                boolean disableSwipeBack = ((DetailRecommendFragment) fragmentAt).disableSwipeBackEvent(event);
                boolean isAdVideo = videoModel != null && videoModel.getVideoType() == VideoType.ADVideo;
                if (isAdolescentMode() || isAdVideo) {
                    viewPager.setNoScroll(true);
                } else {
                    viewPager.setNoScroll(disableSwipeBack);
                }
                return disableSwipeBack;
            }
        }
        return false;
    }

    @Override
    public void showCommentTab() {
        // Switches only when two tabs exist, so single-tab layouts ignore the request.
        if (isAdded() && !isAdolescentMode() && viewPager != null && pagerAdapter != null &&
                tabItems != null && tabItems.size() == TAB_COUNT_DUAL) {
            viewPager.setCurrentItem(TAB_POSITION_COMMENT);
        }
    }

    @Override
    public PlayerUi getPlayerDetailsCooperation() {
        return cooperation;
    }

    @Override
    public void handleMessageImpl(Message msg) {
        // MSG_LOAD_TAB refreshes the comment tab title and then either updates tab items in place
        // (single-tab layouts) or re-dispatches them to the fragments; dispatchTabData may post
        // this message again if fragments are still missing.
        if (msg.what == MSG_LOAD_TAB) {
            if (videoModel == null) {
                return;
            }
            boolean isSingleTab = isAdolescentMode() || videoModel.getVideoType() == VideoType.ADVideo;
            if (!isSingleTab && tabItems != null && tabItems.size() == TAB_COUNT_DUAL && tabStrip != null) {
                tabStrip.setTabTitle(TAB_POSITION_COMMENT, tabItems.get(TAB_POSITION_COMMENT).title);
            }
            if (isSingleTab) {
                notifyTabsUpdated();
            } else {
                dispatchTabData();
            }
        } else if (msg.what == MSG_SET_PAGE) {
            // With pageLimit 2 this selects the comment tab; with 1 it stays on the recommend tab.
            viewPager.setCurrentItem(pageLimit - 1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events can arrive while no view exists; the
        // handlers check the views they touch for null.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recorded for dispatchTabData, which retries tab loading only after a restore.
        restoredFromState = savedInstanceState != null;
        // The root view is kept across view recreations, so it is inflated and skinned only once.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_v1_play_details_fragment_v2, null);
            SkinManager.getInstance().applySkin(rootView, true);
        }
        if (cooperation != null) {
            // Uses the data center's current video here, whereas most other paths read its active
            // video.
            videoModel = cooperation.getDataCenter().getCurrentVideo();
        }
        // Runs on every view creation so the view fields and tab mode match the retained root
        // view.
        initViews();

        // Without a video or a player, loading waits for setPlayerDetailsCooperation.
        if (videoModel == null || cooperation == null) {
            shouldAutoRequest = true;
        } else {
            // initData appends, so items left from an earlier view are cleared first.
            tabItems.clear();
            initData();
            // tabPosition 0 makes requestData call refreshTabs itself when the video info is
            // already held locally.
            requestData(0);
        }
        if (savedInstanceState != null) {
            //有savedInstanceState，可能为广告的webview，需要关闭
            hideAdWebFragment();
        }
        return rootView;
    }

    /**
     * Re-finds the views inside the retained root view and applies the adolescent-mode look. It
     * only lowers pageLimit to 1; raising it back is left to applyAdolescentLayout.
     */
    private void initViews() {
        viewPager = rootView.findViewById(R.id.detail_view_page);
        tabStrip = rootView.findViewById(R.id.nav_pager_tabs);
        commentInputArea = rootView.findViewById(R.id.comment_input_area);
        loginTipStub = rootView.findViewById(R.id.push_login_tip_vs);
        // The comment source is the same value getCommentSource returns.
        commentInputArea.setSource(getCommentSource());
        commentInputArea.setListener(this);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);
        // 17 dp converted to pixels for the current display.
        tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 17));
        if (isAdolescentMode()) {
            pageLimit = 1;
        }
        viewPager.setOffscreenPageLimit(pageLimit);
        tabStrip.setVisibility(isAdolescentMode() ? View.GONE : View.VISIBLE);
        commentInputArea.setVisibility(isAdolescentMode() ? View.GONE : View.VISIBLE);
        // videoModel has already been set by onCreateView at this point, which the gold tip check
        // depends on.
        showGoldTipIfNeeded();
    }
    public PlayerDetailsFragment() {
        super();
    }

    /**
     * Appends pageLimit new tab items to tabItems, so callers clear the list first when
     * rebuilding. The adapter is created only once and then reused. Comment tab titles carry the
     * count unless it is missing or "0": a count of "12" formats detail_comment_title with "12",
     * while "0" falls back to the plain comment string.
     */
    private void initData() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "initData = " + isAdolescentMode());
        }
        if (commentInputArea != null) {
            commentInputArea.setUploading(getMediaId() != null && getMediaId().startsWith("file://"));//设置是否是投稿的评论
        }
        if (pagerAdapter == null) {
            pagerAdapter = new DetailPagerAdapter(getChildFragmentManager());
            pagerAdapter.setDetailListener(this);
            pagerAdapter.setCommentListener(this);
        }
        for (int index = 0; index < pageLimit; index++) {
            String tabTitle = "";
            if (index == TAB_POSITION_RECOMMEND) {
                tabTitle = getString(R.string.detail_recommend_title);
            } else {
                if (mediaItem != null && mediaItem.getBbMediaStat() != null && !TextUtils.equals(mediaItem.getBbMediaStat().getCommentNum(), "0")) {
                    tabTitle = getString(R.string.detail_comment_title, (mediaItem.getBbMediaStat()).getCommentNum());
                } else {
                    tabTitle = getString(R.string.comment);
                }
            }
            DetailTabItem tabItem = new DetailTabItem();
            tabItem.tabPosition = index;
            tabItem.title = tabTitle;
            tabItem.setPlayerUi(cooperation);
            tabItem.setMediaItem(mediaItem);
            tabItem.setVideoModel(videoModel);

            tabItems.add(tabItem);
        }

        pagerAdapter.setTabItems(tabItems);
        // The adapter is attached only the first time; later calls just swap the item list through
        // setTabItems.
        if (viewPager != null && viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
        }
        if (viewPager != null) {
            tabStrip.setViewPager(viewPager);
            // Removing the previous listener keeps exactly one page listener however often
            // initData runs.
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPageIndex = position;
                    if (position == TAB_POSITION_COMMENT) {
                        // Starts timing comment viewing on the comment tab and resets the timer on
                        // any other tab.
                        PlaybackStats.getInstance().startCommentView();
                    } else {
                        PlaybackStats.getInstance().resetStartTime();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
            if (viewPager != null) {
                // The flag set by setCommentDetailIdShowLater delays the page switch by 50 ms,
                // letting the adapter settle before MSG_SET_PAGE selects pageLimit - 1.
                if (StaticValue.Companion.getEnabled()) {
                    //需要跳转到评论tab
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_SET_PAGE, 50);
                } else {
                    viewPager.setCurrentItem(TAB_POSITION_RECOMMEND);
                }
            }
        }
        tryRequestRecommend();
    }

    /**
     * Reselects the recommend tab and hands each tab item to its fragment. A fragment not yet
     * created after a restore schedules one MSG_LOAD_TAB 500 ms later (earlier copies are removed
     * first), and handleMessageImpl calls back into this method; onDestroyView removes the pending
     * message.
     */
    private void dispatchTabData() {
        if (tabItems != null && !tabItems.isEmpty() && viewPager != null && pagerAdapter != null) {
            viewPager.setCurrentItem(TAB_POSITION_RECOMMEND);
            for (int index = 0; index < tabItems.size(); index++) {
                Fragment fragment = pagerAdapter.getFragmentAt(index);
                if (fragment == null && restoredFromState && mWorkerHandler != null) {
                    mWorkerHandler.removeMessages(MSG_LOAD_TAB);
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_LOAD_TAB, 500);//pagerAdapter处理之前 添加一个延时消息
                }
                if (fragment instanceof DetailTabFragment) {
                    DetailTabFragment tabFragment = (DetailTabFragment) fragment;
                    tabFragment.loadTabItem(tabItems.get(index));
                }
            }
        }
    }

    @Override
    public void onGetUserInput(CommentInputContent commentInputContent) {
        if (pagerAdapter == null) {
            return;
        }
        Fragment fragment = pagerAdapter.getFragmentAt(TAB_POSITION_COMMENT);
        if (fragment instanceof CommentFragment) {
            ((CommentFragment) fragment).onGetUserInput(commentInputContent);
        }
    }

    @Override
    public void onDismiss() {
        //评论点赞 需要处理  dialog消失
        if (pagerAdapter == null) {
            return;
        }
        Fragment fragment = pagerAdapter.getFragmentAt(TAB_POSITION_COMMENT);
        if (fragment instanceof CommentFragment) {
            ((CommentFragment) fragment).dismissDialog();
        }
    }

    @Override
    public void onCommentChanged(CommentInputContent changedText) {
        if (pagerAdapter == null) {
            return;
        }
        Fragment fragment = pagerAdapter.getFragmentAt(TAB_POSITION_COMMENT);
        if (fragment instanceof CommentFragment) {
            ((CommentFragment) fragment).onCommentChanged(changedText);
        }

    }

    /**
     * Called for player status 6: releases each cached tab fragment's resources and stops image
     * loading for this context. Nothing happens while no tabs exist.
     */
    private void cleanAndSilent() {
        if (tabItems != null && !tabItems.isEmpty() && pagerAdapter != null) {
            for (int index = 0; index < tabItems.size(); index++) {
                Fragment fragmentAt = pagerAdapter.getFragmentAt(index);
                if (fragmentAt instanceof DetailTabFragment) {
                    ((DetailTabFragment) fragmentAt).releaseResource();
                }
            }
            ImageLoader2.getInstance().stopLoading(getContext());
        }
    }

    /**
     * 获取当前影片的mediaId
     */

    private String getMediaId() {
        if (videoModel != null) {
            return videoModel.getVideoId();
        } else {
            return null;
        }
    }

    /**
     * Shown only for a logged-out user whose current video matches the proxy's tab check. The stub
     * is inflated at most once, because a ViewStub can inflate only once and goldTipView survives
     * with the retained root view. The banner event is sent every time the tip is shown.
     */
    private void showGoldTipIfNeeded() {
        if (videoModel != null && !KgUserInfo.getInstance().isActive() && PlayerCallbackProxy.getInstance().matchesTab(videoModel.getVideoId(), videoModel.getStatisticFromSource())) {
            if (goldTipView == null) {
                goldTipView = loginTipStub.inflate();
            }
            if (goldTipView != null) {
                StatisticsReporter.sendEvent("push_gold_not_log_banner_show");
                goldTipView.setVisibility(View.VISIBLE);
                goldTipView.findViewById(R.id.editor_buttom_tip_close_img).setOnClickListener(this);
                goldTipView.findViewById(R.id.editor_buttom_tip_open_tx).setOnClickListener(this);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (cooperation != null) {
            cooperation.attachView(viewPager);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onShowAdWebView() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (goldTipView != null) {
            goldTipView.clearAnimation();
        }
        if (mWorkerHandler != null) {
            mWorkerHandler.removeMessages(MSG_LOAD_TAB);
        }

        if (videoModel != null && PlayerCallbackProxy.getInstance().matchesTab(videoModel.getVideoId(), videoModel.getStatisticFromSource())) {
            PlayerCallbackProxy.getInstance().report(videoModel.getVideoId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPlayerStatusChange(int status) {
        if (status == 0 || status == 3) {
            //设置videoModel
            setDetailData(getCurrentPlayVideoModel());
        }
        if (status == 0 || 5 == status) {
            boolean refreshDetails = true;
            boolean needTrackShow;
            if (cooperation != null) {
                if (cooperation.isPlaying()) {
                    if (cooperation.isShowing()) {
                        needTrackShow = false;
                        refreshDetails = false;
                    } else {
                        needTrackShow = !CommonTools.isLandscape(AppContext.getContext());
                    }
                } else {
                    needTrackShow = !CommonTools.isLandscape(AppContext.getContext());
                }
            } else {
                needTrackShow = false;
                refreshDetails = false;
            }

            if (refreshDetails && isAdded()) {
                resetAndGetNewContent(false);
            }
            if (needTrackShow && isAdded()) {
                statisticPlayDetailsShow();
            } else {
                pendingStatistic = false;
            }
        }
        if (status == 6) {
            videoModel = null;
            mediaItem = null;
            cleanAndSilent();
        }
    }

    @Override
    public void checkCommentPosition() {

    }

    /*是否允许自动播放*/
    private boolean isAllowAutoPlay() {
        if (pagerAdapter != null) {
            if (pagerAdapter.getCount() == 2) {
                Fragment fragment = pagerAdapter.getFragmentAt(TAB_POSITION_COMMENT);
                if (fragment instanceof CommentFragment) {
                    if (((CommentFragment) fragment).isShareDialogShow()) {
                        return false;//评论分享弹窗不自动播放
                    }
                }
            }
        }
        if (commentInputArea != null && commentInputArea.isDialogShown()) {
            return false;//评论弹窗显示时不自动播放
        }
        if (scrollLocked) {
            return false;
        }
        return true;
    }

    /**
     * 显示/隐藏详情
     */
    @Override
    public void onShowOrHidePlayerDetails(boolean show) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "onShowOrHidePlayerDetails isShow = " + show);
        }
        if (show) {
            statisticPlayDetailsShow();
        } else {
            pendingStatistic = false;
        }
        notifyDetailsVisibility(show);
        if (!show) {
            //隐藏详情页面时，dismiss下载点赞提示
            hideAdWebFragment();
            onDismissDownloadLikeTips();
        }
    }

    @Override
    public boolean allowAutoPlayNextVideo() {
        return isAllowAutoPlay();
    }

    @Override
    public boolean onUserClickEvent(int action) {
        if (pagerAdapter != null && viewPager != null) {
            if (3 == action || 2 == action) {
                viewPager.setCurrentItem(TAB_POSITION_COMMENT);
            }
            Fragment fragment = pagerAdapter.getFragmentAt(TAB_POSITION_COMMENT);
            if (fragment instanceof CommentFragment) {
                return ((CommentFragment) fragment).onUserClickEvent(action);
            }
            if (action == 3) {
                if (cooperation != null) {
                    cooperation.setVisible(false);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (hideAdWebFragment()) {
            return true;
        }
        if (viewPager != null && pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
                return baseFragment.onBackPressed();
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void setCommentDetailIdShowLater(String commentDetailId) {
        this.commentDetailId = commentDetailId;
        StaticValue.Companion.setEnabled(true);
    }

    /**
     * 获取来源
     */
    public int getFromSource() {
        return 2;
    }

    /**
     * Without a model the statistic is deferred through pendingStatistic. A media type of -1 is
     * reported as 1. The other values are string-concatenated, so a null id or impression id is
     * sent as the text "null".
     */
    private void statisticPlayDetailsShow() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "statisticPlayDetailsShow");
        }
        if (this.videoModel == null) {
            //容错
            pendingStatistic = true;
            return;
        }
        Map<String, String> eventValue = new HashMap<>();
        eventValue.put("mediaId", this.videoModel.getVideoId());
        eventValue.put("mediaType", "" + (this.videoModel.getMediaType() == -1 ? 1 : this.videoModel.getMediaType()));
        eventValue.put("cardType", "" + this.videoModel.getCardUiType());
        eventValue.put("channelId", "" + this.videoModel.getChannelId());
        eventValue.put("impressionId", "" + this.videoModel.getImpressionId());
        eventValue.put("source", "" + this.videoModel.getStatisticFromSource());
        StatisticsReporter.sendStatistic(
                "detail_page_show",
                eventValue
        );
    }

    /**
     * 自动获取新的
     */

    @Override
    public void resetAndGetNewContent(boolean showAuto) {
        VideoModel modelActive = null;
        if (cooperation != null) {
            PlayDataCenter playDataCenter = cooperation.getDataCenter();
            if (playDataCenter != null) {
                if (showAuto) {
                    modelActive = playDataCenter.getCurrentVideo();
                } else {
                    modelActive = playDataCenter.getActiveVideo();
                }
            }
        }

        if (modelActive != null && mediaItem != null && TextUtils.equals(mediaItem.getMediaId(), modelActive.getVideoId())) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "obj v ,videoMode is null = " + (modelActive == null) + "; equals ignore");
            }
            if (!TextUtils.isEmpty(commentDetailId)) {
                checkCommentPosition();
            }
            return;
        }
        if (modelActive == null) {
            return;
        }
        if (AbsPlayerActivity.clearPendingCommentJump) {
            StaticValue.Companion.setEnabled(false);
        }
        videoModel = modelActive;
        if (videoModel.getVideoType() == VideoType.ADVideo) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "videoMode is ADVideo, request nothing !!!");
            }
            mediaItem = null;
            requestAdOnly();
        } else {
            hideAdWebFragment();
            mediaItem = videoModel.getBbMediaItem();
            // After an ad video left pageLimit at 1, a normal video outside adolescent mode gives
            // a new limit of 2, so the two-tab layout is rebuilt here before refreshTabs runs.
            applyAdolescentLayout(false);
            refreshTabs(1);
            if (pendingStatistic) {
                pendingStatistic = false;
                statisticPlayDetailsShow();
            }
            // tabPosition 1 makes requestData skip its own refreshTabs call, since refreshTabs(1)
            // already ran just above.
            requestData(1);
            tryRequestRecommend();
        }
    }

    /**
     * Only swaps the model reference; tabs and media item are left as they were.
     */
    private void setDetailData(VideoModel model) {
        Log.d("emptyDetail", "setDetailData " + model);
        if (this.videoModel != model) {
            this.videoModel = model;
        }
    }

    @Override
    public void setPlayerDetailsCooperation(PlayerUi cooperation) {
        this.cooperation = cooperation;
        if (DebugLog.isDebug()) {
            android.util.Log.w("emptyDetail", "setPlayerDetailsCooperation  shouldAutoRequestDataWhenGetCallBack = " + shouldAutoRequest);
        }
        if (shouldAutoRequest) {
            shouldAutoRequest = false;
            videoModel = getCurrentPlayVideoModel();
            if (videoModel != null) {
                mediaItem = videoModel.getBbMediaItem();
                initData();
                mWorkerHandler.sendEmptyMessageDelayed(MSG_LOAD_TAB, 500);
            }
            requestData(1);
        }
    }

    /**
     * Returns the data center's active video, or null when the player or its data center is
     * missing.
     */
    private VideoModel getCurrentPlayVideoModel() {
        VideoModel videoModel = null;
        if (this.cooperation != null) {
            PlayDataCenter dataCenter = this.cooperation.getDataCenter();
            videoModel = dataCenter != null ? dataCenter.getActiveVideo() : null;
        } else {
            android.util.Log.w("emptyDetail", "getCurrentPlayVideoModel  null ");
        }
        return videoModel;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        if (mediaItem != null
                && event.getVideoId().equals(mediaItem.getMediaId())) {
            if (tabItems != null && tabItems.size() == TAB_COUNT_DUAL) {
                DetailTabItem detailTabItem = tabItems.get(TAB_POSITION_COMMENT);
                String title;
                if (mediaItem.getBbMediaStat() != null && !TextUtils.equals(mediaItem.getBbMediaStat().getCommentNum(), "0")) {
                    title = getString(R.string.detail_comment_title, mediaItem.getBbMediaStat().getCommentNum());
                    detailTabItem.setMediaItem(mediaItem);
                } else {
                    title = getString(R.string.comment);
                }
                detailTabItem.title = title;
                if (tabStrip != null) {
                    tabStrip.setTabTitle(TAB_POSITION_COMMENT, title);
                }
            }
        }
    }

    /*广告弹窗webview*/
    public void overrideShowPlayerAdWebViewDetails(CardDataItemForMain cardDataItem) {
        if (cardDataItem == null || cardDataItem.getAdBean() == null || TextUtils.isEmpty(cardDataItem.getAdBean().getLanding_url()) || cardDataItem.getAdBean().getLanding_url().endsWith(".apk")) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "data is not we want");
            }
            return;
        }
        if (cooperation != null) {
            cooperation.setVisible(false);
        }
        if (getParentFragment() != null && getParentFragment().isAdded()) {
            adWebFragment = PlayerAdWebViewFragment.overrideRequestShowAdWebViewFragment(R.id.player_detail_ad_container, getParentFragment().getFragmentManager(), adWebFragment, cardDataItem.getAdBean());
        }
    }

    @Override
    public void refreshPlayerState() {
        onPlayerStatusChange(0);
    }

    /**
     * Removes pending handler messages whose what is 2 before dismissing the floating tips.
     */
    public void onDismissDownloadLikeTips() {
        if (mWorkerHandler != null) {
            mWorkerHandler.removeMessages(0x2);
        }
        BbDownloadLikeTips.dismissFloat();
    }

    /**
     * 横竖屏切换时，更新tab样式
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            notifyTabsUpdated();
        }
    }

    @Override
    public boolean showVideoInfoLoading(VideoModel model) {
        if (isAdded() && viewPager != null && pagerAdapter != null) {
            if (model != null && mediaItem != null && TextUtils.equals(mediaItem.getMediaId(), model.getVideoId())) {
                return false;
            }
            viewPager.setCurrentItem(TAB_POSITION_RECOMMEND);
            boolean disableRefresh = isAdolescentMode() || (model != null && model.getVideoType() == VideoType.ADVideo);
            Fragment fragmentAt = pagerAdapter.getFragmentAt(TAB_POSITION_RECOMMEND);
            if (fragmentAt instanceof DetailRecommendFragment) {
                ((DetailRecommendFragment) fragmentAt).reloadRecommend(!disableRefresh);
            }
        }
        return true;
    }

    @Override
    public void onListScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (cooperation != null) {
                cooperation.setVisible(isAllowAutoPlay());
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (cooperation != null) {
                cooperation.setVisible(false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (cooperation != null) {
                cooperation.setVisible(isAllowAutoPlay());
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (cooperation != null) {
                cooperation.setVisible(false);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean entered) {
        scrollLocked = entered;

        if (entered && cooperation != null) {
            cooperation.setVisible(false);
        }

        if (viewPager != null) {
            viewPager.setNoScroll(entered);
        }

        if (tabStrip != null) {
            tabStrip.setTabEnable(!entered);
            tabStrip.setVisibility(entered ? View.GONE : View.VISIBLE);
        }
        if (commentInputArea != null) {
            commentInputArea.setVisibility(entered ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Needs a non-ad model with a media item. The page size comes from app config with a default
     * of 20. The channel id is captured now and carried by the callback, so parsing uses the
     * channel of the video that made the request.
     */
    private void requestRecommendData() {
        if (videoModel == null || videoModel.getBbMediaItem() == null || videoModel.getVideoType() == VideoType.ADVideo) {
            return;
        }
        int requestSize = AppConfig.getInstance().getInt("BB_RECOMMNED_VIDEO_SIZE", 20);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("videoId", TextUtils.isEmpty(videoModel.getBbMediaItem().getMediaId()) ? "" : videoModel.getBbMediaItem().getMediaId());
        params.put("source", videoModel.getBbMediaItem().getStatisticFromSource());
        params.put("size", requestSize);
        params.put("webViewUserAgent", CommonUtils.getUserAgent(AppContext.getContext()));
        String sourceInCache = AdManager.getInstance().getAdJson(4);
        params.put("sourceInCache", sourceInCache);
        params.put("debug", DebugConfig.isDebugMode() ? 1 : 0);
        String channelId = videoModel.getBbMediaItem().getChannelId();
        NetGo.post(WebUrls.VideoApiPaths.relatedVideos)
                .addObjectParams(params)
                .tag(REQUEST_TAG)
                .requestType(0)
                .enqueue(new RecommendCallback(channelId));
    }

    @Override
    public void requestRetryGetVideoInfo() {
        requestData(2);
    }

    /**
     * Decision order: ad videos only show the ad page; a forced refetch or missing basic info goes
     * to the network; a missing view only logs; otherwise the model's own media item is applied.
     * applyVideoInfo refreshes tabs only for network JSON, so the local path calls refreshTabs
     * itself, and only for tabPosition 0.
     */
    private void requestData(int tabPosition) {
        if (videoModel == null) {
            return;
        }
        if (videoModel.getVideoType() == VideoType.ADVideo) {
            //广告视频不需要做视频请求
            mediaItem = null;
            requestAdOnly();
        } else if (isNeedRequest() || videoModel.getBbMediaItem() == null || videoModel.getBbMediaItem().getBbMediaBasic() == null) {
            requestVideoInfo(videoModel.getVideoId(), getFromSource(), tabPosition);
        } else if (!isAdded() || rootView == null) {
            DebugLog.w(TAG, "should wait view Create");
        } else {
            mediaItem = videoModel.getBbMediaItem();
            if (tabPosition == 0) {
                refreshTabs(tabPosition);
            }
            applyVideoInfo(null, videoModel.getBbMediaItem(), tabPosition);
        }
    }

    /**
     * A null channel id is parsed as the empty string. A null parse result and a failed request
     * both leave the player's list untouched.
     */
    private class RecommendCallback extends StringCallback {
        String channelId;

        RecommendCallback(String channelId) {
            this.channelId = channelId;
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            String recommendJson = response.getBody();
            String channelId = this.channelId == null ? "" : this.channelId;
            List<CardDataItemForMain> recommendItemList = CardFeedParser.parseChannelCards(recommendJson, channelId, 4);
            if (recommendItemList != null) {
                onGetRecommendData(recommendItemList);
            }
        }

        @Override
        public void onFailure(NetException e) {
        }
    }

    /**
     * Keeps only detail card types, stamps each with the current video's recType and passes the
     * media items to the player in one call.
     */
    private void onGetRecommendData(@NonNull List<CardDataItemForMain> recommendItemList) {
        if (cooperation != null) {
            List<BbMediaItem> mediaItems = new ArrayList<>();
            for (CardDataItemForMain cardDataItemForMain : recommendItemList) {
                if (CardType.isDetailCardType(cardDataItemForMain.getCardType())) {
                    if (videoModel != null) {
                        cardDataItemForMain.setRecType(videoModel.getRecType());
                    }
                    mediaItems.add(cardDataItemForMain.getMediaItem());
                }
            }
            cooperation.setMediaItems(mediaItems, false);
        }
    }

    /**
     * applyAdolescentLayout(true) forces the one-tab layout even outside adolescent mode. The ad
     * card's type is resolved from the feed ad, its statistic source set to 4, and it is shown
     * through overrideShowPlayerAdWebViewDetails.
     */
    private void requestAdOnly() {
        if (!applyAdolescentLayout(true)) {
            notifyTabsUpdated();
        }
        CardDataItemForMain cardDataItem = new CardDataItemForMain(
                CardTypeResolver.resolveDetailSelfAdType(videoModel.getKgFeedAd()), null);
        cardDataItem.setAdBean(videoModel.getKgFeedAd());
        StatisticsHelper.setCardStatisticSource(cardDataItem, 4);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "requestData onShowAdWebView");
        }
        overrideShowPlayerAdWebViewDetails(cardDataItem);
    }

    /**
     * Statistic sources 9 and 10 always refetch. Otherwise a refetch is needed when the model's
     * vlog flag differs from the media item's: model true and extension false gives true through
     * the XOR.
     */
    private boolean isNeedRequest() {
        if (videoModel.getStatisticFromSource() == 9
                || videoModel.getStatisticFromSource() == 10) {
            return true;
        }
        if (mediaItem != null
                && mediaItem.getBbMediaExt() != null
                && videoModel.isHasVLog() ^ mediaItem.getBbMediaExt().isHasVlog()) {
            return true;
        }
        return false;
    }

    private void requestVideoInfo(String videoId, int fromSource, int tabPosition) {
        DebugLog.d(TAG, "requestVideoInfo videoId = " + videoId);
        Map<String, Object> params = new HashMap<String, Object>();
        // An empty or null id is sent as the empty string.
        params.put("videoIds", TextUtils.isEmpty(videoId) ? "" : videoId);
        params.put("source", fromSource);
        NetGo.post(WebUrls.VideoApiPaths.videoInfos)
                .addObjectParams(params)
                .tag(REQUEST_TAG)
                .requestType(0)
                .enqueue(new VideoInfoCallback(tabPosition));
    }

    /**
     * Ignored until the view exists. JSON is parsed and its first item merged into the held
     * mediaItem with copy, or used as-is when none is held; an empty parse leaves mediaItem null.
     * Without JSON the default item is used, which the callbacks pass as null. Items with stats
     * update the comment bar and are played; others clear the comment input. StatsFacade is reset
     * whenever the view exists.
     */
    private void applyVideoInfo(String jsonStr, BbMediaItem defaultMediaItem, int tabPosition) {
        if (isAdded() && rootView != null) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "处理顺序", "dealWithVideoInfoData " + jsonStr);
            }
            if (!TextUtils.isEmpty(jsonStr)) {
                List<BbMediaItem> mediaItemList = CardFeedParser.parseMediaItems(jsonStr);
                BbMediaItem tempMediaItem = null;
                if (mediaItemList != null && !mediaItemList.isEmpty()) {
                    if (mediaItem == null) {
                        tempMediaItem = mediaItemList.get(0);
                    } else {
                        tempMediaItem = mediaItem.copy(mediaItemList.get(0));
                    }
                }
                mediaItem = tempMediaItem;
            } else {
                mediaItem = defaultMediaItem;
            }
            if (mediaItem != null && mediaItem.getBbMediaStat() != null && commentInputArea != null) {
                commentInputArea.setCommentCount(mediaItem.getBbMediaStat().getCommentNum());
                commentInputArea.setLikeState(mediaItem.getBbMediaRelation() != null && mediaItem.getBbMediaRelation().getFavorite(), mediaItem.getBbMediaStat().getFavoriteNum());
                // Stamps the media item with the model's statistic source, impression id and
                // channel so later statistics match the list the video came from.
                if (videoModel != null && mediaItem != null) {
                    mediaItem.setStatisticFromSource(videoModel.getStatisticFromSource());
                    mediaItem.setImpressionId(videoModel.getImpressionId());
                    mediaItem.setCateId(videoModel.getChannelId());
                }
                // isNeedRequest is evaluated again against the freshly merged mediaItem; when it
                // holds, the model is filled from the server data and the player is released
                // before playMediaItem runs.
                if (videoModel != null && isNeedRequest()) {
                    videoModel.setVideoImg(mediaItem.getLogo());
                    videoModel.setVideoImgNotWebp(mediaItem.getLogoJpg());
                    videoModel.setVideoName(mediaItem.getBbMediaBasic().getTitle());
                    videoModel.setDescribe(mediaItem.getBbMediaBasic().getSummary());
                    videoModel.setDuration(mediaItem.getBbMediaBasic().getDuration());
                    videoModel.setCategoryId(mediaItem.getBbMediaBasic().getCateId());
                    videoModel.setChannelId(mediaItem.getChannelId());
                    if (mediaItem.getBbMediaUser() != null) {
                        videoModel.setUserId(mediaItem.getBbMediaUser().getUserId());
                    }
                    videoModel.setMediaType(mediaItem.getMediaType());
                    if (mediaItem.getBbMediaUser() != null) {
                        videoModel.setUserName(mediaItem.getBbMediaUser().getNickName());
                        videoModel.setUserPortrait(mediaItem.getBbMediaUser().getUserIcon());
                    }
                    if (!TextUtils.isEmpty(mediaItem.getTopicId())) {
                        videoModel.setTopicId(mediaItem.getTopicId());
                        videoModel.setNewTopicUi(mediaItem.isNewTopicUI());
                    }
                    if (!TextUtils.isEmpty(mediaItem.getBroadcastOrderId())) {
                        videoModel.setBroadcastOrderId(mediaItem.getBroadcastOrderId());
                    }
                    if (mediaItem.getBbMediaRelation() != null) {
                        videoModel.setHasFollowed(mediaItem.getBbMediaRelation().getFollow());
                    }
                    if (mediaItem.getBbMediaExt() != null) {
                        videoModel.setHasVLog(mediaItem.getBbMediaExt().isHasVlog());
                        videoModel.setHasFeaturedComments(mediaItem.getBbMediaExt().hasGodCmt() == 1);
                        videoModel.forbidComment(mediaItem.getBbMediaExt().isForbidComment());
                    }
                    BbVideoPlayUrl videoPlayUrl = mediaItem.getBbVideoPlayUrl();
                    if (videoPlayUrl != null) {
                        videoModel.setVideoWidth(videoPlayUrl.getWidth());
                        videoModel.setVideoHeight(videoPlayUrl.getHeight());
                        videoModel.setVideoSize(videoPlayUrl.getFileSize());
                        // A valid time of 0 is treated as no expiry; otherwise the play URLs are
                        // copied only while their valid time is still later than the current time.
                        if (videoPlayUrl.getValidTime() == 0 || videoPlayUrl.getValidTime() > TimeUtils.currentTime()) {
                            videoModel.setVideoPath(videoPlayUrl.getUrl());
                            videoModel.setVideoPathBackup(videoPlayUrl.getUrl2());
                            videoModel.setUrlValidTime(videoPlayUrl.getValidTime());
                        }
                    }
                    if (cooperation != null) {
                        cooperation.release();
                    }
                }
                if (cooperation != null) {
                    cooperation.playMediaItem(mediaItem);
                }
            } else {
                if (commentInputArea != null) {
                    commentInputArea.clearInput();
                }
            }
            // Only network JSON refreshes the tabs here; requestData refreshes them itself for
            // locally held info.
            if (mediaItem != null && !TextUtils.isEmpty(jsonStr)) {
                refreshTabs(tabPosition);
            }
            StatsFacade.reset();
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "处理顺序", "ignore dealWithVideoInfoData because view not prepare");
            }
        }
    }

    /**
     * Both outcomes route into applyVideoInfo; a failure passes null JSON, which with the null
     * default leaves mediaItem null and clears the comment input.
     */
    private class VideoInfoCallback extends StringCallback {

        private int tabPosition;

        VideoInfoCallback(int tabPosition) {
            this.tabPosition = tabPosition;
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            String json = response == null ? null : response.getBody();
            requestVideoInfoFromCallback(json, tabPosition);
        }

        @Override
        public void onFailure(NetException e) {
            requestVideoInfoFromCallback(null, tabPosition);
        }
    }

    private void requestVideoInfoFromCallback(String jsonStr, int tabPosition) {
        applyVideoInfo(jsonStr, null, tabPosition);
    }

    /**
     * Given to the comment input bar in initViews.
     */
    public int getCommentSource() {
        return 2;
    }

    /**
     * Needs the list, media item, adapter and model. It rewrites title, media item and model on
     * the existing items without adding or removing any, then reassigns and notifies the adapter.
     * Single-tab layouts and TAB_POSITION_VIDEO update fragments in place; any other position goes
     * through dispatchTabData, which also reselects the recommend tab.
     */
    private void refreshTabs(int tabPosition) {
        if (tabItems == null || mediaItem == null || pagerAdapter == null || videoModel == null) {
            return;
        }
        for (int index = 0; index < tabItems.size(); index++) {
            String tabTitle = "";
            if (index == TAB_POSITION_RECOMMEND) {
                tabTitle = getString(R.string.detail_recommend_title);
            } else {
                if (mediaItem != null && mediaItem.getBbMediaStat() != null
                        && !TextUtils.equals(mediaItem.getBbMediaStat().getCommentNum(), "0")) {
                    tabTitle = getString(R.string.detail_comment_title, (mediaItem.getBbMediaStat()).getCommentNum());
                } else {
                    tabTitle = getString(R.string.comment);
                }
            }
            DetailTabItem detailTabItem = tabItems.get(index);
            detailTabItem.title = tabTitle;
            detailTabItem.setMediaItem(mediaItem);
            detailTabItem.setVideoModel(videoModel);
        }
        pagerAdapter.setTabItems(tabItems);
        pagerAdapter.notifyDataSetChanged();
        boolean isSingleTab = isAdolescentMode() || videoModel.getVideoType() == VideoType.ADVideo;
        if (!isSingleTab && tabItems != null && tabItems.size() == TAB_COUNT_DUAL && tabStrip != null) {
            tabStrip.setTabTitle(TAB_POSITION_COMMENT, tabItems.get(TAB_POSITION_COMMENT).title);
        }
        if (isSingleTab || tabPosition == TAB_POSITION_VIDEO) {
            notifyTabsUpdated();
        } else {
            dispatchTabData();
        }
    }

    /**
     * ignoreModeCheck forces the one-tab layout, as for ad videos. Pull-up on the recommend
     * fragment is disabled on every call, even when nothing else changes. Unforced calls whose
     * limit is unchanged return false; for example, outside adolescent mode with pageLimit 2 the
     * new limit is also 2. Otherwise views, offscreen limit and swiping are set, tabs rebuilt, and
     * single-tab layouts reset to the recommend tab.
     */
    private boolean applyAdolescentLayout(boolean ignoreModeCheck) {
        boolean adolescent = isAdolescentMode() || ignoreModeCheck;
        int newPageLimit = adolescent ? TAB_COUNT_SINGLE : TAB_COUNT_DUAL;
        if (pagerAdapter != null) {
            Fragment fragmentAt = pagerAdapter.getFragmentAt(TAB_POSITION_RECOMMEND);
            if (fragmentAt instanceof DetailRecommendFragment) {
                ((DetailRecommendFragment) fragmentAt).setPullUpDisabled(true);
            }
        }
        if (!ignoreModeCheck && newPageLimit == pageLimit) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "same size,so ignore");
            }
            return false;
        }
        pageLimit = newPageLimit;

        if (tabStrip != null) {
            tabStrip.setVisibility(adolescent ? View.GONE : View.VISIBLE);
        }
        if (commentInputArea != null) {
            commentInputArea.setVisibility(adolescent ? View.GONE : View.VISIBLE);
        }
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(pageLimit);
            viewPager.setNoScroll(adolescent);
        }
        tabItems.clear();
        initData();
        if (adolescent) {
            if (viewPager != null) {
                viewPager.setCurrentItem(TAB_POSITION_RECOMMEND);
            }
            notifyTabsUpdated();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdolescentModeStatusChangedEvent(AdolescentModeEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onAdolescentModeStatusChangedEvent = " + isAdolescentMode());
        }
        applyAdolescentLayout(false);
    }

    /**
     * Forwards the visibility change and current page index to each cached tab fragment; nothing
     * happens before tabs and adapter exist.
     */
    private void notifyDetailsVisibility(boolean isShow) {
        if (tabItems == null || tabItems.isEmpty()) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        for (int index = 0; index < tabItems.size(); index++) {
            Fragment fragmentAt = pagerAdapter.getFragmentAt(index);
            if (fragmentAt instanceof DetailTabFragment) {
                ((DetailTabFragment) fragmentAt).onDetailsVisibilityChanged(isShow, currentPageIndex);
            }
        }
    }

    /**
     * Pushes each tab item to its cached fragment without changing the selected page.
     */
    private void notifyTabsUpdated() {
        if (tabItems == null || tabItems.isEmpty()) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        for (int index = 0; index < tabItems.size(); index++) {
            Fragment fragmentAt = pagerAdapter.getFragmentAt(index);
            if (fragmentAt instanceof DetailTabFragment) {
                ((DetailTabFragment) fragmentAt).updateTabItem(tabItems.get(index));
            }
        }
    }

    /**
     * Fragments are cached by position in instantiateItem and dropped in destroyItem, so the cache
     * holds only fragments the pager currently has in place.
     */
    private class DetailPagerAdapter extends FragmentPagerAdapter {
        private OnListScrollListener commentListener;
        private SparseArray<Fragment> fragmentCache = new SparseArray<>();
        private DetailListener detailListener;
        /**
         * After setTabItems this is the outer fragment's tabItems list, not a copy.
         */
        private List<DetailTabItem> tabItems = null;

        DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void setDetailListener(DetailListener detailListener) {
            this.detailListener = detailListener;
        }

        void setCommentListener(OnListScrollListener onListScrollListener) {
            this.commentListener = onListScrollListener;
        }

        /**
         * Notifies on every call, so the pager re-reads the count right away.
         */
        void setTabItems(List<DetailTabItem> tabItems) {
            this.tabItems = tabItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tabItems == null ? 0 : tabItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).title;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super.instantiateItem either reattaches a fragment the FragmentManager already holds
            // under its tag or obtains a new one from getItem. The wiring below runs in both
            // cases, so a fragment the system recreated, which never passed through getItem, still
            // gets its tab item, listeners and comment input bar.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof DetailTabFragment) {
                DetailTabFragment tabFragment = (DetailTabFragment) fragment;
                tabFragment.setTabItem(tabItems.get(position));
                tabFragment.setDetailListener(this.detailListener);
                tabFragment.bindRefreshListPullListener(pullListener);
            }
            if (fragment instanceof CommentFragment) {
                CommentFragment commentFragment = (CommentFragment) fragment;
                commentFragment.setScrollListener(this.commentListener);
                commentFragment.setCommentInputArea(commentInputArea);
            }
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Dropping the cache entry makes getFragmentAt return null for pages the pager has
            // torn down.
            fragmentCache.remove(position);
        }

        /**
         * Reuses a cached fragment first. Index 0 yields a recommend fragment and any other index
         * a CommentFragment with its bundle arguments; null is returned while no tab items are
         * set.
         */
        @Override
        public Fragment getItem(int position) {
            if (fragmentCache != null) {
                Fragment sourceFragment = fragmentCache.get(position);
                if (sourceFragment != null) {
                    return sourceFragment;
                }
            }
            if (tabItems == null) {
                return null;
            }
            Fragment fragment = null;
            if (position == TAB_POSITION_RECOMMEND) {
                fragment = new DetailRecommendFragment();
            } else {
                fragment = new CommentFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("BundleParams_commentSource", 2);
                bundle.putInt("BundleParams_fromSource", 2);
                bundle.putBoolean("BundleParams_ActivityAlone", false);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        Fragment getFragmentAt(int position) {
            // The bound is the number of cached entries; within it, the entry cached under that
            // key is returned, null if none.
            if (position >= 0 && position < fragmentCache.size()) {
                return fragmentCache.get(position);
            }
            return null;
        }

        /**
         * Clears the cache and the shared tab item list, then drops the reference.
         */
        void release() {
            fragmentCache.clear();
            if (tabItems != null) {
                tabItems.clear();
                tabItems = null;
            }
        }
    }

    @Override
    public boolean keyBack() {
        return onBackPressed();
    }
}
