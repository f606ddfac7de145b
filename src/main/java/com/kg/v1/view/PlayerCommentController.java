/*
 * Drives a featured-comment card laid over the player: it fetches comments for a video, queues
 * them, and shows them one at a time with fade-in and fade-out animations. Timing runs through the
 * handler. MSG_DISPLAY_NEXT moves the head of the queue into the card and fades it in; the end of
 * the fade-in schedules MSG_SET_VISIBLE after a per-line delay; that message fades the card out
 * and schedules the next card, so the loop stops when the queue drains or the controller is
 * paused. setVideoModel loads the data, startDisplay, resume, pause and reset gate the loop, and
 * coin-reward events push a broadcast card to the front of the queue. Each card's time on screen,
 * and the total across cards, is reported to statistics as cards hide.
 */
package com.kg.v1.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.arch.lifecycle.Lifecycle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.facade.PlayerUiNativeImpl;
import com.kg.v1.eventbus.CoinRewardEvent;
import com.kg.v1.eventbus.CommentSupportEvent;
import com.kg.v1.eventbus.UserEventInPlayer;
import com.kg.v1.player.model.VideoModel;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import app.activity.TurntableConfig;
import app.AppContext;
import app.prefs.BoboConfig;
import app.prefs3.ConfigManager;
import app.api2.WebUrls;
import app.statistics.StatisticsReporter;
import app.webview.WebPageLauncher;
import app.mine.SocialApi;
import app.player2.PlayerViewStatus;
import player2.PlayerHost;
import adolescent.AdolescentModeHelper;
import app.feed.FeaturedCommentViewController;
import time.TimeUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Acts as the card view's listener for clicks and likes. It registers itself on the default
 * EventBus when built. It must be created on a thread with a Looper, because its handler is
 * created in the constructor.
 */
public class PlayerCommentController implements FeaturedCommentViewController.CommentActionListener {
    public static final String TAG = "PlayerCommentController";

    public PlayerHost playerHost;


    // 展示队列中的下一条评论
    public static final int MSG_DISPLAY_NEXT = 1;
    // 隐藏当前评论并继续展示下一条
    public static final int MSG_SET_VISIBLE = 2;
    public final int source = 0; // 来源
    public ControllerHandler handler;
    public FeaturedCommentViewController commentView;
    public ViewGroup container;
    /**
     * Cards waiting to be shown. showNextComment takes them from the head, and addFirstComment
     * inserts broadcast cards at the head.
     */
    public LinkedList<CommentBean> commentQueue;
    /**
     * Every comment fetched for the current video. resetComments does not clear it, so
     * setVideoModel with the same video id can refill the queue from it without a new request.
     */
    public ArrayList<CommentBean> allComments;
    public VideoModel videoModel;
    public String videoId; //视频ID
    public int mediaType; // 媒体类型
    public int cardUiType; //视频ui类型
    public String topicId; //话题ID
    public boolean paused = false;//暂停评论的展示
    public boolean commentEnabled = true;//是否将评论的展示置于界面

    /**
     * hideComment adds each card's measured time to this total, and reportDisplayDuration reports
     * the total and sets it back to zero.
     */
    public int displayDuration;//优评卡片累计展示的时长
    /**
     * Zero means no card is being timed. hideComment only measures a card when this is positive,
     * and clears it afterwards so a card is never counted twice.
     */
    public long displayStartTime;//优评卡片开始展示的时间点
    /**
     * Runs the show/hide cycle on the looper of the thread that built the controller. It holds the
     * controller through a WeakReference, and once the controller is collected, any pending
     * message is dropped.
     */
    public static class ControllerHandler extends Handler {
        public WeakReference<PlayerCommentController> controllerRef;

        public ControllerHandler(PlayerCommentController controller) {
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the controller has been garbage-collected; the message is then ignored.
            PlayerCommentController controller = controllerRef.get();
            if (controller == null) return;
            switch (msg.what) {
                case MSG_DISPLAY_NEXT: {
                    controller.showNextComment();
                    break;
                }
                case MSG_SET_VISIBLE:
                    // Animated hide with execNext set. When the fade ends, it posts
                    // MSG_DISPLAY_NEXT unless the controller is paused.
                    controller.hideComment(true, true);
                    break;
            }
        }
    }

