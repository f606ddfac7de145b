/*
 * Renders one square feed card for a video: a cover image on a background color picked per item,
 * the title, watch, like and comment counts, the author with a follow button, and like, comment,
 * share and dislike actions. It also hosts optional extras: a banner ad, a display-window ad list,
 * a task red-packet view and a topic play list. The red-packet view and the play list are inflated
 * from ViewStubs on demand. initAutoScroll looks up and wires the views once, and bindData fills
 * them for each item. After that, player events (onPlayerEventSimpleChannel, onPlaybackState) and
 * numbered commands (onExtraEvent, onExtraCommand) update parts of the card in place. Clicks go
 * through onClick2, which dispatches CardEvents or opens sharing. currentMediaId, shareTipShown,
 * redPacketShowing and followAnimSet carry state between these calls.
 */
package com.kg.v1.card.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;
import com.pelteno.ripple.RippleCompatDrawable;
import com.pelteno.ripple.RippleDecorView;
import com.daldevik.simpleplayer.AbsUiPlayerTipLayer;
import com.kg.v1.ads.view.card.BbCardBannerAdView;
import com.kg.v1.ads.view.card.window.BbDisplayWindowListAdView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.channel.view.FeedPlayListVideoView;
import com.kg.v1.eventbus.FeedFollowToLogin;
import com.kg.v1.index.dislike.DislikeDialogHelper;
import com.kg.v1.index.follow.FollowRecommendUserListLy;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareWay;
import de.hdodenhof.circleimageview.CircleImageView;

import app.account.PlayerHelper;

import ad.model.AdBean;

import adolescent.AdolescentModeHelper;

import annotation.NonNull;
import annotation.Nullable;

import app.AppContext;

import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;

import message.EventMessage;

import app.home.feed.CardItemView;

import debugconfig.DebugConfig;

import feature.FeatureSwitch;

import app.device.util.FeedUiConfig;

import imageloader.ImageLoader2;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import loading.LoadingDrawable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.solvetra.qskinloader.ISkinViewHelper;
import org.solvetra.qskinloader.SkinManager;

import animation.AnimationSwitch;
import tracker.ClickTracker;

import app.share2.ShareDialog;
import app.share2.ShareHelper;

import share.ShareManager;

import app.share.ShareUtils;

import app.statistics.StatisticsReporter;

import app.text.util.DisplayFormatter;
import app.text.util.TextSizeHelper;

import tv.yixia.bobo.task.TaskRedPacketNodeView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * The card registers itself as the recommend list's callback and as the banner's AdShowListener.
 * This lets those child views report back through onFollowRecommendUpdate and onAdShown.
 */
public class KgPlaySquareCardViewImpl extends AbsPlayerCardItemView implements FollowRecommendUserListLy.FollowRecommendCallback, BbCardBannerAdView.AdShowListener {
    public static final String TAG = "KgPlaySquareCardViewImpl";
    public FrameLayout videoAreaContainer;
    public RelativeLayout userPortraitBg, infoLayout, baseInfoLayout, commentLayout;
    public CircleImageView userPortraitImage;
    /**
     * Id of the media last seen by bindData or checkMediaChanged. A change in this id resets the
     * share-tip flag and the share pulse.
     */
    public String currentMediaId;
    /**
     * Animates the left padding of userNameText so the name slides aside while the follow button
     * grows or shrinks. Each call to animateFollowButton replaces it.
     */
    public ValueAnimator widthAnimator = null;
    public ValueAnimator alphaAnimator;
    public ImageView previewPlayImage, wxShareImage, pyqShareImage;
    public View previewCoverImage, paddingView, titleArea;
    public TextView userNameText, movieNameText, watchCountText, likeCountText, commentMoreView,
            commentDetailView, reasonText, commentCountText;
    /**
     * Colors indexed by CardDataItemForMain.getColorIndex(). bindData draws indexes from 0 to 29,
     * so the array needs at least 30 entries.
     */
    public TypedArray colorArray;
    public RelativeLayout titleLayout;
    public LinearLayout commentLayoutBar;
    public ImageView previewImage, loadingImage, followButton, commentImage, shareImage, dislikeImage, likeImage, hotspotImage;
    public ISkinViewHelper likeSkinHelper, followSkinHelper;
    public FollowRecommendUserListLy recommendList;
    /**
     * Created lazily the first time tryShowPlayList shows a list, then reused for later lists on
     * this card.
     */
    public SquarePlayListener cardEventListener;
    public LoadingDrawable loadingDrawable;
    public FrameLayout playerContainer;
    public BbCardBannerAdView bannerAdView;
    public BbDisplayWindowListAdView displayWindowAdView;
    /**
     * Null until a "cardBannerTaskRedPacketCanDisplay" event inflates its ViewStub. Every use
     * checks for null.
     */
    public TaskRedPacketNodeView redPacketView;
    /**
     * Set when a red-packet node is bound, and cleared on playback state 2. While it is set,
     * "cardBannerTaskRedPacketAllow" answers -1.
     */
    public boolean redPacketShowing = false;
    /**
     * Makes "onPlayerShareTips" pulse the share icon at most once per media.
     */
    public boolean shareTipShown = false;
    /**
     * Null until command 22 inflates its ViewStub. After that it stays and is only hidden or
     * shown.
     */
    public FeedPlayListVideoView playListView;
    /**
     * The running follow show/hide animation, kept so a newer call can cancel it before starting
     * its own.
     */
    private AnimatorSet followAnimSet;

    /**
     * Delegates with null attributes. The chain ends in the three-argument constructor with
     * default style 0.
     */
    public KgPlaySquareCardViewImpl(Context context) {
        this(context, null);
    }

