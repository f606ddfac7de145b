/*
 * Row that links a video to its main bound topic: it shows the topic's cover, title and
 * participation count, and a tap opens the topic by its media id. bindMedia uses the row as a hint
 * under a video: it reports a show when opening and slides the row open or closed by animating its
 * layout height between 0 and expandedHeight. bindTopic uses it as a static topic entrance with
 * its divider lines and side padding hidden. topicMode, set by whichever bind ran last, picks the
 * source value passed on click and the click statistic sent.
 */
package com.kg.v1.channel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.BbVideoBindTopic;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import imageloader.ImageLoader2;

import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

import app.statistics.StatisticsReporter;

public class ChannelCombinationView extends RelativeLayout implements View.OnClickListener {

    public final static String TAG = "ChannelCombinationView";
    /**
     * Target height for the open state, taken from the margin_60 dimension in initViews; onMeasure
     * replaces it only if it is not positive.
     */
    public int expandedHeight;

    public BbMediaItem mediaItem;
    public ImageView infoImage;
    public TextView infoName;
    public TextView infoValue;
    public BbVideoBindTopic topic;
    public RelativeLayout infoLayout;
    public View topLine;
    public View bottomLine;
    public View leftPadding;
    public View rightPadding;
    public boolean topicMode;
    private ValueAnimator visibilityAnimator;

    public ChannelCombinationView(Context context) {
        this(context, null);
    }

    public ChannelCombinationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelCombinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bb_v3_channel_combination_layout, this, true);
        expandedHeight = (int) getResources().getDimension(R.dimen.margin_60);
        infoLayout = (RelativeLayout) findViewById(R.id.channel_info_rl);
        infoLayout = (RelativeLayout) findViewById(R.id.channel_info_rl);
        infoImage = (ImageView) findViewById(R.id.channel_info_img);
        infoName = (TextView) findViewById(R.id.channel_info_name_tx);
        infoValue = (TextView) findViewById(R.id.channel_info_value_tx);
        topLine = findViewById(R.id.channel_info_top_line);
        bottomLine = findViewById(R.id.channel_info_bottom_line);
        leftPadding = findViewById(R.id.left_padding);
        rightPadding = findViewById(R.id.right_padding);
        setOnClickListener(this);
    }

    public void bindMedia(boolean visible, BbMediaItem item) {
        topicMode = false;
        mediaItem = item;
        // item must be non-null. A null main topic leaves the texts and image from earlier binds
        // untouched and makes clicks do nothing.
        topic = item.getMainBindTopic();
        if (visible) {
            // The show is reported only when opening, not when closing.
            StatisticsReporter.getInstance().reportTopicHintShow(mediaItem, "1");
        }
        bindTopicInfo();
        animateVisibility(visible);
    }

    public void bindTopic(boolean visible, BbMediaItem item) {
        mediaItem = item;
        topic = item.getMainBindTopic();
        topicMode = true;
        bindTopicInfo();
        // Unlike bindMedia, this sends its statistic on every bind and runs no height animation,
        // so the row's current height and visibility stay as they are.
        StatisticsReporter.sendStatistic("topic_detail_entrance_show", mediaItem.getMediaParams());

        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);

        SkinManager.with(topLine)
                .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel)
                .applySkin(false);
        SkinManager.with(bottomLine)
                .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel)
                .applySkin(false);
        leftPadding.setVisibility(View.GONE);
        rightPadding.setVisibility(View.GONE);
    }

    private void animateVisibility(final boolean visible) {
        // Cancelling a running animator fires its cancel and end listeners, which hide the view if
        // that run was closing. The new run's start listener makes the view visible again when it
        // opens.
        if (visibilityAnimator != null) visibilityAnimator.cancel();
        // The run starts from the fixed end value, not from the height already reached. Example:
        // with expandedHeight 180 px, opening animates 0 to 180 and closing animates 180 to 0,
        // over 300 ms.
        ValueAnimator va = ValueAnimator.ofInt(visible ? 0 : expandedHeight, visible ? expandedHeight : 0);
        visibilityAnimator = va;
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Writes into the existing layout params, so the view must already have a parent.
                // requestLayout applies the new height on each frame.
                getLayoutParams().height = value;
                requestLayout();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                DebugLog.w(TAG, "onFollowRecommendAnim onAnimationCancel : " + visible);
                // Hiding on both cancel and end means a closing run that is cut short still ends
                // GONE. Opening sets VISIBLE at start so the growth can be seen.
                if (!visible) setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                DebugLog.w(TAG, "onFollowRecommendAnim onAnimationEnd : " + visible);
                if (!visible) setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                DebugLog.w(TAG, "onFollowRecommendAnim onAnimationStart : " + visible);
                if (visible) setVisibility(VISIBLE);
            }
        });
        va.start();
    }

    private void bindTopicInfo() {
        if (topic != null) {
            List<BbMediaCoverType> covers = topic.getCovers();
            if (covers != null && !covers.isEmpty()) {
                // Only the first cover's small channel logo is loaded; an empty or missing cover
                // list falls back to the hash-tag image.
                ImageLoader2.getInstance().loadImage(getContext(), infoImage,
                        covers.get(0).getSmallChannelCover().getLogo(), R.mipmap.feed_hash_tag_v2);
            } else {
                infoImage.setImageResource(R.mipmap.feed_hash_tag_v2);
            }
            infoName.setText(topic.getBasic().getTitle());
            SkinManager.with(infoName)
                    .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                    .applySkin(false);
            if (null != topic.getStat()) {
                infoValue.setText(StringUtils.decimalFormat(2, topic.getStat().getBoValueWeek()));
                // infoValue ends up showing the participation count formatted into
                // kg_play_square_channel_video, and it is hidden when the topic has no stat.
                infoValue.setText(getContext().getString(R.string.kg_play_square_channel_video, topic.getStat().getParticipationNum()));
                infoValue.setVisibility(VISIBLE);
            } else {
                infoValue.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click needs a topic with a basic block and a non-empty media id; otherwise it is
        // ignored.
        if (topic == null || topic.getBasic() == null) return;
        if (TextUtils.isEmpty(topic.getBasic().getMediaId())) return;
        // The context must be an Activity or this cast throws.
        Activity activity = (Activity) getContext();
        String channelId = topic.getBasic().getMediaId();
        // from is 33 in topic mode, otherwise the media item's own statistic source, and stays -1
        // if neither applies.
        int from = -1;
        if (topicMode) {
            from = 33;
        } else {
            if (mediaItem != null) {
                from = mediaItem.getStatisticFromSource();
            }
        }
        UserBaseSwipeActivity.startVideoPlayerFrom(activity, channelId, from);
        if (topicMode) {
            StatisticsReporter.sendStatistic("topic_detail_entrance_click", mediaItem.getMediaParams());
        } else {
            StatisticsReporter.getInstance().reportTopicHintClick(mediaItem, "1");
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only when the dimension gave zero or less does this take getHeight, which is the size
        // from the last layout, not the measurement just made.
        if (expandedHeight <= 0) {
            expandedHeight = getHeight();
        }
    }
}
