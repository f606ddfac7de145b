/*
 * A simplified-mode video card that can replace the inherited user row with a topic channel row
 * when the media has bound topics. bindData and onPlayListHidden call bindChannelInfo when the
 * inherited shouldShowChannelTopic allows it. bindChannelInfo falls back to clickFollow, which
 * restores the user row, when there are no topics. onPlaybackState sets squareAnimating true for
 * state 1 and false for state 2, and hides or restores the channel image. lastMediaId records the
 * media whose image was hidden so that a rebind keeps it hidden. onClick2 gives edit mode first
 * claim on clicks, then topic navigation, then the parent.
 */
package com.kg.v1.card.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.BbVideoBindTopic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import danmu.DanmuBeanInterface;

import java.util.List;

import message.EventMessage;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

import app.statistics.StatisticsReporter;

import app.card.click.CardViewData;

import app.home.feed.CardItemView;

import app.text.util.RoundBackgroundSpan;

import app.AppContext;

import adolescent.AdolescentModeHelper;

import animation.AnimationSwitch;

/**
 * @description: 极简模式受支持的 card view
 */
public class KgPlaySquareCardViewImplSimplify1 extends KgPlaySquareCardViewImpl {

    /**
     * Reassigned on every bindData and read by onPlaybackState, bindChannelInfo and onClick2.
     * Calls made before the first bind see it as null.
     */
    public BbMediaItem mediaItem;
    public ImageView channelImage;
    public TextView channelNameText;
    public TextView channelCountText;
    /**
     * Holds the id of the media whose channel image was hidden in playback state 1. State 2 clears
     * it. bindChannelInfo shows the image only for a different media id.
     */
    public String lastMediaId = null;
    /**
     * Set true by playback state 1 and false by state 2. While it is true, clickFollow shows the
     * follow button instead of the portrait, and channel clicks dispatch a Play event.
     */
    public boolean squareAnimating = false;
    public RoundBackgroundSpan titleSpan;
    public TextView worksNumText;
    public CheckBox newsCheckBox;

    public KgPlaySquareCardViewImplSimplify1(Context context) {
        this(context, null);
    }

    public KgPlaySquareCardViewImplSimplify1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgPlaySquareCardViewImplSimplify1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        // super.initViews runs first so that the inherited views exist. The inherited titleLayout
        // and commentLayoutBar are then rebound to this layout's ids.
        super.initViews();