    /**
     * A null viewGroup leaves commentView null and skips the lifecycle hook. Every display path
     * checks for both, so the controller then shows nothing.
     */
    public PlayerCommentController(ViewGroup viewGroup) {
        container = viewGroup;
        handler = new ControllerHandler(this);
        commentQueue = new LinkedList<>();
        allComments = new ArrayList<>();
        if (container != null) {
            commentView = new FeaturedCommentViewController(container.getContext());
            // Attaches the card view inside the container. The container itself is what gets faded
            // and shown or hidden later.
            commentView.attachTo(container, true);
            commentView.setListener(this);
        }
        EventBus.getDefault().register(PlayerCommentController.this);
        //处理生命周期
        if (viewGroup != null && viewGroup.getContext() instanceof FragmentActivity) {
            Lifecycle lifecycle = ((FragmentActivity) viewGroup.getContext()).getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    if (EventBus.getDefault().isRegistered(PlayerCommentController.this)) {
                        EventBus.getDefault().unregister((PlayerCommentController.this));
                    }
                }

            });
        }
    }

    /**
     * Handles MSG_DISPLAY_NEXT. It polls one card into the view and starts the fade-in. If the
     * queue is empty it does nothing, which ends the cycle until something posts MSG_DISPLAY_NEXT
     * again.
     */
    private void showNextComment() {
        int playerPageDef = 0;
        if (playerHost != null) {
            playerPageDef = playerHost.getPlayPageDef();
        }
        // Returns before polling, so outside feed page mode the queue keeps its cards for a later
        // attempt.
        if (!PlayerUiNativeImpl.isFeedPageMode(playerPageDef)) {
            return;
        }
        if (commentQueue != null && commentQueue.size() > 0) {
            CommentBean comment = commentQueue.poll();
            if (comment != null && container != null && commentView != null) {
                commentView.setData(comment);
                showComment(container, commentView);
                // Starts the timer that hideComment reads to measure how long this card stayed up.
                displayStartTime = TimeUtils.currentTime();
            }
        }
    }

    /**
     * Cancels any comment request still in flight by its TAG, so a late response for an earlier
     * video cannot fill the queue. It empties the queue and clears timing, but leaves allComments
     * alone.
     */
    private void resetComments() {
        NetGo.cancel(TAG, 0);
        if (commentQueue != null) {
            commentQueue.clear();
        }
        displayDuration = 0;
        displayStartTime = 0L;
    }

    /**
     * Sends the total time for all cards, then zeroes it. When nothing has accumulated or the card
     * has no data, nothing is reported. Example: cards shown for 4500 and 3000 give one report of
     * 7500.
     */
    private void reportDisplayDuration() {
        if (commentView != null && displayDuration != 0 && commentView.getData() != null) {
            VideoModel model = videoModel;
            BbMediaItem item = model != null ? model.getBbMediaItem() : null;
            StatisticsReporter.reportCommentVViewDuration(item, String.valueOf(6), displayDuration);
            displayDuration = 0;
        }

    }

    /**
     * Falls back to 3 when there is no host or the host has no status. Because resume only
     * proceeds on 1, that fallback blocks resume.
     */
    private int getPlayViewStatus() {
        PlayerViewStatus status = null;
            if (playerHost != null) {
                status = playerHost.getCurrentPlayViewStatus();
            }
            PlayerViewStatus playViewStatus = status;
            if (playViewStatus != null) {
                return playViewStatus.getPlayerViewStatus();
            }
        return 3;
    }

    /**
     * 删除播报
     */
    private void removeAnnouncements() {
        // Removes broadcast cards, which onCoinRewardEvent creates with msgType 1, and keeps
        // ordinary comments (msgType 0) in their order.
        for (Iterator<CommentBean> commentBeanIterator = commentQueue.iterator(); commentBeanIterator.hasNext(); ) {
            CommentBean element = commentBeanIterator.next();
            if (element.getMsgType() == 1) {
                commentBeanIterator.remove();
            }
        }
    }

    /**
     * True while cards are queued, or while a card is still on screen even after the queue has
     * drained.
     */
    public boolean hasCommentToShow() {
        return !CollectionUtil.empty(commentQueue) || container.getVisibility() == View.VISIBLE;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * 暂停评论展示
     */
    public void pause() {
        if (!paused) {
            if (handler != null) {
                handler.removeMessages(MSG_DISPLAY_NEXT);
            }
            // Runs before paused is set, because hideComment only records the current card's time
            // while paused is false; setting the flag first would lose that card's time.
            hideComment(false, false);
            reportDisplayDuration();
            paused = true;
        }
    }


    /**
     * Stops the cycle completely: both pending messages are removed, the card is hidden without
     * scheduling the next one, and the queue and timers are cleared. Unlike pause, it leaves the
     * controller unpaused.
     */
    public void reset() {
        paused = false;
        if (handler != null) {
            handler.removeMessages(MSG_DISPLAY_NEXT);
            handler.removeMessages(MSG_SET_VISIBLE);
        }
        hideComment(false, false);
        resetComments();
    }

    /**
     * 恢复评论展示
     */
    public void resume() {
        if (commentQueue == null || handler == null) {
            return;
        }
        // Broadcast cards queued before or during a pause are dropped, so they do not appear late
        // after playback returns.
        removeAnnouncements();
        // getPlayViewStatus returns 3 when there is no host or status, so resume does nothing
        // until a host reports status 1. If any check fails, paused stays true. With the queue
        // drained, only the pause is lifted.
        if (getPlayViewStatus() == 1) {
            int playerPageDef = 0;
            if (playerHost != null) {
                playerPageDef = playerHost.getPlayPageDef();
            }
            // Both the feature switch and the status value must be set, and display must be
            // enabled; otherwise paused stays as it was.
            if (BoboConfig.getInstance().getBoolean("player_comment_function_switch_on", false)
                    && BoboConfig.getInstance().getInt("player_comment_switch_status", -1) == 1 && isCommentEnabled()) {
                if (commentQueue.size() > 0) {
                    handler.removeMessages(MSG_DISPLAY_NEXT);
                    handler.removeMessages(MSG_SET_VISIBLE);
                    if (PlayerUiNativeImpl.isFeedPageMode(playerPageDef)) {
                        handler.sendEmptyMessage(MSG_DISPLAY_NEXT);
                    }
                }
                paused = false;
            }

        }

    }

    /**
     * Starts the cycle from the head of the queue when the page mode and both config switches
     * allow it. Pending MSG_DISPLAY_NEXT messages are removed first, so repeated calls still post
     * only one. It does not check paused.
     */
    public void startDisplay() {
        if (handler != null) {
            handler.removeMessages(MSG_DISPLAY_NEXT);
            int playerPageDef = 0;
            if (playerHost != null) {
                playerPageDef = playerHost.getPlayPageDef();
            }
                if (PlayerUiNativeImpl.isFeedPageMode(playerPageDef)) {
                if (BoboConfig.getInstance().getBoolean("player_comment_function_switch_on", false)
                        && BoboConfig.getInstance().getInt("player_comment_switch_status", -1) == 1 && isCommentEnabled()) {
                    handler.sendEmptyMessage(MSG_DISPLAY_NEXT);
                }
            }
        }
    }

    /**
     * 将评论数据放在优评队首
     */
    public void addFirstComment(CommentBean comment) {
        // Puts the card at the head of the queue and restarts the cycle, so it is the next card
        // shown. If a card is on screen, that card fades out first and the fade's end shows the
        // new head; otherwise the new head is posted at once. The config switches are not checked
        // here.
        if (commentQueue != null && handler != null) {
            commentQueue.addFirst(comment);
            if (handler.hasMessages(MSG_DISPLAY_NEXT)) {
                handler.removeMessages(MSG_DISPLAY_NEXT);
            }
            if (handler.hasMessages(MSG_SET_VISIBLE)) {
                handler.removeMessages(MSG_SET_VISIBLE);
            }
            if (container.getVisibility() == View.VISIBLE) {
                hideComment(true, true);
            } else {
                handler.sendEmptyMessage(MSG_DISPLAY_NEXT);
            }
        }
    }


    public void setPlayerHost(PlayerHost host) {
        playerHost = host;
    }

    public View getView() {
        return container;
    }

    /**
     * A null model is ignored. For the same video id, the queue is refilled from allComments and
     * display restarts without a network call. For a new id, the video fields are saved, old data
     * is cleared, and a fresh request is sent.
     */
    public void setVideoModel(VideoModel vm) {
        if (vm == null) {
            return;
        }
        videoModel = vm;
        String vid = vm.getVideoId();
        if (StringUtils.maskNull(videoId).equals(vid)) {
            if (allComments != null && allComments.size() > 0) {
                if (commentQueue != null) {
                    commentQueue.clear();
                    commentQueue.addAll(allComments);
                    startDisplay();
                }
            }
            return;
        }
        videoId = vid;
        mediaType = vm.getMediaType();
        topicId = vm.getTopicId();
        cardUiType = vm.getCardUiType();
        int fromSource = vm.getStatisticFromSource();
        // Cleared before the request, so the response appends to empty lists rather than mixing
        // comments from two videos.
        allComments.clear();
        resetComments();
        requestPlayerCommentList(vid, fromSource);
    }


    /**
     * 设置是否展示评论
     */
    public void setCommentEnabled(boolean enabled) {
        commentEnabled = enabled;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    @Override
    public void onItemClick(CommentBean comment) {
        // Clicks only count while the container is at least partly visible. After a non-animated
        // hide the alpha is 0, so a stale card ignores taps.
        if (container != null && container.getAlpha() > 0) {
            int msgType = comment.getMsgType();
            // Ordinary comments post a UserEventInPlayer carrying the comment id and report a
            // click. Broadcast cards open the turntable link, but only when a link is configured.
            if (msgType == 0) {
                UserEventInPlayer event = new UserEventInPlayer(2);
                event.setParam(comment.getCmtId());
                EventBus.getDefault().post(event);
                StatisticsReporter reporter = StatisticsReporter.getInstance();
                VideoModel model = videoModel;
                BbMediaItem item = model != null ? model.getBbMediaItem() : new BbMediaItem();
                reporter.reportCommentClick(item, String.valueOf(6), true);
            } else if (msgType == 1 && !TextUtils.isEmpty(TurntableConfig.getInstance().getLink())) {
                new WebPageLauncher.ActionJumpBuilder(container.getContext()).setUrl(TurntableConfig.getInstance().getLink())
                        .setFlag(true).setType(0).build().launch();
            }
        }

    }

    @Override
    public void onCommentSupport(CommentBean comment) {
        if (comment == null) return;
        comment.setSupport(!comment.isSupport());
        int support = comment.isSupport() ? 1 : -1;
        SocialApi.supportComment(comment.getCmtId(), String.valueOf(support), comment.getVideoId(), comment.getContentId());
        CommentSupportEvent event = new CommentSupportEvent(comment.getCmtId(), support == 1, 6);
        EventBus.getDefault().post(event);
        StatisticsReporter reporter = StatisticsReporter.getInstance();
        VideoModel model = videoModel;
        BbMediaItem item = model != null ? model.getBbMediaItem() : null;
        reporter.reportCommentRaise(comment,
                item,
                String.valueOf(6),
                -1,
                (support == 1) ? "1" : "2",
                "");

    }

    /**
     * Builds the same request and parses the response the same way as requestPlayerCommentList.
     */
    private void requestCommentList(final String vid, final int fromSource) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", vid);
        params.put("type", "3");
        if (AdolescentModeHelper.getInstance().isActive()) {
            params.put("type", "2");
        }
        NetGo.post(WebUrls.V1ApiPaths.godComment)
                .addObjectParams(params).tag(TAG).requestType(0)
                .enqueue(new StringCallback() {
                    @Override
                    public void onFailure(NetException e) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "requestPlayerCommentList onErrorResponse = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        try {
                            String jsonStr = response == null ? "" : response.getBody();
                            JSONObject responseObj = new JSONObject(jsonStr);
                            String code = responseObj.optString("code");

                            if ("A0000".equals(code)) {
                                JSONObject dataObj = responseObj.optJSONObject("data");
                                if (dataObj != null) {
                                    final JSONArray dataArray = dataObj.optJSONArray("list");
                                    if (dataArray != null && dataArray.length() > 0) {
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject commentObj = dataArray.getJSONObject(i);
                                            if (commentObj == null) {
                                                continue;
                                            }
                                            CommentBean comment = new CommentBean();
                                            comment.setCmtId(commentObj.getString("cmtId"));
                                            comment.setComment(commentObj.getString("comment"));
                                            comment.setUserId(commentObj.getString("userId"));
                                            comment.setVideoId(commentObj.getString("videoId"));
                                            comment.setUp(commentObj.optInt("up"));
                                            comment.setSupport(commentObj.optInt("isUp") == 1);
                                            comment.setNickName(commentObj.optString("nickName"));
                                            comment.setUserIcon(commentObj.optString("userIcon"));
                                            comment.setUdid(commentObj.optString("udid"));
                                            comment.setContentId(commentObj.optString("contentId"));
                                            comment.setStatus(commentObj.optInt("status"));
                                            comment.setIsDel(commentObj.optInt("isDel") == 1);
                                            comment.setFeatured(commentObj.optInt("godStatus") == 1);
                                            comment.setSendBySelf(StringUtils.maskNull(comment.getUserId())
                                                    .equals(KgUserInfo.getInstance().getUserId()));
                                            comment.setStatisticFromSource(String.valueOf(fromSource));
                                            comment.setTopicId(topicId);
                                            commentQueue.add(comment);
                                            allComments.add(comment);
                                        }
                                        startDisplay();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, "requestPlayerCommentList e = " + e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Posts the video id and a type to the comment endpoint, tagged with TAG so resetComments can
     * cancel it. On success, each comment is appended to both the queue and allComments, and
     * display is started.
     */
    private void requestPlayerCommentList(final String vid, final int fromSource) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", vid);
        params.put("type", "3");
        // Adolescent mode replaces the type value set just above.
        if (AdolescentModeHelper.getInstance().isActive()) {
            params.put("type", "2");
        }
        NetGo.post(WebUrls.V1ApiPaths.godComment)
                .addObjectParams(params).tag(TAG).requestType(0)
                .enqueue(new StringCallback() {
                    @Override
                    public void onFailure(NetException e) {
                        // Failures are only logged, so the queue stays empty and no card is shown
                        // for this video.
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "requestPlayerCommentList onErrorResponse = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        try {
                            String jsonStr = response == null ? "" : response.getBody();
                            JSONObject responseObj = new JSONObject(jsonStr);
                            String code = responseObj.optString("code");

                            // Only responses with this code are parsed; any other code leaves the
                            // lists unchanged.
                            if ("A0000".equals(code)) {
                                JSONObject dataObj = responseObj.optJSONObject("data");
                                if (dataObj != null) {
                                    final JSONArray dataArray = dataObj.optJSONArray("list");
                                    if (dataArray != null && dataArray.length() > 0) {
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject commentObj = dataArray.getJSONObject(i);
                                            if (commentObj == null) {
                                                continue;
                                            }
                                            CommentBean comment = new CommentBean();
                                            // These four keys use getString, which throws when a
                                            // key is missing. The loop then stops at that item:
                                            // comments parsed before it stay in both lists, but
                                            // startDisplay is not reached.
                                            comment.setCmtId(commentObj.getString("cmtId"));
                                            comment.setComment(commentObj.getString("comment"));
                                            comment.setUserId(commentObj.getString("userId"));
                                            comment.setVideoId(commentObj.getString("videoId"));
                                            comment.setUp(commentObj.optInt("up"));
                                            comment.setSupport(commentObj.optInt("isUp") == 1);
                                            comment.setNickName(commentObj.optString("nickName"));
                                            comment.setUserIcon(commentObj.optString("userIcon"));
                                            comment.setUdid(commentObj.optString("udid"));
                                            comment.setContentId(commentObj.optString("contentId"));
                                            comment.setStatus(commentObj.optInt("status"));
                                            comment.setIsDel(commentObj.optInt("isDel") == 1);
                                            comment.setFeatured(commentObj.optInt("godStatus") == 1);
                                            comment.setSendBySelf(StringUtils.maskNull(comment.getUserId())
                                                    .equals(KgUserInfo.getInstance().getUserId()));
                                            comment.setStatisticFromSource(String.valueOf(fromSource));
                                            // Uses the topicId field as it is when the response
                                            // arrives, not a value captured when the request was
                                            // sent.
                                            comment.setTopicId(topicId);
                                            commentQueue.add(comment);
                                            allComments.add(comment);
                                        }
                                        // Called once after the whole list is parsed. An empty
                                        // list does not start display.
                                        startDisplay();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, "requestPlayerCommentList e = " + e.getMessage());
                            }
                        }
                    }
                });
    }


    /**
     * The animated path fades over 450 and defers both the GONE state and the next-card post to
     * the end of the fade. The immediate path applies them at once. In both cases, the timing
     * block below runs straight away rather than after the fade.
     */
    private void hideComment(boolean animate, final boolean execNext) {
        if (container == null) return;
        if (animate) {
            ViewPropertyAnimator ani = container.animate().alpha(0.0F).setDuration(450L);
            ani.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checks paused, so a hide that fires after pause leaves the cycle stopped.
                    // The immediate branch below does not check paused.
                    if (execNext && handler != null && !paused) {
                        handler.removeMessages(MSG_DISPLAY_NEXT);
                        handler.sendEmptyMessageDelayed(MSG_DISPLAY_NEXT, 0);
                    }
                    if (container != null) {
                        container.setVisibility(View.GONE);
                    }
                }
            });
            ani.start();
        } else {
            container.setAlpha(0);
            container.setVisibility(View.GONE);
            if (execNext && handler != null) {
                handler.removeMessages(MSG_DISPLAY_NEXT);
                handler.sendEmptyMessageDelayed(MSG_DISPLAY_NEXT, 0);
            }
        }

        // Records this card only when it has data, its timer is running and the controller is not
        // paused. Example: a start time of 1000 and a current time of 5500 give durTime 4500,
        // which is reported for this card and added to displayDuration.
        if (commentView != null && commentView.getData() != null && displayStartTime > 0 && !paused) {
            int durTime = (int) (TimeUtils.currentTime() - displayStartTime);
            if (durTime > 0) {
                CommentBean comment = commentView.getData();
                StatisticsReporter reporter = StatisticsReporter.getInstance();
                VideoModel model = videoModel;
                BbMediaItem item = model != null ? model.getBbMediaItem() : null;
                reporter.reportCommentCView(comment,
                        item,
                        String.valueOf(6),
                        String.valueOf(durTime));
                displayDuration += durTime;
            }
            displayStartTime = 0L;
        }
        // Once the last card has been taken from the queue, the accumulated total is reported.
        if (commentQueue != null && commentQueue.size() == 0) {
            reportDisplayDuration();
        }
    }

    /**
     * Fades the container in over 300. When the fade ends, the hide is scheduled after a delay
     * that grows with the number of text lines in the card.
     */
    private void showComment(final View view, final FeaturedCommentViewController controller) {
        if (view == null || controller == null) return;
        ViewPropertyAnimator ani = view.animate().alpha(1.0F).setDuration(300L);
        ani.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible when the fade starts, so the alpha change can be seen.
                // hasCommentToShow and addFirstComment read this visibility.
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (handler != null) {
                    handler.removeMessages(MSG_SET_VISIBLE);
                    handler.sendEmptyMessageDelayed(MSG_SET_VISIBLE, getDisplayDuration(controller.getContentLineCount()));
                }
            }
        });
        ani.start();
    }

    /**
     * 计算评论显示的时长
     */
    private int getDisplayDuration(int n) {
        double base = Math.max(1.5D, ConfigManager.getInstance().getFloat("kg_featured_comment_display_duration", 0f));
        return n * (int) (base * 1000.0);
    }

    @Subscribe
    public void onCoinRewardEvent(CoinRewardEvent event) {
        //青少年模式下不显示播报
        if (AdolescentModeHelper.getInstance().isActive()) {
            return;
        }
        if (!event.isUserCloseRewardSetting() && !paused && NetworkUtils.isNetworkAvailabe(AppContext.getContext())) {
            TurntableConfig config = TurntableConfig.getInstance();
            if (config == null) {
                return;
            }
            if (config.getOnOff() == 0) {
                return;
            }
            CommentBean comment = new CommentBean();
            // Marks the card as not from a real user, with no video. msgType 1 lets onItemClick
            // open the turntable link and lets removeAnnouncements drop the card on resume.
            comment.setUserId("-1");
            comment.setUserIcon(config.getIcon());
            comment.setComment(event.getTips());
            comment.setFeatured(true);
            comment.setContentId("");
            comment.setVideoId(null);
            comment.setNickName(config.getTxtTip());
            comment.setMsgType(1);
            addFirstComment(comment);
        }

    }
}
