/*
 * Abstract card for a friend-feed post: bindData fills a user header, an ellipsized summary,
 * optional topic labels, an operation bar and a lazily inflated featured-comment block from the
 * item's BbMediaItem. Clicks on the title or the card go to openDetail, tagged with where the
 * click came from, while clicks on the comment text dispatch Play instead. onExtraEvent lets
 * callers push numbered updates (subscribe, like, comment, login) together with a fresh data item,
 * switch to a compact mode, or ask for the header height. In edit mode the content is shifted by
 * the measured checkbox width so the checkbox becomes visible.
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

import com.mirovex.v3.model.BbFriendsVideoBindAudio;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.pelteno.view.LabelsView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.comment.view.FeaturedCommentContainerView;
import com.kg.v1.friends.view.FriendCardOperationView;
import com.kg.v1.friends.view.SubscribeFriendCombinationView;
import com.kg.v1.index.follow.SubscribeCombinationView;

import app.friends.BbFriendsUtils;
import app.friends.PlayStateConstants;

import java.util.List;

import event.UserLoginEvent2;

import app.prefs3.AppPreferences;

import app.channel3.ChannelProxy;

import video.yixia.tv.bbfeedplayer.R;

public abstract class FriendsBaseCardViewImpl extends AbsCardItemViewForMain implements PlayStateConstants {

    /**
     * Passed to setEllipsizedTitle when the summary is bound; event 15 turns it off.
     */
    public boolean summaryEnabled = true;

    public SubscribeFriendCombinationView userInfoArea;
    public TextView titleTxt; // 标题
    public LabelsView topicLabels; // 话题标签

    public FriendCardOperationView operationView;

    public FeaturedCommentContainerView featuredCommentContainer;

    public View cardRoot;
    public View topLine;
    public View bottomLine;
    public LinearLayout areaContainer;
    public CheckBox checkBox;
    /**
     * Checkbox width plus its left and right margins, measured once in initViews; this is how far
     * the content is shifted in edit mode.
     */
    public int checkBoxWidth;

    /**
     * When false, openDetail returns at once; only event 15 clears it.
     */
    public boolean detailClickEnabled = true;
    // 来源
    public int detailSource = 4;

    public FriendsBaseCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FriendsBaseCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsBaseCardViewImpl(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        topLine = findViewById(R.id.friend_top_line);
        bottomLine = findViewById(R.id.friend_buttom_line);
        titleTxt = (TextView) findViewById(R.id.friend_article_title_tx);
        topicLabels = (LabelsView) findViewById(R.id.friend_topic_labels_view);
        areaContainer = (LinearLayout) findViewById(R.id.friend_area_container);
        checkBox = (CheckBox) findViewById(R.id.news_item_check);
        userInfoArea = (SubscribeFriendCombinationView) findViewById(R.id.user_info_area);
        // These three codes are the defaults; event 15 replaces them with a different set.
        userInfoArea.setSourceInfo(11, 15, 54);
        operationView = (FriendCardOperationView) findViewById(R.id.friend_base_info_layout);

        operationView.setOnClickListener(this);

        this.cardRoot = this;
        // 点击标题应跳转到详情页
        this.titleTxt.setOnClickListener(this);
        this.setOnClickListener(this);
        // 标签处理
        if (this.topicLabels != null) {
            // Only labels carrying a BbFriendsVideoBindAudio with a non-empty media id open the
            // topic page, and that id travels as the event tag.
            this.topicLabels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView tv, Object label, int position) {
                    if (label == null || !(label instanceof BbFriendsVideoBindAudio)) {
                        return;
                    }
                    BbFriendsVideoBindAudio bbFriendArticleWrapperTopic = (BbFriendsVideoBindAudio) label;
                    if (bbFriendArticleWrapperTopic.getBasic() != null && !TextUtils.isEmpty(bbFriendArticleWrapperTopic.getBasic().getMediaId())) {
                        CardViewData cardEvent = new CardViewData(CardEvent.CardEvent_enter_Topic_Page);
                        cardEvent.setTag(bbFriendArticleWrapperTopic.getBasic().getMediaId());
                        FriendsBaseCardViewImpl.this.dispatchEvent(cardEvent);
                    }
                }
            });
        }
        // Measuring with spec 0 (UNSPECIFIED, size 0) gives the checkbox's natural width before
        // any layout pass. For example, a 60 px box with 8 px margins on each side gives a
        // checkBoxWidth of 76.
        this.checkBox.measure(0, 0);
        RelativeLayout.LayoutParams deleteCheckBoxLp = (RelativeLayout.LayoutParams) this.checkBox.getLayoutParams();
        this.checkBoxWidth = this.checkBox.getMeasuredWidth() + deleteCheckBoxLp.leftMargin + deleteCheckBoxLp.rightMargin;
    }

    @Override
    public void onClick2(View paramView) {
        // Title clicks record source 1 and every other click records 4; openDetail copies this
        // value into the event position.
        if (paramView.getId() == R.id.friend_article_title_tx) {
            this.detailSource = 1;
        } else {
            this.detailSource = 4;
        }

        // The comment text starts playback at position 1 instead of opening the detail view.
        if (paramView.getId() == R.id.friend_comment_tx) {
            CardViewData event = new CardViewData(CardEvent.Play);
            event.setPosition(1);
            dispatchEvent(event);
        } else {
            openDetail(paramView);
        }
    }

    /**
     * Adopts the first argument as the new cardDataItem when it is a CardDataItemForMain;
     * otherwise it returns false, and the caller skips its refresh and keeps the current item.
     */
    private boolean updateCardData(Object... paramVarArgs) {
        if (paramVarArgs != null && paramVarArgs.length > 0 && (paramVarArgs[0] instanceof CardDataItemForMain)) {
            this.cardDataItem = ((CardDataItemForMain) paramVarArgs[0]);
            return true;
        }
        return false;
    }

    /**
     * Needs a bound cardDataItem. Flips its checked flag, mirrors the flag on the checkbox and
     * dispatches EDIT_CARD.
     */
    public void toggleChecked() {
        CardDataItemForMain cardDataItemForMain = this.cardDataItem;
        cardDataItemForMain.setChecked(!cardDataItemForMain.isChecked());
        this.checkBox.setChecked(this.cardDataItem.isChecked());
        dispatchEvent(CardEvent.EDIT_CARD);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_friend_text_card_view;
    }

    /**
     * Bottom edge of the user header in parent coordinates, for example top 12 plus height 48
     * gives 60; the value is meaningful only after layout.
     */
    public int getTitleHeight() {
        return this.userInfoArea.getHeight() + this.userInfoArea.getTop();
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        this.userInfoArea.clearPortrait();
    }

    @Override
    public Object onExtraEvent(int eventType, Object... args) {
        // Event 15 switches to a compact form: summary flag off, operation bar hidden, bottom
        // divider shown, detail clicks ignored. Event 16 returns the header height directly and
        // never reaches the base handler.
        if (eventType == 15) {
            this.summaryEnabled = false;
            if (this.operationView != null) this.operationView.hide();
            if (this.bottomLine != null) this.bottomLine.setVisibility(View.VISIBLE);
            // 不处理item点击
            this.detailClickEnabled = false;
            this.userInfoArea.setSourceInfo(12, 14, 54);
        } else if (eventType == 16) {
            // 获得标题的高度
            return getTitleHeight();
        } else if (eventType != 6 && eventType != 12) {
            // Events 8, 9 and 14 first adopt the new data item and only then refresh the like
            // area, the comment area or the header's login handling.
            if (eventType == 8) {
                if (updateCardData(args)) {
                    this.operationView.bindLike(this.cardDataItem.getMediaItem());
                }
            } else if (eventType == 9) {
                if (updateCardData(args)) {
                    this.operationView.bindComment(this.cardDataItem.getMediaItem());
                }
            } else if (eventType == 14) {
                if (updateCardData(args)) {
                    SubscribeCombinationView subscribeCombinationView = this.userInfoArea;
                    if (subscribeCombinationView != null) {
                        // The login event is expected as the second argument; other types there
                        // are ignored.
                        Object o = args[1];
                        if (o instanceof UserLoginEvent2) {
                            subscribeCombinationView.onLoginEvent((UserLoginEvent2) o);
                        }
                    }
                }
            }
        } else if (updateCardData(args)) {
            // 更新订阅状态
            BbMediaRelation relation = this.cardDataItem.getMediaItem() == null ? null : this.cardDataItem.getMediaItem().getBbMediaRelation();
            // Events 6 and 12 refresh the subscribe state from the relation's follow flag; a
            // missing media item or relation counts as not followed.
            this.userInfoArea.updateSubscribeState(relation != null && relation.getFollow());
        }
        // Every event except 16 also reaches the base class, and its result is returned.
        return super.onExtraEvent(eventType, args);
    }

    /**
     * Only sources 7, 63 and 8 support edit mode; for any other source the checkbox, scroll offset
     * and edit flags are left as they were.
     */
    private void updateEditMode(int bbSource) {
        boolean supportsEdit = bbSource == 7 || bbSource == 63
                || bbSource == 8;
        if (supportsEdit) {
            if (this.cardDataItem.isEditMode()) {
                this.checkBox.setChecked(this.cardDataItem.isChecked());
                // A negative x scroll moves the content right by checkBoxWidth, making room for
                // the checkbox.
                this.areaContainer.scrollTo(-this.checkBoxWidth, 0);
                this.checkBox.setVisibility(View.VISIBLE);
            } else {
                this.areaContainer.scrollTo(0, 0);
                this.checkBox.setVisibility(View.GONE);
            }
            this.operationView.setEditMode(this.cardDataItem.isEditMode());
            this.userInfoArea.setClickDelegate(this.cardDataItem.isEditMode(), this);
        }
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItem) {
        BbMediaItem feed = cardDataItem.getMediaItem();
        // Without a media item nothing is rebound, so the views keep their previous content.
        if (feed == null) {
            return;
        }
        // The first card in the list gets no top divider.
        if (cardDataItem.getPosition() == 0) {
            topLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }
        // Edit support depends on the source recorded in the item's statistics.
        updateEditMode(feed.getStatisticFromSource());
        BbMediaBasic userContent = feed.getBbMediaBasic();

        // The summary line appears only when the summary is non-empty, limited to getSummaryLines
        // lines.
        if (userContent != null && !TextUtils.isEmpty(userContent.getSummary())) {
            titleTxt.setVisibility(View.VISIBLE);
            int summaryLines = getSummaryLines(feed);
            BbFriendsUtils.setEllipsizedTitle(titleTxt, feed, userContent.getSummary(), summaryLines, summaryEnabled, 0);
        } else {
            titleTxt.setVisibility(View.GONE);
        }

        boolean showTopicLabel = AppPreferences.getInstance().getBoolean(
                "bb_topic_show_label", false);
        // Topic labels need the preference flag, a labels view and debug mode all at once. They
        // are hidden first, so an item from source 120 or without topics shows none.
        if (showTopicLabel && topicLabels != null && ChannelProxy.getInstance().isDebugMode()) {
            topicLabels.setVisibility(View.GONE);
            BbPhotoWrapper articleWrapper = feed.getBbFriendArticleWrapper();
            if (feed.getStatisticFromSource() != 120 && articleWrapper != null) {
                List<BbFriendsVideoBindAudio> topicLabelList = articleWrapper.getBindTopics();
                if (topicLabelList != null && !topicLabelList.isEmpty()) {
                    topicLabels.setVisibility(View.VISIBLE);
                    topicLabels.setLabels(topicLabelList, new LabelsView.LabelTextProvider<BbFriendsVideoBindAudio>() {
                        @Override
                        public CharSequence getLabelText(TextView label, int position,
                                               BbFriendsVideoBindAudio data) {
                            // Each label shows the title from the bound topic's basic info.
                            return data.getBasic().getTitle();
                        }
                    });
                }
            }
        }

        userInfoArea.bindItem(feed);

        operationView.bindMediaItem(feed);


        // The featured-comment area is inflated on the first item that has a featured comment, and
        // the result is kept in the field for later items.
        if (feed.containsFeaturedComment()) {
            if (featuredCommentContainer == null) {
                View v = findViewById(R.id.bb_featured_comment_layout);
                if (v instanceof ViewStub) {
                    featuredCommentContainer = (FeaturedCommentContainerView) ((ViewStub) v).inflate();
                } else if (v instanceof FeaturedCommentContainerView) {
                    featuredCommentContainer = (FeaturedCommentContainerView) v;
                }
            }
        }

        // Once created, the container is bound for every later item, including items without a
        // featured comment.
        if (featuredCommentContainer != null) {
            featuredCommentContainer.bindData(this, feed, cardEventListener);
        }
    }

    /**
     * Opens the detail view only while detailClickEnabled is true and only for friend-article
     * media items.
     */
    public void openDetail(View view) {
        if (!detailClickEnabled) {
            return;
        }

        if (getCardDataItem().getMediaItem() == null) {
            return;
        }
        final BbMediaItem item = getCardDataItem().getMediaItem();
        // 媒体类型 10 才进入详情
        final boolean isWord = (item.getMediaType() == BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE);
        if (isWord) {
            CardViewData cardEvent = new CardViewData(
                    CardEvent.FriendDetails);
            // The position carries detailSource, the subposition is 1 when the click came from the
            // comment text, and the tag is the card type's ordinal.
            cardEvent.setPosition(detailSource);
            cardEvent.setSubPosition((view != null && view.getId() == R.id.friend_comment_tx) ? 1 : 0);
            cardEvent.setTag(Integer.valueOf(cardDataItem.getCardType().ordinal()));
            dispatchEvent(cardEvent);
        }
    }

    /**
     * Public and non-final, so subclasses can return a different summary line limit; the default
     * is 6.
     */
    public int getSummaryLines(BbMediaItem item) {
        return 6;
    }

}
