/*
 * Shows the detail page under a video player: it takes the video to show from the PlayerUi's data
 * center, fetches that video's info over the network or reuses the media item already on the
 * model, merges the result into mBbMediaItem, copies it back into mVideoModel, hands it to the
 * player and binds it to the header view. Ad videos skip the info request and open an ad landing
 * web fragment in the parent fragment instead. Player status callbacks, recommendation clicks and
 * retries switch videos through clean() followed by requestData(1). The PlayerUi may arrive before
 * or after the view is created, and shouldAutoRequestDataWhenGetCallBack bridges the two orders.
 * Event bus handlers keep the header, the favorite count and the follow, download and login state
 * in step with the current video.
 */
package com.kg.v1.player;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import ad.model.AdBean;

import app.AppContext;

import app.api2.WebUrls;

import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;

import app.cards.CardFeedParser;
import app.cards.CardTypeResolver;

import app.config.store.PlaybackStats;

import app.zalrezo.PlayDataCenter;
import app.zalrezo.PlayerUi;

import app.playlist.PlayListController;

import app.prefs3.ConfigManager;

import app.share2.ShareHelper;

import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsReporter;

import app.account.PlayerHelper;

import app.video.PlayerCallbackProxy;

import event.AdolescentModeEvent;

import annotation.NonNull;
import annotation.Nullable;

import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.Tips;
import com.daldevik.simpleplayer.AbsPlayerActivity;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.daldevik.view.RefreshListView;
import com.kg.v1.ads.player.PlayerAdWebViewFragment;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.ApkInstallEvent;
import com.kg.v1.eventbus.DetailPlayListVideosEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.index.follow.SubscribeCombinationViewForPlayerDetail;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.share.ShareBean;

import event.ChannelSubscribeEvent;
import event.DownloadStateEvent;
import event.FavoriteEvent;
import event.UserLoginEvent2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import redpacket.RedPacketManager;

import feature.FeatureSwitch;

import org.greenrobot.eventbus.Subscribe;

import player.detail.CommandCallback;
import player.detail.FeedCardUtils;
import player.detail.StaticValue;

import player2.PlayerDetailsCallback;

import stats.StatsFacade;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

import time.TimeUtils;

public class BbPlayDetailsFragment extends RecommendAndCommentFragment implements PlayerDetailsCallback, CommandCallback {

    public static final String TAG = "UIPlayerDetailsFragment";
    /**
     * Tag put on the video-info post in requestVideoInfo, so that cancelRequestAll can cancel that
     * request through NetGo.cancel.
     */
    public final String TAG_REQUEST_VIDEOINFO = "tag_request_videoinfo";
    public KgUIPlayerDetailsHeaderViewNew mHeaderView;
    /**
     * Time in milliseconds of the last click that onClick accepted; a click less than 200 ms after
     * it is dropped.
     */
    public long lastClickTime;
    /**
     * Stays null until onCreateView inflates the stub for a logged-out user on a matching push
     * video, so every later use checks it for null first.
     */
    public View mPushGoldVideoLoginTipView;
    public ViewStub mPushGoldVideoLoginTipViewStub;
    //当前播放的信息，如果为null,则只能等相关回调才会被赋值
    public VideoModel mVideoModel;

    /**
     * Set in onCreateView when neither a video nor a PlayerUi is available yet;
     * setPlayerDetailsCooperation reads it once, clears it and starts requestData(1).
     */
    public boolean shouldAutoRequestDataWhenGetCallBack = false;
    //256 请求中, 258 成功, 259 失败
    public int videoInfoDataRequestStatus = 256;
    /**
     * Taken from the data center's media loader in onCreateView and may be null;
     * isRequestPlayListVideo checks it before any playlist request.
     */
    public PlayListController mPlayListPresenter;
    //用来显示组件，隐藏组件等
    public PlayerUi mPlayerDetailsCooperation;

    /**
     * Ad landing fragment added to the parent fragment's manager; requestData removes it when a
     * non-ad video is loaded, and hideAdWebFragment removes it on state restore.
     */
    public PlayerAdWebViewFragment adWebViewFragment;

    /**
     * Restored instances are removed in onCreateView; keyBack and resetAndGetNewContent hide the
     * live one when it is showing.
     */
    public BbAudioDetailsFragment audioDetailsFragment;
    /**
     * Kept so that a listener bound before the list view exists can still be applied in
     * onCreateView.
     */
    public RefreshListView.PullDownListener mPullDownListener;

    /**
     * Reused on each disableSwipeBackEvent call, together with mHeaderPlayListViewLocation, so
     * touch handling allocates nothing.
     */
    public Rect mHeaderPlayListViewArea = new Rect();
    public SubscribeCombinationViewForPlayerDetail mSubscribeHeaderView;
    public int[] mHeaderPlayListViewLocation = new int[2];


    /**
     * Set when statisticPlayDetailsShow runs without a video model; resetAndGetNewContent sends
     * the deferred event once a model is set, and onPlayerStatusChange clears it when the page is
     * not going to be shown.
     */
    public boolean reedDelay2Record = false;
    /**
     * Whether the first visible row has reached the first comment card; only changes of this value
     * are passed on to the header.
     */
    public boolean mCommentHasArrived = false;

    @Override
    public boolean canRequestData() {
        // Returns false on every call; loads here start from requestData, called by onCreateView,
        // setPlayerDetailsCooperation and the video-switch paths.
        return false;
    }

    @Override
    public ShareBean buildShareBean() {
        // getBbAdBean is non-null only for ADVideo models, so ads get an ad share bean and every
        // other video gets a video share bean, both built with the constant 2.
        if (getBbAdBean() != null) {
            return ShareHelper.buildFeedAdShareBean(mVideoModel, 2);
        }
        return ShareHelper.buildVideoShareBean(mVideoModel, 2);
    }

    @Override
    public void onShareViewHide() {
    }

    @Override
    public void cancelRequestAll() {
        super.cancelRequestAll();
        // Besides the base class's requests, drops any pending video-info post tagged
        // TAG_REQUEST_VIDEOINFO, so a late reply cannot overwrite a newer video.
        NetGo.cancel(TAG_REQUEST_VIDEOINFO, 0);
    }

    @Override
    public void checkCommentPosition() {
        super.checkCommentPosition();
    }