    public KgPlaySquareCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgPlaySquareCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * AbsPlayerCardItemView inflates this layout. Every id looked up in initAutoScroll is expected
     * in it.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_player_square_view_v1;
    }

    /**
     * Must run before bindData or any event handler. Those methods dereference colorArray,
     * previewImage, followButton, likeSkinHelper and other fields assigned here without null
     * checks.
     */
    @Override
    public void initAutoScroll() {
        super.initAutoScroll();
        colorArray = getResources().obtainTypedArray(R.array.color_array);
        previewImage = (ImageView) findViewById(R.id.player_ui_preview_img);
        previewCoverImage = findViewById(R.id.player_ui_preview_cover_img);
        previewPlayImage = (ImageView) findViewById(R.id.player_ui_preview_play_img);
        playerContainer = (FrameLayout) findViewById(R.id.player_container);

        movieNameText = (TextView) findViewById(R.id.movie_name_tx);
        hotspotImage = (ImageView) findViewById(R.id.movie_hotspot_img);
        watchCountText = (TextView) findViewById(R.id.movie_watch_count_tx);
        reasonText = (TextView) findViewById(R.id.movie_reason_tx);

        likeCountText = (TextView) findViewById(R.id.movie_like_tx);
        // Like icon and text color are changed through this skin helper, not set directly, so a
        // skin change reapplies the right drawable.
        likeSkinHelper = SkinManager.with(likeCountText);
        likeImage = (ImageView) findViewById(R.id.movie_like_img);
        // likeImage is treated as optional. likeCountText, followButton, shareImage, dislikeImage
        // and several others are used unchecked, so the layout must provide them.
        if (likeImage != null) {
            likeImage.setOnClickListener(this);
        }
        likeCountText.setOnClickListener(this);

        recommendList = (FollowRecommendUserListLy) findViewById(R.id.user_info_recommend_list_view);
        if (recommendList != null) {
            recommendList.setFollowRecommendCallback(this);
        }

        commentImage = (ImageView) findViewById(R.id.movie_comment_img);
        commentCountText = (TextView) findViewById(R.id.movie_comment_tx);
        shareImage = (ImageView) findViewById(R.id.movie_share_img);
        dislikeImage = (ImageView) findViewById(R.id.movie_dislike_img);

        userNameText = (TextView) findViewById(R.id.user_info_name_tx);

        followButton = (ImageView) findViewById(R.id.user_follow_tx);
        followButton.setOnClickListener(this);
        followSkinHelper = SkinManager.with(followButton);

        userPortraitBg = (RelativeLayout) findViewById(R.id.user_info_portrait_bg);
        userPortraitImage = (CircleImageView) findViewById(R.id.user_info_portrait_img);
        titleArea = findViewById(R.id.movie_title_area);
        paddingView = findViewById(R.id.movie_padding_view);

        loadingImage = (ImageView) findViewById(R.id.player_ui_loading_pb);
        // The drawable spins inside loadingImage: white on a transparent background, no arrow,
        // fully opaque, with the arc starting at trim 0 to 0.5.
        loadingDrawable = new LoadingDrawable(getContext(), loadingImage);
        loadingDrawable.setBackgroundColor(getResources().getColor(R.color.transparent));
        loadingDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.white)});
        loadingDrawable.updateSizes(0);
        loadingDrawable.setArrowScale(1.0F);
        loadingDrawable.setStartEndTrim(0.0F, 0.5F);
        loadingDrawable.showArrow(false);
        loadingDrawable.setAlpha(255);
        loadingImage.setImageDrawable(loadingDrawable);

        videoAreaContainer = (FrameLayout) findViewById(R.id.video_area_container);
        videoAreaContainer.setOnClickListener(this);
        baseInfoLayout = (RelativeLayout) findViewById(R.id.movie_base_info_layout);
        infoLayout = (RelativeLayout) findViewById(R.id.movie_info_layout);
        infoLayout.setOnClickListener(this);
        commentLayout = (RelativeLayout) findViewById(R.id.video_comment_layout);
        commentDetailView = (TextView) findViewById(R.id.video_comment_detail);
        commentMoreView = (TextView) findViewById(R.id.video_comment_more);
        userPortraitImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        if (null != commentImage) {
            commentImage.setOnClickListener(this);
        }
        commentCountText.setOnClickListener(this);
        if (null != commentLayout) {
            commentLayout.setOnClickListener(this);
        }
        shareImage.setOnClickListener(this);
        dislikeImage.setOnClickListener(this);

        // FeedUiConfig decides the title background. The cover overlay below is shown only when
        // the title UI flag is on.
        FeedUiConfig.setTitleBackground(titleArea);

        //两个分享按钮
        wxShareImage = (ImageView) findViewById(R.id.share_wx_img);
        pyqShareImage = (ImageView) findViewById(R.id.share_pyq_img);
        wxShareImage.setOnClickListener(this);
        pyqShareImage.setOnClickListener(this);

        TextSizeHelper.setHeading17(movieNameText);
        TextSizeHelper.setSubtitle12(userNameText);
        TextSizeHelper.setSmall10(watchCountText);
        TextSizeHelper.setCaption12(likeCountText);
        TextSizeHelper.setCaption12(commentCountText);
        if (null != previewCoverImage) {
            previewCoverImage.setVisibility(FeedUiConfig.isTitleUiEnabled() ? VISIBLE : GONE);
        }

        FeedUiConfig.setTitleTextStyle(movieNameText);
        FeedUiConfig.setWatchTextStyle(watchCountText);

        bannerAdView = (BbCardBannerAdView) findViewById(R.id.card_item_player_banner_ad_top_view);
        displayWindowAdView = (BbDisplayWindowListAdView) findViewById(R.id.card_item_display_window_ad_top_view);

        // The adolescent-mode check runs once, when views are set up. Nothing else in this class
        // restores these controls, so the mode is only picked up by newly created cards.
        if (commentImage != null) {
            commentImage.setVisibility(AdolescentModeHelper.getInstance().isActive() ? GONE : VISIBLE);
        }
        if (commentCountText != null) {
            commentCountText.setVisibility(AdolescentModeHelper.getInstance().isActive() ? GONE : VISIBLE);
        }
        if (likeImage != null) {
            likeImage.setVisibility(AdolescentModeHelper.getInstance().isActive() ? GONE : VISIBLE);
        }
        if (likeCountText != null) {
            likeCountText.setVisibility(AdolescentModeHelper.getInstance().isActive() ? GONE : VISIBLE);
        }
        if (shareImage != null) {
            shareImage.setVisibility(AdolescentModeHelper.getInstance().isActive() ? GONE : VISIBLE);
        }

    }

    /**
     * Returns false for null data. Otherwise it returns true only when adolescent mode is off, the
     * channel-topic feature is on, the source is none of 77, 74, 234 or 80, and the origin source
     * is not 77. For example, source 74 gives false even with the feature enabled.
     */
    public boolean shouldShowChannelTopic(BbMediaItem data) {
        if (null == data) {
            return false;
        }

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "isShowChannelTopic source " + data.getStatisticFromSource() + " ,origin = " + data.getStatisticOriginFromSource());
        }

        // Holds the adolescent-mode result so it can be joined with the other conditions in the
        // final expression.
        boolean ret = !AdolescentModeHelper.getInstance().isActive();

        ret = FeatureSwitch.isChannelTopicEnabled() && data.getStatisticFromSource() != 77
                && data.getStatisticOriginFromSource() != 77
                && data.getStatisticFromSource() != 74
                && data.getStatisticFromSource() != 234
                && data.getStatisticFromSource() != 80 && ret;
        return ret;
    }

    /**
     * Resets the optional extras first: the banner is hidden only when the new item carries no
     * banner ad, while the recommend list and display-window ads are always hidden. Then every
     * text, image and icon is filled from the media item, treating each missing sub-object as
     * empty.
     */
    @Override
    public void bindData(CardDataItemForMain data) {
        if (bannerAdView != null && data.getBannerAd() == null) {
            bannerAdView.setVisibility(GONE);
        }
        if (recommendList != null) {
            recommendList.setVisibility(GONE);
        }
        if (displayWindowAdView != null) {
            displayWindowAdView.setVisibility(GONE);
        }

        if (null != playListView) {
            if (cardDataItem.getTopicMediaList() == null || cardDataItem.getTopicMediaList().isEmpty()) {
                playListView.setVisibility(GONE);
            }
        }

        BbMediaItem mediaItem = data.getMediaItem();
        // mediaId is null when the item has no media. TextUtils.equals then treats two null ids as
        // the same media.
        String mediaId = (mediaItem == null) ? null : mediaItem.getMediaId();

        // Binding a null task node for this media id clears any red packet left over from the
        // card's previous item.
        if (null != redPacketView) {
            redPacketView.bindDataToUI(null, mediaId);
        }
        // currentMediaId records the media last bound here. When a different
        // media is bound, the share-tip flag is cleared so "onPlayerShareTips" can pulse the share
        // icon again, and any pulse left over from the previous media is stopped.
        if (!TextUtils.equals(currentMediaId, mediaId)) {
            currentMediaId = mediaId;
            shareTipShown = false;
            if (null != shareImage && shareImage instanceof KgCardShareImageView) {
                ((KgCardShareImageView) shareImage).stopPulse();/*清除脉动动画效果*/
            }
        }

        dislikeImage.setVisibility((data.showDislike) ? VISIBLE : GONE);

        // Resets to the default artwork before the async logo load. A recycled card then never
        // keeps the previous item's cover, and items without a logo keep this image.
        previewImage.setImageResource(R.drawable.poly_v2_square_play_default_new);

        // The share icon is refreshed for every bind without animation. A pulse from an earlier
        // media was already stopped above.
        if (null != shareImage && shareImage instanceof KgCardShareImageView) {
            ((KgCardShareImageView) shareImage).updateShareIcon(data, false);
        }

        BbMediaBasic mediaBasic = (mediaItem == null) ? null : mediaItem.getBbMediaBasic();
        BbMediaStat mediaStat = (mediaItem == null) ? null : mediaItem.getBbMediaStat();
        BbMediaUser mediaUser = (mediaItem == null) ? null : mediaItem.getBbMediaUser();
        BbMediaRelation mediaRelation = (mediaItem == null) ? null : mediaItem.getBbMediaRelation();

        // The color is chosen once per item and stored on it, so rebinding keeps the same color.
        // For example, an item at -1 draws a value such as 17, stores it, and every later bind
        // reads 17 again.
        if (data.getColorIndex() == -1) {
            data.setColorIndex(new Random().nextInt(30));
        }
        int resColor = data.getColorIndex();
        // getColor falls back to 0, which is transparent, if the index has no color entry.
        videoAreaContainer.setBackgroundColor(colorArray.getColor(resColor, 0));

        if (mediaItem != null && mediaItem.getLogo() != null) {
            ImageLoader2.getInstance().load(getContext(), previewImage, mediaItem.getLogo(), cardImageOptions);
        }
        movieNameText.setText(mediaBasic != null ? mediaBasic.getTitle() : "");
        // A null, empty or "0" comment count shows blank. Otherwise the string goes through
        // DisplayFormatter.formatCount for display.
        if (mediaStat != null && !TextUtils.isEmpty(mediaStat.getCommentNum()) && !TextUtils.equals("0"
                , mediaStat.getCommentNum())) {
            String commentStr = DisplayFormatter.formatCount(getContext(), mediaStat.getCommentNum());
            commentCountText.setText(commentStr);
        } else {
            commentCountText.setText("");
        }

        // The like count follows the same blank rules but is shown as the raw string, without
        // formatting.
        if (mediaStat != null && !TextUtils.isEmpty(mediaStat.getUpNum()) && !TextUtils.equals("0"
                , mediaStat.getUpNum())) {
            likeCountText.setText(mediaStat.getUpNum());
        } else {
            likeCountText.setText("");
        }
        String watchCount = mediaItem == null ? "" : mediaItem.getWatchCountContent();
        watchCountText.setText(watchCount);

        // With debug info on, reasonText lists each key of the reason JSON on its own line, then
        // refresh count and position. It is shown even when empty.
        if (DebugConfig.isDebugInfoEnabled()) {
            StringBuilder sb = new StringBuilder();
            if (mediaItem != null && mediaItem.getReason() != null) {
                sb.append(formatJsonText(mediaItem.getReason().toString()));
                sb.append("refreshCount = ").append(mediaItem.getRefreshTimes()).append("\n").append("loc = ").append(mediaItem.getPosition());
            }
            reasonText.setText(sb.toString());
            reasonText.setVisibility(VISIBLE);
        } else {
            reasonText.setVisibility(GONE);
        }
        // The follow button's current visibility chooses the layout. Without it, the name gets the
        // standard left padding and both quick-share icons are hidden. With it, only the follow
        // icon is updated from the relation. Nothing here makes the share icons visible again.
        if (followButton.getVisibility() != VISIBLE) {
            userNameText.setText(mediaUser != null ? mediaUser.getNickName() : "");
            userNameText.setPadding((int) getResources().getDimension(R.dimen.common_simplify_margin_left_and_right), 0, 0, 0);
            pyqShareImage.setVisibility(GONE);
            wxShareImage.setVisibility(GONE);
        } else {
            boolean isFollowed = false;
            if (mediaRelation != null) {
                isFollowed = mediaRelation.getFollow() ? true : false;
            }
            userNameText.setText(mediaUser != null ? mediaUser.getNickName() : "");
            followSkinHelper.setViewAttrs("src", (isFollowed? R.mipmap.common_btn_following_dmodel:R.mipmap.common_btn_add_follow_dmodel))
                    .applySkin(false);
        }


        if (mediaUser != null && mediaUser.getUserIcon() != null) {
            ImageLoader2.getInstance().load(getContext(), userPortraitImage, mediaUser.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
        }

        // Only getHaveLikeOrUnLike() == 1 counts as liked. Any other value, or a missing relation,
        // shows the unliked icon.
        boolean isLiked = mediaRelation != null && mediaRelation.getHaveLikeOrUnLike() == 1;
        likeSkinHelper.setViewAttrs("drawableLeft",
                (isLiked? R.mipmap.common_btn_like_s_dmodel:R.mipmap.common_btn_like_middle_dmodel))
                .addViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel)
                .applySkin(false);
    }

    /**
     * updateName true shows the follow button and false hides it. animate chooses the animated
     * path. Nothing happens in adolescent mode, without media basics, or when isPlayableSource
     * rejects the item's source.
     */
    public void updateFollowView(boolean animate, boolean updateName) {
        if (AdolescentModeHelper.getInstance().isActive()) {
            return;
        }
        if (cardDataItem.getMediaItem() != null && cardDataItem.getMediaItem().getBbMediaBasic() != null && isPlayableSource(cardDataItem.getMediaItem().getStatisticFromSource())) {
            if (updateName) {
                BbMediaItem item = cardDataItem.getMediaItem();
                final boolean isFollow = item.getBbMediaRelation() != null && item.getBbMediaRelation().getFollow();
                BbMediaUser user = item.getBbMediaUser();
                userNameText.setText(user != null ? user.getNickName() : "");
                followSkinHelper.setViewAttrs("src", (isFollow? R.mipmap.common_btn_following_dmodel:R.mipmap.common_btn_add_follow_dmodel))
                        .applySkin(false);
                // Any running show/hide animation is stopped first, so an earlier hide cannot end
                // by making the button invisible after this show.
                cancelFollowAnim();
                // The grow animation runs only when the button was not already visible.
                // Re-animating a visible button would snap it back to 0.1 scale.
                boolean showLoaddingAnimate = animate;
                if (followButton.getVisibility() == VISIBLE) {
                    showLoaddingAnimate = false;
                }
                followButton.setPadding((int) getResources().getDimension(R.dimen.margin_13), 0, (int) getResources().getDimension(R.dimen.margin_3), 0);
                followButton.setVisibility(VISIBLE);
                if (showLoaddingAnimate) {
                    animateFollowButton(0.1f, 1f, false);
                } else {
                    followButton.setScaleX(1.0f);
                    followButton.setScaleY(1.0f);
                    // With animate set and the button already visible, the name is padded by the
                    // button's measured width. Without animate, it gets a fixed padding equal to
                    // the standard side margin plus margin_22.
                    if (animate) {
                        int width = followButton.getWidth();
                        userNameText.setPadding(width, 0, 0, 0);
                    } else {
                        int margin = (int) (getResources().getDimension(R.dimen.common_simplify_margin_left_and_right)
                                + getResources().getDimension(R.dimen.margin_22));
                        userNameText.setPadding(margin, 0, 0, 0);
                    }
                }
            } else {
                BbMediaItem item = cardDataItem.getMediaItem();
                BbMediaUser user = item != null ? item.getBbMediaUser() : null;
                userNameText.setText(user != null ? user.getNickName() : "");
                // The hide path only scales the button down and restores name padding. The
                // followed icon is left as it was.
                if (animate) {
                    animateFollowButton(1f, 0.1f, true);
                } else {
                    followButton.setPadding(0, 0, 0, 0);
                    followButton.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Listeners are removed before cancel. AnimatorSet.cancel also delivers onAnimationEnd, which
     * for a hide animation would make the button invisible.
     */
    private void cancelFollowAnim() {
        if (followAnimSet != null) {
            followAnimSet.removeAllListeners();
            followAnimSet.cancel();
            followAnimSet = null;
        }
    }

    /**
     * Runs two 300 ms linear animators together: name padding and button scale. When showing,
     * padding goes from the side margin to margin plus width. For example, with a 16 px margin and
     * a 60 px button, padding goes from 16 to 76 while scale goes from 0.1 to 1. When hiding,
     * padding goes from width down to margin.
     */
    private void animateFollowButton(float from, float to, boolean isHide) {
        cancelFollowAnim();
        // The width is read when the animation starts. A button not yet laid out reports 0, so the
        // padding then only moves between margin values.
        int width = followButton.getWidth();
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "startAnim follow width = " + width);
        }
        float start = getResources().getDimension(R.dimen.common_simplify_margin_left_and_right);
        if (isHide) {
            widthAnimator = ValueAnimator.ofFloat(width, start);
        } else {
            widthAnimator = ValueAnimator.ofFloat(start, width + start);
        }
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                userNameText.setPadding((int) value, 0, 0, 0);
            }
        });
        alphaAnimator = ValueAnimator.ofFloat(from, to);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                followButton.setScaleX((float) animation.getAnimatedValue());
                followButton.setScaleY((float) animation.getAnimatedValue());
            }
        });
        AnimatorSet setAnim = new AnimatorSet();
        setAnim.setInterpolator(new LinearInterpolator());
        setAnim.setDuration(300);
        setAnim.playTogether(widthAnimator, alphaAnimator);
        setAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the hide animation changes visibility at its end, and only if it finished,
                // because cancelFollowAnim detaches this listener first.
                if (isHide) {
                    followButton.setPadding(0, 0, 0, 0);
                    followButton.setVisibility(INVISIBLE);
                }
            }
        });
        // Kept in followAnimSet so the next updateFollowView or animateFollowButton call can
        // cancel it.
        followAnimSet = setAnim;
        setAnim.start();
    }

    /**
     * Acts only for a topic source with a bound main topic and a non-empty topic media list. It
     * then hides the play list, resets the item's play-list state and calls onPlayListHidden.
     * Otherwise it does nothing.
     */
    public void pauseAutoScroll() {
        BbMediaItem item = cardDataItem.getMediaItem();
        if (FeatureSwitch.isTopicSource(item.getStatisticFromSource(), item.getStatisticOriginFromSource()) && item.getMainBindTopic() != null && cardDataItem.getTopicMediaList() != null && !cardDataItem.getTopicMediaList().isEmpty()) {
            if (null != playListView) {
                if (playListView.getVisibility() == VISIBLE) {
                    playListView.hideList();
                }
                playListView.setVisibility(GONE);
            }
            cardDataItem.resetPlayList();
            onPlayListHidden();
            return;
        }
    }

    /**
     * Returns false when it showed the play list and true when the conditions failed and nothing
     * was shown. The conditions are the same as in pauseAutoScroll, plus an inflated playListView.
     */
    public boolean tryShowPlayList() {
        BbMediaItem item = cardDataItem.getMediaItem();
        if (FeatureSwitch.isTopicSource(item.getStatisticFromSource(), item.getStatisticOriginFromSource()) && item.getMainBindTopic() != null && cardDataItem.getTopicMediaList() != null && !cardDataItem.getTopicMediaList().isEmpty() && null != playListView) {
            if (cardEventListener == null) {
                // The cast requires the card to be created with an Activity context. A different
                // context would throw ClassCastException here.
                cardEventListener = new SquarePlayListener((Activity) getContext());
            }
            playListView.setCardEventListener(cardEventListener);
            playListView.showPlayList(cardDataItem.getTopicMediaList());
            // Shows the topic list, then selects the current media in it and reports that the
            // topic hint was shown.
            playListView.showMedia(item, true);
            playListView.reportTopicHintShow();
            onPlayListHidden();
            return false;
        }
        return true;
    }

    @Override
    public void onFollowRecommendUpdate() {
        if (this.listener != null) {
            this.listener.notifyOuterPlayerSyncLocation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Calls super first and keeps its returned Message. The query events
     * "cardBannerTaskRedPacketAllow" and "cardBannerTaskRedPacketIsShowing" write their answer
     * into that Message, creating one when super returned null.
     */
    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String event, int arg1, int arg2, @Nullable Message message) {
        Message result = super.onPlayerEventSimpleChannel(event, arg1, arg2, message);
        switch (event) {
            case "onPrepare":
                // Player events become playback states 3 and 4. This class's onPlaybackState only
                // handles 1 and 2 itself, so these states are handled by the superclass alone.
                onPlaybackState(3);
                break;
            case "onError":
                onPlaybackState(4);
                break;
            case "onPlayerTipLayerShow": {
                Object obj = message != null ? message.obj : null;
                // Any tip layer other than Loading or WaitingPlay is treated like an error, state
                // 4.
                if (obj instanceof AbsUiPlayerTipLayer.TipLayerType) {
                    AbsUiPlayerTipLayer.TipLayerType type = (AbsUiPlayerTipLayer.TipLayerType) obj;
                    if (type != AbsUiPlayerTipLayer.TipLayerType.Loading
                            && type != AbsUiPlayerTipLayer.TipLayerType.WaitingPlay) {
                        onPlaybackState(4);
                    }
                }
                break;
            }
            // The pulse is skipped unless the share icon is a KgCardShareImageView. The flag is
            // set anyway, so a later event for the same media does nothing.
            case "onPlayerShareTips":
                // The share tip plays at most once per bound media. shareTipShown is reset only
                // when bindData sees a different media id.
                if (!shareTipShown) {
                    shareTipShown = true;
                    if (shareImage instanceof KgCardShareImageView) {
                        ((KgCardShareImageView) shareImage).startPulse(cardDataItem);
                    }
                }
                break;
            case "cardBannerRequstFinish": {
                Object obj = message != null ? message.obj : null;
                CardDataItemForMain data = getCardDataItem();
                // The ad is always stored on the item. It is shown now only when arg1 is positive.
                // Otherwise a later "cardBannerCanDisplay" event shows the stored ad. message is
                // known to be non-null here because obj came from it.
                if (obj instanceof AdBean && data != null) {
                    AdBean adBean = (AdBean) obj;
                    data.setBannerAd(adBean);
                    if (message.arg1 > 0) {
                        showBannerAd(adBean, true);
                    }
                }
                break;
            }
            case "cardBannerCanDisplay":
                if (getCardDataItem().getBannerAd() != null) {
                    showBannerAd(getCardDataItem().getBannerAd(), false);
                }
                break;
            case "cardBannerHide":
                if (bannerAdView != null) {
                    bannerAdView.hideCard();
                }
                break;
            case "displaywindow_list_candisplay_ad": {
                Object obj = message != null ? message.obj : null;
                // A non-list payload becomes null and is still passed to showAdList. The ads are
                // shown only when both the ad view and baseInfoLayout exist.
                List list = obj instanceof List ? (List) obj : null;
                if (displayWindowAdView != null && baseInfoLayout != null) {
                    displayWindowAdView.showAdList(list, 1);
                }
                break;
            }
            case "cardBannerTaskRedPacketCanDisplay": {
                Object obj = message != null ? message.obj : null;
                TaskNodeBean taskNode = obj instanceof TaskNodeBean ? (TaskNodeBean) obj : null;
                if (taskNode != null) {
                    // A ViewStub replaces itself when inflated, so findViewById finds it only the
                    // first time. Caching the inflated view keeps later events working.
                    if (redPacketView == null) {
                        ViewStub stub = (ViewStub) findViewById(R.id.id_red_packet_task_item_viewStub);
                        if (stub != null) {
                            redPacketView = (TaskRedPacketNodeView) stub.inflate();
                        }
                    }
                    // Binding marks the red packet as showing. That blocks later "allow" queries
                    // until playback state 2 clears the flag.
                    if (redPacketView != null) {
                        redPacketShowing = true;
                        redPacketView.bindDataToUI(taskNode, cardDataItem.getMediaItem().getMediaId());
                    }
                }
                break;
            }
            // Answers -1 when any extra already occupies the card: a red packet, a visible banner
            // or a visible play list. It answers 0 when none is on screen.
            case "cardBannerTaskRedPacketAllow": {
                if (result == null) {
                    result = new Message();
                }
                int allow = -1;
                if (!redPacketShowing
                        && (bannerAdView == null || bannerAdView.getVisibility() != VISIBLE)
                        && (playListView == null || playListView.getVisibility() != VISIBLE)) {
                    allow = 0;
                }
                result.arg1 = allow;
                break;
            }
            case "cardBannerTaskRedPacketIsShowing":
                if (result == null) {
                    result = new Message();
                }
                // Answers 1 only when the red-packet view exists and is visible, else 0.
                result.arg1 = redPacketView != null && redPacketView.getVisibility() == VISIBLE ? 1 : 0;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Marks the click with AnimationSwitch, then branches on the view id. The video area and info
     * area dispatch a play only if AnimationSwitch still allows clicks. The blank-area click is
     * reported even when the play is ignored.
     */
    @Override
    public void onClick2(View v) {
        AnimationSwitch.markClick();
        if (v.getId() == R.id.video_area_container) {
            if (AnimationSwitch.isClickAllowed()) {
                if (DebugLog.isDebug()) {
                    DebugLog.w("playerControlLogic", "watchPreCache", "user Click Play");
                }
                // A tap on the video area asks for an in-card square play. A tap on the info area,
                // below, dispatches a normal Play event instead.
                final EventMessage<CardItemView> cardViewData = new CardViewData(CardEvent.SquarePlay);
                cardViewData.setView(this);
                dispatchEvent(cardViewData);
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w("playerControlLogic", "animation square onClick ignore");
                }
            }
        } else if (v.getId() == R.id.movie_info_layout) {
            if (AnimationSwitch.isClickAllowed()) {
                final EventMessage<CardItemView> cardViewData = new CardViewData(CardEvent.Play);
                cardViewData.setView(this);
                dispatchEvent(cardViewData);
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.w("playerControlLogic", "animation square onClick ignore");
                }
            }
            if (cardDataItem != null && cardDataItem.getMediaItem() != null) {
                StatisticsReporter.getInstance().reportBlankAreaClickPlay(cardDataItem.getMediaItem());
            }
        } else if (v.getId() == R.id.user_info_portrait_img || v.getId() == R.id.user_info_name_tx) {
            // Opens the author page whenever media exists. The author-area click is reported only
            // when user data is present.
            BbMediaItem mediaItem = cardDataItem.getMediaItem();
            if (mediaItem != null) {
                dispatchEvent(CardEvent.ShowUserInfo);
                if (mediaItem.getBbMediaUser() != null) {
                    StatisticsReporter.getInstance().reportPgcAreaClick(mediaItem);
                }
            }
        } else if (v.getId() == R.id.movie_share_img) {
            // Auto play is cancelled before the share dialog opens, even if the item lacks basics
            // and no dialog follows.
            dispatchEvent(CardEvent.CANCEL_AUTO_PLAY);
            BbMediaItem item = cardDataItem.getMediaItem();
            if (item != null && item.getBbMediaBasic() != null) {
                showShareDialog((Activity) getContext(), item, shareImage, cardDataItem.getMediaItem().getStatisticFromSource(),
                        getCardDataItem());
            }
        } else if (v.getId() == R.id.movie_dislike_img) {
            // The dislike menu is anchored to the dislike icon, and the action is reported with
            // action code 1.
            DislikeDialogHelper.DislikeMenuContent.create().bind((Activity) getContext(), null, cardDataItem.getMediaItem(), dislikeImage);
            StatisticsReporter.getInstance().reportMediaAction(1, cardDataItem.getMediaItem());

        } else if (v.getId() == R.id.movie_comment_img || v.getId() == R.id.movie_comment_tx) {/*点击评论按钮，评论框*/
            // Comment clicks dispatch a Play event with position 1, the same event command 7 of
            // onExtraCommand sends.
            CardViewData data = new CardViewData(CardEvent.Play);
            data.setPosition(1);
            data.setView(this);
            dispatchEvent(data);
            BbMediaItem item = cardDataItem.getMediaItem();
            if (item != null) {
                // The report origin is "1" for source 1, "5" for source 5, and empty for any other
                // source.
                String from = (item.getStatisticFromSource() == 1) ? String.valueOf(1) :
                        (item.getStatisticFromSource() == 5) ? String.valueOf(5) : "";
                StatisticsReporter.getInstance().reportCommentClick(item, from, true);
            }
        } else if (v.getId() == R.id.movie_like_img || v.getId() == R.id.movie_like_tx) {
            // Like does nothing when PlayerHelper.checkNetwork() fails. Follow makes the same
            // check inside clickFollow.
            if (PlayerHelper.checkNetwork()) {
                clickLike();
            }
        } else if (v.getId() == R.id.user_follow_tx) {
            clickFollow();

        } else if (v.getId() == R.id.share_wx_img) {
            shareToWechat();
        } else if (v.getId() == R.id.share_pyq_img) {
            shareToMoments();
        }
    }

    private void clickLike() {
        // Passes 2 as the isDoubleClick argument, which marks a tap on the like icon or count.
        toggleLike(likeCountText, 2);
    }

    /**
     * Returns without change when there is no media or relation. The previous liked state is read
     * before super.toggleLike updates it, and the icon is set to the opposite. For example, a
     * value of 1 before the tap shows the unliked icon afterwards.
     */
    @Override
    public void toggleLike(TextView tx, int isDoubleClick) {
        BbMediaItem mediaItem = cardDataItem.getMediaItem();
        BbMediaRelation relation = (mediaItem == null) ? null : mediaItem.getBbMediaRelation();
        if (mediaItem == null || relation == null) {
            return;
        }
        final boolean preIsLiked = relation.getHaveLikeOrUnLike() == 1;

        super.toggleLike(tx, isDoubleClick);

        likeSkinHelper.setViewAttrs("drawableLeft",
                (preIsLiked? R.mipmap.common_btn_like_middle_dmodel:R.mipmap.common_btn_like_s_dmodel))
                .addViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel)
                .applySkin(false);
    }

    /**
     * Follow only posts a FeedFollowToLogin event with the media id on the default EventBus. The
     * button itself is not changed here, and non-playable sources post nothing.
     */
    private void clickFollow() {
        if (!PlayerHelper.checkNetwork()) {
            return;
        }
        if (cardDataItem != null && cardDataItem.getMediaItem() != null && isPlayableSource(cardDataItem.getMediaItem().getStatisticFromSource())) {
            FeedFollowToLogin event = new FeedFollowToLogin(cardDataItem.getMediaItem().getMediaId());
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Builds the share bean with source 161. If building fails, it returns before dispatching or
     * reporting. Share way 1 is used here and way 2 in shareToMoments. Both use share position 1.
     */
    private void shareToWechat() {
        ShareBean shareBean = ShareHelper.buildMediaShareBean(cardDataItem.getMediaItem(), 161);
        if (null == shareBean) {
            return;
        }

        shareBean.setSharePosition(1);
        shareBean.setShareWay(1);
        ShareUtils.dispatchShare(getContext(), shareBean);
        StatisticsReporter.getInstance().reportShareWithStats(shareBean, 1);
    }

    private void shareToMoments() {
        ShareBean shareBean = ShareHelper.buildMediaShareBean(cardDataItem.getMediaItem(), 161);
        if (null == shareBean) {
            return;
        }

        shareBean.setSharePosition(1);
        shareBean.setShareWay(2);
        ShareUtils.dispatchShare(getContext(), shareBean);
        StatisticsReporter.getInstance().reportShareWithStats(shareBean, 2);
    }

    /**
     * Uses the same blank rules as bindData, with one more step. The count is parsed as an int, so
     * a value that parses to zero or below also shows blank.
     */
    private void updateCommentCount() {
        BbMediaItem item = cardDataItem.getMediaItem();
        if (item == null || item.getBbMediaStat() == null) { return; }
        if (TextUtils.isEmpty(item.getBbMediaStat().getCommentNum()) || TextUtils.equals("0",
                item.getBbMediaStat().getCommentNum())) {
            commentCountText.setText("");
        } else {
            int myCount = Integer.parseInt(item.getBbMediaStat().getCommentNum());
            if (myCount > 0) {
                String commentStr = DisplayFormatter.formatCount(getContext(), item.getBbMediaStat().getCommentNum());
                commentCountText.setText(commentStr);
            } else {
                commentCountText.setText("");
            }
        }
    }

    /**
     * Refreshes both the like count and the like icon from the item's current relation. It is used
     * when command 8 reports a like change.
     */
    private void updateLikeCount() {
        BbMediaItem item = cardDataItem.getMediaItem();
        if (item == null || item.getBbMediaStat() == null) { return; }
        if (TextUtils.isEmpty(item.getBbMediaStat().getUpNum()) || TextUtils.equals("0",
                item.getBbMediaStat().getUpNum())) {
            likeCountText.setText("");
        } else {
            likeCountText.setText(item.getBbMediaStat().getUpNum());
        }

        boolean isLiked = item.getBbMediaRelation() != null && item.getBbMediaRelation().getHaveLikeOrUnLike() == 1;

        likeSkinHelper.setViewAttrs("drawableLeft",
                (isLiked? R.mipmap.common_btn_like_s_dmodel:R.mipmap.common_btn_like_middle_dmodel))
                .addViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel)
                .applySkin(false);
    }

    /**
     * In adolescent mode, only the onPlayListHidden hook runs. Otherwise a visible play list is
     * re-pointed at the current media.
     */
    private void refreshPlayList() {
        if (!AdolescentModeHelper.getInstance().isActive()) {
            if (null != playListView && playListView.getVisibility() == VISIBLE) {
                playListView.showMedia(cardDataItem.getMediaItem(), true);
            }
        }
        onPlayListHidden();
    }

    /*特殊cmd传递*/
    @Override
    public Object onExtraEvent(int cmd, Object... params) {
        // Most commands first rebind cardDataItem from params[0] through bind, and skip their
        // update when params[0] is not a CardDataItemForMain. Command 6 also passes the whole
        // params to updateFollowUser, where params[1] and params[2] drive the recommend list.
        if (cmd == 6) {/*关注状态*/
            if (bind(params)) {
                updateFollowUser(params);
            }
        } else if (cmd == 7) {
            // Command 7 only replaces the bound item, with no visible update.
            bind(params);
        } else if (cmd == 9) {/*评论数目改变*/
            if (bind(params)) {
                updateCommentCount();
            }
        } else if (cmd == 8) {/*点赞数目改变*/
            if (bind(params)) {
                updateLikeCount();
            }
        } else if (cmd == 12) {
            if (bind(params)) {
                updateFollowUser();
            }
        } else if (cmd == 19) {/*更新播放列表*/
            // Command 19 needs channel topics on. It then refreshes the play list when play lists
            // are enabled, and otherwise shows the follow button without animation.
            if (FeatureSwitch.isChannelTopicEnabled()) {
                if (FeatureSwitch.isPlayListEnabled()) {
                    refreshPlayList();
                } else {
                    updateFollowView(false, true);
                }
            }
        } else if (cmd == 5) {
            if (null != bannerAdView) {
                bannerAdView.onCardEvent(cmd, params);
            }
        } else if (cmd == 20) {
            // Command 20 answers true when the banner ad is visible. Otherwise it falls through to
            // super.
            if (bannerAdView != null && bannerAdView.getVisibility() == VISIBLE) {
                return true;
            }
        } else if (cmd == 22) {/*显示播放列表*/
            if (bind(params)) {
                if (FeatureSwitch.isPlayListEnabled()) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "cmd showChannel playList Video View");
                    }
                    // Command 22 inflates the play-list stub on first use. tryShowPlayList still
                    // checks the topic conditions before anything is shown.
                    if (null == playListView) {
                        ViewStub stub = (ViewStub) findViewById(R.id.card_item_player_playlist_video_view);
                        if (null != stub) {
                            playListView = (FeedPlayListVideoView) stub.inflate();
                        }
                    }
                    if (null != playListView) {
                        tryShowPlayList();
                    }
                }
            }
        } else if (cmd == 23) {/*更新播放列表 prev*/
            // Command 23 renders the play-list items with animation and command 24 without it.
            // updatePlayListVideoView's boolean is passed to renderPlayList as its animate flag.
            if (bind(params)) {
                if (FeatureSwitch.isPlayListEnabled()) {
                    DebugLog.i(TAG, "cmd playList Video View prev");
                    updatePlayListVideoView(true);
                }
            }
        } else if (cmd == 24) {/*更新播放列表 next*/
            if (bind(params)) {
                if (FeatureSwitch.isPlayListEnabled()) {
                    DebugLog.i(TAG, "cmd playList Video View next");
                    updatePlayListVideoView(false);
                }
            }
        } else if (cmd == 25) {
            // Command 25 asks both ad views to re-check their visibility and focus.
            if (null != bannerAdView) {
                bannerAdView.checkWheelVisible();
            }
            if (null != displayWindowAdView) {
                displayWindowAdView.updateWindowFocus();
            }
        }
        // Every command except 20 still reaches super.onExtraEvent. Command 20 returns true only
        // when the banner is visible, and otherwise falls through to super as well.
        return super.onExtraEvent(cmd, params);
    }

    /**
     * Renders getPlayListItems(), not the topic media list used by tryShowPlayList. It does
     * nothing in adolescent mode, for non-topic items, for an empty list, or before the play list
     * is inflated.
     */
    public void updatePlayListVideoView(boolean animate) {

        BbMediaItem item = cardDataItem.getMediaItem();
        if (!AdolescentModeHelper.getInstance().isActive()) {
            if (FeatureSwitch.isTopicSource(item.getStatisticFromSource(), item.getStatisticOriginFromSource()) && item.getMainBindTopic() != null && cardDataItem.getPlayListItems() != null && !cardDataItem.getPlayListItems().isEmpty()) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "updatePlayListVideoView size = " + cardDataItem.getPlayListItems().size());
                }
                if (null != playListView) {
                    playListView.renderPlayList(animate, cardDataItem.getPlayListItems(), false);
                }
            }
            return;
        }
    }

    /**
     * With updateName true, this is updateFollowView showing the button. Otherwise it hides the
     * button at once, with no animation and no adolescent-mode check, and refreshes the name.
     */
    public void resetFollowView(boolean animate, boolean updateName) {

        if (updateName) {
            updateFollowView(animate, true);
        } else {
            BbMediaItem item = (cardDataItem == null) ? null : cardDataItem.getMediaItem();
            BbMediaUser user = (item == null) ? null : item.getBbMediaUser();
            userNameText.setText(user != null ? user.getNickName() : "");
            followButton.setPadding(0, 0, 0, 0);
            followButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Records a new media id. The follow view is reset when the media changed or when force is
     * set. A null item or id counts as changed, but leaves currentMediaId unchanged.
     */
    private void checkMediaChanged(boolean force) {
        BbMediaItem item = cardDataItem.getMediaItem();
        boolean sameMedia = false;
        if (item != null && item.getMediaId() != null) {
            if (TextUtils.equals(currentMediaId, item.getMediaId())) {
                sameMedia = true;
            } else {
                currentMediaId = item.getMediaId();
            }
        }
        if (!sameMedia || force) {
            resetFollowView(false, force);
        }
    }

    /**
     * Empty text leaves the view's previous text in place. For "Tag:abc", the span covers indexes
     * 0 to 4, which is "Tag:". Text without a colon gives an end of 0, so no character is colored.
     */
    private void setLabelText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // 冒号及之前的部分显示为灰色
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, text.indexOf(":") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Replaces the shared cardDataItem with the first parameter. It returns false, leaving the old
     * item, when params is null, empty or of another type.
     */
    private boolean bind(Object... params) {
        if (params != null && params.length > 0 && params[0] instanceof CardDataItemForMain) {
            cardDataItem = (CardDataItemForMain) params[0];
            return true;
        }
        return false;
    }

    /**
     * Cancels pending image loads and clears the portrait so a recycled card cannot receive a late
     * image for the old item. The banner ad view is released as well.
     */
    @Override
    public void onUnbind() {
        super.onUnbind();
        ImageLoader2.getInstance().clear(previewImage);
        ImageLoader2.getInstance().clear(userPortraitImage);
        userPortraitImage.setImageDrawable(null);
        if (null != bannerAdView) {
            bannerAdView.release();
        }

    }

    /**
     * Only these seven source values allow the follow button to appear or a follow event to be
     * posted.
     */
    public boolean isPlayableSource(int source) {
        return source == 1
                || source == 31
                || source == 4
                || source == 21
                || source == 22
                || source == 20
                || source == 77;
    }

    /**
     * Called by the banner view once an ad is shown, so the item keeps the ad that was actually
     * displayed.
     */
    @Override
    public void onAdShown(AdBean adBean) {
        if (getCardDataItem() != null) {
            getCardDataItem().setBannerAd(adBean);
        }
    }

    /**
     * A missing item gives empty media and topic ids. Nothing is bound unless both the banner view
     * and baseInfoLayout exist.
     */
    public void showBannerAd(final AdBean bean, final boolean isLoading) {
        BbMediaItem item = getCardDataItem() == null ? null : getCardDataItem().getMediaItem();
        final String itemMediaId = item == null ? "" : item.getMediaId();
        final String itemTopicId = item == null ? "" : item.getTopicId();
        if (null != bannerAdView && baseInfoLayout != null) {
            bannerAdView.bindAd(bean, isLoading, itemMediaId, itemTopicId, this);
        }
    }

    /**
     * The superclass handles every state first. This method adds behavior only for states 1 and 2,
     * and always returns null.
     */
    @Override
    public ViewGroup onPlaybackState(int state) {
        super.onPlaybackState(state);
        switch (state) {
            case 1: {
                // At display level 1 or lower, the portrait is hidden while state 1 is active and
                // shown again on state 2.
                if (AppContext.getDisplayLevel() <= 1) {
                    userPortraitImage.setVisibility(GONE);
                    userPortraitBg.setVisibility(GONE);
                }
                // With play lists enabled, the follow button appears only for topic-source items
                // that have no main topic. Items with a topic are handled by the play list
                // instead.
                if (FeatureSwitch.isPlayListEnabled()) {
                    BbMediaItem item = cardDataItem.getMediaItem();
                    if (null != item && FeatureSwitch.isTopicSource(item.getStatisticFromSource(), item.getStatisticOriginFromSource()) && item.getMainBindTopic() == null) {
                        updateFollowView(true, true);
                    }
                } else {
                    updateFollowView(true, true);
                }
                break;
            }
            case 2:
                redPacketShowing = false;
                if (AppContext.getDisplayLevel() <= 1) {
                    userPortraitImage.setVisibility(VISIBLE);
                    userPortraitBg.setVisibility(VISIBLE);
                }
                if (bannerAdView != null) {
                    bannerAdView.setVisibility(GONE);
                }
                // A banner from source 123 is dropped from the item. bindData and
                // "cardBannerCanDisplay" then find no stored ad to show again.
                if (getCardDataItem() != null && getCardDataItem().getBannerAd() != null && getCardDataItem().getBannerAd().getStatisticFromSource() == 123) {
                    getCardDataItem().setBannerAd((AdBean) null);
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "cmd FloatPlayHide: " + cardDataItem.getMediaItem().getBbMediaBasic().getTitle());
                }
                // Both branches hide the follow button with animation. With topics and play lists
                // both on, the play list is closed first.
                if (FeatureSwitch.isChannelTopicEnabled() && FeatureSwitch.isPlayListEnabled()) {
                    pauseAutoScroll();
                    updateFollowView(true, false);
                } else {
                    updateFollowView(true, false);
                }
                if (null != redPacketView) {
                    redPacketView.bindDataToUI(null, null);
                }
                break;
        }
        return null;
    }

    /**
     * Calls super, then maps command 7 to a Play event tagged with params[0], command 8 to a
     * square play, and command 11 to banner focus, where 1 means focused. It always returns null.
     */
    @Override
    public Object onExtraCommand(int command, Object... params) {
        super.onExtraCommand(command, params);
        if (command == 7 && params != null) {
            CardViewData data = new CardViewData(CardEvent.Play);
            data.setPosition(1);
            data.setTag(params[0]);
            data.setView(this);
            dispatchEvent(data);
        } else if (command == 8) {
            final EventMessage<CardItemView> cardViewData = new CardViewData(CardEvent.SquarePlay);
            cardViewData.setView(this);
            dispatchEvent(cardViewData);
        } else if (command == 11 && params.length > 0 && params[0] instanceof Integer) {
            setCardBannerHasWindowsFocus(((int) params[0]) == 1);
        }
        return null;
    }

    /**
     * Turns each top-level key into a "key = value" line. For example, {"a":1,"b":"x"} becomes "a
     * = 1\nb = x\n". Input that is not a JSON object is returned unchanged, because the exception
     * leaves jsonStr untouched.
     */
    public static String formatJsonText(String jsonStr) {
        StringBuilder str = new StringBuilder();
        try {
            JSONObject obj = new JSONObject(jsonStr);
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                str.append(key).append(" = ").append(obj.get(key)).append("\n");
            }
            jsonStr = str.toString();
        } catch (Exception e) {
        }
        return jsonStr;
    }

    /**
     * Does nothing here. pauseAutoScroll, tryShowPlayList and refreshPlayList call it so a
     * subclass override can react.
     */
    public void onPlayListHidden() {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // When the info layout sits in a RippleDecorView, the ripple is resized to the layout's
        // measured size. Its radius is set to the larger side. For example, 300 by 120 gives a
        // radius of 300.
        if (baseInfoLayout != null && baseInfoLayout.getParent() instanceof RippleDecorView) {
            int maxHW = Math.max(baseInfoLayout.getMeasuredWidth(), baseInfoLayout.getMeasuredHeight());
            RippleDecorView decorView = ((RippleDecorView) baseInfoLayout.getParent());
            RippleCompatDrawable rippleDrawable = decorView.getDrawable();
            rippleDrawable.setMeasuredSize(baseInfoLayout.getMeasuredWidth(), baseInfoLayout.getMeasuredHeight());
            rippleDrawable.setMaxRadius(maxHW);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus reaches the banner only when ClickTracker state 0 equals 1. In any other state,
        // the banner is told it has no focus.
        setCardBannerHasWindowsFocus(ClickTracker.getInstance().getState(0) == 1 ? hasWindowFocus : false);
    }

    private void setCardBannerHasWindowsFocus(boolean focus) {
        if (bannerAdView != null) {
            bannerAdView.setHasWindowFocus(focus);
        }
    }

    /**
     * Returns early without user data. If the follow button is hidden, only the name and its
     * padding are set. If it is visible and a relation exists, the follow icon is updated too.
     */
    private void updateFollowUser(Object... params) {
        BbMediaItem item = cardDataItem.getMediaItem();
        final BbMediaUser user = item.getBbMediaUser();
        if (user == null) {
            return;
        }
        if (followButton.getVisibility() != VISIBLE) {
            userNameText.setText(user.getNickName());
            userNameText.setPadding((int) getResources().getDimension(R.dimen.common_simplify_margin_left_and_right), 0, 0, 0);
        } else {
            if (item.getBbMediaRelation() != null) {
                boolean isFocus = item.getBbMediaRelation().getFollow();
                userNameText.setText(user.getNickName());
                followSkinHelper.setViewAttrs("src", (isFocus? R.mipmap.common_btn_following_dmodel:R.mipmap.common_btn_add_follow_dmodel))
                        .applySkin(false);

                // The recommend list is toggled only when params[1] is a Boolean. params[2] is
                // passed as the list when it is a List, and null otherwise.
                if (null != recommendList && params != null && params.length > 1 && params[1] instanceof Boolean) {
                    List list = null;
                    if (params.length > 2 && params[2] instanceof List) {
                        list = (List) params[2];
                    }
                    recommendList.toggleFollowRecommend((boolean) params[1], list, 1);
                }
            }
        }
    }

    /**
     * Same as showShareDialog with no card data.
     */
    public static void showShareDialogDefault(Activity context, BbMediaItem mediaItem,
                                              View anchorView, int fromSource) {
        showShareDialog(context, mediaItem, anchorView, fromSource, null);
    }

    /**
     * Returns silently when ShareHelper cannot build a bean. Otherwise it stamps the media's
     * source, reports the click with the reason JSON (empty when absent) and opens the dialog. The
     * data argument is not read here.
     */
    public static void showShareDialog(Activity context, BbMediaItem mediaItem,
                                       View anchorView, int fromSource, CardDataItemForMain data) {
        ShareBean shareBean = ShareHelper.buildMediaShareBean(mediaItem, fromSource);
        if (null == shareBean) {
            return;
        }
        shareBean.setStatisticFromSource(mediaItem.getStatisticFromSource());
        // The share type of the icon is passed along only when the anchor is a
        // KgCardShareImageView.
        if (null != anchorView && anchorView instanceof KgCardShareImageView) {
            shareBean.setShareIcon(((KgCardShareImageView) anchorView).getShareType());
        }
        StatisticsReporter.getInstance().reportShareClick(shareBean, mediaItem.getReason() == null ? "" : mediaItem
                .getReason().getJsonString());
        try {
            ShareDialog shareDialog = ShareManager.getInstance().createShareDialog(context, 0, shareBean);
            if (null != shareDialog) {
                shareDialog.shareMedia(mediaItem);
                // The dialog is anchored to the view only when the bean has dislike enabled.
                if (shareBean.isShowDisLike()) {
                    shareDialog.setAnchorView(anchorView);
                }

                // The chosen share way is saved through KgCardShareImageView, so the card share
                // icon can use it later.
                shareDialog.setShareWayListener(new ShareDialog.ShareWayListener() {
                    @Override
                    public void onShareWaySelected(ShareWay shareWay) {
                        KgCardShareImageView.saveSharedWay(shareWay);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so it can reach the card's cardDataItem and dispatchEvent when a play-list
     * entry is picked.
     */
    public class SquarePlayListener extends CardItemClickHandler {

        public SquarePlayListener(Activity context) {
            super(context);
        }

        @Override
        public void playSquareVideo(CardDataItemForMain selectedDataForPlay, CardViewData data) {
            CardViewData cardViewData = new CardViewData(CardEvent.SquarePlay);
            cardViewData.setPosition(-2051);
            cardDataItem.setCurrentMediaItem(selectedDataForPlay.getMediaItem());
            KgPlaySquareCardViewImpl.this.dispatchEvent(cardViewData);
            refreshPlayList();
        }
    }
}
