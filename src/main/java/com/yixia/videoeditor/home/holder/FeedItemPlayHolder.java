/*
 * Binds a short-video feed entry to a list row. It holds an inline player, sizes the play area
 * from the upload's dimensions, and fills a per-row statistics card that is reported when the row
 * stops being visible. The row also has a quick-comment bar. startVideo schedules the bar to
 * appear after five seconds. Typed text is kept on the FeedBean so it survives rebinding, and
 * sending a comment posts local follow-comment events around the network request. setupItem is
 * expected before bindFeed, because bindFeed reads the position, homeListener and statistics card
 * that setupItem supplies.
 */
package com.yixia.videoeditor.home.holder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.ContextBootstrap;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.comment.SendCommentResult;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.player.POPlayer;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.player.FeedItemBridge;
import com.yixia.bridge.video.VideoBridge;
import com.yixia.deliver.bean.DeliverCard;
import com.yixia.deliver.bean.DeliverConstants;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.mpfeed.R;
import com.yixia.miaopai.mypage.MediaDetailFragment;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.comment.api.CommentApi;
import com.yixia.videoeditor.home.callback.FeedPageContext;
import com.yixia.videoeditor.home.ui.MEditText;
import com.yixia.videoeditor.home.ui.FeedPageConfig;
import com.yixia.videoeditor.player.MPVideoPlayer;
import com.yixia.videoeditor.player.PlayerBuilder;
import com.yixia.videoeditor.player.VideoPlayer;
import com.yixia.videoeditor.player.utils.DoubleClickListener;
import com.yixia.videoeditor.player.utils.VideoPlayable;
import com.yixia.videoeditor.user.login.core.PhoneValidator;
import com.yixia.widget.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 短视频feed类
 *
 */
