/*
 * Drives the header of a video detail screen, which shows either a feed ad or a video's title,
 * summary, uploader, watch count, channel topic and playlist. initViews must run once after
 * inflation, before any other method, because every other method reads the view fields it sets.
 * Each successful bindAd or bindVideoContent resets the expand flags and sets one of adBean or
 * mediaItem while clearing the other. It then posts a runnable that measures title truncation
 * after layout, and onClick uses that result to toggle between collapsed and expanded. Event
 * methods such as onDetailPlayListVideos, onUpdateFollow and onVideoUpDown act only on the
 * currently bound mediaItem.
 */
package com.kg.v1.player;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.model.AdBean;

import app.business.ActivityStack;
import app.config.store.PlaybackStats;
import app.playlist.PlayListController;
import app.prefs.BoboConfig;
import app.prefs3.AppPreferences;
import app.statistics.StatisticsReporter;
import app.text.util.DisplayFormatter;

import app.card.click.CardItemClickHandler;

import ads.jump.AdJumpHandler;

import adolescent.AdolescentModeHelper;

import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.view.Tips;
import com.kg.v1.ads.view.webview.KgAdActionButton;
import com.kg.v1.channel.view.ChannelCombinationView;
import com.kg.v1.eventbus.DetailPlayListVideosEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.playlist.DetailsHeaderPlayListView;
import de.hdodenhof.circleimageview.CircleImageView;

import event.ChannelSubscribeEvent;

import imageloader.ImageLoader2;

import feature.FeatureSwitch;

import org.solvetra.qskinloader.SkinManager;

import player.detail.CommandCallback;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/*
 * 播放器详情页头部
 */
public class KgUIPlayerDetailsHeaderViewNewV2 extends FrameLayout implements View.OnClickListener, Tips.TipListener {

    /**
     * Used as the log tag in updateAdDownloadStatus.
     */
    protected final String tag = "UIPlayerDetailsHeaderView";

    protected TextView movieNameText;
    protected TextView watchCountText;
    protected TextView describeText;
    /**
     * Its selected state marks whether the link may appear at all, and updateSeeMoreState sets it
     * on each bind; onClick shows the link on expand only while it is selected.
     */
    protected TextView seeMoreText;//查看更多展开文字
    protected ImageView expandImage;

    protected RelativeLayout adUserInfoLayout;
    protected TextView adActionText;
    protected TextView adUserIconText;
    protected KgAdActionButton adDownloadButton;
    protected ImageView adUserPortraitImage;
    protected TextView adUserNameText;

    protected ViewGroup userInfoLayout;
    protected CircleImageView userPortraitImage;
    protected TextView userNameText;
    protected ChannelCombinationView channelInfoView;
    protected DetailsHeaderPlayListView playListView;
    protected Tips tips;
    protected CommandCallback callback;

    protected VideoModel videoModel;
    //广告信息
    protected AdBean adBean;
    //标题是否被省略
    private boolean titleEllipsized = false;
    //简介是否可展开
    private boolean describeExpandable = false;
    //是否展开
    private boolean expanded = false;
    //视频信息
    protected BbMediaItem mediaItem;
    /**
     * Remembers the channel view's intended visibility, so setAdolesMode can restore it after
     * adolescent mode has hidden the view. bindVideoContent resets it to GONE and
     * onDetailPlayListVideos raises it to VISIBLE.
     */
    protected int channelVisibility = View.GONE;
    protected View channelDividerLine, bottomLine;
    /**
     * Title line limits that onClick switches between, applied only when the bound title was found
     * to be ellipsized.
     */
    protected final static int EXPANDED_MAX_LINES = 10;
    protected final static int COLLAPSED_MAX_LINES = 1;

    /**
     * Time of the last click that onClick accepted, used for its 200 ms debounce.
     */
    private long lastClickTime;

    /**
     * None of the constructors looks up child views, so initViews must still be called after
     * inflation.
     */
    public KgUIPlayerDetailsHeaderViewNewV2(Context context) {
        this(context, null);
    }

