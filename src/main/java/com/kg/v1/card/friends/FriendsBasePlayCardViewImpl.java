/*
 * Base card view for playable friend-feed items: binds the title, optional topic labels, user
 * info, operation bar and a lazily inflated featured-comment area, and turns clicks into Play
 * events. initViews must run before bindData, because bindData and updateEditMode use the views it
 * looks up. Edit mode is shown by scrolling the container sideways by the checkbox's measured
 * width to reveal the checkbox. sendComment first swaps in the card item passed as its first
 * argument, then applies follow, comment, like or login updates to the child views, and always
 * hands the command on to the superclass.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.card.click.CardViewData;
import app.channel3.ChannelProxy;
import app.friends.PlayStateConstants;
import app.audio.mark.ZoomTransition;
import app.prefs3.AppPreferences;

import com.mirovex.v3.model.BbFriendsVideoBindAudio;
import com.mirovex.v3.model.BbFriendsVideoPlayWrapper;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.pelteno.view.LabelsView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsPlayerCardItemView;
import com.kg.v1.comment.view.FeaturedCommentContainerView;
import com.kg.v1.friends.view.FriendCardOperationView;
import com.kg.v1.friends.view.SubscribeFriendCombinationView;

import event.UserLoginEvent2;

import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

import app.statistics.StatisticsReporter;

// 所有可以播放的UGC类型的基类

public abstract class FriendsBasePlayCardViewImpl extends
        AbsPlayerCardItemView implements PlayStateConstants {
    public TextView titleView;
    public LabelsView topicLabels;
    /**
     * 交互关注信息
     */
    public SubscribeFriendCombinationView userInfoView;
    public FriendCardOperationView operationView;
    public View skinView;

    /**
     * 点击播放的来源：标题＝1，其他＝4
     */
    public int clickSource;

    public View topLine;
    public FeaturedCommentContainerView commentContainer;

    /**
     * Time in ms of the last click that passed the debounce in onClick2.
     */
    public long lastClickTime;
    public LinearLayout containerLayout;
    public CheckBox checkBox;
    /**
     * Checkbox natural width plus its left and right margins, measured once in initViews.
     */
    public int checkBoxWidth;

    public FriendsBasePlayCardViewImpl(Context context) {
        super(context);
    }

    public FriendsBasePlayCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsBasePlayCardViewImpl(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick2(View v) {
        // The superclass handler runs on every click, before the debounce check.
        super.onClick2(v);
        // Drops clicks within 310 ms of the last accepted one; e.g. accepted at 1000, then 1200
        // gives 200 and is dropped, while 1400 gives 400 and is accepted. A difference of 0 or
        // less is not dropped, and dropped clicks do not move lastClickTime.
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 310) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // The source recorded here is sent with the click statistics in playVideo.
        if (v.getId() == R.id.friend_article_title_tx) {
            clickSource = 1;// title
        } else {
            clickSource = 4;// 其他
        }
        playVideo(v);
    }

    @Override
    public void bindData(CardDataItemForMain cardData) {
        BbMediaItem mediaItem = cardData.getMediaItem();

        // With no media item the views keep whatever the previous bind left in them.
        if (mediaItem == null) {
            return;
        }
        // The divider above the card is hidden only for the first position.
        if (cardData.getPosition() == 0) {
            topLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }
        updateEditMode(mediaItem.getStatisticFromSource());
        if (null != titleView) {
            BbMediaBasic simpleStatistics = mediaItem.getBbMediaBasic();
            if (simpleStatistics != null && !TextUtils.isEmpty(simpleStatistics.getTitle())) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(simpleStatistics.getTitle());
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        // Labels appear only with the preference on and in debug mode; they are hidden first so a
        // recycled card drops old labels, and source 120 never shows them.
        if (AppPreferences.getInstance().getBoolean("bb_topic_show_label", false) && topicLabels != null && ChannelProxy.getInstance().isDebugMode()) {
            topicLabels.setVisibility(View.GONE);
            BbFriendsVideoPlayWrapper videoWrapper = mediaItem.getBbFriendVideoWrapper();
            // 来源为120时不显示标签
            if (mediaItem.getStatisticFromSource() != 120
                    && videoWrapper != null) {
                List<BbFriendsVideoBindAudio> list = videoWrapper.getBindTopics();
                if (list != null && !list.isEmpty()) {
                    topicLabels.setVisibility(View.VISIBLE);
                    topicLabels.setLabels(list, new LabelsView.LabelTextProvider<BbFriendsVideoBindAudio>() {
                        @Override
                        public CharSequence getLabelText(TextView text, int position, BbFriendsVideoBindAudio bean) {
                            return bean.getBasic().getTitle();
                        }
                    });
                }
            }
        }

        userInfoView.bindItem(mediaItem);

        operationView.bindMediaItem(mediaItem);

        // The featured-comment view is inflated only when the first item with a featured comment
        // arrives; after that it is bound for every item.
        if (mediaItem.containsFeaturedComment() && commentContainer == null) {
            View containerView = this.findViewById(R.id.bb_featured_comment_layout);
            // A ViewStub is replaced by its inflated view, so later lookups may find the container
            // itself, which is why both types are handled.
            if (containerView instanceof ViewStub) {
                commentContainer = (FeaturedCommentContainerView) ((ViewStub) containerView).inflate();
            } else if (containerView instanceof FeaturedCommentContainerView) {
                commentContainer = (FeaturedCommentContainerView) containerView;
            }
        }
        if (commentContainer != null) {
            commentContainer.bindData(this, mediaItem, cardEventListener);
        }
    }

    public int getSpanCount(BbMediaItem mediaItem) {
        return 2;
    }

    /**
     * Flips the card's checked state, mirrors it on the checkbox, and emits EDIT_CARD.
     */
    public void pauseAutoScroll() {
        cardDataItem.setChecked(!cardDataItem.isChecked());
        checkBox.setChecked(cardDataItem.isChecked());
        dispatchEvent(CardEvent.EDIT_CARD);
    }

    @Override
    public void initViews() {
        super.initViews();

        topLine = findViewById(R.id.friend_top_line);
        titleView = findViewById(R.id.friend_article_title_tx);
        topicLabels = findViewById(R.id.friend_topic_labels_view);
        userInfoView = findViewById(R.id.user_info_area);
        userInfoView.setSourceInfo(11, 15, 54);

        operationView = findViewById(R.id.friend_base_info_layout);
        containerLayout = findViewById(R.id.friend_area_container);
        checkBox = findViewById(R.id.news_item_check);
        if (checkBox != null) {
            // measure(0, 0) passes UNSPECIFIED specs, giving the natural width before layout; e.g.
            // width 48 and margins 12 + 12 give 72. The cast assumes RelativeLayout parameters.
            checkBox.measure(0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    checkBox.getLayoutParams();
            checkBoxWidth = checkBox.getMeasuredWidth() + params.leftMargin + params.rightMargin;
        }
        // The card itself takes the skinned background in onAttachedToWindow.
        skinView = this;
        if (null != titleView) {
            titleView.setOnClickListener(this);
        }
        if (null != topicLabels) {
            topicLabels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView text, Object data, int position) {
                    // Ignores labels with no basic data or no media id; otherwise it emits the
                    // enter-topic event tagged with that id.
                    if (data != null && data instanceof BbFriendsVideoBindAudio) {
                        BbFriendsVideoBindAudio item = (BbFriendsVideoBindAudio) data;
                        if (item.getBasic() == null || TextUtils.isEmpty(item.getBasic().getMediaId())) {
                            return;
                        }
                        CardViewData event = new CardViewData(CardEvent.CardEvent_enter_Topic_Page);
                        event.setTag(item.getBasic().getMediaId());
                        dispatchEvent(event);
                    }
                }
            });
        }
        setOnClickListener(this);

        operationView.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The background is skinned again on every attach.
        SkinManager.with(skinView)
                .setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel)
                .applySkin(false);
    }

    /**
     * Acts only for sources 7, 63 and 8; any other source leaves the checkbox, scroll offset and
     * delegates as they were.
     */
    private void updateEditMode(int source) {
        if (null != checkBox) {
            if (source == 7
                    || source == 63
                    || source == 8) {
                if (cardDataItem.isEditMode()) {
                    checkBox.setChecked(cardDataItem.isChecked());
                    // A negative x scroll shifts the content right by checkBoxWidth, e.g. 72 px,
                    // freeing the left edge for the checkbox.
                    containerLayout.scrollTo(-checkBoxWidth, 0);
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    containerLayout.scrollTo(0, 0);
                    checkBox.setVisibility(View.GONE);
                }
                operationView.setEditMode(cardDataItem.isEditMode());
                userInfoView.setClickDelegate(cardDataItem.isEditMode(), this);

            }
        }
    }

    /**
     * Ignores clicks while ZoomTransition is running; otherwise it reports the click with
     * clickSource and emits Play, with action 1 for the comment view and 0 for everything else.
     */
    public void playVideo(View v) {
        if (ZoomTransition.isRunning()) {
            if (DebugLog.isDebug()) {
                DebugLog.w("clickEvent", "ignore click play because friend video activity is running animation");
            }
            return;
        }
        StatisticsReporter.getInstance().reportFeedMediaClick(cardDataItem.getMediaItem(),
                clickSource);
        CardViewData data = new CardViewData(CardEvent.Play);
        int clickEventId = v.getId();
        if (clickEventId == R.id.friend_comment_tx) {
            //评论触发
            data.setAction(1);
        } else {
            data.setAction(0);
        }
        dispatchEvent(data);
    }

    @Override
    public Object sendComment(int cmd, Object... args) {
        // Each handled case first swaps in the card item from args[0] and skips its update if that
        // argument is not a card item.
        switch (cmd) {
            case 6:
            case 12:
                if (bindCardItem(args)) {
                    BbMediaRelation relation = cardDataItem.getMediaItem() == null ? null : cardDataItem.getMediaItem()
                            .getBbMediaRelation();
                    // A missing relation is treated as not followed.
                    userInfoView.updateSubscribeState(relation == null ? false
                            : relation.getFollow());
                }
                break;
            case 8:
                if (bindCardItem(args)) {
                    operationView.bindComment(cardDataItem.getMediaItem());
                }
                break;
            case 9:
                if (bindCardItem(args)) {
                    operationView.bindLike(cardDataItem.getMediaItem());
                }
                break;
            case 14:
                if (bindCardItem(args)) {
                    // Expects the login event as the second argument.
                    if (userInfoView != null && args[1] instanceof UserLoginEvent2) {
                        userInfoView.onLoginEvent((UserLoginEvent2) args[1]);
                    }
                }
        }

        // Reached for every command, handled or not.
        return super.sendComment(cmd, args);
    }

    @Override
    public boolean canShowFloat() {
        return false;
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        if (null != userInfoView) {
            userInfoView.clearPortrait();
        }
    }

    /**
     * Replaces cardDataItem only when the first argument is a CardDataItemForMain, and returns
     * false otherwise.
     */
    private boolean bindCardItem(Object... args) {
        if (args != null && args.length > 0 && (args[0] instanceof CardDataItemForMain)) {
            cardDataItem = (CardDataItemForMain) args[0];
            return true;
        }
        return false;
    }
}
