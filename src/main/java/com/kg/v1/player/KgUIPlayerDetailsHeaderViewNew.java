/*
 * Builds the header of a video detail page and fills it from either a regular media item
 * (bindVideo) or a feed ad (bindAd). Both paths set the title, description, watch count, subscribe
 * row, channel or playlist rows, a third-party banner and the sponsor row. The fields expanded,
 * canExpand and descriptionExpandable are shared state: the bind methods reset them, runnables
 * posted after layout recompute them, and onClick toggles the title and description with them.
 * initViews and setHeaderViews must run before any bind, because the bind methods use the views
 * they assign without null checks. Outside code keeps the bound item and views current by calling
 * the event methods (follow, like or dislike, playlist, download); setAdolesMode hides the social
 * rows while adolescent mode is active.
 */
package com.kg.v1.player;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.model.AdBean;

import ads.jump.AdJumpHandler;

import adolescent.AdolescentModeHelper;

import app.card.click.CardItemClickHandler;

import player.detail.CommandCallback;

import prefs.AppConfig;

import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.Tips;
import com.kg.v1.ads.view.webview.KgAdActionButton;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.channel.view.ChannelCombinationView;
import com.kg.v1.eventbus.DetailPlayListVideosEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.index.follow.FollowRecommendUserListLy;
import com.kg.v1.index.follow.SubscribeCombinationView;
import com.kg.v1.index.follow.SubscribeCombinationViewForPlayerDetail;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.player.playlist.DetailsHeaderPlayListView;

import event.ChannelSubscribeEvent;
import event.UserLoginEvent2;

import feature.FeatureSwitch;

import imageloader.ImageLoader2;

import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import app.playlist.PlayListController;

import app.prefs3.AppPreferences;

import app.statistics.StatisticsReporter;

import app.config.store.PlaybackStats;

import app.text.util.DisplayFormatter;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Acts as its own click listener for the expand, ad, banner and see-more views, as the retry
 * callback for its Tips view, and as the callback for the subscribe row set up in setHeaderViews.
 */
