/*
 * Binds one picture card in a feed list: it sizes the picture to the screen width, builds user
 * tags from the picture's marks, plays a like animation on double tap, runs the quick-comment box
 * under the card and reports exposure and comment statistics. Taps, delayed hints and the timed
 * quick-comment reveal all go through uiHandler as numbered messages, so a behaviour is scheduled
 * by sending its code and cancelled by removing it. bindFeed clears the tag flags, cancels pending
 * messages 3 and 4 and detaches old tag views before measuring the new picture. initPicView passes
 * position, selection and the shared feedStats card to the base class, and bindFeed also creates
 * feedStats when it is still null, so either call may run first.
 */
package com.yixia.videoeditor.home.holder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yixia.base.ContextBootstrap;
import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.DebugUtil;
import com.yixia.base.util.ErrorReporter;
import util.ListUtils;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.util.TagUtils;
import com.yixia.base.net.client.ApiCallback;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiService;
import com.yixia.bean.comment.SendCommentResult;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.MarksBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.record.TagInfo;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.callback.BridgeListener;
import com.yixia.bridge.video.VideoBridge;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.deliver.bean.DeliverCard;
import com.yixia.deliver.bean.DeliverConstants;
import com.yixia.fragmentmanager.FragmentTarget;
import com.yixia.mpfeed.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.base.account.UserManager;
import com.yixia.ui.image.MpScaleType;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.comment.api.CommentApi;
import com.yixia.videoeditor.home.callback.FeedPageContext;
import com.yixia.videoeditor.home.ui.FeedPageConfig;
import com.yixia.videoeditor.home.ui.MEditText;
import com.yixia.videoeditor.user.login.core.PhoneValidator;
import com.yixia.widget.toast.ToastUtil;
import com.yixia.widget.tag.TagView;
import com.yixia.widget.tag.TagViewLeft;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Implements TagView.TagViewListener so every TagView built in addMarkTags reports its clicks to
 * onTagClicked.
 */
public class FeedItemPicHolder extends FeedItemBaseHolder implements VideoBridge, BridgeListener, TagView.TagViewListener {
    /**
     * Statistics card shared with the base class through setBridgeCallback; bindFeed refills its
     * smid, source, card type, scene, impression id and position for each item, and the exposure,
     * tag-click and comment reports read from it.
     */
    private DeliverCard feedStats;
    private ViewGroup picContainer;
    private MpImageView picImage;
    private MpImageView likeIcon;
    private View tagIcon;
    private FeedBean feedBean;
    /**
     * True once the automatic tag-icon hint has run for the current item, or once the user hid the
     * tags with a tap; setVisiblePercent then stops showing the hint. Reset to false in bindFeed.
     */
    private boolean tagHintShown = false;
    private long delayTime = 0;
    private float density = 0;
    // 所有的tag列表
    private List<TagView> tagViews = new ArrayList<>();
    // tag是否已经显示
    private boolean tagsShown = false;
    // 展示的尺寸
    private int displayWidth;
    private int displayHeight;
    // 原始的图片尺寸
    private int originalWidth;
    private int originalHeight;

    /**
     * Times in milliseconds of the two most recent taps on the picture, used to tell a double tap
     * from a single one.
     */
    long prevTapTime = 0L;
    long lastTapTime = 0L;

    private int offsetPx;

    private ApiService serviceFactory;
    private CommentApi commentApi;

    /**
     * Message codes: 1 toggles the tag views after a single tap, 2 plays the like animation, 3
     * hides the like icon, 4 hides the tag icon, 5 expands the quick-comment box. A Handler built
     * without a Looper uses the looper of the thread that creates the holder, so all of these run
     * on that thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 单击事件，添加，删除TagView
                    // Nothing to toggle when the item has no marks, because tagViews is only
                    // filled from them in addMarkTags.
                    if (!tagViews.isEmpty()) {
                        if (tagsShown) {
                            tagsShown = false;
                            removeTagViews();
                            // 如果要隐藏，就直接隐藏，之后不再自动显示
                            tagHintShown = true;
                            hideTagIcon();
                        } else {
                            tagsShown = true;
                            addTagViews();
                            // The icon stays up while the tags are shown; passing false skips the
                            // three-second hide.
                            showTagIcon(false);
                        }
                    }
                    break;
                case 2:// 双击事件，添加喜欢
                    playLikeAnimation();
                    break;
                case 3:// 隐藏喜欢图标
                    likeIcon.setVisibility(View.GONE);
                    break;
                case 4:// 隐藏Tag
                    hideTagIcon();
                    break;

                case 5:// 对当前的快速评论进行展开
                    ((FeedBean) getItemData()).setQuickCommentShow(true);
                    views.quickCommentLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void bindData(Object data) {
        bindFeed((FeedBean) data);
    }

    public FeedItemPicHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_item_pic_layout);
    }

    /**
     * 展示TAG icon
     */
    private void showTagIcon(boolean autoHide) {
        // Cancels an earlier pending hide so an older three-second timer cannot hide the icon
        // early.
        uiHandler.removeMessages(4);
        tagIcon.setVisibility(View.VISIBLE);
        // 三秒之后隐藏
        if (autoHide) {
            uiHandler.sendEmptyMessageDelayed(4, 3000);
        }
    }