        channelImage = (ImageView) findViewById(R.id.user_info_channel_img);
        titleLayout = (RelativeLayout) findViewById(R.id.user_layout);
        commentLayoutBar = (LinearLayout) findViewById(R.id.channel_layout);
        channelNameText = (TextView) findViewById(R.id.channel_info_name_tx);
        channelCountText = (TextView) findViewById(R.id.channel_info_count_tx);
        worksNumText = (TextView) findViewById(R.id.player_ui_user_channel_works_num_tx);
        newsCheckBox = (CheckBox) findViewById(R.id.news_item_check);
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItem) {
        super.bindData(cardDataItem);
        // The assignment inside the condition refreshes mediaItem on every bind, whether or not
        // the channel row is shown.
        if (shouldShowChannelTopic(mediaItem = cardDataItem.getMediaItem())) {
            bindChannelInfo(mediaItem, cardDataItem.getTopicMediaItem());
        }
        // The check box may be missing from the layout. In edit mode it mirrors the card's checked
        // state.
        if (newsCheckBox != null) {
            if (cardDataItem.isEditMode()) {
                newsCheckBox.setChecked(cardDataItem.isChecked());
                newsCheckBox.setVisibility(VISIBLE);
            } else {
                newsCheckBox.setVisibility(GONE);
            }
        }
        BbMediaItem item = mediaItem;
        if (item != null && item.getUserChannelCtrlState() == 1) {
            String watchCountContentPure = mediaItem.getWatchCountContentPure();
            if (!StringUtils.isEmpty(watchCountContentPure)) {
                watchCountText.setText(watchCountText.getText() + "\u3000 " + watchCountContentPure);
            }
        }
    }

    /**
     * 频道入口需要的布局是否已找到
     */
    private boolean clickLike() {
        // Returns false when the layout lacks either row. Every caller then returns early, which
        // keeps a layout without the channel row out of the row-swapping code.
        if (titleLayout == null || commentLayoutBar == null) {
            return false;
        }

        return true;
    }

    /**
     * Restores the user row and hides the channel row and channel image. The portrait is shown
     * only when no animation is running. During an animation, a playable source instead gets a
     * follow button at full scale and extra left padding on the name.
     */
    private void clickFollow() {
        titleLayout.setVisibility(VISIBLE);
        commentLayoutBar.setVisibility(GONE);
        channelImage.setVisibility(GONE);
        if (!squareAnimating) {
            userPortraitImage.setVisibility(VISIBLE);
            userPortraitBg.setVisibility(VISIBLE);
        } else {
            if(isPlayableSource(cardDataItem.getMediaItemForStatistics().getStatisticFromSource()) ) {
                float padding22 = getResources().getDimension(R.dimen.margin_22);
                float commonSimplifyMarginLeftAndRight = getResources().getDimension(R.dimen.common_simplify_margin_left_and_right);
                // The two float dimensions are added before the int cast, so only the sum is
                // truncated.
                int paddingMaxTitle = (int) (padding22 + commonSimplifyMarginLeftAndRight);
                userNameText.setPadding(paddingMaxTitle, 0, 0, 0);
                followButton.setScaleX(1f);
                followButton.setScaleY(1f);
                followButton.setVisibility(VISIBLE);
                followButton.setPadding((int) (getResources().getDimension(R.dimen.margin_13)), 0, (int) (getResources().getDimension(R.dimen.margin_3)), 0);
            }
        }
        watchCountText.setVisibility(VISIBLE);
        worksNumText.setVisibility(GONE);
        previewPlayImage.setVisibility(VISIBLE);
        updateMediaBinding(true);
    }

    private void updateMediaBinding(boolean visible) {
        if (visible) {
            commentCountText.setVisibility(VISIBLE);
        } else {
            commentCountText.setVisibility(GONE);
        }
        // The dislike icon needs both the card's showDislike flag and visible. The comment and
        // like counts follow visible alone.
        likeCountText.setVisibility(visible ? VISIBLE : GONE);
        dislikeImage.setVisibility((cardDataItem.showDislike && visible) ? VISIBLE : GONE);
    }

    @Override
    public void onCommentSupportChanged(DanmuBeanInterface danmuBean, boolean isSupport) {
        super.onCommentSupportChanged(danmuBean, isSupport);
    }

    @Override
    public void onPlayListHidden() {
        // Without both rows there is nothing to swap back, so the call is ignored.
        if (!clickLike()) {
            return;
        }
        if (shouldShowChannelTopic(cardDataItem.getMediaItem())) {
            bindChannelInfo(cardDataItem.getMediaItem(), cardDataItem.getTopicMediaItem());
        } else {
            clickFollow();
        }
    }

    @Override
    public ViewGroup onPlaybackState(int playBackState) {
        // squareAnimating is updated before any early return, so it tracks playback even for cards
        // without a channel row. States other than 1 and 2 leave it unchanged. Every path returns
        // null.
        super.onPlaybackState(playBackState);
        switch (playBackState) {
            case 1:
                squareAnimating = true;
                break;

            case 2:
                squareAnimating = false;
                break;
        }
        if (!clickLike()) {
            return null;
        }
        if (!shouldShowChannelTopic(cardDataItem.getMediaItem())) {
            return null;
        }
        if (!hasBindTopics(cardDataItem.getMediaItem())) {
            return null;
        }
        // The portrait is hidden for any playback state once a topic row applies, including states
        // other than 1 and 2.
        userPortraitImage.setVisibility(GONE);
        userPortraitBg.setVisibility(GONE);
        switch (playBackState) {
            case 1:
                // The channel image is hidden or restored only while the display level is at most 1.
                // The media id is recorded so a rebind keeps it hidden.
                if (AppContext.getDisplayLevel() <= 1) {
                    channelImage.setVisibility(GONE);
                    if (mediaItem != null)
                        lastMediaId = mediaItem.getMediaId();
                }
                break;

            case 2:
                if (AppContext.getDisplayLevel() <= 1) {
                    channelImage.setVisibility(VISIBLE);
                }
                // State 2 clears lastMediaId at any display level, so the next bindChannelInfo may
                // show the image again.
                lastMediaId = null;
                break;
        }
        return null;
    }

    /**
     * Requires both rows, falls back to the user row when there are no bound topics, and otherwise
     * fills the channel row from the first bound topic. The new topic UI hides the counts, the
     * share icons and the preview image, and shows the works number and a tagged title instead.
     */
    private void bindChannelInfo(BbMediaItem item, BbMediaItem topicItem) {
        if (!clickLike()) {
            return;
        }
        if (!hasBindTopics(item)) {
            clickFollow();
            return;
        }
        if(item.isNewTopicUI()) {
            worksNumText.setVisibility(View.VISIBLE);
            previewPlayImage.setVisibility(View.GONE);
            channelCountText.setVisibility(GONE);
            updateMediaBinding(false);
            watchCountText.setVisibility(GONE);
            pyqShareImage.setVisibility(GONE);
            wxShareImage.setVisibility(GONE);

            // The title is built as the channel-center string, a space, the media title, and then
            // "·" plus the topic item's title when one exists. The span covers only the
            // channel-center string's length, so the trailing space and the titles get no
            // background.
            String title = getContext().getString(R.string.kg_user_channel_center) + " ";
            String pgcTitle = item.getBbMediaBasic() != null ? item.getBbMediaBasic().getTitle() : "";
            StringBuilder builder = new StringBuilder(title + pgcTitle);
            if (topicItem != null && topicItem.getBbMediaBasic() != null) {
                String ugcTitle = topicItem.getBbMediaBasic().getTitle();
                builder.append("·").append(ugcTitle);
            }
            SpannableString spannableString = new SpannableString(builder.toString());
            spannableString.setSpan(getRadiusBackgroundSpanForTitle(), 0, getContext().getString(R.string.kg_user_channel_center).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            movieNameText.setText(spannableString);

        }else {
            worksNumText.setVisibility(View.GONE);
            previewPlayImage.setVisibility(View.VISIBLE);
            channelCountText.setVisibility(VISIBLE);
            watchCountText.setVisibility(VISIBLE);
            updateMediaBinding(true);
        }


        titleLayout.setVisibility(GONE);
        commentLayoutBar.setVisibility(VISIBLE);
        channelImage.setOnClickListener(this);
        commentLayoutBar.setOnClickListener(this);
        userPortraitImage.setVisibility(GONE);
        userPortraitBg.setVisibility(GONE);
        // This compares against the mediaItem field, not the item argument. The image is made
        // visible only for a new media id when no animation is running and adolescent mode is off.
        // Otherwise its visibility is left as it was.
        if (!mediaItem.getMediaId().equals(lastMediaId) && !squareAnimating && !AdolescentModeHelper.getInstance().isActive()) {
            channelImage.setVisibility(VISIBLE);
        }
        // hasBindTopics has already ensured that the list is non-empty, so index 0 exists. Only
        // the first bound topic is used.
        List<BbVideoBindTopic> bindTopics = item.getBbVideoPlayWrapper().getBindTopics();
        // The entrance-show statistic is reported only when the first topic has a title, which is
        // the same condition that sets the channel name.
        if (bindTopics.get(0).getBasic() != null && bindTopics.get(0).getBasic().getTitle() != null) {
            StatisticsReporter.getInstance().reportTopicEntranceShow(cardDataItem.getMediaItem());
            String topicTitle = bindTopics.get(0).getBasic().getTitle();
            if (topicItem != null && topicItem.getBbMediaBasic() != null) {
                String us = topicItem.getBbMediaBasic().getTitle();
                topicTitle += "·" + us;
                channelNameText.setText(topicTitle);
            } else {
                channelNameText.setText(topicTitle);
            }
        }
        // The topic item's stat takes precedence and uses the bo_dan format. Otherwise the first
        // topic's participation count fills both the channel count and the works number. If
        // neither stat exists, both texts keep the values from the previous bind.
        if(topicItem != null && topicItem.getBbMediaStat() != null) {
            channelCountText.setText(String.format(getContext().getString(R.string.kg_play_square_bo_dan_count), topicItem.getBbMediaStat().getParticipationNum()));
        }else if(bindTopics.get(0).getStat() != null) {
            channelCountText.setText(String.format(getContext().getString(R.string.kg_play_square_card_play_count), bindTopics.get(0).getStat().getParticipationNum()));
            worksNumText.setText(String.format(getContext().getString(R.string.kg_play_square_card_play_count), bindTopics.get(0).getStat().getParticipationNum()));
        }
    }

    /**
     * The span is built once per view from color and dimension resources and reused on every bind.
     */
    private RoundBackgroundSpan getRadiusBackgroundSpanForTitle() {
        if (titleSpan == null) {
            titleSpan = new RoundBackgroundSpan(ContextCompat.getColor(getContext(), R.color.white),
                    ContextCompat.getColor(getContext(), R.color.black),
                    getContext().getResources().getDimensionPixelSize(R.dimen.margin_2),
                    getContext().getResources().getDimensionPixelSize(R.dimen.text_size_10),
                    getContext().getResources().getDimensionPixelSize(R.dimen.margin_5));
        }
        return titleSpan;
    }

    /**
     * Returns false for a null media item, a null play wrapper, a null topic list or an empty
     * topic list.
     */
    private boolean hasBindTopics(BbMediaItem mediaItem) {
        if (mediaItem == null
                || mediaItem.getBbVideoPlayWrapper() == null
                || mediaItem.getBbVideoPlayWrapper().getBindTopics() == null
                || mediaItem.getBbVideoPlayWrapper().getBindTopics().isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick2(View v) {
        // Edit mode takes precedence over everything else. A click on any view toggles the card's
        // checked state, syncs the box and dispatches EDIT_CARD.
        if (cardDataItem.isEditMode() && newsCheckBox != null) {
            cardDataItem.setChecked(!cardDataItem.isChecked());
            newsCheckBox.setChecked(cardDataItem.isChecked());
            dispatchEvent(CardEvent.EDIT_CARD);
        } else if (cardDataItem.getMediaItem() != null
                && !TextUtils.isEmpty(cardDataItem.getMediaItem().getTopicId())
                && !AdolescentModeHelper.getInstance().isActive()) {
            // On a new-topic-UI card that is not a user channel, tapping the video area opens the
            // player at this topic and media. This happens only when the context is an Activity.
            if (v.getId() == R.id.video_area_container && cardDataItem.getMediaItem().isNewTopicUI()
                    && cardDataItem.getMediaItem().getMediaType() != BbMediaItem.MEDIA_ITEM_USER_CHANNEL) {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    String topicId = cardDataItem.getMediaItem().getTopicId();
                    String mediaId = mediaItem.getMediaId();
                    UserBaseSwipeActivity.startVideoPlayer(activity, topicId, mediaId, null,
                            mediaItem != null ? mediaItem.getStatisticFromSource() : -1);
                    StatisticsReporter.getInstance().reportTopicFeedCardClick(cardDataItem.getMediaItem());
                }
            } else if (v.getId() == R.id.user_info_channel_img || v.getId() == R.id.channel_layout) {
                if (squareAnimating) {
                    if (AnimationSwitch.isEnabled()) {
                        EventMessage<CardItemView> data = new CardViewData(CardEvent.Play);
                        data.setCardView(KgPlaySquareCardViewImplSimplify1.this);
                        dispatchEvent(data);
                    } else {
                        if (DebugLog.isDebug()) {
                            DebugLog.w("playerControlLogic", "animation square onClick ignore");
                        }
                    }
                    if (cardDataItem != null && cardDataItem.getMediaItem() != null) {
                        StatisticsReporter.getInstance().reportBlankAreaClickPlay(cardDataItem.getMediaItem());
                    }
                } else {
                    if (getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        String topicId = cardDataItem.getMediaItem().getTopicId();
                        UserBaseSwipeActivity.startVideoPlayerFrom(activity, topicId, mediaItem != null ? mediaItem.getStatisticFromSource() : -1);
                        StatisticsReporter.getInstance().reportTopicEntranceClick(cardDataItem.getMediaItem());
                    }
                }
            } else {
                // Views other than the video area and the channel entry, and cards without a topic
                // id or with adolescent mode on, fall through to the parent's click handling.
                super.onClick2(v);
            }
        } else {
            super.onClick2(v);
        }
    }

}