    @Override
    public void bindRefreshListPullListener(RefreshListView.PullDownListener pullDownListener) {
        // The listener is stored as well, because mListView may not exist yet; onCreateView
        // applies the stored value afterwards.
        mPullDownListener = pullDownListener;
        if (mListView != null) {
            mListView.setPullDownListener(pullDownListener);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before super.onCreateView, so mVideoModel and mPlayListPresenter are already set
        // for anything the view setup reads.
        if (mPlayerDetailsCooperation != null) {
            PlayDataCenter dataCenter = mPlayerDetailsCooperation.getDataCenter();
            mVideoModel = dataCenter.getCurrentVideo();
            mPlayListPresenter = dataCenter.getMediaLoader();
        }
        super.onCreateView(inflater, container, savedInstanceState);
        // mListView is usable only after super.onCreateView, so the stored listener, possibly
        // null, is applied here.
        mListView.setPullDownListener(mPullDownListener);
        mPushGoldVideoLoginTipViewStub = mView.findViewById(R.id.push_login_tip_vs);
        mSubscribeHeaderView = mView.findViewById(R.id.player_details_top_header);

        //作为播放器弹出层，如果获取不到当前播放视频信息，请求等待。
        if (mVideoModel == null && mPlayerDetailsCooperation == null) {
            shouldAutoRequestDataWhenGetCallBack = true;
            Log.w("emptyDetail", "on create view shouldAutoRequestDataWhenGetCallBack = true");
        } else {
            requestData(0);
        }

        // The login banner appears only for a user who is not logged in, when PlayerCallbackProxy
        // matches this video's id and statistics source.
        if (mVideoModel != null && !KgUserInfo.getInstance().isActive() && PlayerCallbackProxy.getInstance().matchesTab(mVideoModel.getVideoId(), mVideoModel.getStatisticFromSource())) {

            // A ViewStub can be inflated only once, so the inflated view is kept and reused.
            if(mPushGoldVideoLoginTipView==null) {
                mPushGoldVideoLoginTipView = mPushGoldVideoLoginTipViewStub.inflate();
            }
            if (mPushGoldVideoLoginTipView != null) {
                StatisticsReporter.sendEvent("push_gold_not_log_banner_show");
                mPushGoldVideoLoginTipView.setVisibility(View.VISIBLE);
                // Both banner buttons go to this fragment's onClick, which tells them apart by
                // view id.
                mPushGoldVideoLoginTipView.findViewById(R.id.editor_buttom_tip_close_img).setOnClickListener(this);
                mPushGoldVideoLoginTipView.findViewById(R.id.editor_buttom_tip_open_tx).setOnClickListener(this);
            }

        }

        // On recreation, a restored ad web fragment and any restored audio details child fragment
        // are removed rather than reused; the audio reference is cleared after the removal is
        // committed.
        if (null != savedInstanceState) {
            FragmentManager fm = getChildFragmentManager();
            hideAdWebFragment();

            Fragment fragment = fm.findFragmentByTag("BbAudioDetailsFragment");

            if (fragment instanceof BbAudioDetailsFragment) {

                audioDetailsFragment = (BbAudioDetailsFragment) fragment;

                FragmentTransaction ft = fm.beginTransaction();

                ft.remove(audioDetailsFragment);

                ft.commitAllowingStateLoss();

                audioDetailsFragment = null;
            }
        }
        // Deferred with post so the tip runs after the view hierarchy has been attached and the
        // share button can serve as its anchor.
        mView.post(new Runnable() {
            @Override
            public void run() {
                showDownloadLikeTips();
            }
        });
        return mView;
    }

    private void showDownloadLikeTips() {
        // The key defaults to -1; only the value 1 shows the tip, and it is then written as 2, so
        // the tip shows once. Example: 1 shows the tip and stores 2, and the next call reads 2 and
        // does nothing.
        int newInstallState = ConfigManager.getInstance().getInt("kg_app_is_new_install", -1);
        if (newInstallState == 1) {
            BbDownloadLikeTips.showFloatTips(getActivity(), mView.findViewById(R.id.movie_share_img));
            ConfigManager.getInstance().putInt("kg_app_is_new_install", 2);
            if (mWorkerHandler != null) {
                // Any pending message 15 is dropped before a new one is queued 8000 ms later;
                // onDismissDownloadLikeTips removes the same message.
                mWorkerHandler.removeMessages(15);
                mWorkerHandler.sendEmptyMessageDelayed(15, 8000L);
            }
        }
    }

    /**
     * Uses the data center's active video, while onCreateView uses getCurrentVideo; returns null
     * when there is no PlayerUi or no data center.
     */
    private VideoModel getCurrentPlayVideoModel() {
        VideoModel videoModel = null;
        if (mPlayerDetailsCooperation != null) {
            PlayDataCenter dataCenter = mPlayerDetailsCooperation.getDataCenter();
            if (dataCenter != null) {
                videoModel = dataCenter.getActiveVideo();
            }
        } else {
            Log.w("emptyDetail", "getCurrentPlayVideoModel  null ");
        }
        return videoModel;
    }

    @Override
    public boolean disableSwipeBackEvent(MotionEvent event) {
        // Returns true when the touch falls inside the vertical band of the visible playlist view
        // on screen, so swipe-back is not started there. Example: screen top 400 and visible rect
        // bottom 300 give the band 400 to 700, so Y = 550 returns true and Y = 750 returns false.
        if (mHeaderView == null) {
            return false;
        }
        LinearLayout playRecommendTip = mHeaderView.getChannelPlayListView();
        boolean flag = false;
        if (playRecommendTip != null && playRecommendTip.getVisibility() == View.VISIBLE) {
            playRecommendTip.getLocalVisibleRect(mHeaderPlayListViewArea);
            playRecommendTip.getLocationOnScreen(mHeaderPlayListViewLocation);
            // A view placed at or above the top of the screen (y of 0 or less) never blocks the
            // swipe.
            if (mHeaderPlayListViewLocation[1] > 0) {
                if ((event.getY() < mHeaderPlayListViewArea.bottom + mHeaderPlayListViewLocation[1])
                        && (event.getY() > mHeaderPlayListViewLocation[1])) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    @Override
    public View createHeaderView() {
        // Inflated without a parent; the header then receives the fragment root, this fragment as
        // callback, the card listener and the playlist controller, which is null when onCreateView
        // found no PlayerUi.
        mHeaderView = (KgUIPlayerDetailsHeaderViewNew) LayoutInflater.from(getContext()).inflate(R.layout.kg_v1_player_details_header_view_new, null);
        mHeaderView.initViews();
        mHeaderView.setHeaderViews(mView);
        mHeaderView.setCallback(this);
        mHeaderView.setPlayListListeners(getCardEventListener(),mPlayListPresenter);
        return mHeaderView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kg_v1_play_details_fragment;
    }

    @Override
    public int getCommentSource() {
        return 2;
    }

    @Override
    public int getFromSource() {
        return 2;
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
        // A position of 0 or less means no comment card was found, so only the divider update
        // below runs for such a list.
        int commentPosition = FeedCardUtils.getFirstCommentPosition(mCardAdapter);
        if (null != mListView) {
            View itemOne = mListView.getChildAt(0);
            if (null != itemOne) {
                // The header divider shows only when the list sits at its very top, with row 0
                // first and its top edge at 0.
                if (firstVisibleItem == 0 && itemOne.getTop() == 0) {
                    if(mSubscribeHeaderView!=null){
                        mSubscribeHeaderView.setLineVisible(true);
                    }
                } else {
                    if(mSubscribeHeaderView!=null){
                        mSubscribeHeaderView.setLineVisible(false);
                    }
                }
            }
        }
        if (commentPosition <= 0) {
            return;
        }
        // Example: first comment card at 5 and first visible row 6 gives true, so the header's
        // subscribe state is enabled; scrolling back to row 4 switches it off again.
        boolean flag = firstVisibleItem >= commentPosition;
        if (mCommentHasArrived != flag) {
            mCommentHasArrived = flag;
            if (mHeaderView != null) {
                mHeaderView.setSubscribeEnabled(mCommentHasArrived);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // When scrolling stops, the player's visibility follows isAllowAutoPlay; a touch scroll
        // hides it; a fling leaves it as it was.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mPlayerDetailsCooperation != null) {
                boolean allowAutoPlay = isAllowAutoPlay();
                mPlayerDetailsCooperation.setVisible(allowAutoPlay);
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (mPlayerDetailsCooperation != null) {
                mPlayerDetailsCooperation.setVisible(false);
            }
        }
    }

    /**
     * 允许自动播放下一条视频，只有在列表滚动停止时才允许
     */
    @Override
    public boolean allowAutoPlayNextVideo() {
        boolean isFloatPlayerShow = isAllowAutoPlay();
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, " checkCanAutoPlay allowAutoPlayNextVideo  : " + laseScrollState);
        }
        // laseScrollState is the last scroll state recorded by the base class; any non-idle value
        // blocks auto-play of the next video.
        if (laseScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isFloatPlayerShow = false;
        }
        return isFloatPlayerShow;
    }

    @Override
    public void onHideComment() {
        // Closing the comment area resets the playback stats finished flag to false.
        PlaybackStats.getInstance().setFinished(false);
    }

    @Override
    public String favNum() {
        // favNum is kept as a string; "0" is returned when there is no video.
        return mVideoModel != null ? mVideoModel.favNum : "0";
    }

    @Override
    public boolean isFav() {
        return mVideoModel != null && mVideoModel.isFav;
    }

    @Override
    public boolean isInFeed() {
        return mPlayerDetailsCooperation != null && mPlayerDetailsCooperation.isShowing();
    }

    @Override
    public boolean isSupportUserChannel() {
        // Asks the header whether the loaded media item qualifies for a playlist; false before the
        // header exists.
        return mHeaderView != null && mHeaderView.shouldShowPlayList(mBbMediaItem);
    }

    @Override
    public boolean isPlayListViewShow() {
        LinearLayout itemView = mHeaderView != null ? mHeaderView.getChannelPlayListView() : null;
        return !(itemView == null) && itemView.getVisibility() == View.VISIBLE;
    }

    @Override
    public VideoModel getVideoModel() {
        return mVideoModel;
    }

    @Override
    public PlayerUi getPlayerDetailsCooperation() {
        return mPlayerDetailsCooperation;
    }

    @Override
    public void setPlayerDetailsCooperation(PlayerUi playerDetailsCooperation) {
        // May run before or after onCreateView; the flag below is set only when onCreateView had
        // nothing to load.
        mPlayerDetailsCooperation = playerDetailsCooperation;
        //处理不同的回调顺序逻辑
        if (DebugLog.isDebug()) {
            Log.w("emptyDetail", "setPlayerDetailsCooperation  shouldAutoRequestDataWhenGetCallBack = " + shouldAutoRequestDataWhenGetCallBack);
        }
        if (shouldAutoRequestDataWhenGetCallBack) {
            shouldAutoRequestDataWhenGetCallBack = false;
            // Takes the data center's active video, then loads it with load type 1.
            mVideoModel = getCurrentPlayVideoModel();
            requestData(1);
        }
    }

    @Override
    public void requestData(int loadType) {
        // Without a video nothing is requested, the base request included.
        if(mVideoModel==null){
            if(DebugLog.isDebug()){
                DebugLog.w(TAG,"videoMode is null !!!");
            }
            return;
        }
        super.requestData(loadType);
        //广告视频，不请求视频信息，展示广告
        if (mVideoModel.getVideoType() == VideoType.ADVideo) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "videoMode is ADVideo, request nothing !!!");
            }
            if (mTips != null) {
                mTips.showTip(Tips.TipType.HideTip);
            }
            mBbMediaItem = null;
            CardDataItemForMain itemForMain = new CardDataItemForMain(CardTypeResolver.resolveDetailSelfAdType(mVideoModel.getKgFeedAd()), null);
            itemForMain.setKgFeedAd(mVideoModel.getKgFeedAd());
            itemForMain.setStatisticFromSource(4);
            DebugLog.i(TAG, "requestData onShowAdWebView");
            // 请求展示广告，失败时，不处理
            overrideShowPlayerAdWebViewDetails(itemForMain);
            mWorkerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHeaderView.bindAd(mVideoModel);
                }
            }, 600);
            return;
        }
        //移除视频广告webview
        if (null != adWebViewFragment && adWebViewFragment.isAdded()) {
            try {
                FragmentManager fm = getParentFragment().getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(adWebViewFragment);
                ft.commitAllowingStateLoss();
                adWebViewFragment = null;
            } catch (Throwable e) {
            }
        }

        // Reuses the media item already on the model when isNeedRequest is false and the item has
        // basic info; otherwise the info is posted for again.
        if (!isNeedRequest() && mVideoModel.getBbMediaItem() != null && mVideoModel.getBbMediaItem().getBbMediaBasic() != null) {
            // If the view is not ready, the reused item is not bound here and no later retry
            // starts from this branch.
            if (!isAdded() || mView == null) {
                DebugLog.w(TAG, "should wait view Create");
            } else {
                mListView.getFooterRefreshView().hide();
                // A null result makes dealWithVideoInfoData take the given item as it is, without
                // parsing.
                dealWithVideoInfoData(null, mVideoModel.getBbMediaItem());
                if (isRequestPlayListVideo()) {
                    mPlayListPresenter.setCurrentPlayVideo(mVideoModel.getVideoId(), mVideoModel.getTopicId());
                    // Playlist loading starts only when isRequestPlayListVideo passes, after
                    // marking the current video and topic in the controller.
                    mPlayListPresenter.requestPlayList("both", PlayListController.FROM_SOURCE_2);
                }
            }
        } else {
            requestVideoInfo(mVideoModel.getVideoId(), mVideoModel.getStatisticFromSource());
            if (isRequestPlayListVideo()) {
                mPlayListPresenter.setCurrentPlayVideo(mVideoModel.getVideoId(), mVideoModel.getTopicId());
                mPlayListPresenter.requestPlayList("both", PlayListController.FROM_SOURCE_2);
            }
        }

    }

    /**
     * Looks up the ad fragment by tag in the parent fragment's manager; one that is not hidden
     * gets sendAdWebViewClientShow before it is removed and the field cleared.
     */
    private void hideAdWebFragment() {

        if (null != adWebViewFragment) {

            FragmentManager fm = getParentFragment().getFragmentManager();

            Fragment fragment = fm.findFragmentByTag("PlayerAdWebViewFragmentInPlayerDetails");

            if (fragment instanceof PlayerAdWebViewFragment) {

                adWebViewFragment = (PlayerAdWebViewFragment) fragment;

                if (!adWebViewFragment.isHidden()) {
                    adWebViewFragment.sendAdWebViewClientShow();
                }

                FragmentTransaction ft = fm.beginTransaction();

                ft.remove(adWebViewFragment);

                ft.commitAllowingStateLoss();

                adWebViewFragment = null;
            }
        }
    }

    /**
     * Sources 9 and 10 always need a fresh request. Otherwise one is needed only when the model's
     * vlog flag differs from the loaded item's flag: model true with item false gives true, and
     * equal flags give false. With no loaded item or no ext it returns false.
     */
    private boolean isNeedRequest() {

        if (mVideoModel.getStatisticFromSource() == 9 || mVideoModel.getStatisticFromSource() == 10) {
            return true;
        } else {
            if (mBbMediaItem != null && mBbMediaItem.getBbMediaExt() != null
                    && (mVideoModel.isHasVLog() ^ mBbMediaItem.getBbMediaExt().isHasVlog())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void clean() {
        super.clean();
        if (mHeaderView != null) {
            // Besides the base reset, the header switches to its loading state until the next
            // bind.
            mHeaderView.showLoadingTips();
        }
    }

    @Override
    @Subscribe
    public void onFavoriteEvent(final FavoriteEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }

        // Events posted by this same instance, matched by hash code, skip both the local update
        // and the base handler.
        if (event.sourceHashCode == this.hashCode()) {
            return;
        }

        // Matches either a single non-empty video id or a list of ids that contains the current
        // video's id.
        if (mVideoModel != null &&
                (!TextUtils.isEmpty(event.getVideoId()) && TextUtils.equals(mVideoModel.getVideoId(), event.getVideoId())
                || (event.getVideoIds() != null && event.getVideoIds().contains(mVideoModel.getVideoId())))) {

            int favNum = 0;

            // An unparsable count counts as 0. Example: "12" with isFav true becomes "13"; "abc"
            // with isFav false becomes "-1".
            try {
                favNum = Integer.parseInt(mVideoModel.favNum);
            } catch (Exception e) {
            }

            favNum += (event.isFav() ? 1 : -1);

            mVideoModel.favNum = String.valueOf(favNum);
            mVideoModel.isFav = event.isFav();
        }
        super.onFavoriteEvent(event);
    }

    @Subscribe
    public void onVideoUpDownEvent(VideoUpDownEvent event) {

        // Events with source 1 are ignored entirely.
        if (event.source != 1) {

            if (null != mBbMediaItem && mHeaderView != null) {
                mHeaderView.onVideoUpDown(event);
            }
            if (mVideoModel != null && this.mBbMediaItem != null && this.mBbMediaItem.getBbMediaRelation() != null) {
                // The relation value is read after the header has handled the event: 1 marks up, 2
                // marks down, and any other value clears both.
                mVideoModel.setUp(this.mBbMediaItem.getBbMediaRelation().getHaveLikeOrUnLike() == 1);
                mVideoModel.setDown(this.mBbMediaItem.getBbMediaRelation().getHaveLikeOrUnLike() == 2);
            }
        }
    }

    /**
     * 单条feed请求到的信息
     */
    public class BbPlayDetailsVideoInfoCallback extends StringCallback {

        @Override
        public void onSuccess(NetResponse<String> response) {
            // A null response reaches dealWithVideoInfoData as a null body and ends up as a
            // failure, status 259.
            dealWithVideoInfoData(response == null ? null : response.getBody());
        }

        @Override
        public void onFailure(NetException e) {
            dealWithVideoInfoData(null);
        }
    }

    private boolean isRequestPlayListVideo() {
        // Needs the fragment added with a view, a playlist controller, a video with a non-empty
        // topic id and the playlist feature switch on.
        return isAdded() && mView != null && mPlayListPresenter != null && mVideoModel != null && FeatureSwitch.isPlayListEnabled()&& !TextUtils.isEmpty(mVideoModel.getTopicId());
    }

    private void requestVideoInfo(String videoId, int fromSource) {
        DebugLog.d(TAG, "requestVideoInfo videoId = " + videoId);
        // Marks the request pending before it is queued, so isChildApiRequestFailure reports false
        // until a reply is handled.
        videoInfoDataRequestStatus = 256;

        HashMap<String, Object> args = new HashMap<>();
        // An empty or null video id is sent as an empty string rather than left out.
        args.put("videoIds", TextUtils.isEmpty(videoId) ? "" : videoId);
        args.put("source", fromSource);
        BbPlayDetailsVideoInfoCallback videoInfoCallback = new BbPlayDetailsVideoInfoCallback();
        NetGo.<String>post(WebUrls.VideoApiPaths.videoInfos)
                .addObjectParams(args)
                .tag(TAG_REQUEST_VIDEOINFO)
                .requestType(0)
                .enqueue(videoInfoCallback);
    }

    @Override
    public boolean isChildApiRequestFailure() {
        // Only the failed status counts; a request still pending (256) or a success (258) returns
        // false.
        return videoInfoDataRequestStatus == 259;
    }

    private void dealWithVideoInfoData(String result) {
        dealWithVideoInfoData(result, null);
    }

    /**
     * Takes either a raw network result to parse or a ready media item; the network callbacks pass
     * a null item.
     */
    private void dealWithVideoInfoData(String result, BbMediaItem bbMediaItem) {
        // When the fragment is detached or has no view, the reply is dropped and the status stays
        // at 256.
        if (!isAdded() || mView == null) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "处理顺序", "ignore dealWithVideoInfoData because view not prepare");
            }
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "处理顺序", "dealWithVideoInfoData " + result);
        }
        // With no result the given item replaces mBbMediaItem outright, so a failed request clears
        // any earlier loaded item.
        if (TextUtils.isEmpty(result)) {
            this.mBbMediaItem = bbMediaItem;
        } else {
            // Only the first parsed item is used; an existing item is merged with it through copy,
            // and an empty or null list leaves mBbMediaItem null.
            List<BbMediaItem> items = CardFeedParser.parseMediaItems(result);
            BbMediaItem temp = null;
            if (!(items == null || items.isEmpty())) {
                temp = this.mBbMediaItem;
                BbMediaItem comm = items.get(0);
                if (temp != null) {
                    temp = temp.copy(comm);
                } else {
                    temp = comm;
                }
            }
            this.mBbMediaItem = temp;
        }
        // The status follows only whether an item is now present, not whether it came from the
        // network.
        if (mBbMediaItem == null) {
            videoInfoDataRequestStatus = 259;
        } else {
            videoInfoDataRequestStatus = 258;
        }
        // Comment count and like state are shown only when the item has stats; otherwise the input
        // area is cleared.
        if (mBbMediaItem != null && mBbMediaItem.getBbMediaStat() != null) {
            comment_input_area.setCommentCount(mBbMediaItem.getBbMediaStat().getCommentNum());
            boolean isFav = mBbMediaItem.getBbMediaRelation() == null ? false : mBbMediaItem.getBbMediaRelation().getFavorite();
            comment_input_area.setLikeState(isFav, mBbMediaItem.getBbMediaStat().getFavoriteNum());
            // 二级信息更新source
            if (this.mVideoModel != null && this.mBbMediaItem != null) {
                this.mBbMediaItem.setStatisticFromSource(this.mVideoModel.getStatisticFromSource());
                this.mBbMediaItem.setImpressionId(this.mVideoModel.getImpressionId());
                this.mBbMediaItem.setCateId(this.mVideoModel.getChannelId());
            }
            // isNeedRequest now compares against the newly loaded item, so the model is
            // overwritten only for sources 9 and 10 or a vlog mismatch with the new data.
            if (mVideoModel != null && this.isNeedRequest()) {

                mVideoModel.setVideoImg(mBbMediaItem.getLogo());
                mVideoModel.setVideoImgNotWebp(mBbMediaItem.getLogoJpg());
                mVideoModel.setVideoName(mBbMediaItem.getBbMediaBasic().getTitle());
                mVideoModel.setDescribe(mBbMediaItem.getBbMediaBasic().getSummary());
                mVideoModel.setDuration(mBbMediaItem.getBbMediaBasic().getDuration());
                mVideoModel.setCategoryId(mBbMediaItem.getBbMediaBasic().getCateId());
                mVideoModel.setChannelId(mBbMediaItem.getChannelId());
                if (mBbMediaItem.getBbMediaUser() != null) {
                    mVideoModel.setUserId(mBbMediaItem.getBbMediaUser().getUserId());
                }

                mVideoModel.setMediaType(mBbMediaItem.getMediaType());
                if (mBbMediaItem.getBbMediaUser() != null) {
                    mVideoModel.setUserName(mBbMediaItem.getBbMediaUser().getNickName());
                    mVideoModel.setUserPortrait(mBbMediaItem.getBbMediaUser().getUserIcon());
                }
                if (!TextUtils.isEmpty(this.mBbMediaItem.getTopicId())) {
                    this.mVideoModel.setTopicId(this.mBbMediaItem.getTopicId());
                    this.mVideoModel.setNewTopicUi(this.mBbMediaItem.isNewTopicUI());
                }
                if (!TextUtils.isEmpty(this.mBbMediaItem.getBroadcastOrderId())) {
                    this.mVideoModel.setBroadcastOrderId(this.mBbMediaItem.getBroadcastOrderId());
                }
                if (this.mBbMediaItem.getBbMediaRelation() != null) {
                    this.mVideoModel.setHasFollowed(this.mBbMediaItem.getBbMediaRelation().getFollow());
                }

                if (mBbMediaItem.getBbMediaExt() != null) {
                    this.mVideoModel.setHasVLog(mBbMediaItem.getBbMediaExt().isHasVlog());
                    this.mVideoModel.setHasFeaturedComments(mBbMediaItem.getBbMediaExt().hasGodCmt() == 1 ? true : false);
                    this.mVideoModel.forbidComment(mBbMediaItem.getBbMediaExt().isForbidComment());
                }
                //bbMediaItem有对应的播放地址,视频二级信息后，更新新的播放地址
                BbVideoPlayUrl urlItem = mBbMediaItem.getBbVideoPlayUrl();

                if (urlItem != null) {
                    mVideoModel.setVideoWidth(urlItem.getWidth());
                    mVideoModel.setVideoHeight(urlItem.getHeight());
                    mVideoModel.setVideoSize(urlItem.getFileSize());
                    // A valid time of 0 counts as no expiry; otherwise the URLs are taken only if
                    // their expiry is later than now. Width, height and size are copied either
                    // way.
                    if (urlItem.getValidTime() == 0 || urlItem.getValidTime() > TimeUtils.currentTimeMillis()) {
                        mVideoModel.setVideoPath(urlItem.getUrl());
                        mVideoModel.setVideoPathBackup(urlItem.getUrl2());
                        mVideoModel.setUrlValidTime(urlItem.getValidTime());
                    }
                }

                // The release happens only in this refresh branch, before the item is handed to
                // the player below.
                if (mPlayerDetailsCooperation != null) {
                    mPlayerDetailsCooperation.release();
                }

            }


            if (mPlayerDetailsCooperation != null) {
                //把信息同步到播放器
                mPlayerDetailsCooperation.playMediaItem(mBbMediaItem);
            }
        } else {
            comment_input_area.clearInput();
        }

        if (mVideoModel != null) {

            // The header is bound whenever a video exists, even when loading failed and
            // mBbMediaItem is null.
            mHeaderView.bindVideo(mBbMediaItem, mVideoModel);
        }
        // The test uses the bbMediaItem argument, which is null on every network path, so there
        // the retry tip depends only on the recommend and comment request states.
        if (bbMediaItem == null && isRecommendRequestFail() && isCommendRequestFail()) {
            mTips.showTip(Tips.TipType.Retry);
        } else {
            mTips.showTip(Tips.TipType.HideTip);
        }

        hideTipInAdolescentMode();
        StatsFacade.reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The header is released and its ad download state reset; the proxy gets a report only
        // when this video matches its tab.
        if (mHeaderView != null) {
            mHeaderView.release();
        }
        if (mHeaderView != null) {
            mHeaderView.resetAdDownload();
        }
        if (mPushGoldVideoLoginTipView != null) {
            mPushGoldVideoLoginTipView.clearAnimation();
        }
        if (mVideoModel != null) {
            if (PlayerCallbackProxy.getInstance().matchesTab(mVideoModel.getVideoId(), mVideoModel.getStatisticFromSource())) {
                PlayerCallbackProxy.getInstance().report(mVideoModel.getVideoId());
            }
        }
    }

    @Subscribe
    public void onDetailPlayListRefresh(DetailPlayListVideosEvent event) {
        if (mPlayerDetailsCooperation != null) {
            // The data center syncs its media items before the header handles the playlist event.
            mPlayerDetailsCooperation.getDataCenter().syncMediaItems();
        }
        if (mHeaderView != null) {
            mHeaderView.onPlayListVideosEvent(event);
        }
    }

    @Override
    public void onDismiss() {
        // A comment-cancel report with "2" is sent only for a logged-in user and a video with a
        // non-empty id.
        if (mVideoModel != null && KgUserInfo.getInstance().isActive()) {
            if (!TextUtils.isEmpty(mVideoModel.getVideoId())) {
                StatisticsReporter.getInstance().reportCommentCancel(mVideoModel.getBbMediaItem(), null, "2");
            }
        }
    }

    @Override
    public void onShowDetailCommentFragment() {
        if (mPlayerDetailsCooperation != null) {
            mPlayerDetailsCooperation.setVisible(false);
        }
    }

    @Override
    public void onPlayerStatusChange(int status) {
        // Status 0 or 3 syncs mVideoModel with the active video; 0 or 5 decides whether to reload
        // and report; 6 tears the page down.
        if (status == 0 || status == 3) {
            setDetailData(getCurrentPlayVideoModel());
        }
        if (status == 0 || 5 == status) {
            final boolean reloadData, showVideoDetailData;
            // No PlayerUi, or a player that is playing and showing: no reload and no report. Every
            // other case reloads, and reports the page show only in portrait.
            if (mPlayerDetailsCooperation != null) {
                if (mPlayerDetailsCooperation.isPlaying()) {
                    if (mPlayerDetailsCooperation.isShowing()) {
                        showVideoDetailData = false;
                        reloadData = false;
                    } else {
                        if (CommonTools.isLandscape(AppContext.getContext())) {
                            showVideoDetailData = false;
                            reloadData = true;
                        } else {
                            reloadData = true;
                            showVideoDetailData = true;
                        }

                    }
                } else {
                    if (CommonTools.isLandscape(AppContext.getContext())) {
                        showVideoDetailData = false;
                        reloadData = true;
                    } else {
                        reloadData = true;
                        showVideoDetailData = true;
                    }
                }
            } else {
                showVideoDetailData = false;
                reloadData = false;
            }

            if (reloadData && isAdded()) {
                resetAndGetNewContent(false);
            }
            if (showVideoDetailData && isAdded()) {
                statisticPlayDetailsShow();
            } else {
                // Clears any deferred page-show report when this change does not report one.
                reedDelay2Record = false;
            }
        }
        if (status == 6) {

            // Listeners and requests are dropped before the model and item are nulled, so no
            // pending reply can bind a stale video.
            unregisterDownloadHandler();
            cancelRequestAll();
            mVideoModel = null;
            mBbMediaItem = null;
            cleanAndSilent();
        }
    }

    private void cleanAndSilent() {
        clean();
        if (mHeaderView != null) {
            mHeaderView.hideTips();
        }

        if (mTips != null) {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    @Override
    public AdBean getBbAdBean() {
        // Returns the feed ad only for ADVideo models, and null for everything else.
        if (mVideoModel != null && mVideoModel.getVideoType() == VideoType.ADVideo) {
            return mVideoModel.getKgFeedAd();
        }
        return null;
    }

    @Override
    public void onDismissDownloadLikeTips() {
        if (mWorkerHandler != null) {
            mWorkerHandler.removeMessages(15);
        }
        BbDownloadLikeTips.dismissFloat();
    }

    @Override
    public void resetAndGetNewContent(boolean resetResult) {

        // resetResult true takes the data center's current video, false its active video.
        VideoModel newSelfVideoModel = null;
        if (mPlayerDetailsCooperation != null) {
            PlayDataCenter dataCenter = mPlayerDetailsCooperation.getDataCenter();
            if (dataCenter != null) {
                if (resetResult) {
                    newSelfVideoModel = dataCenter.getCurrentVideo();
                } else {
                    newSelfVideoModel = dataCenter.getActiveVideo();
                }
            }
        }

        // When the loaded item already has the new video's id, nothing reloads; a pending comment
        // id only triggers a comment position check.
        if (newSelfVideoModel != null && this.mBbMediaItem != null && TextUtils.equals(this.mBbMediaItem.getMediaId(), newSelfVideoModel.getVideoId())) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "obj v ,videoMode is null = " + (newSelfVideoModel == null) + "; equals ignore");
            }
            if (!TextUtils.isEmpty(mCommentDetailIdShowLater)) {
                checkCommentPosition();
            }
            return;
        }

        // While AbsPlayerActivity.isPlayerShowing is set, StaticValue is disabled;
        // setCommentDetailIdShowLater enables it again.
        if (com.daldevik.simpleplayer.AbsPlayerActivity.isPlayerShowing) {
            StaticValue.Companion.setEnabled(false);
        }
        // The download handler is registered for the new model, which may be null when the data
        // center returned nothing.
        playNewVideoRegisterDownloadHandler(newSelfVideoModel);

        mVideoModel = newSelfVideoModel;
        // Sends a page-show report that was deferred while there was no model; it runs after the
        // new model is set so the report carries its ids.
        if (reedDelay2Record) {
            reedDelay2Record = false;
            statisticPlayDetailsShow();
        }
        clean();
        if (null != audioDetailsFragment && !audioDetailsFragment.isHidden()) {
            audioDetailsFragment.hideSelf();
        }
        // requestData returns early if the data center gave no video.
        requestData(1);
    }

    private void setDetailData(VideoModel newSelfVideoModel) {
        Log.d("emptyDetail", "setDetailData " + newSelfVideoModel);
        // Compares references, so an equal but distinct model still replaces the current one.
        if (mVideoModel != newSelfVideoModel) {
            mVideoModel = newSelfVideoModel;
        }
    }

    @Override
    public int simpleCommand(int cmd) {

        // 7 retries the info request, 8 to 10 share with the same code, 11 and 12 set the digg or
        // bury flag; every command returns 0.
        switch (cmd) {
            case 7:
                requestRetryGetVideoInfo();
                break;
            case 8:
                shareVideo(8);
                break;
            case 9:
                shareVideo(9);
                break;
            case 10:
                shareVideo(10);
                break;
            case 11:
                PlaybackStats.getInstance().setDiggBury(true);
                break;
            case 12:
                PlaybackStats.getInstance().setDiggBury(false);
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public boolean overrideExecutePlay(CardDataItemForMain cardDataItemForMain) {
        BbMediaItem bbMediaItem = cardDataItemForMain.getBbMediaItem();
        if (bbMediaItem == null) {
            return true;
        }
        if (!PlayerHelper.checkNetwork()) {
            return true;
        }
        VideoModel videoModel = CardItemClickHandler.buildVideoModel(getActivity(), false, bbMediaItem);
        if (videoModel == null) {
            return true;
        }
        // The page is cleared before the new model is set; the rec type is copied from the
        // previous video, and the real rec type comes from the item's reason or is "".
        clean();
        if (mVideoModel != null) {
            videoModel.setRecType(mVideoModel.getRecType());
            videoModel.setRealRecType(bbMediaItem.getReason() == null ? "" : bbMediaItem.getReason().getRecType());
            videoModel.setDetailsRecommendVideoIndex(cardDataItemForMain.getPosition());
        }
        playNewVideoRegisterDownloadHandler(videoModel);
        setDetailData(videoModel);
        requestData(1);
        AbsUiPlayerTipLayer.skipNetTip = true;
        if (mPlayerDetailsCooperation != null) {
            mPlayerDetailsCooperation.playVideo(bbMediaItem, videoModel);
        }
        // Reports the page show with the new model, which setDetailData has just installed.
        statisticPlayDetailsShow();
        return true;
    }

    private void statisticPlayDetailsShow() {

        if (DebugLog.isDebug()) {
            Log.d(TAG, "statisticPlayDetailsShow");
        }
        // Without a model the report is deferred through reedDelay2Record rather than lost.
        if (mVideoModel == null) {
            reedDelay2Record = true;
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mediaId", mVideoModel.getVideoId());
        // A media type of -1 is reported as 1.
        map.put("mediaType", "" + (mVideoModel.getMediaType() != -1 ? mVideoModel.getMediaType() : 1));
        map.put("cardType", "" + mVideoModel.getCardUiType());
        map.put("channelId", "" + mVideoModel.getChannelId());
        map.put("impressionId", "" + mVideoModel.getImpressionId());
        map.put("source", mVideoModel.getStatisticFromSource() + "");
        StatisticsReporter.sendStatistic("detail_page_show", map);
    }

    @Override
    public void overrideShowPlayerAdWebViewDetails(CardDataItemForMain itemForMain) {
        // In the background the ad page is not shown and the request is not kept for later.
        if (isInBackground) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "in background,so we ignore show comment details command");
            }
            return;
        }
        // Needs a non-empty landing URL that does not end in ".apk"; "x.apk" is skipped and no
        // page opens.
        if (itemForMain != null && itemForMain.getKgFeedAd() != null && !TextUtils.isEmpty(itemForMain.getKgFeedAd().getLanding_url())
                && !itemForMain.getKgFeedAd().getLanding_url().endsWith(".apk")) {
            if (mPlayerDetailsCooperation != null) {
                mPlayerDetailsCooperation.setVisible(false);
            }
            if (getParentFragment() != null && getParentFragment().isAdded()) {
                // The previous fragment is passed in, and the returned one replaces the field;
                // nothing is shown without an added parent fragment.
                adWebViewFragment = PlayerAdWebViewFragment.overrideRequestShowAdWebViewFragment(R.id.player_detail_ad_container, getParentFragment().getFragmentManager(),
                        adWebViewFragment, itemForMain
                                .getKgFeedAd());
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Example: a click accepted at t = 1000 makes one at 1150 return early and keep 1000,
        // while one at 1200 is accepted.
        if ((System.currentTimeMillis() - lastClickTime) < 200l) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.editor_buttom_tip_close_img) {
            StatisticsReporter.sendEvent("push_gold_banner_close");
            mPushGoldVideoLoginTipView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.editor_buttom_tip_open_tx) {
            // getContext is cast to Activity, so the fragment has to be hosted by an Activity.
            RedPacketManager.getInstance().openRedPacket((Activity) getContext(), 1000);
            StatisticsReporter.getInstance().reportCustomEvent("login_from_push_gold");
        }
        super.onClick(v);
    }

    @Subscribe
    public void onEventFollow(UpdateFollow event) {
        mHeaderView.onUpdateFollow(event);
    }

    @Override
    @Subscribe
    public void onApkInstallEvent(ApkInstallEvent event) {
        super.onApkInstallEvent(event);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "title = " + (mVideoModel == null ? " null" : mVideoModel.getVideoName()) + " ,event = " + event);
        }

        // Only added fragments with a non-empty package name pass; an install marks the header
        // download as installed, otherwise as uninstalled.
        if (!isAdded()) {
            return;
        }
        if (event == null || TextUtils.isEmpty(event.packageName)) {
            return;
        }
        if (event.isInstall) {
            if (mHeaderView != null) {
                mHeaderView.updateAdDownloadStatus(event.packageName,
                        DownloadStatus.INSTALL);
            }

        } else {
            if (mHeaderView != null) {
                mHeaderView.updateAdDownloadStatus(event.packageName,
                        DownloadStatus.UNINSTALL);
            }

        }
    }

    @Override
    public void showInputCommentDialogInternal(CardDataItemForMain cardDataItemForMain, CardViewData viewData) {
        // With no network nothing opens; the base class gets null in place of viewData, and the
        // player is hidden afterwards.
        if(!PlayerHelper.checkNetwork()){
            return;
        }
        super.showInputCommentDialogInternal(cardDataItemForMain,null);
        if (mPlayerDetailsCooperation != null) {
            mPlayerDetailsCooperation.setVisible(false);
        }
    }


    public void onShowShareDialog() {
        if (mPlayerDetailsCooperation != null) {
            mPlayerDetailsCooperation.setVisible(false);
        }
    }

    @Override
    public void onShareExecute(@NonNull ShareBean shareBean, int shareType, int shareWay) {
        // Sharing an ad reports a click with 3, the share way and 33; sharing any other video
        // marks the playback as shared.
        if (mVideoModel != null && mVideoModel.getVideoType() == VideoType.ADVideo) {
            if (mVideoModel.getKgFeedAd() != null) {
                StatisticsDeliver.reportClick(mVideoModel.getKgFeedAd(), 3, shareWay, 33);
            }
        } else {
            PlaybackStats.getInstance().markShared();
        }
    }

    @Subscribe
    public void onDownLoadEvent(final DownloadStateEvent event) {
        if (DebugLog.isDebug()) {
            DebugLog.d("playerControlLogic", "onEvent " + event);
        }
        // Only video download events for the current video id reach the header.
        if (event.getAction() != DownloadStateEvent.ACTION_VIDEO || mHeaderView == null || mVideoModel == null) {
            return;
        }
        if (TextUtils.equals(event.getVideoId(), mVideoModel.getVideoId())) {
            mHeaderView.updateVideoDownloadStatus(event.getDownloadStatus());
        }
    }

    @Override
    public void showRecommendTip() {
        if (mHeaderView != null) {

            mHeaderView.showRecommendTip();
        }
    }

    @Override
    public void onGetRecommendData(@NonNull List<CardDataItemForMain> cardDataItemForMains) {
        // Only detail card types go to the player, each stamped with the active video's rec type
        // when there is one; false is passed along with the list.
        if (mPlayerDetailsCooperation != null) {
            VideoModel current = getCurrentPlayVideoModel();
            List<BbMediaItem> temp = new ArrayList<>();
            for (CardDataItemForMain item : cardDataItemForMains) {
                if (CardType.isDetailCardType(item.getCardType())) {
                    if (current != null) {
                        item.setRecType(current.getRecType());
                    }
                    temp.add(item.getBbMediaItem());
                }
            }
            mPlayerDetailsCooperation.setMediaItems(temp, false);
        }
    }

    @Override
    public boolean showVideoInfoLoading(VideoModel model) {
        // Returns true when detached, false when the loaded item already matches the model, and
        // otherwise shows the loading tip and resets the list before returning true.
        if (!isAdded()) {
            return true;
        }
        if (model != null && mBbMediaItem != null && TextUtils.equals(mBbMediaItem.getMediaId(), model.getVideoId())) {
            return false;
        }
        if (mTips != null) {
            mTips.showTip(Tips.TipType.LoadingTip);
        }
        resetListView(false);
        return true;
    }

    @Override
    public String getMediaId() {
        return mVideoModel != null ? mVideoModel.getVideoId() : null;
    }

    @Override
    public void setCommentDetailIdShowLater(String commendId) {
        mCommentDetailIdShowLater = commendId;
        // Enables StaticValue, which resetAndGetNewContent disables while
        // AbsPlayerActivity.isPlayerShowing is set.
        StaticValue.Companion.setEnabled(true);
    }

    @Override
    public void requestRetryGetVideoInfo() {
        // Shows header loading, runs the base retry, then posts for the info again using the
        // current model.
        mHeaderView.showLoadingTips();
        super.requestRetryGetVideoInfo();
        requestVideoInfo(mVideoModel.getVideoId(), mVideoModel.getStatisticFromSource());
    }

    @Override
    public String getRecType() {
        return mVideoModel != null ? mVideoModel
                .getRecType() : "";
    }

    @Override
    public boolean keyBack() {

        // The base back handling goes first; a visible audio details fragment is hidden only when
        // the base does not consume the key.
        if (super.onBackPressed()) {

            return true;

        } else if (null != audioDetailsFragment && !audioDetailsFragment.isHidden()) {

            audioDetailsFragment.hideSelf();

            return true;
        }

        return false;
    }


    @Subscribe
    public void onChannelSubscribeEvent(ChannelSubscribeEvent channelSubscribeEvent) {
        if(mHeaderView!=null){
            mHeaderView.onSubscribeEvent(channelSubscribeEvent);
        }
    }

    @Override
    @Subscribe
    public void onUserLoginEvent(UserLoginEvent2 bbUserLoginEvent) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + bbUserLoginEvent);
        }
        if (mHeaderView != null) {
            mHeaderView.setSubscribeListener(bbUserLoginEvent);
        }
        // Logout events only refresh the subscribe listener; the base login handler runs for login
        // events alone.
        if (bbUserLoginEvent.getEventType() == UserLoginEvent2.TYPE_LOGIN) {
            final boolean pushGoldVisible = mVideoModel != null && mPushGoldVideoLoginTipView != null && mPushGoldVideoLoginTipView.getVisibility() == View.VISIBLE;
            // The proxy title update needs a visible banner and a tab match for this video; the
            // banner is then hidden either way.
            if (pushGoldVisible && PlayerCallbackProxy.getInstance().matchesTab(mVideoModel.getVideoId(), mVideoModel.getStatisticFromSource())) {
                PlayerCallbackProxy.getInstance().updateTitle(mVideoModel.getVideoId());
            }
            if (mPushGoldVideoLoginTipView != null) {
                mPushGoldVideoLoginTipView.setVisibility(View.GONE);
            }
            super.onUserLoginEvent(bbUserLoginEvent);
        }
    }


    @Override
    public void onShowAdWebView() {
        // Builds the same ad card as the ad branch of requestData, and does nothing for non-ad
        // videos.
        if (mVideoModel != null && mVideoModel.getVideoType() == VideoType.ADVideo) {
            CardDataItemForMain itemForMain = new CardDataItemForMain(CardTypeResolver.resolveDetailSelfAdType(mVideoModel.getKgFeedAd()), null);
            itemForMain.setKgFeedAd(mVideoModel.getKgFeedAd());
            itemForMain.setStatisticFromSource(4);
            if(DebugLog.isDebug()){
                DebugLog.i(TAG,"details onShowAdWebView");
            }
            overrideShowPlayerAdWebViewDetails(itemForMain);
        }
    }

    @Subscribe
    public void onAdolesevent(AdolescentModeEvent e) {
        if (mHeaderView != null) {
            mHeaderView.setAdolesMode(e.isAdolesMode());
        }
    }
}