public class KgUIPlayerDetailsHeaderViewNew extends FrameLayout implements View.OnClickListener
        , Tips.TipCallback, SubscribeCombinationView.SubscribeCombinationCallback {

    /**
     * Its selected state works as a flag: updateSeeMore selects it when the bound item qualifies
     * for the see-more link, and onClick makes it visible only while it is selected.
     */
    public  TextView seeMoreView;
    public final String TAG = "UIPlayerDetailsHeaderView";

    public TextView movieNameView;
    public ImageView expandImage;
    public TextView describeView;
    public DetailsShareHeadView shareHeadView;
    public TextView watchCountView;
    public FollowRecommendUserListLy recommendUserList;
    public LinearLayout recommendTipLayout;
    public Tips tips;

    public CommandCallback callback;
    public ChannelCombinationView channelInfoView;
    public SubscribeCombinationViewForPlayerDetail subscribeView;

    public RelativeLayout adUserInfoLayout;
    public TextView adUserIconText;
    public ImageView adUserPortraitImage;
    public TextView adUserNameText;
    public KgAdActionButton adDownloadButton;
    public TextView adActionText;
    public View youkuAdLayout;
    public ImageView youkuAdImage;
    public View youkuAdCoverView;

    /**
     * Line limits applied to the title; the expand toggle switches between them only when
     * canExpand is true.
     */
    public static final int EXPANDED_MAX_LINES = 10;
    public static final int COLLAPSED_MAX_LINES = 1;
    public View channelDividerLine;
    public View shareDividerLine;
    public DetailsHeaderPlayListView channelPlayListView;

    /**
     * canExpand is set only after layout, when the title's last visible line is ellipsized;
     * descriptionExpandable means the summary is non-empty and not made of digits only; expanded
     * is the current toggle state, which onClick flips.
     */
    public boolean canExpand = false;
    public boolean descriptionExpandable = false;
    public boolean expanded = false;

    public BbMediaItem bbMediaItem;
    public VideoModel videoModel;
    /**
     * A non-null value puts the header in ad mode: the ad click areas act on it, and expanding
     * leaves the watch count hidden. bindVideo sets it back to null.
     */
    public AdBean feedAd = null;

    public KgUIPlayerDetailsHeaderViewNew(Context context) {
        this(context, null);
    }

    public KgUIPlayerDetailsHeaderViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Takes the recommend list and subscribe row from a separate header view, not from this view's
     * children. It must run before bindVideo, bindAd or setSubscribeFollowed, which use
     * subscribeView without a null check. The source codes are passed through unchanged.
     */
    public void setHeaderViews(View headerView) {
        recommendUserList = (FollowRecommendUserListLy) headerView.findViewById(R.id.user_info_recommend_list_view);
        recommendUserList.enableHorizontalScroll();

        subscribeView = (SubscribeCombinationViewForPlayerDetail) headerView.findViewById(R.id.player_details_top_header);
        subscribeView.setViewVisible(true);
        subscribeView.setSourceInfo(5, 3,
                33);
        subscribeView.setSubscribeCombinationCallback(this);
    }


    public KgUIPlayerDetailsHeaderViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Time of the last accepted click in milliseconds, used only by the debounce at the start of
     * onClick.
     */
    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // ignore clicks that follow the previous one too closely
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // The expand icon and the title share one toggle. The branch is chosen from the state
        // before the flip at the end, so expanded == true here means the user is collapsing.
        if (v.getId() == R.id.movie_info_expand_img
                || v.getId() == R.id.movie_name_tx) {
            if (expanded) {
                if (canExpand) {
                    movieNameView.setMaxLines(COLLAPSED_MAX_LINES);
                }
                if (descriptionExpandable) {
                    describeView.setVisibility(View.GONE);

                    // While collapsing, the see-more view is hidden only if it is selected; if it
                    // is unselected, the expand branch already left it GONE.
                    if (seeMoreView.isSelected()){
                        seeMoreView.setVisibility(View.GONE);
                    }

                }
                watchCountView.setVisibility(View.GONE);
                expandImage.setImageResource(R.mipmap.kg_v1_detail_expand);
            } else {
                if (canExpand) {
                    movieNameView.setMaxLines(EXPANDED_MAX_LINES);
                }
                if (descriptionExpandable) {
                    describeView.setVisibility(View.VISIBLE);

                    if (seeMoreView.isSelected()){
                        seeMoreView.setVisibility(View.VISIBLE);
                        StatisticsReporter.sendEvent(
                                "youku_see_more_show");
                    }else {
                        seeMoreView.setVisibility(GONE);
                    }
                }
                // In ad mode the watch count stays hidden even when expanded, which matches bindAd
                // hiding it.
                if (feedAd == null) {
                    watchCountView.setVisibility(View.VISIBLE);
                }
                expandImage.setImageResource(R.mipmap.kg_v1_detail_collapse);
            }

            // The flip must come after the view updates, because both branches read the old value.
            expanded = !expanded;
        } else if (v.getId() == R.id.detail_ad_action) {
            // Each ad area calls AdJumpHandler.handleClick2 with its own fixed code and the same
            // trailing code. The click does nothing when no ad is bound.
            if (feedAd != null) {
                                    {
                        AdJumpHandler.handleClick2(v, getContext(), feedAd,
                                104,
                                33);
                    }
            }

        } else if (v.getId() == R.id.ad_user_icon_layout) {
            if (feedAd != null) {
                                    {
                        AdJumpHandler.handleClick2(v, getContext(), feedAd,
                                103,
                                33);
                    }
            }
        } else if (v.getId() == R.id.ad_user_name_tx) {
            if (feedAd != null) {
                                    {
                        AdJumpHandler.handleClick2(v, getContext(), feedAd,
                                107,
                                33);
                    }
            }

        } else if (v.getId() == R.id.ad_user_info_layout) {
            if (feedAd != null) {
                                    {
                        AdJumpHandler.handleClick2(v, getContext(), feedAd,
                                102,
                                33);
                    }
            }

        } else if (v.getId() == R.id.play_details_head_youku_ad_ly) {
            // Opens an app or web page from the stored banner data (an empty string when nothing
            // is stored) and reports the result code from that call.
            int result=AdJumpHandler.openAppOrH5(getContext(), AppPreferences.getInstance().getString("bb_youku_banner_data", ""));
            StatisticsReporter.getInstance().reportYoukuBannerClick(result);
        } else if (v.getId() == R.id.details_see_more_txt) {
                  // Passes the bound item's third-party extra, or null when no item or basic info
                  // is bound, and reports the result code.
                  int  result= AdJumpHandler.openAppOrH5(getContext(),
                          (bbMediaItem!=null&&bbMediaItem.getBbMediaBasic()!=null)?bbMediaItem.getBbMediaBasic().getThirdExtra():null);

            StatisticsReporter.getInstance().reportYoukuSeeMoreClick(result);
        }
    }

    /**
     * Looks up this view's own children, so it must run after the layout is inflated into this
     * view and before any bind or applySkins. It leaves the ad, description, banner, recommend-tip
     * and see-more views hidden until a bind shows them.
     */
    public void initViews() {
        tips = (Tips) findViewById(R.id.head_view_tips);
        tips.setStyle(true);
        tips.setTipCallback(this);
        tips.showTip(Tips.TipType.HideTip);
        movieNameView = (TextView) findViewById(R.id.movie_name_tx);
        watchCountView = (TextView) findViewById(R.id.movie_name_watch_count_tx);
        describeView = (TextView) findViewById(R.id.movie_describe_tx);
        expandImage = (ImageView) findViewById(R.id.movie_info_expand_img);
        seeMoreView=(TextView)findViewById(R.id.details_see_more_txt) ;
        shareHeadView = (DetailsShareHeadView) findViewById(R.id.details_share_header_view);
        adUserInfoLayout = (RelativeLayout) findViewById(R.id.ad_user_info_layout);
        adUserIconText = (TextView) findViewById(R.id.ad_user_icon_tx);
        adUserPortraitImage = (ImageView) findViewById(R.id.ad_user_info_portrait_img);
        adUserNameText = (TextView) findViewById(R.id.ad_user_name_tx);
        adDownloadButton = (KgAdActionButton) findViewById(R.id.ad_download_action_layout);
        adActionText = (TextView) findViewById(R.id.detail_ad_action);
        channelInfoView = (ChannelCombinationView) findViewById(R.id.channel_info_view);
        channelDividerLine = findViewById(R.id.player_details_channel_divider_line);
        // The playlist stub is inflated only while the feature switch is on. Otherwise
        // channelPlayListView stays null, which is why every use of it checks for null.
        if (FeatureSwitch.isPlayListEnabled()) {
            ViewStub containStub = (ViewStub) findViewById(R.id.channel_play_list_view_stub);
            channelPlayListView = (DetailsHeaderPlayListView) containStub.inflate();
        }
        youkuAdLayout = findViewById(R.id.play_details_head_youku_ad_ly);
        youkuAdImage = (ImageView) findViewById(R.id.play_details_head_youku_ad_image);
        youkuAdCoverView = findViewById(R.id.play_details_head_youku_ad_coverview);

        youkuAdLayout.setOnClickListener(this);
        youkuAdLayout.setVisibility(View.GONE);

        recommendTipLayout = (LinearLayout) findViewById(R.id.player_details_head_recommend_tip);
        recommendTipLayout.setVisibility(View.GONE);
        shareDividerLine = findViewById(R.id.player_details_share_divider_line);

        SkinManager.with(findViewById(R.id.player_details_header_recommend_divider_line))
                .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        SkinManager.with(shareDividerLine)
                .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);

        // INVISIBLE rather than GONE keeps the divider's space in the layout; the playlist paths
        // later turn it VISIBLE.
        shareDividerLine.setVisibility(View.INVISIBLE);
        findViewById(R.id.ad_user_icon_layout).setOnClickListener(this);
        adUserInfoLayout.setVisibility(View.GONE);
        adActionText.setVisibility(View.GONE);

        adUserNameText.setOnClickListener(this);
        adUserInfoLayout.setOnClickListener(this);
        adActionText.setOnClickListener(this);
        expandImage.setOnClickListener(this);
        movieNameView.setOnClickListener(this);

        describeView.setVisibility(View.GONE);
        shareHeadView.setMovieInfoVisibility(View.GONE);
        // In adolescent mode the share row starts hidden; updateSeeMore also skips rebinding it in
        // that mode.
        if (AdolescentModeHelper.getInstance().isActive()) {
            shareHeadView.setVisibility(GONE);
        }
        seeMoreView.setOnClickListener(this);
        seeMoreView.setVisibility(GONE);
        seeMoreView.setSelected(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skins are applied on every attach and cleared on detach, so this relies on initViews
        // having assigned the text views first.
        applySkins();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(this).cleanAttrs(true);
    }

    public void onSubscribeEvent(ChannelSubscribeEvent event) {
        // Forwarded only when the playlist view was inflated.
        if (null != channelPlayListView)
            channelPlayListView.onSubscribeEvent(event);
    }

    /**
     * Handles two cases. A clean request with no videos falls back to the channel info row when
     * shouldShowPlayList allows it. Otherwise the playlist is shown only if the event refers to
     * the bound item's media id and carries videos. Both cases end by re-applying adolescent mode,
     * which hides the channel row again if it was just shown.
     */
    public void onPlayListVideosEvent(DetailPlayListVideosEvent event) {
        if (FeatureSwitch.isPlayListEnabled()) {
            if (event.isNeedCleanData() && (event.getPlayListVideos() == null || event.getPlayListVideos().isEmpty())) {
                if (shouldShowPlayList(bbMediaItem)) {
                    // Stored so setAdolesMode restores the channel row to this state when
                    // adolescent mode is off.
                    channelVisibility = View.VISIBLE;
                    channelInfoView.setVisibility(View.VISIBLE);
                    channelDividerLine.setVisibility(View.VISIBLE);
                    shareDividerLine.setVisibility(View.VISIBLE);
                    channelInfoView.bindTopic(false, bbMediaItem);
                }
            } else {
                if (channelPlayListView != null && bbMediaItem != null
                        && bbMediaItem.getMediaId().equals(event.getCurrentPlayVideo())
                        && event.getPlayListVideos() != null && !event.getPlayListVideos().isEmpty()) {
                    channelPlayListView.setVisibility(View.VISIBLE);
                    shareDividerLine.setVisibility(View.VISIBLE);
                    channelPlayListView.bindMediaItem(bbMediaItem, false);
                    channelPlayListView.reportEntranceShow();
                    // The list is updated unless the event's ignore flag is set and the item's
                    // source is also the fixed code 234; only that combination skips the update.
                    if (!event.isDetailBothIgnore() || bbMediaItem.getStatisticFromSource() != 234) {
                        channelPlayListView.updatePlayList(event.isHeader(), event.getPlayListVideos(), event.isNeedCleanData());
                    }
                }
            }
        }
        // Runs even when the feature switch is off, so the adolescent-mode visibility is always
        // re-applied after a playlist event.
        setAdolesMode(AdolescentModeHelper.getInstance().isActive());
    }

    public DetailsHeaderPlayListView getChannelPlayListView() {
        return channelPlayListView;
    }

    public void onLoginStateChanged(boolean isLoggined) {

    }

    /**
     * Ignores events from the fixed source 6004, events without a uid, and events that arrive
     * while no item with a user is bound. A matching uid updates the playback stats, the subscribe
     * button and the item's relation, so later reads agree; follow == 1 means followed and any
     * other value means not followed.
     */
    public void onUpdateFollow(UpdateFollow refreshData) {

        if (refreshData.source == 6004) {
            return;
        }
        if (TextUtils.isEmpty(refreshData.uid)) {
            return;
        }
        if (bbMediaItem == null || bbMediaItem.getBbMediaUser() == null) {
            return;
        }

        if (TextUtils.equals(bbMediaItem.getBbMediaUser().getUserId(), refreshData.uid)) {
            PlaybackStats.getInstance().setSubscribed(refreshData.follow == 1);
            setSubscribeFollowed(refreshData.follow == 1);
            if (null != bbMediaItem && bbMediaItem.getBbMediaRelation() != null) {
                bbMediaItem.getBbMediaRelation().setFollow(refreshData.follow == 1);
            }
        }
    }


    // Selects the see-more link for third-party (type 3) videos when it is enabled in preferences
    private void updateSeeMore(){
        // Runs from both bindVideo and bindAd. It rebinds the share row with the current
        // videoModel and callback unless adolescent mode is active.
        if (!AdolescentModeHelper.getInstance().isActive()) shareHeadView.bindData(null, videoModel, callback);
        // Selects the link only when all four checks pass: third type 3, a non-empty extra, an
        // existing see-more view and the preference flag set to 1. Visibility is decided later, in
        // onClick.
        if (bbMediaItem!=null&&bbMediaItem.getBbMediaBasic()!=null
                &&bbMediaItem.getBbMediaBasic().getThirdType()==3
                &&!TextUtils.isEmpty(bbMediaItem.getBbMediaBasic().getThirdExtra())
                &&seeMoreView!=null&& AppPreferences.getInstance().getInt("KgYouKuSeeMoreOpen",0)==1){
            seeMoreView.setSelected(true);
        }else {
            if (seeMoreView!=null){
                seeMoreView.setSelected(false);
            }

        }
    }

    /**
     * Despite its name, the parameter is any visibility value, and only the watch count view
     * receives it.
     */
    private void setMovieInfoVisibility(int invisible) {
        watchCountView.setVisibility(invisible);
    }

    /**
     * Has no body; bindVideo calls it right after updateSeeMore.
     */
    public void refreshHeader() {
    }

    /** The video's own download state (DownloadStateEvent): the share row's download entry shows it as selected once downloaded. */
    public void updateVideoDownloadStatus(boolean downloaded) {
        // Looked up on each call, and does nothing if the share row has no download entry.
        View downloadView = findViewById(R.id.details_download_txt);
        if (downloadView != null) {
            downloadView.setSelected(downloaded);
        }
    }

    /**
     * Forwards the status only when an ad is bound and its package name matches; all other
     * packages are ignored.
     */
    public void updateAdDownloadStatus(String packageName, DownloadStatus status) {
        DebugLog.i(TAG, "updateAdDownloadStatus bbAdBean = " + feedAd + " ,packageName =" + packageName);
        if (feedAd != null) {
            if (feedAd.getApp_package_name().equals(packageName)) {
                if (adDownloadButton != null) {
                    adDownloadButton.onDownloadStatusChanged(packageName, status);
                }
            }
        }

    }

    public void resetAdDownload() {
        if (null != adDownloadButton) {
            // Releases the ad action button; bindAd binds it again for the next ad.
            adDownloadButton.release();
        }
    }

    @Override
    public void onRequestJump() {
    }

    @Override
    public void onRequestRetry() {
        // Retry from the no-data tip is forwarded as command 7, and nothing happens after
        // release() clears the callback.
        if (callback != null) callback.simpleCommand(7);
    }

    /**
     * Switches the header to ad mode: it hides the video-only sections, fills the title and
     * sponsor row, and then opens the title after layout. When the model or its ad is missing,
     * only the no-data tip is shown and the previous content stays.
     */
    public void bindAd(VideoModel videoModel) {
        if (videoModel != null
                && videoModel.getKgFeedAd() != null) {
            tips.showTip(Tips.TipType.HideTip);
            this.videoModel = videoModel;
            this.feedAd = videoModel.getKgFeedAd();
            // Reset because the new title's layout decides canExpand again in the posted runnable
            // below.
            canExpand = false;
            descriptionExpandable = false;
            recommendTipLayout.setVisibility(View.GONE);
            describeView.setVisibility(View.GONE);
            subscribeView.setViewVisible(false);
            setMovieInfoVisibility(View.GONE);
            if (null != channelPlayListView) channelPlayListView.setVisibility(View.GONE);
            movieNameView.setText(feedAd.getCreative_title());
            adUserNameText.setText(feedAd.getSponsor_name());
            updateSeeMore();
            SkinManager.with(adUserNameText)
                    .addViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            adUserInfoLayout.setVisibility(View.VISIBLE);
            adActionText.setVisibility(View.VISIBLE);
            adUserPortraitImage.setVisibility(View.VISIBLE);
            // Posted so that it runs after layout, when getLineCount and getLayout are valid.
            // Example: a title needing three lines at a one-line limit has lineCount 1 and
            // getEllipsisCount(0) > 0, so canExpand becomes true.
            movieNameView.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = movieNameView.getLineCount();
                    Layout layout = movieNameView.getLayout();
                    if (layout != null && lineCount > 0) {
                        int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                        if (ellipsisCount > 0) {
                            canExpand = true;
                        }
                    }
                    if (canExpand) {
                        expandImage.setVisibility(VISIBLE);
                        movieNameView.setOnClickListener(KgUIPlayerDetailsHeaderViewNew.this);
                    } else {
                        movieNameView.setOnClickListener(null);
                    }
                    // Setting expanded to false makes the click below take the expand branch, so
                    // an ad title opens at the expanded limit and expanded ends true. Without a
                    // listener the click does nothing, and a click within 200 ms of the last
                    // accepted one is dropped by the debounce.
                    expanded = false;
                    movieNameView.performClick();
                }
            });
            // The icon takes precedence over the name initial. If both are empty, neither branch
            // runs and the portrait image stays visible with its previous content.
            if (!TextUtils.isEmpty(feedAd.getSponsor_icon())) {
                ImageLoader2.getInstance().loadImage(getContext(), adUserPortraitImage,
                        feedAd.getSponsor_icon(),
                        R.drawable.item_user_icon_placeholder_color);
                adUserIconText.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(feedAd.getSponsor_name())) {
                // no sponsor icon: show the first character of the sponsor name instead
                adUserPortraitImage.setVisibility(View.GONE);
                adUserIconText.setText(feedAd.getSponsor_name().substring(0, 1));
                adUserIconText.setVisibility(View.VISIBLE);
            }

            // Binds the action button to this ad with the same fixed code the ad clicks use.
            adDownloadButton.bind(feedAd, 33);
        } else {
            tips.showTip(Tips.TipType.NoDataTip_VideoDetailHeader);

        }
    }

    /**
     * Always starts by hiding every section, whatever the input. A null item or an item without a
     * user then shows the no-data tip and returns, keeping the previously bound item and model.
     */
    public void bindVideo(BbMediaItem bbMediaItem, VideoModel videoModel) {

        adUserInfoLayout.setVisibility(View.GONE);
        adActionText.setVisibility(View.GONE);
        recommendUserList.setVisibility(View.GONE);
        // Reset together with the view so that a later setAdolesMode does not restore a channel
        // row left over from the previous item.
        channelVisibility = View.GONE;
        channelInfoView.setVisibility(View.GONE);
        shareDividerLine.setVisibility(View.INVISIBLE);
        channelDividerLine.setVisibility(View.GONE);
        if (null != channelPlayListView) channelPlayListView.setVisibility(View.GONE);
        seeMoreView.setSelected(false);
        seeMoreView.setVisibility(GONE);
        watchCountView.setVisibility(GONE);
        subscribeView.setViewVisible(true);
        recommendTipLayout.setVisibility(View.GONE);
        setMovieInfoVisibility(View.GONE);


        if (bbMediaItem == null || bbMediaItem.getBbMediaUser() == null) {
            tips.showTip(Tips.TipType.NoDataTip_VideoDetailHeader);
            return;
        }
        tips.showTip(Tips.TipType.HideTip);
        expanded = false;
        descriptionExpandable = false;
        canExpand = false;
        this.videoModel = videoModel;
        this.bbMediaItem = bbMediaItem;
        // Leaving ad mode makes the ad click areas no-ops and lets the watch count appear on
        // expand.
        this.feedAd = null;
        updateSeeMore();
        refreshHeader();
        int visibility = describeView.getVisibility();
        if (FeatureSwitch.isPlayListEnabled()) {
            // The playlist is bound only for items with a main topic; whether it is shown is
            // decided by onPlayListVideosEvent.
            if (null != channelPlayListView && bbMediaItem.getMainBindTopic() != null)
                channelPlayListView.bindMediaItem(bbMediaItem, true);
        }
        BbMediaBasic bbMediaBasic = bbMediaItem.getBbMediaBasic();
        // The highlighted prefix is used only when the model has a vlog and the config switch
        // equals 1; the color ids and numbers are passed through unchanged.
        if (videoModel!=null&&videoModel.isHasVLog()&&AppConfig.getInstance().
                getInt("vlog_answer_interactive_switch", 0) == 1) {
            // highlighted prefix label in front of the title
            DisplayFormatter.setHighlightedText(
                    this.getContext(),
                    movieNameView,
                    "\u7ea2\u5305\u89c6\u9891",

                    (bbMediaBasic!= null ? StringUtils.cleanSearchTag(bbMediaBasic.getTitle()) : ""),
                    com.kuaigeng.commonview.R.color.color_FD415F,
                    com.kuaigeng.commonview.R.color.color_FD415F, 12, 17, 100);
        } else {

            movieNameView.setText(bbMediaBasic != null ? StringUtils.cleanSearchTag(bbMediaBasic.getTitle()) : "");
        }
        describeView.setText(bbMediaBasic != null ? bbMediaBasic.getSummary() : "");
        // In adolescent mode the title is shown at the expanded limit with the watch count visible
        // and no expand icon, so the toggle is not offered.
        movieNameView.setMaxLines(AdolescentModeHelper.getInstance().isActive() ? EXPANDED_MAX_LINES : COLLAPSED_MAX_LINES);
        describeView.setVisibility(View.GONE);
        expandImage.setImageResource(R.mipmap.kg_v1_detail_expand);
        watchCountView.setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.VISIBLE : GONE);
        expandImage.setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.GONE : View.VISIBLE);
        // A null or empty summary becomes "", and isDigitsOnly("") is true, so the flag is false.
        // For example, "12345" gives false and "Short intro" gives true.
        this.descriptionExpandable = !TextUtils.isDigitsOnly(bbMediaBasic == null || TextUtils.isEmpty(bbMediaBasic.getSummary()) ? "" : bbMediaBasic.getSummary());
        // Runs after layout, as in bindAd, but does not auto-expand. It returns early if no item
        // is bound when it runs.
        movieNameView.post(new Runnable() {
            @Override
            public void run() {
                if (null == describeView || null == movieNameView
                        || KgUIPlayerDetailsHeaderViewNew.this.bbMediaItem == null) {
                    return;
                }
                int lineCount = movieNameView.getLineCount();
                Layout layout = movieNameView.getLayout();
                if (layout != null && lineCount > 0) {
                    int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                    if (ellipsisCount > 0) {
                        canExpand = true;
                    }
                }
                // In adolescent mode the description is shown directly and the title is not
                // clickable; otherwise the description waits for the toggle.
                if (descriptionExpandable || canExpand) {
                    expandImage.setVisibility(AdolescentModeHelper.getInstance().isActive() ? GONE : VISIBLE);
                    describeView.setVisibility(AdolescentModeHelper.getInstance().isActive() ? VISIBLE : GONE);
                    movieNameView.setOnClickListener(AdolescentModeHelper.getInstance().isActive() ? null : KgUIPlayerDetailsHeaderViewNew.this);
                } else {
                    movieNameView.setOnClickListener(null);
                }
            }
        });
        // An empty count falls back to a fixed default text.
        String watchCountContentPure = bbMediaItem.getWatchCountContentPure();
        if (TextUtils.isEmpty(watchCountContentPure)) {
            watchCountContentPure = "0\u6b21\u89c2\u770b";
        }
        watchCountView.setText(watchCountContentPure);
        subscribeView.bindMediaItem(bbMediaItem);
        String logoImg = null;
        // logoImg is assigned inside the condition, so short-circuiting leaves it null when an
        // earlier check fails; the debug log below prints that value. The banner needs third type
        // 3, a non-empty extra, and both banner preferences non-empty.
        if (youkuAdLayout != null && bbMediaItem != null && bbMediaItem.getBbMediaBasic() != null && bbMediaItem.getBbMediaBasic().getThirdType() == 3 && !TextUtils.isEmpty(bbMediaItem.getBbMediaBasic().getThirdExtra())
                && !TextUtils.isEmpty(logoImg = AppPreferences.getInstance().getString("bb_youku_banner_icon", ""))
                && !TextUtils.isEmpty(AppPreferences.getInstance().getString("bb_youku_banner_data", ""))) {
            ImageLoader2.getInstance().loadImage(getContext(), youkuAdImage,
                    logoImg,
                    R.drawable.item_user_icon_placeholder_color);
            youkuAdLayout.setVisibility(VISIBLE);
            StatisticsReporter.sendEvent("youku_banner_show");
        } else {
            if (youkuAdLayout != null) youkuAdLayout.setVisibility(GONE);
        }
        DebugLog.w(TAG, "logoImg : " + logoImg + " : " + (youkuAdLayout != null));

    }

    /**
     * These static helpers read or write the instance fields for code that holds a header; each
     * setter returns the value it stored.
     */
    public static TextView getMovieNameView(KgUIPlayerDetailsHeaderViewNew feedListView) {
        return feedListView.movieNameView;
    }

    public static boolean canExpand(KgUIPlayerDetailsHeaderViewNew feedListView) {
        return feedListView.canExpand;
    }

    public static boolean setCanExpand(KgUIPlayerDetailsHeaderViewNew feedListView, boolean canExpand) {
        feedListView.canExpand = canExpand;
        return canExpand;
    }

    public static ImageView getExpandImage(KgUIPlayerDetailsHeaderViewNew feedListView) {
        return feedListView.expandImage;
    }

    public static TextView getDescribeView(KgUIPlayerDetailsHeaderViewNew feedListView) {
        return feedListView.describeView;
    }

    public static BbMediaItem getMediaItem(KgUIPlayerDetailsHeaderViewNew feedListView) {
        return feedListView.bbMediaItem;
    }

    public static boolean isDescriptionExpandable(KgUIPlayerDetailsHeaderViewNew feedListView) {
        return feedListView.descriptionExpandable;
    }

    public static boolean setExpanded(KgUIPlayerDetailsHeaderViewNew feedListView, boolean expanded) {
        feedListView.expanded = expanded;
        return expanded;
    }

    /**
     * No-op until setHeaderViews has assigned the subscribe row.
     */
    public void setSubscribeEnabled(boolean isEnabled) {
        if (subscribeView != null)
            subscribeView.slideUserInfo(isEnabled);
    }

    /**
     * No null check here, so setHeaderViews must have run first.
     */
    public void setSubscribeFollowed(boolean isFollowed) {
        subscribeView.updateSubscribeState(isFollowed);
    }

    public void setSubscribeListener(UserLoginEvent2 event) {
        if (null != subscribeView)
            subscribeView.onLoginEvent(event);
    }

    public void showRecommendTip() {
        if (recommendTipLayout != null) {
            recommendTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when the feature switch is on, the item exists, its statistic source is none of
     * the five listed codes and it has a main topic. For example, source 21 gives false.
     */
    public boolean shouldShowPlayList(BbMediaItem mediaItem) {
        return FeatureSwitch.isPlayListEnabled()
                && mediaItem != null
                && mediaItem.getStatisticFromSource() != 77
                && mediaItem.getStatisticFromSource() != 78
                && mediaItem.getStatisticFromSource() != 79
                && mediaItem.getStatisticFromSource() != 21
                && mediaItem.getStatisticFromSource() != 22
                && mediaItem.getMainBindTopic() != null;
    }

    public void hideTips() {
        tips.showTip(Tips.TipType.HideTip);
    }

    public void showLoadingTips() {
        tips.showTip(Tips.TipType.LoadingTip);
    }

    /**
     * Ignored when the playlist view was not inflated.
     */
    public void setPlayListListeners(CardItemClickHandler listener, PlayListController controller) {
        if (channelPlayListView != null) {
            channelPlayListView.bindAdapter(listener, controller);
        }
    }

    /**
     * Visibilities that setAdolesMode restores when adolescent mode is off; shareVisibility is not
     * reassigned anywhere in this class.
     */
    public int channelVisibility = View.GONE;
    public int shareVisibility = View.VISIBLE;

    /**
     * Hides the channel row, share row and subscribe button while active; when inactive, it
     * restores the remembered channel and share visibilities and shows the subscribe button.
     */
    public void setAdolesMode(boolean isAdolesMode) {
        SubscribeCombinationView subscribeView = this.subscribeView;
        if (channelInfoView != null) {
            if (isAdolesMode) channelInfoView.setVisibility(View.GONE);
            else channelInfoView.setVisibility(channelVisibility);
        }

        if (shareHeadView != null) {
            if (isAdolesMode) shareHeadView.setVisibility(View.GONE);
            else shareHeadView.setVisibility(shareVisibility);
        }

        if (subscribeView != null)
            subscribeView.setSubscribeViewVisible(!isAdolesMode);
    }

    /**
     * Registers day and night colors with SkinManager; onDetachedFromWindow clears them again.
     */
    private void applySkins() {
        SkinManager.with(movieNameView).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(describeView).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
        SkinManager.with(watchCountView).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
        SkinManager.with(findViewById(R.id.details_line1))
                .setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        SkinManager.with(youkuAdCoverView).setViewAttrs("view_draw_paint_color", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
    }

    @Override
    public void onSubscribeCombinationViewEvent(int type, int event, boolean isFold) {
        int eventNew = type;
        if (eventNew == 1) {
            boolean isSubscribed = false;
            if (event == 1) {
                isSubscribed = true;
            }
            PlaybackStats.getInstance().setSubscribed(isSubscribed);

        }

    }

    @Override
    public void onSubscribeData(boolean success, List<CardDataItemForMain> list) {
        // Passes the recommend result and list on with the fixed source code.
        if (recommendUserList != null) {
            recommendUserList.toggleFollowRecommend(success, list, 33);
        }
    }

    /**
     * Updates only the bound item's data, not any view. The relation state is 1 after a like, 2
     * after a dislike and 0 after op -1. Counts are stored as strings; a count that does not parse
     * is left unchanged because the exception is caught.
     */
    public void onVideoUpDown(VideoUpDownEvent event) {

        // Only while an item with relation data is bound: the event applies if its single id
        // matches the bound item, or if its id list contains the bound item's id.
        if (bbMediaItem!=null&&bbMediaItem.getBbMediaRelation()!=null&&(TextUtils.equals(bbMediaItem.getMediaId(), event.getVideoId())||event.getVideoIds()!=null&&event.getVideoIds().contains(bbMediaItem.getMediaId()))) {
            // A like increments the up count and, if the item was disliked, also decrements the
            // down count. Example: state 2, up "10", down "4" gives down "3", up "11" and state 1.
            if (event.getOp() == 1) {
                if (bbMediaItem.getBbMediaRelation().getHaveLikeOrUnLike()==2){
                    String  downStr=    bbMediaItem.getBbMediaStat().getDownNum();
                    try {
                        int downnum=   Integer.parseInt(downStr)-1;
                        bbMediaItem.getBbMediaStat().setDownNum(String.valueOf(downnum));
                    } catch (Exception e) {

                    }

                }
                bbMediaItem.getBbMediaRelation().setHaveLikeOrUnLike(1);
                String  upStr=    bbMediaItem.getBbMediaStat().getUpNum();
                try {
                    int upnum=   Integer.parseInt(upStr)+1;
                    bbMediaItem.getBbMediaStat().setUpNum(String.valueOf(upnum));
                } catch (Exception e) {

                }
            } else if (event.getOp() == 2||event.getOp()==-1) {
                // A dislike increments the down count and, if the item was liked, also decrements
                // the up count.
                if (event.getOp() == 2){
                    if (bbMediaItem.getBbMediaRelation().getHaveLikeOrUnLike()==1){
                        String  upStr=    bbMediaItem.getBbMediaStat().getUpNum();
                        try {
                            int upnum=   Integer.parseInt(upStr)-1;
                            bbMediaItem.getBbMediaStat().setUpNum(String.valueOf(upnum));
                        } catch (Exception e) {

                        }

                    }

                    bbMediaItem.getBbMediaRelation().setHaveLikeOrUnLike(2);
                    String  downStr=    bbMediaItem.getBbMediaStat().getDownNum();
                    try {
                        int downnum=   Integer.parseInt(downStr)+1;
                        bbMediaItem.getBbMediaStat().setDownNum(String.valueOf(downnum));
                    } catch (Exception e) {

                    }
                }else {
                    // op -1 clears the state and decrements the up count without checking the
                    // previous state.
                    bbMediaItem.getBbMediaRelation().setHaveLikeOrUnLike(0);
                    String  upStr=    bbMediaItem.getBbMediaStat().getUpNum();
                    try {
                        int upnum=   Integer.parseInt(upStr)-1;
                        bbMediaItem.getBbMediaStat().setUpNum(String.valueOf(upnum));
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * After this call, retry requests from the tip are no longer forwarded, and the command
     * callback is gone until setCallback is called again.
     */
    public void release() {
        callback = null;
        if (tips != null) {
            tips.setTipCallback(null);
        }
    }

    @Override
    public void cmd(int cmd, Object... params) {
    }

    /**
     * The callback receives retry commands and is passed to the share row when updateSeeMore
     * rebinds it.
     */
    public void setCallback(CommandCallback commandCallback) {
        this.callback = commandCallback;
    }
}