    public KgUIPlayerDetailsHeaderViewNewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KgUIPlayerDetailsHeaderViewNewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive within 200 ms of the last accepted click are dropped without updating
        // the timestamp. For example, with a click accepted at t=900, a click at 1000 is ignored
        // (100 < 200) and a click at 1150 passes (250 ≥ 200).
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // The title and the arrow share one toggle. The bind runnables remove the title's listener
        // when nothing can expand, which leaves only the arrow.
        if (v.getId() == R.id.movie_info_expand_img
                || v.getId() == R.id.movie_name_tx) {
            // Collapse branch: restores the one-line title, hides the summary and see-more link,
            // and hides the uploader row and watch count.
            if (expanded) {
                if (titleEllipsized) {
                    movieNameText.setMaxLines(COLLAPSED_MAX_LINES);
                }
                if (describeExpandable) {
                    describeText.setVisibility(View.GONE);
                    if (seeMoreText.isSelected()) {
                        seeMoreText.setVisibility(View.GONE);
                    }
                }
                userInfoLayout.setVisibility(View.GONE);
                watchCountText.setVisibility(View.GONE);
                expandImage.setImageResource(R.mipmap.kg_v1_detail_expand);
            } else {
                if (titleEllipsized) {
                    movieNameText.setMaxLines(EXPANDED_MAX_LINES);
                }
                if (describeExpandable) {
                    describeText.setVisibility(View.VISIBLE);
                    if (seeMoreText.isSelected()) {
                        seeMoreText.setVisibility(View.VISIBLE);
                        // A statistics event is sent each time expanding reveals the see-more
                        // link.
                        StatisticsReporter.sendEvent("youku_see_more_show");
                    } else {
                        seeMoreText.setVisibility(View.GONE);
                    }
                }
                // With an ad bound, the uploader row and watch count stay hidden, since they
                // describe a video.
                if (adBean == null) {
                    watchCountText.setVisibility(View.VISIBLE);
                    userInfoLayout.setVisibility(View.VISIBLE);
                }
                expandImage.setImageResource(R.mipmap.kg_v1_detail_collapse);
            }
            // The flag flips only after the views are updated. bindAd depends on this when it sets
            // expanded to false and then calls performClick.
            expanded = !expanded;
        } else if (v.getId() == R.id.detail_ad_action) {
            if (adBean != null) {
                // Each ad area passes its own code (104, 103, 107 or 102) plus the shared 33 to
                // AdJumpHandler; nothing happens when no ad is bound.
                AdJumpHandler.handleClick2(v, getContext(), adBean, 104, 33);
            }
        } else if (v.getId() == R.id.ad_user_icon_layout) {
            if (adBean != null) {
                AdJumpHandler.handleClick2(v, getContext(), adBean, 103, 33);
            }
        } else if (v.getId() == R.id.ad_user_name_tx) {
            if (adBean != null) {
                AdJumpHandler.handleClick2(v, getContext(), adBean, 107, 33);
            }
        } else if (v.getId() == R.id.ad_user_info_layout) {
            if (adBean != null) {
                AdJumpHandler.handleClick2(v, getContext(), adBean, 102, 33);
            }
        } else if (v.getId() == R.id.detail_user_info_ly) {
            // Uploader clicks need a bound video with user data, so they do nothing in ad mode,
            // where mediaItem is null.
            if (mediaItem == null || mediaItem.getBbMediaUser() == null) {
                return;
            }
            BbMediaUser userInfoBean = mediaItem.getBbMediaUser();
            BbMediaRelation bbMediaRelation = mediaItem.getBbMediaRelation();

            // The profile opens only for a non-empty user id, and only when
            // ActivityStack.popIfSecondMatches returns true. The follow flag comes from the
            // relation and is false when the relation is missing; onUpdateFollow keeps that flag
            // current.
            if (!TextUtils.isEmpty(userInfoBean.getUserId()) && ActivityStack.popIfSecondMatches(userInfoBean.getUserId())) {
                UserBaseSwipeActivity.openUserProfileNoBundle(getContext(), userInfoBean, bbMediaRelation != null && bbMediaRelation.getFollow(), false, false);
                StatisticsReporter.getInstance().reportHeadClick(userInfoBean.getUserId(), 5, mediaItem);//布局点击统计上报
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skin colours are applied on every attach and cleaned on detach. This reads the view
        // fields, so the view must not be attached before initViews has run.
        applySkinAttrs();
    }

    private void applySkinAttrs() {
        SkinManager.with(movieNameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(describeText).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
        SkinManager.with(watchCountText).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
        SkinManager.with(findViewById(R.id.details_line1)).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        SkinManager.with(channelDividerLine).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        SkinManager.with(bottomLine).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cleanAttrs(true) clears the skin attributes registered for this view.
        SkinManager.with(this).cleanAttrs(true);
    }

    /**
     * Looks up every child view, wires the click listeners and hides the ad, summary and see-more
     * views until a bind decides what to show.
     */
    public void initViews() {
        tips = findViewById(R.id.head_view_tips);
        tips.setStyle(true);
        tips.setTipCallback(this);
        tips.showTip(Tips.TipType.HideTip);
        movieNameText = findViewById(R.id.movie_name_tx);
        watchCountText = findViewById(R.id.movie_name_watch_count_tx);
        describeText = findViewById(R.id.movie_describe_tx);
        expandImage = findViewById(R.id.movie_info_expand_img);
        seeMoreText = findViewById(R.id.details_see_more_txt);

        adUserInfoLayout = findViewById(R.id.ad_user_info_layout);
        adUserIconText = (TextView) findViewById(R.id.ad_user_icon_tx);
        adUserPortraitImage = (ImageView) findViewById(R.id.ad_user_info_portrait_img);
        adUserNameText = (TextView) findViewById(R.id.ad_user_name_tx);
        adDownloadButton = (KgAdActionButton) findViewById(R.id.ad_download_action_layout);
        adActionText = (TextView) findViewById(R.id.detail_ad_action);

        userInfoLayout = (ViewGroup) findViewById(R.id.detail_user_info_ly);
        userPortraitImage = (CircleImageView) findViewById(R.id.user_info_portrait_img);
        userNameText = (TextView) findViewById(R.id.user_name_tx);

        channelInfoView = (ChannelCombinationView) findViewById(R.id.channel_info_view);
        channelDividerLine = findViewById(R.id.player_details_channel_divider_line);
        bottomLine = findViewById(R.id.player_details_header_bottom_line);

        if (FeatureSwitch.isChannelPlayListEnabled()) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.channel_play_list_view_stub);
            // The playlist is inflated from its ViewStub only when the feature is enabled, so
            // playListView stays null otherwise and every later use checks for null. A ViewStub
            // can be inflated only once, which is another reason this method must run just once.
            playListView = (DetailsHeaderPlayListView) viewStub.inflate();
            playListView.setVisibility(View.GONE);
        }
        SkinManager.with(findViewById(R.id.player_details_header_recommend_divider_line)).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);