    /**
     * 隐藏TAG icon
     */
    private void hideTagIcon() {
        tagIcon.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        initCommentService();
        density = getContext().getResources().getDisplayMetrics().density;
        picContainer = (ViewGroup) findViewById(R.id.feed_item_pic_rl);
        picImage = (MpImageView) findViewById(R.id.feed_item_iv);
        likeIcon = (MpImageView) findViewById(R.id.feed_item_like_iv);
        // 添加点击事件
        picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 区分单击与双击
                prevTapTime = lastTapTime;
                lastTapTime = System.currentTimeMillis();

                if (lastTapTime - prevTapTime < 300) {
                    // Zeroing both times makes a third quick tap count as a new first tap rather
                    // than another double tap.
                    lastTapTime = 0;
                    prevTapTime = 0;
                    uiHandler.removeMessages(1);
                    uiHandler.sendEmptyMessage(2);
                } else {
                    // The 310 ms delay is just above the 300 ms double-tap window, so the toggle
                    // only runs once no second tap can arrive in time.
                    uiHandler.sendEmptyMessageDelayed(1, 310);
                }
            }
        });
        tagIcon = findViewById(R.id.feed_holder_tag_icon);

        offsetPx = DensityUtils.dp2px(getContext(), 15);

        bindQuickCommentEvents();

    }

    /**
     * 快速评论事件
     */
    private void bindQuickCommentEvents() {
        // On focus, passes the screen Y of the box's bottom edge and this item's adapter position
        // to pageConfig.
        views.commentInput.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 获取当前Y坐标
                    int y = getQuickCommentScreenY();
                    int position = getAdapterPosition();
                    pageConfig.onQuickCommentFocus(y, position);
                }
            }
        });
        views.commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            //文本改变后，判断输入框内容，若有输入内容，显示发送按钮，否则隐藏发送按钮。
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and hides the send button; otherwise the
                // trimmed text is saved on the bean so a rebind restores it in bindActions.
                if (StringUtils.isNotEmpty(views.commentInput.getText().toString().trim())) {
                    FeedBean bean = (FeedBean) getItemData();
                    views.sendButton.setVisibility(View.VISIBLE);
                    bean.setQuickComment(views.commentInput.getText().toString().trim());
                } else
                    views.sendButton.setVisibility(View.GONE);
            }
        });
        views.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the send stops after a toast and the typed text stays in
                // place.
                if (!NetworkUtils.isConnected(getContext())) {
                    ToastUtil.show("无网络连接，请稍后重试");
                    return;
                }
                // When the stored isSchool flag is true, the phone validator must pass before
                // anything is sent.
                if (ContextBootstrap.getBoolean("isSchool", false)) {
                    if (!PhoneValidator.getInstance().validate(getContext())) {
                        return;
                    }
                }
                // The tag is the FeedBean attached in bindActions, so the comment goes to the item
                // this holder was last bound to.
                if (v != null && v.getTag() != null) {
                    if (v.getTag() instanceof FeedBean) {
                        final FeedBean feedBean = (FeedBean) v.getTag();
                        final String smid = feedBean.getSmid();
                        // Shared by the pending and the confirmed FollowComment posts, so both
                        // events carry the same commentTimeId.
                        final long commentTimeId = System.currentTimeMillis();
                        // Read before onStart clears the bean, so the text sent, posted and
                        // reported on failure is the one present at click time.
                        final String comment = feedBean.getQuickComment();
                        commentApi.sendComment(smid, feedBean.getUser().getSuid(), comment)
                                .enqueue(new ApiCallback<SendCommentResult>() {
                                    @Override
                                    public void onComplete(SendCommentResult response) throws Exception {
                                        handleCommentResult(response);
                                    }

                                    @Override
                                    public void onStart() {
                                        // Posts a FollowComment at once with an empty id and send
                                        // type 0, then clears the input and the bean's stored text
                                        // and hides the keyboard, all before the server answers.
                                        postFollowComment("", comment, smid, 0, commentTimeId);
                                        views.commentInput.setText("");
                                        FeedBean bean = (FeedBean) getItemData();
                                        bean.setQuickComment("");
                                        DisplayUtil.hideKeyboard(pageConfig.getActivity());
                                    }

                                    @Override
                                    public void onEnd() {

                                    }

                                    public void handleCommentResult(SendCommentResult response) throws Exception {
                                        // Second post with the server's comment id and content and
                                        // send type 1; the card statistics are then reported with
                                        // "0" as the second argument, while onFailed reports the
                                        // same fields with "1" and the locally typed text.
                                        postFollowComment(response.getScmt_id(), response.getContent(), smid, 1, commentTimeId);
                                        /*评论小卡片埋点*/
                                        FeedCommentStatisticsBean bean = new FeedCommentStatisticsBean();
                                        // 来源id
                                        if (feedStats != null)
                                            bean.setSource(String.valueOf(feedStats.getSource()));

                                        // 卡片id
                                        if (feedBean != null) {
                                            bean.setImpressionId(feedBean.getImpression_id());
                                            bean.setSmid(feedBean.getSmid());
                                            bean.setModule(String.valueOf(DeliverConstants.Module.COMMENT_CARD));
                                        }
                                        DeliverManager.getInstance().reportComment(bean, "0", "1", response.getContent());
                                    }

                                    @Override
                                    public void onFailed(Throwable e) {
                                        /*评论小卡片埋点*/
                                        FeedCommentStatisticsBean bean = new FeedCommentStatisticsBean();
                                        // 来源id
                                        if (feedStats != null)
                                            bean.setSource(String.valueOf(feedStats.getSource()));

                                        // 卡片id
                                        if (feedBean != null) {
                                            bean.setImpressionId(feedBean.getImpression_id());
                                            bean.setSmid(feedBean.getSmid());
                                            bean.setModule(String.valueOf(DeliverConstants.Module.COMMENT_CARD));
                                        }
                                        DeliverManager.getInstance().reportComment(bean, "1", "1", comment);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * 发送一个评论的post
     */
    private void postFollowComment(String commentId, String comment, String smid, int commentSendType, long commentTimeId) {
        // Posts only when a current user exists; without one, no FollowComment event goes out on
        // the default EventBus.
        if (UserManager.getInstance() != null) {
            if (UserManager.getInstance().getUser() != null) {
                POUser user = UserManager.getInstance().getUser();
                FollowComment followComment = new FollowComment();
                followComment.commentId = commentId;
                followComment.content = comment;
                followComment.isAdd = true;
                followComment.smid = smid;
                followComment.nick = user.getNick();
                followComment.suid = user.getSuid();
                followComment.v = user.getV();
                followComment.commentSendType = commentSendType;
                followComment.commentTimeId = commentTimeId;
                EventBus.getDefault().post(followComment);
            }
        }
    }

    /**
     * Adds the box's height (bottom minus top) to its on-screen top, giving the screen Y of its
     * bottom edge. Example: a 120 px tall box whose top sits at 900 px on screen yields 1020.
     */
    private int getQuickCommentScreenY() {
        int t = views.quickCommentLayout.getTop();
        int b = views.quickCommentLayout.getBottom();
        int y = b - t;
        int[] location = new int[2];
        views.quickCommentLayout.getLocationOnScreen(location);
        y += location[1];
        return y;
    }

    /**
     * initView calls this before wiring the send button, so commentApi exists by the time a click
     * can reach it.
     */
    private void initCommentService() {
        serviceFactory = ApiManager.getInstance();
        commentApi = serviceFactory.create(CommentApi.class);
    }

    /**
     * Stores position and selection before initContext, then makes sure feedStats exists and
     * passes it to setBridgeCallback.
     */
    public void initPicView(MpImageView downView, FeedPageConfig feedPageConfig, FeedPageContext feedPageContext, int position, boolean selected, MEditText.DispatchTouchListener dispatchTouchListener) {
        this.position = position;
        this.selected = selected;
        super.initContext(downView, feedPageConfig, feedPageContext, position, dispatchTouchListener);
        // 做一些初始化操作
        if (feedStats == null) {
            feedStats = new DeliverCard();
        }
        super.setBridgeCallback(feedStats);
    }

    @Override
    public void bindFeed(FeedBean feed) {
        // Order matters: bindActions reads the new feed, pending hint messages are cancelled, and
        // the old TagViews are detached from picContainer before tagViews is cleared; clearing
        // first would leave the previous item's tags attached.
        super.bindFeed(feed);
        bindActions(feed);
        tagHintShown = false;
        tagsShown = false;
        uiHandler.removeMessages(3);
        uiHandler.removeMessages(4);
        removeTagViews();
        tagViews.clear();
        this.feedBean = feed;
        // Only the first meta data entry is read; its upload size is kept as the original size
        // that addMarkTags maps mark coordinates against.
        MetaDataBean metaDataBean = feedBean.getMeta_data().get(0);
        String url = metaDataBean.getPics().getPic();
        displayWidth = metaDataBean.getUpload().getWidth();
        displayHeight = metaDataBean.getUpload().getHeight();
        originalWidth = displayWidth;
        originalHeight = displayHeight;
        int screenWidth = DisplayUtil.getScreenWidth(getContext());
        //首页信息流对应比例， 1：1 4：5
        if (displayHeight == displayWidth) {
            displayWidth = screenWidth;
            displayHeight = screenWidth;
        } else if (displayWidth > displayHeight) {
            displayHeight = screenWidth * displayHeight / displayWidth;
            displayWidth = screenWidth;
        } else if (displayWidth < displayHeight) {
            displayHeight = screenWidth * 5 / 4;
            displayWidth = screenWidth;
        }
        ViewGroup.LayoutParams layoutParams = picImage.getLayoutParams();
        layoutParams.height = displayHeight;
        layoutParams.width = displayWidth;
        picImage.setLayoutParams(layoutParams);
        // 外部容器使用相同尺寸
        ViewGroup.LayoutParams containerParams = picContainer.getLayoutParams();
        containerParams.height = displayHeight;
        containerParams.width = displayWidth;
        picContainer.setLayoutParams(containerParams);

        // 隐藏标签
        hideTagIcon();

        // The picture view, the image URI and the computed display size go to
        // ErrorReporter.showResized with the FIT_X_START scale type.
        picImage.setExtraScaleType(MpScaleType.EXTRA_SCALETYPE_FIT_X_START);
        ErrorReporter.showResized(picImage, ErrorReporter.toImageUri(url), displayWidth, displayHeight, 1);

        // 针对标签信息
        if (feedBean.getMeta_data() != null && feedBean.getMeta_data().get(0) != null &&
                feedBean.getMeta_data().get(0).getMarks() != null && feedBean.getMeta_data().get(0).getMarks().size() > 0) {
            List<MarksBean> marks = feedBean.getMeta_data().get(0).getMarks();
            if (ListUtils.isNotEmpty(marks)) {
                // The icon is shown without auto-hide and the TagViews are built but not attached;
                // they appear only after a single tap.
                showTagIcon(false);
                addMarkTags(marks);
            }
        }

        // feedStats is still null here when initPicView has not run yet.
        if (feedStats == null) {
            feedStats = new DeliverCard();
        }
        feedStats.setSmid(feed.getSmid());			// 卡片id
        feedStats.setSource(position);					// 来源id
        feedStats.setCardType(feed.getFlag());			// 卡片类型

        feedStats.setScene(DeliverConstants.Scene.FEED);			// 场景
        feedStats.setImpressionId(feed.getImpression_id());			// impressionId
        // TOP only at adapter position 0 when position equals Place.HOME; every other case is
        // NORMAL.
        if (position == DeliverConstants.Place.HOME && getAdapterPosition() == 0) {
            feedStats.setPosition(DeliverConstants.Position.TOP);
        } else {
            feedStats.setPosition(DeliverConstants.Position.NORMAL);
        }

        // The same reset the like animation runs when it ends, so a rebound holder starts from the
        // idle drawable.
        likeIcon.clearAnimation();
        ErrorReporter.show(likeIcon, ErrorReporter.toResourceUri(R.drawable.feed_ffffffff_btn));
    }

    /**
     * Tags the send button with this feed for its click handler. Logged-in users get their avatar,
     * the feed's saved draft and the saved expand flag for the quick-comment box; logged-out users
     * get the default avatar and the box is always hidden.
     */
    private void bindActions(FeedBean feed) {
        if (feed != null) {
            views.sendButton.setTag(feed);
            if (UserManager.getInstance() != null && UserManager.getInstance().isLogin()) {
                //登录状态
                String der = UserManager.getInstance().getUser().getAvatar();
                ErrorReporter.showUrl(views.avatar, der, 2);
                views.avatar.setRoundBound();
                views.commentInput.setText(feed.getQuickComment());
                if (feed.isQuickCommentShow()) {
                    views.quickCommentLayout.setVisibility(View.VISIBLE);
                } else {
                    views.quickCommentLayout.setVisibility(View.GONE);
                }
            } else {
                //未登录状态
                ErrorReporter.show(views.avatar, ErrorReporter.toResourceUri(R.drawable.mpuilibs_default_avatar));
                views.quickCommentLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 喜欢动画
     */
    private void playLikeAnimation() {
        // When checkLogin returns false, no animation runs and onLike is not called.
        if (!pageConfig.mLoginService.checkLogin(getContext())) {
            return;
        }

        ErrorReporter.show(likeIcon, ErrorReporter.toResourceUri(R.drawable.feed_item_like_big));
        // likeIcon 放大动画
        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(likeIcon, "scaleX", 0.3f, 0.5f, 0.7f, 0.9f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1f);
        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(likeIcon, "scaleY", 0.3f, 0.5f, 0.7f, 0.9f, 1.1f, 1.2f, 1.3f, 1.2f, 1.1f, 1f);
        AnimatorSet scaleUpSet = new AnimatorSet();
        scaleUpSet.play(scaleXUp).with(scaleYUp);
        scaleUpSet.setDuration(500);
        scaleUpSet.start();

        final AnimatorSet scaleDownSet;
        ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1.0f, 1.1f, 1.0f);
        ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1.0f, 1.1f, 1.0f);
        scaleDownSet = new AnimatorSet();
        scaleDownSet.play(scaleXDown).with(scaleYDown);
        scaleDownSet.setDuration(1000);

        // The icon becomes visible when the pop starts, and the end of the pop starts the
        // one-second 1.0 to 1.1 to 1.0 pulse.
        scaleUpSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scaleDownSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        scaleDownSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Whether the pulse ends or is cancelled, the idle drawable comes back on likeIcon.
            @Override
            public void onAnimationEnd(final Animator animation) {
                likeIcon.clearAnimation();
                ErrorReporter.show(likeIcon, ErrorReporter.toResourceUri(R.drawable.feed_ffffffff_btn));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeIcon.clearAnimation();
                ErrorReporter.show(likeIcon, ErrorReporter.toResourceUri(R.drawable.feed_ffffffff_btn));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // onLike runs as soon as the pop has started, not after the animations finish.
        likeClickListener.onLike();
    }

    /**
     * 新增类似标签
     */
    private void addMarkTags(List<MarksBean> markBeens) {
        if (markBeens != null) {
            for (MarksBean bean : markBeens) {
                TagInfo tabInfo = new TagInfo();
                tabInfo.bid = 2;
                tabInfo.type = TagUtils.getType();
                tabInfo.bname = bean.getUser().getNick();
                tabInfo.userBean = bean.getUser();
                // 获取原图中的坐标
                int fakeXPixel = bean.getX();
                int fakeYPixel = bean.getY();
                // 原图的宽高
                int imageWidth = originalWidth;
                int imageHeight = originalHeight;

                // 映射X坐标
                tabInfo.pic_x = fakeXPixel * 1.0f / (imageWidth * 1.0f);
                // 映射y坐标
                tabInfo.pic_y = fakeYPixel * 1.0f / (imageHeight * 1.0f);

                // Margins are in display pixels and truncated to int.
                tabInfo.leftMargin = (int) (tabInfo.pic_x * displayWidth);
                tabInfo.topMargin = (int) (tabInfo.pic_y * displayHeight);
                tabInfo.rightMargin = 0;
                tabInfo.bottomMargin = 0;
                TagView tagView = new TagViewLeft(getContext(), null);
                tagView.setData(tabInfo);
                tagView.setTagViewListener(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(tabInfo.leftMargin, tabInfo.topMargin, tabInfo.rightMargin, tabInfo.bottomMargin);
                // 测量tagView的宽度
                tagView.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                int measuredWidth = tagView.getMeasuredWidth();
                // 水平居中于标记点
                params.leftMargin = params.leftMargin - measuredWidth / 2;
                tagView.setLayoutParams(params);
                tagViews.add(tagView);
            }
        }
    }


    /**
     * 将新建标签添加到父类
     */
    private void addTagViews() {
        // Called only from the single-tap toggle, which uses tagsShown to alternate with
        // removeTagViews so the views are not added twice.
        for (TagView tagView : tagViews) {
            picContainer.addView(tagView);
        }
    }

    /**
     * 移除所有的tag
     */
    private void removeTagViews() {
        // Detaches each TagView from picContainer but keeps the list, so a later tap can add them
        // again.
        for (TagView tagView : tagViews) {
            picContainer.removeView(tagView);
        }
    }

    @Override
    public void onTagClicked(View view, TagInfo tabInfo) {
        // 点击标签，做跳转处理
        Fragment fragment = null;
        // Records the click-user action on the shared card before navigating.
        if (feedStats != null)
            feedStats.setAction(DeliverConstants.Action.CLICK_USER);			// 点击用户
        String suid = tabInfo.userBean.getSuid();
        // An empty suid opens nothing.
        if (StringUtils.isNotEmpty(suid)) {
            FragmentMypageRouter myFragmentRouter = new YxRouter().createRouterService(getContext(), FragmentMypageRouter.class);
            // A tag of the current user opens the own-profile fragment with showBack set; any
            // other suid opens the profile page. Both receive the suid as an argument.
            if (suid.equals(UserManager.getInstance().getSuid())) {
                DebugUtil.log("wangwu", "--------->进入自己的个人页面");
                Bundle myFragmentBundle = new Bundle();
                RouterCall myFragmentCall = myFragmentRouter.startMyFragment();
                myFragmentBundle.putBoolean("showBack", true);
                myFragmentBundle.putString("suid", suid);
                fragment = myFragmentCall.getV4Fragment();
                fragment.setArguments(myFragmentBundle);
            } else {
                RouterCall call = myFragmentRouter.startMypage();
                Bundle bundle = new Bundle();
                bundle.putString("suid", suid);
                fragment = call.getV4Fragment();
                fragment.setArguments(bundle);
            }
        }
        if (fragment != null) {
            // The fragment is handed to pageConfig.start as a FragmentTarget.
            pageConfig.start((FragmentTarget) fragment);
        }
    }

    @Override
    public View getRectView() {
        return picImage;
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Zero means no exposure is being timed.
     */
    private long exposureStartTime = 0;// 开始曝光的时间

    /**
     * 卡片曝光时长的统计
     * <p>
     * 可见比例不低于50%时开始计时，低于50%时上报曝光时长
     */
    private void trackExposureTime(float percent) {
        // 曝光
        if (percent >= 50 && exposureStartTime == 0) {// 曝光开始
            exposureStartTime = System.currentTimeMillis();
        } else if (exposureStartTime > 0 && percent < 50) {// 曝光结束
            try {
                long now = System.currentTimeMillis();
                long exposureTime = System.currentTimeMillis() - exposureStartTime;
                feedStats.setExposureTime(exposureTime);
                DeliverManager.getInstance().reportExposure(feedStats);
                exposureStartTime = 0;// 开始曝光的时间
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Above 70 percent, and only once per binding, the tag icon is shown with the three-second
     * auto-hide when the first meta entry has marks.
     */
    @Override
    public void setVisiblePercent(float percent) {
        // 曝光时间的统计
        trackExposureTime(percent);

        // 如果计算的时候已经显示过了，就不再显示了
        if (percent > 70f && !tagHintShown && feedBean.getMeta_data() != null && feedBean.getMeta_data().get(0) != null &&
                feedBean.getMeta_data().get(0).getMarks() != null && feedBean.getMeta_data().get(0).getMarks().size() > 0 && ListUtils.isNotEmpty(feedBean.getMeta_data().get(0).getMarks())) {
            // 显示标签
            showTagIcon(true);
            tagHintShown = true;
        }
    }

    @Override
    public void bindListeners() {
        Log.e("lisi", "图片  startQuickComment   " + ((FeedBean) getItemData()).getUser().getNick());
        // Only the selected item schedules message 5, which expands the quick-comment box after
        // five seconds.
        if (selected) {
            uiHandler.sendEmptyMessageDelayed(5, 5 * 1000);
        }
    }

    @Override
    public void stopQuickComment() {
        Log.e("lisi", "图片  stopQuickComment    " + ((FeedBean) getItemData()).getUser().getNick());
        // Removing message 5 cancels a reveal that has not fired yet; a box already expanded stays
        // visible.
        uiHandler.removeMessages(5);
    }
}
