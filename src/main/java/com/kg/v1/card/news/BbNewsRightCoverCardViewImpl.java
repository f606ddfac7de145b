/*
 * The concrete right-cover news card: it finds its views, binds title, cover image, stats and the
 * dislike button, then hands extra decoration to a CardBinder picked from the item's statistic
 * source. initViews must run before binding, because bindData, bindStatText and createViewRefs use
 * the fields it assigns. bindData runs the base binding first, then title colour, cover, title,
 * dislike visibility and stat texts, and the cover binder last, so it can overwrite any view
 * passed to it through createViewRefs. The binder is cached and rebuilt only when the statistic
 * source changes.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;

import image.ImageLoader;

import app.channel.card.CardBinder;
import app.channel.card.ChannelCardBinder;
import app.channel.card.TopLineCardBinder;
import app.channel.card.TopicLabelCardBinder;
import app.friends.BbFriendsUtils;
import app.layout.util.NewsUtils;
import app.device.util.FeedUiConfig;
import app.image4.ImageOptions;
import ixrovia.IxroViaSwitch;

import lab.com.commonview.view.RoundProgressBar;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

import debugconfig.DebugConfig;

public class BbNewsRightCoverCardViewImpl extends BbNewsBaseCardViewImpl {
    public static final String TAG = "BbNewsRightCoverCardViewImpl";
    public TextView commentNumText;
    public View areaContainer;
    public View cardRootView;
    public CardBinder coverHelper;
    /**
     * Statistic source the cached cover binder was built for; compared in initHelper to decide on
     * a rebuild.
     */
    public int coverHelperSource;
    /**
     * Horizontal padding in pixels, 15 dp converted in initViews.
     */
    public int dipPadding = 0;
    public TextView reasonText;
    public RelativeLayout infoLayout;
    public ImageView previewImage;
    public TextView sourceMsgText;
    public RelativeLayout tipLabelLayout;
    public TextView tipLabelText;
    public TextView userNameText;

    public BbNewsRightCoverCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsRightCoverCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsRightCoverCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResourceId() {
        // The layout is picked from the FeedUiConfig switch when the card is built.
        if (FeedUiConfig.isRightCoverUiOff()) {
            return R.layout.bb_v3_card_news_square_right_cover_view_b;
        }
        return R.layout.bb_v3_card_news_square_right_cover_view;
    }

    @Override
    public void initViews() {
        this.dipPadding = UIUtils.dipToPx(getContext(), 15);
        this.downloadProgress = (RoundProgressBar) findViewById(R.id.ic_download_progress);
        this.downloadContainer = findViewById(R.id.ic_download_container);
        this.areaContainer = findViewById(R.id.news_area_container);
        this.previewImage = (ImageView) findViewById(R.id.news_ui_preview_img);
        this.dislikeImage = (ImageView) findViewById(R.id.news_dislike_img);
        this.nameText = (TextView) findViewById(R.id.news_name_tx);
        this.durationText = (TextView) findViewById(R.id.news_ui_video_duration);
        this.reasonText = (TextView) findViewById(R.id.movie_reason_tx);
        this.userNameText = (TextView) findViewById(R.id.news_user_name_tx);
        this.commentNumText = (TextView) findViewById(R.id.news_comment_num_tx);
        this.infoLayout = (RelativeLayout) findViewById(R.id.news_info_rl);
        this.tipLabelLayout = (RelativeLayout) findViewById(R.id.tip_label_lr);
        this.tipLabelText = (TextView) findViewById(R.id.view_tip_label);
        this.topLine = findViewById(R.id.news_top_line);
        this.sourceMsgText = (TextView) findViewById(R.id.news_from_source_msg);
        this.downloadIcon = (ImageView) findViewById(R.id.ic_download);
        this.cardRootView = this;
        // The whole card and the dislike icon share this listener; the base onClick2 tells them
        // apart by view id.
        setOnClickListener(this);
        if (this.dislikeImage != null) {
            this.dislikeImage.setOnClickListener(this);
        }
        // Only left and right padding are replaced; top and bottom keep the values from the
        // layout.
        setPadding(this.dipPadding, getPaddingTop(), this.dipPadding, getPaddingBottom());
    }

    /**
     * Builds fresh refs on each call that map this card's views onto the binder's slots;
     * subclasses extend the result, as the 2020 card does with its status text.
     */
    public CardBinder.CardViewRefs createViewRefs() {
        CardBinder.CardViewRefs refs = new CardBinder.CardViewRefs();
        refs.coverImage = this.previewImage;
        refs.topLine = this.areaContainer;
        refs.divider = this.cardRootView;
        refs.subtitle = this.commentNumText;
        refs.extraText = this.reasonText;
        refs.title = this.userNameText;
        refs.labelContainer = this.infoLayout;
        refs.labelBar = this.tipLabelLayout;
        refs.labelText = this.tipLabelText;
        refs.channelName = this.sourceMsgText;
        refs.centerLink = this.nameText;
        return refs;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The background selector is reapplied through the skin manager each time the card is
        // attached to a window.
        SkinManager.with(this.cardRootView).setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
    }

    @Override
    public void onClick2(View v) {
        super.onClick2(v);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Clearing the cover on unbind keeps a recycled card from showing the previous item's
        // image.
        ImageLoader.getInstance().clearImage(this.previewImage);
    }

    private void bindStatText(BbMediaItem videoItem, CardDataItemForMain model) {
        BbMediaStat mediaStat = videoItem.getBbMediaStat();
        BbMediaBasic mediaBasic = videoItem.getBbMediaBasic();
        String statContent = videoItem.getWatchCountContentPure();
        // User channel control state 1 shows the formatted watch count first; the branches below
        // may still change it.
        if (videoItem.getUserChannelCtrlState() == 1) {
            if (!StringUtils.isEmpty(statContent)) {
                this.commentNumText.setVisibility(View.VISIBLE);
                this.commentNumText.setText(statContent);
            } else {
                this.commentNumText.setVisibility(View.GONE);
            }
        }
        // Source-six items stop here and leave the remaining texts to the topic label binder.
        if (BbFriendsUtils.isFromSourceSix(videoItem)) {
            return;
        }
        // User-movie blocks show the add time in the user name view and the watch count in the
        // comment view.
        if (model.getBlockType() == BlockType.UserMovie) {
            if (mediaBasic == null || StringUtils.isEmpty(mediaBasic.getAddTime())) {
                this.userNameText.setVisibility(View.GONE);
            } else {
                this.userNameText.setText(mediaBasic.getAddTime());
                this.userNameText.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isEmpty(statContent)) {
                this.commentNumText.setVisibility(View.GONE);
                return;
            }
            this.commentNumText.setVisibility(View.VISIBLE);
            this.commentNumText.setText(statContent);
            return;
        }
        // Other blocks show the uploader nickname, which also requires basic data to be present.
        if (mediaBasic == null || videoItem.getBbMediaUser() == null || StringUtils.isEmpty(videoItem.getBbMediaUser().getNickName())) {
            this.userNameText.setVisibility(View.GONE);
        } else {
            this.userNameText.setVisibility(View.VISIBLE);
            this.userNameText.setText(videoItem.getBbMediaUser().getNickName());
        }
        // The count shows only when the play number is numeric and above zero, e.g. "0" or "-3"
        // hide it; the text shown is the formatted watch count, not the raw play number.
        if (mediaStat == null || StringUtils.isEmpty(mediaStat.getPlayNum())) {
            this.commentNumText.setVisibility(View.GONE);
        } else if (StringUtils.isNumber(mediaStat.getPlayNum())) {
            int statValue = Integer.parseInt(mediaStat.getPlayNum());
            if ("0".equals(mediaStat.getPlayNum()) || statValue < 0) {
                this.commentNumText.setVisibility(View.GONE);
                return;
            }
            this.commentNumText.setVisibility(View.VISIBLE);
            this.commentNumText.setText(statContent);
        } else {
            this.commentNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Debug builds show the recommendation type in the reason text, or an empty text without a
     * reason; other builds hide it.
     */
    private void showRecType(BbMediaItem item) {
        if (DebugConfig.isDebugMode()) {
            StringBuilder stringBuilder = new StringBuilder();
            if (item.getReason() != null) {
                stringBuilder.append("recType = " + item.getReason().getRecType());
            } else {
                stringBuilder.append("");
            }
            this.reasonText.setText(stringBuilder.toString());
            this.reasonText.setVisibility(View.VISIBLE);
            return;
        }
        this.reasonText.setVisibility(View.GONE);
    }

    @Override
    public void bindData(CardDataItemForMain model) {
        super.bindData(model);
        BbMediaItem videoItem = model.getMediaItem();
        if (videoItem == null) {
            return;
        }
        // Viewed items get the dimmed 60 colour variant that markViewed applies, so the dim
        // survives rebinding.
        if (model.isViewed()) {
            SkinManager.with(this.nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel).applySkin(false);
        } else {
            SkinManager.with(this.nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        }
        if (this.topLine != null) {
            this.topLine.setVisibility(View.GONE);
        }
        if (this.tipLabelLayout != null) {
            this.tipLabelLayout.setVisibility(View.GONE);
        }
        if (DebugLog.isDebug()) {
            BbMediaBasic mediaBasic = videoItem.getBbMediaBasic();
            String title = "";
            if (mediaBasic != null) {
                title = mediaBasic.getTitle();
            }
            DebugLog.i(TAG, (("title = " + title) + "position =") + model.getPosition());
        }
        showRecType(videoItem);
        ImageLoader.getInstance().displayImage(getContext(), this.previewImage, videoItem.getLogo(), ImageOptions.getRoundedOptions(getContext()));
        BbFriendsUtils.setTitleWithDownloadFlag(this.nameText, videoItem, videoItem.hasBodanTitle());
        // The dislike icon is visible only for top-source items whose extension is missing or
        // whose media label is not 1; any other item hides it.
        if (!NewsUtils.isTopSource(videoItem) || !(videoItem.getBbMediaExt() == null || videoItem.getBbMediaExt().getMediaLabel() != 1)) {
            this.dislikeImage.setVisibility(View.GONE);
        } else if (this.dislikeImage != null) {
            this.dislikeImage.setVisibility(View.VISIBLE);
        }
        this.tipLabelLayout.setVisibility(View.GONE);
        bindStatText(videoItem, model);
        // The binder is chosen right before use so it matches the item now being bound.
        initHelper(videoItem);
        if (this.coverHelper != null) {
            this.coverHelper.bindData(model);
        }
    }

    /**
     * Picks the binder in order: source six gets TopicLabelCardBinder, an SDK-type source gets
     * TopLineCardBinder, a special source gets ChannelCardBinder; when none applies coverHelper
     * stays null, so this check repeats on every bind.
     */
    public void initHelper(BbMediaItem videoItem) {
        if (this.coverHelper == null || this.coverHelperSource != videoItem.getStatisticFromSource()) {
            this.coverHelperSource = videoItem.getStatisticFromSource();
            this.coverHelper = null;
            if (BbFriendsUtils.isFromSourceSix(videoItem)) {
                this.coverHelper = new TopicLabelCardBinder();
            } else if (IxroViaSwitch.isSdkType(videoItem.getStatisticFromSource())) {
                this.coverHelper = new TopLineCardBinder();
            } else if (BbFriendsUtils.isSpecialSource(videoItem)) {
                this.coverHelper = new ChannelCardBinder();
            }
            if (this.coverHelper != null) {
                // Each new binder is attached once, with refs from the most derived
                // createViewRefs.
                this.coverHelper.bindView(this, createViewRefs());
            }
        }
    }
}