        findViewById(R.id.ad_user_icon_layout).setOnClickListener(this);
        // The ad views start hidden; only bindAd makes them visible.
        adUserInfoLayout.setVisibility(GONE);
        adActionText.setVisibility(GONE);

        adUserNameText.setOnClickListener(this);
        adUserInfoLayout.setOnClickListener(this);
        adActionText.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        expandImage.setOnClickListener(this);
        movieNameText.setOnClickListener(this);

        describeText.setVisibility(GONE);

        seeMoreText.setOnClickListener(this);
        seeMoreText.setVisibility(GONE);
        // The see-more link starts unselected and hidden until updateSeeMoreState and an expand
        // decide otherwise.
        seeMoreText.setSelected(false);
    }

    public void onVisibilityChanged(boolean visible) {

    }

    public void setCallback(CommandCallback callback) {
        this.callback = callback;
    }

    /**
     * Drops both the command callback and the Tips listener. After this, onRequestRetry still
     * shows loading but sends no command.
     */
    public void clearCallbacks() {
        callback = null;
        if (tips != null) {
            tips.setTipCallback(null);
        }
    }

    /**
     * Clears the displayed texts, hides the tip and the playlist, and leaves adBean, mediaItem and
     * the expand flags unchanged.
     */
    public void resetContent() {
        movieNameText.setText("");
        describeText.setText("");
        adUserNameText.setText("");
        tips.showTip(Tips.TipType.HideTip);
        if (playListView != null) {
            playListView.setVisibility(View.GONE);
        }
    }

    public DetailsHeaderPlayListView getChannelPlayListView() {
        return playListView;
    }

    /*
     * 视频信息下面的推荐列表
     */
    public void onDetailPlayListVideos(DetailPlayListVideosEvent data) {
        // Two cases. If the event asks to clear data and carries no videos, the channel topic view
        // replaces the playlist when shouldShowPlayList allows it. Otherwise the playlist is shown
        // only when the event's current video id equals the bound media id and its list is
        // non-empty.
        if (FeatureSwitch.isChannelPlayListEnabled()) {
            if (data.isNeedCleanData() && (data.getPlayListVideos() == null || data.getPlayListVideos().isEmpty())) {
                if (shouldShowPlayList(mediaItem)) {
                    channelVisibility = View.VISIBLE;
                    channelInfoView.setVisibility(View.VISIBLE);
                    channelDividerLine.setVisibility(View.GONE);
                    if (playListView != null) {
                        playListView.setVisibility(View.GONE);
                    }
                    channelInfoView.bindTopic(false, mediaItem);
                }
            } else {
                if (playListView != null && mediaItem != null && mediaItem.getMediaId().equals(data.getCurrentPlayVideo())
                        && data.getPlayListVideos() != null && !data.getPlayListVideos().isEmpty()) {
                    playListView.setVisibility(View.VISIBLE);
                    channelDividerLine.setVisibility(View.VISIBLE);
                    playListView.bindMediaItem(mediaItem, false);
                    playListView.reportEntranceShow();
                    // The list is skipped only when isDetailBothIgnore is true and the source is
                    // 234. For example, ignore=true with source 234 skips the update, while
                    // ignore=true with source 100 updates the list.
                    if (!data.isDetailBothIgnore() || mediaItem.getStatisticFromSource() != 234) {
                        playListView.updatePlayList(data.isHeader(), data.getPlayListVideos(), data.isNeedCleanData());
                    }
                }
            }
        }
        // Re-applied last so adolescent mode hides the channel view even if the branch above just
        // made it visible.
        setAdolesMode(AdolescentModeHelper.getInstance().isActive());
    }

    /**
     * Adolescent mode always hides the channel view; otherwise the view gets the stored
     * channelVisibility back.
     */
    public void setAdolesMode(boolean isAdolesMode) {
        if (channelInfoView != null) {
            if (isAdolesMode) {
                channelInfoView.setVisibility(View.GONE);
            } else {
                channelInfoView.setVisibility(channelVisibility);
            }
        }
    }

    public void bindPlayListWithListener(CardItemClickHandler cardItemClickHandler, PlayListController playListController) {
        if (playListView != null) {
            playListView.bindAdapter(cardItemClickHandler, playListController);
        }
    }

    /**
     * onUpdateFollow calls this with the new follow state. The body here is empty, so the call has
     * no effect in this class.
     */
    public void onPlaybackChanged(boolean isChange) {

    }

    /**
     * 更新关注状态广播
     */
    public void onUpdateFollow(UpdateFollow updateFollow) {
        // Follow updates whose source is 6004 are ignored, as are updates with an empty uid.
        if (updateFollow.source == 6004) {
            return;
        }

        if (TextUtils.isEmpty(updateFollow.uid)) {
            return;
        }
        // Only the uploader of the current media is affected.
        if (mediaItem != null && mediaItem.getBbMediaUser() != null && TextUtils.equals(mediaItem.getBbMediaUser().getUserId(), updateFollow.uid)) {
            // Only follow == 1 counts as followed; any other value counts as unfollowed. The
            // relation is also updated, so a later uploader click passes the new follow flag to
            // the profile screen.
            PlaybackStats.getInstance().setSubscribed(updateFollow.follow == 1);
            onPlaybackChanged(updateFollow.follow == 1);
            if (mediaItem != null && mediaItem.getBbMediaRelation() != null) {
                mediaItem.getBbMediaRelation().setFollow(updateFollow.follow == 1);
            }
        }
    }

    @Override
    public void onRequestRetry() {
        showLoading();
        if (callback != null) {
            callback.simpleCommand(7);
        }
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void cmd(int cmd, Object... values) {

    }

    /**
     * Uses the tips field, so it works only after initViews.
     */
    public void showLoading() {
        tips.showTip(Tips.TipType.LoadingTip);
    }

    public void updateAdDownloadStatus(String packagename, DownloadStatus status) {
        DebugLog.i(tag, "updateAdDownloadStatus bbAdBean = " + adBean + " ,packageName =" + packagename);
        // The download status is forwarded only when the bound ad's package name equals the given
        // one; without a bound ad nothing happens.
        if (adBean != null && adBean.getApp_package_name().equals(packagename)) {
            if (adDownloadButton != null) {
                adDownloadButton.onDownloadStatusChanged(packagename, status);
            }
        }
    }

    /**
     * Releases the download button's state; the button stays bound until the next bindAd.
     */
    public void resetAdButton() {
        if (adDownloadButton != null) {
            adDownloadButton.release();
        }

    }

    /**
     * Puts the header into ad mode. Without an ad, it only shows the no-data tip and leaves the
     * previous content and fields as they were.
     */
    public void bindAd(VideoModel videoModel) {
        if (videoModel != null && videoModel.getKgFeedAd() != null) {
            tips.showTip(Tips.TipType.HideTip);
            this.videoModel = videoModel;
            adBean = videoModel.getKgFeedAd();
            // Clearing mediaItem makes updateSeeMoreState unselect the see-more link and makes
            // uploader clicks return early.
            mediaItem = null;
            titleEllipsized = false;
            describeExpandable = false;
            describeText.setVisibility(GONE);
            bottomLine.setVisibility(GONE);

            movieNameText.setText(adBean.getCreative_title());
            adUserNameText.setText(adBean.getSponsor_name());
            setMovieInfoVisibility(GONE);

            updateSeeMoreState();
            if (playListView != null) {
                playListView.setVisibility(View.GONE);
            }
            SkinManager.with(adUserNameText).addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);

            adUserInfoLayout.setVisibility(VISIBLE);
            adActionText.setVisibility(VISIBLE);
            adUserPortraitImage.setVisibility(VISIBLE);
            // The post runs after layout, so getLineCount and getLayout reflect the new title;
            // before layout getLayout can be null, which is why it is checked.
            movieNameText.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = movieNameText.getLineCount();
                    Layout layout = movieNameText.getLayout();
                    // An ellipsis on the last laid-out line means the title was cut at its max
                    // line count.
                    if (layout != null && lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                        // The flag is only raised here; it is cleared before the post.
                        titleEllipsized = true;
                    }

                    if (!titleEllipsized) {
                        movieNameText.setOnClickListener(null);
                    } else {
                        expandImage.setVisibility(VISIBLE);
                        movieNameText.setOnClickListener(KgUIPlayerDetailsHeaderViewNewV2.this);
                    }
                    expanded = false;
                    // expanded is reset and a click is simulated. If the title's listener was
                    // removed, performClick does not reach onClick and the header stays collapsed.
                    // If the listener is set, onClick runs the expand branch, which skips the
                    // uploader row because adBean is set.
                    movieNameText.performClick();
                }
            });
            // The sponsor icon is preferred. Otherwise the first character of the sponsor name
            // becomes a text avatar, so "Acme" shows "A". If both are empty, neither branch runs
            // and the portrait stays visible.
            if (!TextUtils.isEmpty(adBean.getSponsor_icon())) {
                ImageLoader2.getInstance().loadImage(getContext(), adUserPortraitImage, adBean.getSponsor_icon(), R.drawable.item_user_icon_placeholder_color);
                adUserIconText.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(adBean.getSponsor_name())) {
                adUserPortraitImage.setVisibility(GONE);
                adUserIconText.setText(adBean.getSponsor_name().substring(0, 1));
                adUserIconText.setVisibility(VISIBLE);
            }

            // Binds the download button with the same 33 that the ad click handlers pass.
            adDownloadButton.bind(adBean, 33);

        } else {
            tips.showTip(Tips.TipType.NoDataTip_VideoDetailHeader);
        }
    }

    /**
     * Selects the link only for a bound video whose basic info has thirdType 3 and a non-empty
     * thirdExtra, and only while the preference "KgYouKuSeeMoreOpen" is 1. The preference defaults
     * to 0, so the link stays off when it is unset.
     */
    private void updateSeeMoreState() {
        if (seeMoreText != null) {
            if (mediaItem != null && mediaItem.getBbMediaBasic() != null && mediaItem.getBbMediaBasic().getThirdType() == 3
                    && !TextUtils.isEmpty(mediaItem.getBbMediaBasic().getThirdExtra())
                    && AppPreferences.getInstance().getInt("KgYouKuSeeMoreOpen", 0) == 1) {
                seeMoreText.setSelected(true);
            } else {
                seeMoreText.setSelected(false);
            }
        }
    }

    /*
     * 视频详情
     */
    public void bindVideoContent(final BbMediaItem bbMediaItem, VideoModel videoModel) {
        // Every optional view is hidden first, so nothing from the previous video or ad stays on
        // screen, whichever branch runs below.
        if (adUserInfoLayout != null) {
            adUserInfoLayout.setVisibility(GONE);
        }
        if (adActionText != null) {
            adActionText.setVisibility(GONE);
        }
        if (channelInfoView != null) {
            channelVisibility = View.GONE;
            channelInfoView.setVisibility(View.GONE);
        }
        if (channelDividerLine != null) {
            channelDividerLine.setVisibility(View.GONE);
        }
        if (playListView != null) {
            playListView.setVisibility(View.GONE);
        }
        if (channelDividerLine != null) {
            channelDividerLine.setVisibility(View.INVISIBLE);
        }
        if (seeMoreText != null) {
            seeMoreText.setSelected(false);
            seeMoreText.setVisibility(GONE);
        }
        if (watchCountText != null) {
            watchCountText.setVisibility(View.GONE);
        }
        // The bottom line is hidden in adolescent mode.
        bottomLine.setVisibility(AdolescentModeHelper.getInstance().isActive() ? GONE : VISIBLE);
        setMovieInfoVisibility(GONE);
        // Without a user, only the no-data tip is shown; mediaItem, adBean and the flags keep
        // their previous values.
        if (bbMediaItem == null || bbMediaItem.getBbMediaUser() == null) {
            tips.showTip(Tips.TipType.NoDataTip_VideoDetailHeader);
        } else {
            tips.showTip(Tips.TipType.HideTip);
            expanded = false;
            describeExpandable = false;
            titleEllipsized = false;
            this.videoModel = videoModel;
            mediaItem = bbMediaItem;
            adBean = null;
            updateSeeMoreState();
            if (FeatureSwitch.isChannelPlayListEnabled()) {
                // The playlist is bound only when the item has a main bound topic. It stays GONE
                // until onDetailPlayListVideos shows it.
                if (playListView != null && bbMediaItem.getMainBindTopic() != null) {
                    playListView.bindMediaItem(bbMediaItem, true);
                }
            }


            if (bbMediaItem.getBbMediaUser() != null) {
                userNameText.setText(bbMediaItem.getBbMediaUser().getNickName());
                if (!TextUtils.isEmpty(bbMediaItem.getBbMediaUser().getUserIcon())) {
                    ImageLoader2.getInstance().loadImage(getContext(), userPortraitImage, bbMediaItem.getBbMediaUser().getUserIcon(),
                            R.drawable.item_user_icon_placeholder_color);
                }
            }
            BbMediaBasic bbMediaBasic = bbMediaItem.getBbMediaBasic();
            // The title gets a highlighted label prefix through DisplayFormatter only when the
            // model has a vlog and the remote switch "vlog_answer_interactive_switch" is 1.
            if (videoModel != null && videoModel.isHasVLog() && BoboConfig.getInstance().getInt("vlog_answer_interactive_switch", 0) == 1) {//VLOG
                DisplayFormatter.setHighlightedText(getContext(), movieNameText, "红包视频", bbMediaBasic != null ? StringUtils.cleanSearchTag(bbMediaBasic.getTitle()) : "", com.kuaigeng.commonview.R.color.color_FD415F, com.kuaigeng.commonview.R.color.color_FD415F, 12, 17, 100);
            } else {
                movieNameText.setText(bbMediaBasic != null ? StringUtils.cleanSearchTag(bbMediaBasic.getTitle()) : "");
            }
            describeText.setText(bbMediaBasic != null ? bbMediaBasic.getSummary() : "");
            // Adolescent mode gives a fixed open layout: up to 10 title lines, a visible watch
            // count and no arrow, so there is nothing to toggle.
            movieNameText.setMaxLines(AdolescentModeHelper.getInstance().isActive() ? 10 : 1);
            describeText.setVisibility(GONE);
            expandImage.setImageResource(R.mipmap.kg_v1_detail_expand);
            watchCountText.setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.VISIBLE : View.GONE);
            expandImage.setVisibility(AdolescentModeHelper.getInstance().isActive() ? GONE : VISIBLE);
            // A null or empty summary becomes "", which isDigitsOnly accepts, so it is not
            // expandable; an all-digit summary such as "12345" is not expandable either. A summary
            // such as "Nice clip" is expandable.
            describeExpandable = !TextUtils.isDigitsOnly(bbMediaBasic != null && !TextUtils.isEmpty(bbMediaBasic.getSummary()) ? bbMediaBasic.getSummary() : "");
            movieNameText.post(new Runnable() {
                @Override
                public void run() {
                    // Returns early if mediaItem is null, for example because bindAd ran before
                    // this post executed.
                    if (describeText == null || movieNameText == null || mediaItem == null) {
                        return;
                    }
                    int lineCount = movieNameText.getLineCount();
                    Layout layout = movieNameText.getLayout();
                    if (layout != null && lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                        titleEllipsized = true;
                    }

                    // When neither a truncated title nor an expandable summary exists, the title
                    // stops reacting to clicks.
                    if (!describeExpandable && !titleEllipsized) {
                        movieNameText.setOnClickListener(null);
                    } else {
                        expandImage.setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.GONE : View.VISIBLE);
                        // In adolescent mode the summary is shown directly and the title click is
                        // disabled, so the header never toggles.
                        describeText.setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.VISIBLE : View.GONE);
                        movieNameText.setOnClickListener(AdolescentModeHelper.getInstance().isActive() ? null : KgUIPlayerDetailsHeaderViewNewV2.this);
                    }
                }
            });
            String watchCountContentPure = bbMediaItem.getWatchCountContentPure();
            // An empty watch count falls back to the fixed "0次观看" text.
            watchCountText.setText(TextUtils.isEmpty(watchCountContentPure) ? "0次观看" : watchCountContentPure);

        }
    }

    /**
     * The watch count and uploader row always change visibility together here.
     */
    private void setMovieInfoVisibility(int visible) {
        watchCountText.setVisibility(visible);
        userInfoLayout.setVisibility(visible);
    }

    /**
     * Forwards the subscription event to the playlist, if it was inflated.
     */
    public void bindPlayList(ChannelSubscribeEvent event) {
        if (playListView != null) {
            playListView.onSubscribeEvent(event);
        }
    }

    /**
     * True only with the feature enabled, a non-null item with a main bound topic, and a statistic
     * source other than 77, 78, 79, 21 or 22.
     */
    public boolean shouldShowPlayList(BbMediaItem bbMediaItem) {
        return FeatureSwitch.isChannelPlayListEnabled() && bbMediaItem != null && bbMediaItem.getStatisticFromSource() != 77
                && bbMediaItem.getStatisticFromSource() != 78
                && bbMediaItem.getStatisticFromSource() != 79 && bbMediaItem.getStatisticFromSource() != 21
                && bbMediaItem.getStatisticFromSource() != 22 && bbMediaItem.getMainBindTopic() != null;
    }

    /**
     * Applies a like or dislike to the bound item when the event's single id or its id list
     * contains the bound media id. State 1 goes with the up count and state 2 with the down count.
     */
    public void onVideoUpDown(VideoUpDownEvent upDownEvent) {
        if (mediaItem != null && mediaItem.getBbMediaRelation() != null && (TextUtils.equals(mediaItem.getMediaId(), upDownEvent.getVideoId())
                || (upDownEvent.getVideoIds() != null && upDownEvent.getVideoIds().contains(mediaItem.getMediaId())))) {
            if (upDownEvent.getOp() == 1) {
                // Switching from dislike to like moves one vote across. For example, state 2 with
                // down "5" and up "3" becomes down "4", up "4" and state 1.
                if (mediaItem.getBbMediaRelation().getHaveLikeOrUnLike() == 2) {
                    String down = mediaItem.getBbMediaStat().getDownNum();
                    try {
                        down = String.valueOf(Integer.parseInt(down) - 1);
                        mediaItem.getBbMediaStat().setDownNum(down);
                    } catch (Exception e) {
                    }
                }
                mediaItem.getBbMediaRelation().setHaveLikeOrUnLike(1);
                String up = mediaItem.getBbMediaStat().getUpNum();
                try {
                    // A count that does not parse as an int throws, and that count is left
                    // unchanged; the like state above is still updated.
                    up = String.valueOf(Integer.parseInt(up) + 1);
                    mediaItem.getBbMediaStat().setUpNum(up);
                } catch (Exception e) {

                }
            } else if (upDownEvent.getOp() == 2 || upDownEvent.getOp() == -1) {
                if (upDownEvent.getOp() == 2) {
                    // Switching from like to dislike first lowers the up count by one.
                    if (mediaItem.getBbMediaRelation().getHaveLikeOrUnLike() == 1) {
                        String up = mediaItem.getBbMediaStat().getUpNum();
                        try {

                            up = String.valueOf(Integer.parseInt(up) - 1);
                            mediaItem.getBbMediaStat().setUpNum(up);
                        } catch (Exception e) {
                        }
                    }
                    mediaItem.getBbMediaRelation().setHaveLikeOrUnLike(2);
                    String down = mediaItem.getBbMediaStat().getDownNum();
                    try {
                        down = String.valueOf(Integer.parseInt(down) + 1);
                        mediaItem.getBbMediaStat().setDownNum(down);
                    } catch (Exception e) {
                    }
                } else {
                    // Op -1 sets the state to 0 and lowers the up count by one.
                    mediaItem.getBbMediaRelation().setHaveLikeOrUnLike(0);
                    try {
                        String s = String.valueOf(Integer.parseInt(mediaItem.getBbMediaStat().getUpNum()) - 1);
                        mediaItem.getBbMediaStat().setUpNum(s);
                    } catch (Exception e) {
                    }
                }
            }

        }
    }
}
