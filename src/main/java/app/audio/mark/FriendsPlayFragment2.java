/*
 * Hosts two child fragments for one play page: a data fragment tagged TAG_DATA_FRAGMENT and an
 * outer play fragment tagged TAG_PLAY_FRAGMENT. Both are created in onCreateView and looked up
 * again by tag whenever needed, so most public methods quietly do nothing until the children
 * exist. useInWhichPage selects the area the page serves and gates which visibility changes, share
 * deletions and mark events apply. EventBus delivery runs from onViewCreated to onDestroyView. A
 * worker handler delivers delayed auto-comment and dot-mark messages that are scheduled from the
 * launch arguments. The static playPageActive flag is shared by every instance.
 */
package app.audio.mark;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import app.AppContext;

import app.base.ClientShowFragment;
import app.base.FragmentUtils;

import app.toast.PromptHolder;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaUser;

import app.square.FeedSquareHost;

import annotation.NonNull;
import annotation.Nullable;

import app.dot.DotManager;

import event.ShareDeleteEvent;
import o4.SourceInfo;
import event.UserPresentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.yixia.bobo.coins.CoinsFloatView;
import tv.yixia.bobo.moments.pub.ui.albums.AlbumsActivity;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.IntentUtils;

import app.statistics.StatisticsReporter;

import coinreward.CoinsConfig;

public class FriendsPlayFragment2 extends ClientShowFragment implements FriendsPlayFragment.PlayerCallback {

    public static final String TAG_DATA_FRAGMENT = "tagDataFragmentFriends";
    public static final String TAG_PLAY_FRAGMENT = "tagPlayFragmentFriends";

    /**
     * Static, so all instances share it. onCreate sets it true and onDestroyView sets it false. It
     * is forced false when the launched item's origin source is 250, and otherwise follows
     * onPageVisibleForUser.
     */
    public static boolean playPageActive = true;

    /**
     * Read from the "params_mediaitem" argument in onCreate; null when that argument is absent.
     */
    public BbMediaItem mediaItem;

    public static final int MSG_AUTO_ENTER_COMMENT = 1;

    /**
     * MSG_AUTO_ENTER_COMMENT falls through into this case in handleMessageImpl, so both message
     * kinds end here.
     */
    public static final int MSG_PLAY_DOT_MARK = 2;

    /**
     * Handed to the data fragment as its square callback only when the children are first built.
     * Setting it after creation does not reach an existing child.
     */
    public FeedSquareHost cooperation;

    public View overlayView;

    /**
     * Assigned in onCreateView; checkCoinRewardView needs it to find the coin view stub.
     */
    public View rootView;

    /** 保存页面类型使用的key */
    public final String pageKey = "friends_play_which_page_def";

    /** 标记当期fragment在哪个area使用 */
    public int useInWhichPage = -1;

    private boolean isPageType3() {
        return useInWhichPage == 3;
    }

    /**
     * Areas 0 and 3 count as data pages. Only for them do visibility and unhide events refresh the
     * data fragment and send the page-show statistic.
     */
    private boolean isDataPageType() {
        return useInWhichPage == 3 || useInWhichPage == 0;
    }

    public CoinsFloatView coinsFloatView;
    /**
     * Only area 2 shows the coin float view, and only when the coin config is in debug mode. The
     * stub is inflated once because coinsFloatView stays non-null afterwards, and the inflated
     * view is registered as an observer of the activity lifecycle.
     */
    private void checkCoinRewardView(boolean show) {
        if (useInWhichPage != 2) {
            return;
        }
        if (rootView != null) {
            if (coinsFloatView == null && CoinsConfig.getInstance().isDebugMode()) {
                ViewStub viewStub = rootView.findViewById(R.id.view_stub_coins_float);
                View inflatedView = viewStub.inflate();
                coinsFloatView = inflatedView.findViewById(R.id.bb_coins_float_item);
                getActivity().getLifecycle().addObserver(coinsFloatView);
            }
        }
    }

    /**
     * In any area other than 0 and 3, a share-delete event closes the page through the activity's
     * back handling.
     */
    @Subscribe
    public void OnReceiveShareDeleteEvent(ShareDeleteEvent event) {
        if (!isDataPageType()) {
            onCloseRequest();
        }
    }