public class FeedItemPlayHolder extends FeedItemBaseHolder implements
        VideoBridge, FeedItemBridge, VideoPlayable {
    /**
     * 点赞动画图标
     */
    private MpImageView likeIcon;
    /**
     * Container the player is built into; bindFeed resizes it to the video's aspect on every bind.
     */
    private FrameLayout playLayout;
    /**
     * Kept the same size as playLayout on each bind.
     */
    private View wrapperLayout;
    /**
     * Created once in initView; each bindFeed points it at the current item through setUp.
     */
    VideoPlayer player;
    private ApiService netFactory;
    /**
     * Reused across binds; bindFeed overwrites its URL, size and cover image every time.
     */
    private POPlayer playerInfo;
    /**
     * Statistics card for this row. It is created lazily in setupItem or bindFeed and then reused.
     * It carries smid, source, impression id and watch duration to DeliverManager.
     */
    private DeliverCard playStats;
    private FeedPageContext homeListener;
    private CommentApi commentApi;
    /**
     * Any message it receives marks the bound feed's quick comment as shown and reveals the bar.
     * Storing the flag on the FeedBean lets bindActions restore the bar's visibility after the row
     * is recycled.
     */
    private Handler showCommentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((FeedBean) getItemData()).setQuickCommentShow(true);
            views.quickCommentLayout.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Zero means no visibility window is open; otherwise it holds the wall-clock millis when the
     * row first reached 50% visible.
     */
    private long playStartTime = 0;

    public FeedItemPlayHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_item_play_layout);
    }

    /**
     * Wires the quick-comment input. Focus reports the bar's screen bottom and adapter position to
     * pageConfig; text changes toggle the send button and cache the draft; the send button posts
     * the comment. Runs from initView once the views exist.
     */
    private void initListeners() {
        views.commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int bottom = getQuickCommentBottom();
                    int position = getAdapterPosition();
                    pageConfig.onQuickCommentFocus(bottom, position);
                }
            }
        });
        views.commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and hides send. Clearing the field does not
                // erase the draft on the FeedBean, because only non-empty text is written back.
                if (StringUtils.isNotEmpty(views.commentEdit.getText().toString()
                        .trim())) {
                    FeedBean feedBean = (FeedBean) getItemData();
                    views.sendView.setVisibility(View.VISIBLE);
                    feedBean.setQuickComment(views.commentEdit
                            .getText().toString().trim());
                } else {
                    views.sendView.setVisibility(View.GONE);
                }
            }
        });
        views.sendView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checked before anything else, so an offline tap neither clears the input nor
                // posts any event.
                if (!NetworkUtils.isConnected(getContext())) {
                    ToastUtil.show("无网络连接，请稍后重试");
                    return;
                }
                // When the stored isSchool flag is true, the phone validator must accept first;
                // otherwise the tap is dropped.
                if (ContextBootstrap.getBoolean(
                        "isSchool", false)) {
                    if (!PhoneValidator.getInstance().validate(getContext())) {
                        return;
                    }
                }
                // The feed comes from the button's tag, set in bindActions, rather than from
                // getItemData. The same timeId goes on both follow-comment events posted for this
                // send.
                final FeedBean feedBean = (FeedBean) v.getTag();
                final String smid = feedBean.getSmid();
                final long timeId = System.currentTimeMillis();
                // Captured before onStart clears the draft, so the failure report still has the
                // text.
                final String content = feedBean.getQuickComment();
                commentApi.sendComment(smid, feedBean.getUser()
                        .getSuid(), feedBean.getQuickComment())
                        .enqueue(new RequestCallback() {
                            @Override
                            public void onComplete(Object result) throws Exception {
                                handleResult((SendCommentResult) result);
                            }

                            @Override
                            public void onStart() {
                                // Before any response: posts an unconfirmed follow comment (empty
                                // id, send type 0), clears the input and the draft, and hides the
                                // keyboard. Clearing the input also hides send through
                                // afterTextChanged.
                                postFollowComment("", content, smid, 0, timeId);
                                views.commentEdit.setText("");
                                ((FeedBean) getItemData())
                                        .setQuickComment("");
                                DisplayUtil.hideSoftInput(pageConfig
                                        .getActivity());
                            }

                            // Posts the confirmed comment with the server's id and content (send
                            // type 1), then reports the comment with status "0"; onFailed reports
                            // "1" with the locally captured text.
                            public void handleResult(SendCommentResult result)
                                    throws Exception {
                                postFollowComment(result.getScmt_id(),
                                        result.getContent(), smid, 1, timeId);
                                FeedCommentStatisticsBean eventCommentBean = new FeedCommentStatisticsBean();
                                if (playStats != null) {
                                    eventCommentBean.setSource(String
                                            .valueOf(playStats.getSource()));
                                }
                                if (feedBean != null) {
                                    eventCommentBean.setImpressionId(feedBean.getImpression_id());
                                    eventCommentBean.setSmid(feedBean.getSmid());
                                    eventCommentBean.setModule(String.valueOf(DeliverConstants.ModuleType.FEED));
                                }
                                DeliverManager.getInstance().reportComment(eventCommentBean, "0", "1", result.getContent());
                            }

                            @Override
                            public void onFailed(Throwable error) {
                                FeedCommentStatisticsBean eventCommentBean = new FeedCommentStatisticsBean();
                                if (playStats != null) {
                                    eventCommentBean.setSource(String.valueOf(playStats.getSource()));
                                }
                                if (feedBean != null) {
                                    eventCommentBean.setImpressionId(feedBean.getImpression_id());
                                    eventCommentBean.setSmid(feedBean.getSmid());
                                    eventCommentBean.setModule(String.valueOf(DeliverConstants.ModuleType.FEED));
                                }
                                DeliverManager.getInstance().reportComment(eventCommentBean, "1", "1", content);
                            }

                            @Override
                            public void onEnd() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });


    }

    @Override
    protected void initView() {
        super.initView();
        // EventBus needs at least one @Subscribe method to register; onDataSynEvent provides it.
        EventBus.getDefault().register(this);
        // Must run before initListeners' send button can be used, since sending goes through
        // commentApi.
        initServices();
        likeIcon = (MpImageView) findViewById(R.id.feed_item_like_iv);
        playLayout = (FrameLayout) findViewById(R.id.feed_item_play);
        player = new PlayerBuilder().build(getContext(), playLayout,
                1,
                1);
        ((MPVideoPlayer) player).setDoubleClickListener(new DoubleClickListener() {

            @Override
            public void onDoubleClick() {
                showLikeAnimation();
            }
        });
        wrapperLayout = findViewById(R.id.wrapper_layout);
        initListeners();
    }

    // 通过事件总线通知新增的评论
    private void postFollowComment(String id, String content, String smid, int commentSendType, long timeId) {
        if (UserManager.getInstance() != null
                && UserManager.getInstance().getUser() != null) {
            POUser user = UserManager.getInstance().getUser();
            FollowComment followed = new FollowComment();
            followed.commentId = id;
            followed.content = content;
            followed.isAdd = true;
            followed.smid = smid;
            followed.nick = user.getNick();
            followed.suid = user.getSuid();
            followed.v = user.getV();
            followed.commentSendType = commentSendType;
            followed.commentTimeId = timeId;
            EventBus.getDefault().post(followed);
        }
    }

    @Override
    public void bindData(Object data) {
        bindFeed((FeedBean) data);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void onResume() {

    }

    public void setupItem(MpImageView imageOptions,
                          FeedPageConfig pageConfig, FeedPageContext pageContext, int position, boolean isSelectHead, MEditText.DispatchTouchListener dispatchTouchListener) {
        // This position is a source type, not a list index. bindFeed compares it with
        // DeliverConstants.SourceType.HOME and stores it as the card's source.
        this.position = position;
        super.initContext(imageOptions, pageConfig, pageContext, position,dispatchTouchListener);
        // Created here if still missing, so the same card passed to setBridgeCallback is the one
        // bindFeed later fills.
        if (playStats == null) {
            playStats = new DeliverCard();
        }
        super.setBridgeCallback(playStats);
        this.homeListener = pageContext;
        this.selected =isSelectHead;
    }

    /**
     * Tags send with the feed. A logged-in user gets their round avatar, the restored draft, and
     * the bar's saved visibility. A guest gets the default avatar and a hidden bar.
     */
    private void bindActions(FeedBean feed) {
        // 评论输入框
        if (feed != null) {
            views.sendView.setTag(feed);
            // 判断用户是否登录
            if (UserManager.getInstance() != null
                    && UserManager.getInstance().isLogin()) {
                POUser user = UserManager.getInstance().getUser();
                String imgUrl = user.getAvatar();
                ErrorReporter.loadImageWithType(views.avatar, imgUrl, 2);
                views.avatar.setRoundBound();
                // Setting the text fires afterTextChanged, which rewrites the same trimmed draft
                // or hides send.
                views.commentEdit.setText(feed.getQuickComment());
                if (feed.isQuickCommentShow()) {
                    views.quickCommentLayout.setVisibility(View.VISIBLE);
                } else {
                    views.quickCommentLayout.setVisibility(View.GONE);
                }
            } else {
                ErrorReporter.loadImage(
                        views.avatar,
                        ErrorReporter
                                .getResourceUri(R.drawable.mpuilibs_default_avatar));
                views.quickCommentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindFeed(FeedBean feed) {
        super.bindFeed(feed);
        if (feed != null) {
            bindActions(feed);
            // In the detail page the click listeners are bound with pageConfig.pageContext and a
            // null player; elsewhere with the adapter position and this row's player.
            if (pageConfig instanceof MediaDetailFragment) {
                imageClickListener.bind(getContext(), feed, pageConfig.pageContext, pageConfig, null, position,pageConfig, homeListener, playStats, false);
                moreClickListener.bind(getContext(), feed, pageConfig.pageContext, pageConfig, null, position,pageConfig, homeListener, playStats, true);
            } else {
                imageClickListener.bind(getContext(), feed, getAdapterPosition(), pageConfig, player, position,pageConfig, homeListener, playStats, false);
                moreClickListener.bind(getContext(), feed, getAdapterPosition(), pageConfig, player, position,pageConfig, homeListener, playStats, true);
            }
            // Only the first meta data entry is used, so the list must be non-empty. The L URL is
            // preferred and N is the fallback when L is empty.
            MetaDataBean metaData = feed.getMeta_data().get(0);
            String playUrl = metaData.getPlay_urls().getL();
            if (StringUtils.isEmpty(playUrl)) {
                playUrl = metaData.getPlay_urls().getN();
            }
            int width = metaData.getUpload().getWidth();
            int height = metaData.getUpload().getHeight();
            if (playerInfo == null) {
                playerInfo = new POPlayer();
            }
            playerInfo.setPlayUrl(playUrl);
            playerInfo.setWidth(width);
            playerInfo.setHeight(height);
            playerInfo.setImgUrl(metaData.getPics().getPic());
            if (playStats == null) {
                playStats = new DeliverCard();
            }
            playStats.setSmid(feed.getSmid());
            playStats.setSource(position);
            playStats.setFlag(feed.getFlag());
            playStats.setCardType(DeliverConstants.CardType.VIDEO);
            playStats.setImpressionId(feed.getImpression_id());
            // On the home source, adapter index 0 is tagged FIRST and every other index OTHER;
            // other sources leave the position type as it was.
            if (position == DeliverConstants.SourceType.HOME) {
                if (getAdapterPosition() == 0) {
                    playStats.setPositionType(DeliverConstants.PositionType.FIRST);
                } else {
                    playStats.setPositionType(DeliverConstants.PositionType.OTHER);
                }
            }
            if (player != null) {
                player.setUp(playerInfo, null, 1);
                ((MPVideoPlayer) player).setCardView(playStats);
            }
            // Resets the like icon in case a recycled row still shows the big like image.
            likeIcon.clearAnimation();
            ErrorReporter.loadImage(likeIcon,
                    ErrorReporter.getResourceUri(R.drawable.feed_ffffffff_btn));
            ViewGroup.LayoutParams layoutParams = playLayout
                    .getLayoutParams();
            // The base width is the shorter screen side. Square video gets sWidth by sWidth.
            // Landscape scales height, e.g. 1280x720 on 1080 gives 720*1080/1280 = 607. Portrait
            // is always 5:4, e.g. 1080 by 1350. A zero height with a positive width gives height
            // 0.
            int sWidth = DisplayUtil.getScreenWidth(getContext());
            int sHeight = DisplayUtil.getScreenHeight(getContext());
            if (sWidth > sHeight) {
                sWidth = sHeight;
            }
            if (height == width) {
                layoutParams.width = sWidth;
                layoutParams.height = sWidth;
            } else {
                if (width > height) {
                    layoutParams.height = height * sWidth / width;
                    layoutParams.width = sWidth;
                } else if (width < height) {
                    layoutParams.width = sWidth;
                    layoutParams.height = 5 * sWidth / 4;
                }
            }
            playLayout.requestLayout();
            // The wrapper copies the play size so both layers line up.
            wrapperLayout.getLayoutParams().width = layoutParams.width;
            wrapperLayout.getLayoutParams().height = layoutParams.height;
            wrapperLayout.requestLayout();
        }
    }

    @Override
    public void startVideo() {
        if (player != null && NetworkUtils.isWifi(getContext())) {
            DebugUtil.log("MPVideoPlayer", " itemplayholder startVideo..");
            player.start();
        }
        // 播放5秒后显示快捷评论框
        if (selected && UserManager.getInstance().isLogin()) {
            showCommentHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    @Override
    public long release() {
        long playTime = 0;
        if (player != null) {
            playTime = player.getCurrentPosition();
            player.release();
            if (selected && UserManager.getInstance().isLogin()) {
                showCommentHandler.removeMessages(0);
            }
        }
        return playTime;
    }

    @Override
    public View getRectView() {
        return playLayout;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Receives every object posted on the default bus, on the main thread, and ignores it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object event) {

    }

    @Override
    public void setVisiblePercent(float per) {
        recordWatchTime(per);
    }

    /**
     * Percent is on a 0–100 scale. A window opens on the first value of at least 50 and closes at
     * the first value below 50; e.g. 60 at 1000 ms, then 40 at 4200 ms, reports 3200. If reporting
     * throws JSONException, playStartTime stays set, so the next low value reports a longer span.
     */
    private void recordWatchTime(float percent) {
        if (percent >= 50.0f && playStartTime == 0) {
            playStartTime = System.currentTimeMillis();
        } else if (playStartTime > 0 && percent < 50.0f) {
            try {
                long end = System.currentTimeMillis();
                DebugUtil.log("FeedItemPlayHolder", " percent:" + percent);
                long duration = end - playStartTime;
                playStats
                        .setDuration(duration);
                DeliverManager.getInstance().reportCard(playStats);
                playStartTime = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only after the login check passes: shows the big like icon, grows it from 0.3 to 1.3 and
     * back to 1.0 over 500 ms, then pulses 1→1.1→1 over 1000 ms. onLike fires immediately, not
     * when the animation ends.
     */
    private void showLikeAnimation() {
        if (pageConfig.mLoginService
                .checkLogin(getContext())) {
            ErrorReporter
                    .loadImage(likeIcon, ErrorReporter
                            .getResourceUri(R.drawable.feed_item_like_big));
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(likeIcon,
                    "scaleX", 0.3f, 0.5f, 0.7f, 0.9f, 1.1f, 1.2f, 1.3f,
                    1.2f, 1.1f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(likeIcon,
                    "scaleY", 0.3f, 0.5f, 0.7f, 0.9f, 1.1f, 1.2f, 1.3f,
                    1.2f, 1.1f, 1.0f);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.setDuration(500);
            animatorSet.start();
            ObjectAnimator scaleXBefore = ObjectAnimator.ofFloat(
                    likeIcon, "scaleX", 1, 1.1f,
                    1);
            ObjectAnimator scaleYBefore = ObjectAnimator.ofFloat(
                    likeIcon, "scaleY", 1, 1.1f,
                    1);
            final AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.play(scaleXBefore).with(scaleYBefore);
            animatorSet2.setDuration(1000);
            // Chains the pulse to start only once the first set ends.
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    likeIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animatorSet2.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            animatorSet2.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                // Ending or cancelling the pulse both restore the default icon.
                @Override
                public void onAnimationEnd(Animator animator) {
                    likeIcon.clearAnimation();
                    ErrorReporter.loadImage(likeIcon, ErrorReporter
                            .getResourceUri(R.drawable.feed_ffffffff_btn));
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    likeIcon.clearAnimation();
                    ErrorReporter.loadImage(likeIcon, ErrorReporter
                            .getResourceUri(R.drawable.feed_ffffffff_btn));
                }
            });
            likeClickListener.onLike();
        }
    }

    @Override
    public POPlayer getPlayer() {
        return playerInfo;
    }

    @Override
    public boolean fullscreen(Activity activity) {
        // Clears the base holder's pending handlers before entering fullscreen.
        releaseHandlers();
        return player.enterFullscreen(activity);
    }

    @Override
    public boolean quickFullscreen(Activity activity) {
        return player.enterQuickFullscreen(activity, playLayout);
    }

    /**
     * Returns the bar's height plus the screen y of its top, i.e. the screen y of its bottom edge;
     * e.g. height 120 at y 900 gives 1020.
     */
    private int getQuickCommentBottom() {
        int top = views.quickCommentLayout.getTop();
        int bottomValue = views.quickCommentLayout.getBottom() - top;
        int[] location = new int[2];
        views.quickCommentLayout.getLocationOnScreen(location);
        return bottomValue + location[1];
    }

    private void initServices() {
        netFactory = ApiManager.getClient();
        commentApi = netFactory.create(CommentApi.class);
    }
}