    /**
     * Returns the data fragment's isFollowEmpty result, or false while that child does not exist.
     */
    public boolean isDataPlaying() {
        FriendsPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_DATA_FRAGMENT, FriendsPlayFragment.class);
        if (playFragment != null) {
            return playFragment.isFollowEmpty();
        }
        return false;
    }

    /**
     * True only when the outer play fragment exists and reports its comment view as showing.
     */
    public boolean isPlayFragmentReady() {
        FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
        return playFragment != null && playFragment.isCommentShowing();
    }

    /**
     * Updates the coin float view's state first, then releases playback in the outer play fragment
     * if it exists.
     */
    public void pausePlayFragment() {
        if (coinsFloatView != null) {
            coinsFloatView.setShowState(true, false);
        }
        FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
        if (playFragment != null) {
            playFragment.releasePlayback();
        }
    }

    public void setCooperation(FeedSquareHost cooperation) {
        this.cooperation = cooperation;
    }

    @Override
    public boolean isUseInViewPager() {
        return true;
    }

    /**
     * 通过接收intent，为子Fragment重新设置参数
     * @param intent 传递给数据Fragment的数据
     */
    public void dispatchIntent(Intent intent) {
        FriendsPlayFragment fragment = FragmentUtils.findFragmentByTag(this, TAG_DATA_FRAGMENT, FriendsPlayFragment.class);
        if (fragment != null) {
            // Playback stops with reason code 2 before the data fragment takes the new intent.
            // Nothing happens at all when the data fragment is absent.
            stopPlay(2);
            fragment.handleIntent(intent);
        }
    }

    @Override
    public void onItemFocus(@Nullable BbMediaItem item) {
        // With no listener set, the focus change is dropped.
        if (contactListener != null) {
            contactListener.onMediaItemSelected(item);
        }
    }

    @Override
    public void onItemRemove(BbMediaItem item) {
        FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
        if (playFragment != null) {
            // The removed item becomes the outer play fragment's pending media.
            playFragment.setPendingMedia(item);
        }
    }

    @Override
    public void handleMessageImpl(Message msg) {
        // Both cases act only while the fragment is in the foreground and added. The messages
        // arrive after a delay, and by then the page may have left.
        switch (msg.what) {
            case MSG_AUTO_ENTER_COMMENT: {// 自动弹出评论框
                BbMediaItem mediaItem = (BbMediaItem) msg.obj;
                if (isForeground && isAdded()) {
                    onMarkClick(mediaItem, mediaItem.getMsgBbMediaMark());
                }
            }
            // 继续执行打点消息的处理
            case MSG_PLAY_DOT_MARK: {
                // Reached both directly and by fall-through, so an auto-comment message also hands
                // the same item to onItemRemove.
                BbMediaItem mediaItem = (BbMediaItem) msg.obj;
                if (isForeground && isAdded()) {
                    onItemRemove(mediaItem);
                }
                break;
            }
        }
    }

    @Override
    public boolean isPageShowing() {
        // All three must hold: foreground, not hidden, and visible to the user.
        return isForeground && !mIsHidden && mIsVisibleToUser;
    }

    @Override
    public boolean onBackPressed() {
        FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
        // The outer play fragment gets the first chance to consume a back press. The base class
        // handles it only when that child is missing or declines.
        if (playFragment != null && playFragment.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playPageActive = true;
        mediaItem = (BbMediaItem) IntentUtils.getSerializableExtra(getArguments(), "params_mediaitem");
        // The check uses the item just read, so a launch from source 250 starts with
        // playPageActive false.
        if (mediaItem != null && (mediaItem.getStatisticOriginFromSource() == 250)) {
            playPageActive = false;
        }
        // Restores the area saved in onSaveInstanceState. Without saved state, useInWhichPage
        // keeps whatever setUseInWhichPage set before creation, or -1.
        if (savedInstanceState != null) {
            useInWhichPage = savedInstanceState.getInt(pageKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bb_friends_player_container_fragment, container, false);
        FriendsPlayFragment playFragment;
        FriendsOuterPlayFragment outerPlayFragment;
        // On first creation both children are built and given the area, callbacks and arguments.
        // After a restore the framework recreates them, so they are only found by tag.
        if (savedInstanceState == null) {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            playFragment = new FriendsPlayFragment();
            playFragment.setSquareCallback(cooperation);
            playFragment.setUseInWhichPage(useInWhichPage);
            playFragment.setGuideAnchorView(overlayView);
            playFragment.setArguments(getArguments());
            transaction.replace(R.id.player_module_square_data_framelayout, playFragment, TAG_DATA_FRAGMENT);
            outerPlayFragment = new FriendsOuterPlayFragment();
            outerPlayFragment.setUseInWhichPage(useInWhichPage);
            outerPlayFragment.setPresenter(contactListener);
            transaction.replace(R.id.player_module_square_play_framelayout, outerPlayFragment, TAG_PLAY_FRAGMENT);
            // Permits committing after the state was saved, at the cost of losing the transaction
            // if the activity is later restored.
            transaction.commitAllowingStateLoss();
            // process and check - start
            final Bundle bundle = getArguments();
            if (bundle != null) {
                boolean isAutoEnterComment = bundle.getBoolean(FriendsPlayKeys.KEY_AUTO_ENTER_COMMENT, false);
                boolean isPlayDotMark = bundle.getBoolean(FriendsPlayKeys.KEY_PLAY_DOT_MARK, false);

                // Auto comment wins when both flags are set. Its message then also performs the
                // dot-mark step through the fall-through in handleMessageImpl. The delays are 800
                // ms for auto comment and 500 ms for dot mark.
                if (isAutoEnterComment) {// do auto enter comment
                    BbMediaItem mediaItem = (BbMediaItem) IntentUtils.getSerializableExtra(bundle, "params_mediaitem");
                    if (mediaItem != null) {
                        Message msg = mWorkerHandler.obtainMessage(MSG_AUTO_ENTER_COMMENT);
                        msg.obj = mediaItem;
                        mWorkerHandler.sendMessageDelayed(msg, 800);
                    }
                } else if (isPlayDotMark) { // do play dot mark
                    BbMediaItem mediaItem = (BbMediaItem) IntentUtils.getSerializableExtra(bundle, "params_mediaitem");
                    if (mediaItem != null) {
                        Message msg = mWorkerHandler.obtainMessage(MSG_PLAY_DOT_MARK);
                        msg.obj = mediaItem;
                        mWorkerHandler.sendMessageDelayed(msg, 500);
                    }
                }
            }
            // process and check - end
        } else {
            playFragment = FragmentUtils.findFragmentByTag(this, TAG_DATA_FRAGMENT, FriendsPlayFragment.class);
            outerPlayFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
        }
        // Runs on both paths, so restored children receive the player callback and the current
        // area again. The data fragment also receives the outer play fragment as its play
        // cooperation.
        if (playFragment != null) {
            playFragment.setOuterSquarePlayCooperation(outerPlayFragment);
            playFragment.setPlayerCallback(this);
            // Copies this page's visibility hint, because the child is not shown by the pager
            // directly.
            playFragment.setUserVisibleHint(getUserVisibleHint());
            playFragment.setUseInWhichPage(useInWhichPage);
        }
        if (outerPlayFragment != null) {
            outerPlayFragment.setUseInWhichPage(useInWhichPage);
            outerPlayFragment.setPresenter(contactListener);
            outerPlayFragment.setArguments(getArguments());
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playPageActive = false;
        // Drops pending delayed messages so none fire after the view is gone. The next line undoes
        // the EventBus registration made in onViewCreated.
        mWorkerHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // For data-page areas, the data fragment is refreshed each time this page is shown again.
        if (!hidden && isDataPageType()) {
            FriendsPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_DATA_FRAGMENT, FriendsPlayFragment.class);
            if (playFragment != null) {
                playFragment.accessBaseFragment();
            }
        }
    }

    @Override
    public void onPageVisibleForUser(int position, boolean visible) {
        super.onPageVisibleForUser(position, visible);

        // Priority order: source 250 keeps the flag false, position 1 forces it true, and any
        // other position follows visible. Example: a normal item at position 2 turning invisible
        // sets it false.
        if (mediaItem != null && (mediaItem.getStatisticOriginFromSource() == 250)) {
            playPageActive = false;
        } else if (position == 1) {
            playPageActive = true;
        } else {
            playPageActive = visible;
        }

        // Only areas 0, 2 and 3 react. Each branch tells the outer play fragment first, then
        // forwards visibility to the data fragment's snap calculation through setPageVisible.
        if (isDataPageType() || useInWhichPage == 2) {
            if (visible) {
                FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
                if (playFragment != null) {
                    playFragment.onVisibilityChanged(true);
                }
                setPageVisible(true);
                if (isDataPageType()) {
                    FriendsPlayFragment dataFragment = FragmentUtils.findFragmentByTag(this, TAG_DATA_FRAGMENT, FriendsPlayFragment.class);
                    if (dataFragment != null) {
                        dataFragment.accessBaseFragment();
                    }
                    StatisticsReporter.sendEvent("index_page_show");
                }
            } else {
                FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
                if (playFragment != null) {
                    playFragment.onVisibilityChanged(false);
                }
                setPageVisible(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops with reason 6 only when the activity is finishing, not on ordinary
        // pauses.
        if (getActivity() != null && getActivity().isFinishing()) {
            stopPlay(6);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a mark event that arrived in the background. onVideoMarkEvent then runs in the
        // foreground and clears pendingMarkEvent.
        if (pendingMarkEvent != null) {
            onVideoMarkEvent(pendingMarkEvent);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved so onCreate can restore the area after the fragment is recreated.
        outState.putInt(pageKey, useInWhichPage);
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onUserPresentEvent(UserPresentEvent event) {
        super.onUserPresent();
    }

    /**
     * Holds only the latest event received in the background; a later one overwrites an earlier
     * one.
     */
    public SourceInfo pendingMarkEvent;

    @Subscribe
    public void onVideoMarkEvent(SourceInfo sourceInfo) {
        // While in the background the event is parked and playback pauses; onResume replays it.
        if (!isForeground) {
            pendingMarkEvent = sourceInfo;
            FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
            if (playFragment != null) {
                playFragment.pausePlayback();
            }
            return;
        }
        pendingMarkEvent = null;
        if (contactListener == null) {
            return;
        }

        // Each area handles only its own page types. Area 0 takes type 1, area 3 takes type 5, and
        // any other area takes everything except 1 and 5. Example: in area 2 an event with
        // pageType 5 is ignored.
        boolean flag = false;
        if (useInWhichPage == 0) {
            flag = (sourceInfo.getData().pageType == 1);
        } else if (useInWhichPage == 3) {
            flag = (sourceInfo.getData().pageType == 5);
        } else {
            flag = (sourceInfo.getData().pageType != 1 && sourceInfo.getData().pageType != 5);
        }
        if (flag) {
            // Data type 1 opens dot content with action 3 and type 2 with action 4, and each is
            // reported with that same code. Any other type does nothing.
            if (sourceInfo.getData().type == 1) {
                contactListener.showDotContent(3, false, null, sourceInfo.getData());
                StatisticsReporter.getInstance().reportTopicCardClick(sourceInfo.getData().tag, sourceInfo.getData().id, 3);
            } else if (sourceInfo.getData().type == 2) {
                contactListener.showDotContent(4, false, null, sourceInfo.getData());
                StatisticsReporter.getInstance().reportTopicCardClick(sourceInfo.getData().tag, sourceInfo.getData().id, 4);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so EventBus delivery follows the
        // view's lifetime.
        EventBus.getDefault().register(this);
        checkCoinRewardView(true);
    }

    /**
     * May be null; every use in this class checks it first. setContactListener also forwards it to
     * the outer play fragment.
     */
    public BackHandler contactListener;

    @Override
    public void onCloseRequest() {
        getActivity().onBackPressed();
    }

    /**
     * The same id goes to the data fragment as the media to insert and to the outer play fragment
     * as the new video id.
     */
    public void notifyText(String id) {
        FriendsPlayFragment dataFragment = FragmentUtils.findFragmentByTag(this, TAG_DATA_FRAGMENT, FriendsPlayFragment.class);
        if (dataFragment != null) {
            dataFragment.setInsertMediaId(id);
        }

        FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
        if (playFragment != null) {
            playFragment.onVideoIdChanged(id);
        }
    }

    /**
     * 决定该Fragment内容显示来源
     */
    public void setUseInWhichPage(int type) {
        // Stored first so children built later in onCreateView pick it up. Existing children are
        // updated at once.
        useInWhichPage = type;

        FriendsOuterPlayFragment outerPlayFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
        if (outerPlayFragment != null) {
            outerPlayFragment.setUseInWhichPage(type);
        }
        FriendsPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_DATA_FRAGMENT, FriendsPlayFragment.class);
        if (playFragment != null) {
            playFragment.setUseInWhichPage(type);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay(int reasonCode) {
        FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
        if (playFragment != null) {
            playFragment.stopPlay(reasonCode);
        }
    }

    /**
     * 设置该Fragment是否可见
     */
    public void setPageVisible(boolean visible) {
        FriendsPlayFragment dataFragment = FragmentUtils.findFragmentByTag(this, TAG_DATA_FRAGMENT, FriendsPlayFragment.class);
        if (dataFragment != null) {
            // Visibility reaches only the data fragment's snap rescheduling.
            dataFragment.rescheduleSnapCalc(visible);
        }
    }

    /**
     * 设置交互监听回调
     * @param listener 接口实例
     */
    public void setContactListener(BackHandler listener) {
        contactListener = listener;
        FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
        if (playFragment != null) {
            playFragment.setPresenter(listener);
        }
    }

    public void setOverlayView(View v) {
        FriendsPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_DATA_FRAGMENT, FriendsPlayFragment.class);
        if (playFragment != null) {
            playFragment.setGuideAnchorView(v);
        }
        // Stored so a data fragment created later in onCreateView receives it as its guide anchor.
        overlayView = v;
    }

    public boolean dispatchDataFlag(boolean forceRefresh, boolean cleanBusy) {
        FriendsPlayFragment dataFragment = FragmentUtils.findFragmentByTag(this, TAG_DATA_FRAGMENT, FriendsPlayFragment.class);
        if (dataFragment != null) {
            // Returns false when the data fragment is absent, otherwise its tryAutoRefresh result.
            return dataFragment.tryAutoRefresh(forceRefresh, cleanBusy);
        }
        return false;
    }

    @Override
    @Deprecated
    public void onUserClick(BbMediaUser user) {
        if (contactListener != null)
            contactListener.onPageShown();
    }

    @Override
    public void onMarkClick(@NonNull BbMediaItem mediaItem, BbMediaMark mark) {
        FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
        if (playFragment != null) {
            playFragment.showCommentFragment(mediaItem, mark, true);
        }
    }

    @Override
    public void onPlayRequest(int actionType, boolean forceStop, Point bundle, int pageFromSource, String videoId) {
        FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
        // Any dot action needs the outer player in play status; otherwise only a wait prompt
        // appears.
        if (playFragment != null && playFragment.isMediaPlayerInPlayStatus()) {// 当前存在视频状态，才支持走打点流程
            if (actionType == 2) {
                // Action 2 asks the player over the "timeEnoughForDot" channel. A reply with arg1
                // == 1 opens dot content, while a null reply or any other value shows a refusal
                // toast.
                Message msg = playFragment.outerSquarePlayChannel("timeEnoughForDot"
                        , 0, null, null);
                if (msg != null && msg.arg1 == 1) {
                    if (contactListener != null) {
                        contactListener.showDotContent(actionType, forceStop, bundle, null);
                    } else if (DebugLog.isDebug()) {
                        DebugLog.e(TAG, "mFriendsPlayWithUserContact is empty,so ignore enter dot");
                    }
                } else {
                    PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.dot_play_progress_refuse);
                    if (DebugLog.isDebug()) {
                        DebugLog.w(TAG, "leave time not enough,so ignore enter dot");
                    }
                }
            } else if (actionType == 3) {
                // Action 3 leaves landscape first, then opens the album picker for a single image
                // with the source and video id. A null or empty id is sent as "".
                if (CommonTools.isLandscape(getActivity())) {
                    CommonTools.changeScreenOrientation(getActivity(), false);
                }
                Intent intent = AlbumsActivity.createIntent(getContext(), 2);
                intent.putExtra("key_allow_pick_multiple_images", false);
                intent.putExtra("key_page_from_source", pageFromSource);
                if (TextUtils.isEmpty(videoId)) {
                    videoId = "";
                }
                intent.putExtra("key_video_id", videoId);
                startActivity(intent);
            } else {
                // Any other action goes straight to the listener when one is set.
                if (contactListener != null)
                    contactListener.showDotContent(actionType, forceStop, bundle, null);
            }
        } else {
            PromptHolder.getInstance().showToastText(AppContext.getContext(), "请先等待播放");
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "not isVideoViewInPlayStatus,so ignore enter dot");
            }
        }
    }

    public void dispatchShareEvent(@NonNull DotManager receiver) {
        if (coinsFloatView != null) {
            // Coin view state changes first, then the outer play fragment attaches its video
            // player to the receiver.
            coinsFloatView.setShowState(false, true);
        }
        FriendsOuterPlayFragment playFragment = FragmentUtils.findFragmentByTag(this, TAG_PLAY_FRAGMENT, FriendsOuterPlayFragment.class);
        if (playFragment != null) {
            playFragment.attachVideoPlayer(receiver);
        }
    }
}
