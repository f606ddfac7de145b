/*
 * News card that binds a media item in a fixed order: base bind, title colour by viewed state, top
 * divider, cover, title, dislike visibility, then author and comment count. initViews also fills
 * the base-class fields and registers the card and its dislike button as click listeners. The
 * background is skinned each time the view is attached, and the cover image is released on unbind.
 * The edit subclass reuses this layout and scrolls several of these protected views.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;

import app.friends.BbFriendsUtils;
import app.image4.ImageOptions;

import eh.MediaItemHelper;

import lh.ImagePreCacheManager;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * News card with a cover image, a three-line title, author and comment count. nameText,
 * durationText and dislikeImage are fields filled in for the base class.
 */
public class BbNewsRightCoverThreeCardViewImpl extends BbNewsBaseCardViewImpl {

    /**
     * Used only for the debug title log in bindData.
     */
    protected final static String logTag = "BbNewsRightCoverCardViewImpl";

    /**
     * areaContainer, infoLayout and topLine are protected because the edit subclass scrolls them
     * to make room for its checkbox.
     */
    protected LinearLayout areaContainer;

    protected ImageView coverImage;
    protected LinearLayout threeCoverLayout;
    protected RelativeLayout infoLayout;
    protected FrameLayout imageFrame;
    protected TextView userNameView;
    protected TextView commentNumView;
    protected View topLine;
    protected View rootView;

    public BbNewsRightCoverThreeCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsRightCoverThreeCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsRightCoverThreeCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        areaContainer = findViewById(R.id.news_area_container);
        coverImage = findViewById(R.id.news_ui_preview_img);
        nameText = findViewById(R.id.news_name_tx);
        durationText = findViewById(R.id.news_ui_video_duration);
        threeCoverLayout = findViewById(R.id.news_ui_three_cover_ll);
        infoLayout = findViewById(R.id.news_info_three_line_rl);
        imageFrame = findViewById(R.id.news_ui_img_frame);

        userNameView = findViewById(R.id.news_user_name_three_line_tx);
        commentNumView = findViewById(R.id.news_comment_num_three_line_tx);
        dislikeImage = findViewById(R.id.news_dislike_three_line_img);
        topLine = findViewById(R.id.news_top_line);
        // rootView is the card itself, kept as a field so onAttachedToWindow here and in the
        // subclass can skin it.
        rootView = this;
        this.setOnClickListener(this);
        dislikeImage.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The skin is applied on every attach rather than once in initViews.
        SkinManager.with(rootView).setViewAttrs("background",
                R.drawable.v4_card_item_bg_selector_dmodel).applySkin(false);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_card_news_square_three_line_right_cover_view;
    }

    @Override
    public void bindData(CardDataItemForMain cardItem) {
        super.bindData(cardItem);
        final BbMediaItem item = cardItem.getMediaItem();
        if (item != null) {
            // Viewed items get the 60 variant of the text colour. Both branches set a colour
            // because a rebound view may carry the other one.
            if (cardItem.isViewed()){
                SkinManager.with(nameText).setViewAttrs("textColor",
                        R.color.theme_text_color_3B424C_60_dmodel).applySkin(false);
            }else {
                SkinManager.with(nameText).setViewAttrs("textColor",
                        R.color.theme_text_color_3B424C_dmodel).applySkin(false);
            }

            BbMediaBasic mb = item.getBbMediaBasic();
            if (DebugLog.isDebug()) {
                // A null basic info logs an empty title. The log is built only when debug logging
                // is on.
                DebugLog.i(logTag, "title = " + (null != mb ? mb.getTitle() : "")
                        + "position =" + cardItem.getPosition());
            }
            // The first card hides its top divider; every other position shows it.
            if (0 == cardItem.getPosition()) {
                topLine.setVisibility(GONE);
            } else {
                topLine.setVisibility(VISIBLE);
            }

            // The cover loaded here is freed again in onUnbind.
            ImagePreCacheManager.getInstance().loadImage(getContext(), coverImage,
                    item.getLogo(), ImageOptions.getPlaceholder());

            // 1 - 标题
            BbFriendsUtils.setTitleWithDownloadFlag(nameText, item, item.hasBodanTitle());

            // 3 - 操作区域 - 不感兴趣按钮
            if (MediaItemHelper.isDislikeEnabled(item)) {
                // Visibility is set in both cases per item, so a rebound card never keeps a
                // previous item's dislike button.
                dislikeImage.setVisibility(VISIBLE);
            } else {
                dislikeImage.setVisibility(GONE);
            }
            // 4 - 作者及评论等信息
            bindMediaInfo(item, cardItem);
        }
    }

    /**
     * Both branches show the nickname only when basic info, the user and a non-empty nickname are
     * all present, even though only the user is read.
     */
    private void bindMediaInfo(BbMediaItem item, CardDataItemForMain cardItem) {
        BbMediaStat stat = item.getBbMediaStat();
        BbMediaBasic mb = item.getBbMediaBasic();

        // UserMovie cards take the count text from the helper. All others
        // use the item's user and the raw stat count.
        if (cardItem.getBlockType() == BlockType.UserMovie) {
            // 用户名
            if (mb != null && item.getBbMediaUser() != null && !StringUtils.isEmpty(item.getBbMediaUser().getNickName())) {
                userNameView.setText(item.getBbMediaUser().getNickName());
                userNameView.setVisibility(VISIBLE);
            } else {
                userNameView.setVisibility(GONE);
            }
            // 评论数
            if (!StringUtils.isEmpty(MediaItemHelper.getCommentNumText(item))) {
                // The count shows only when the helper returns non-empty text; otherwise the view
                // is hidden.
                commentNumView.setVisibility(VISIBLE);
                commentNumView.setText(MediaItemHelper.getCommentNumText(item));
            } else {
                commentNumView.setVisibility(GONE);
            }
        } else {
            // 作者名
            if (mb != null && item.getBbMediaUser() != null && !StringUtils.isEmpty(item.getBbMediaUser().getNickName())) {
                userNameView.setVisibility(VISIBLE);
                userNameView.setText(item.getBbMediaUser().getNickName());
            } else {
                userNameView.setVisibility(GONE);
            }
            // 评论数
            if (stat != null && !StringUtils.isEmpty(stat.getCommentNum())
                    && StringUtils.isNumber(stat.getCommentNum())) {
                // parseInt is reached only after the non-empty and isNumber checks. A value of "0"
                // or below hides the view, while "15" shows the formatCount result for "15".
                int commentCount = Integer.parseInt(stat.getCommentNum());
                if ("0".equals(stat.getCommentNum()) || commentCount < 0) {
                    commentNumView.setVisibility(GONE);
                } else {
                    commentNumView.setVisibility(VISIBLE);
                    commentNumView.setText(MediaItemHelper.formatCount(stat.getCommentNum()));
                }
            } else {
                commentNumView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Frees the cover image loaded in bindData after the base unbind runs.
        ImagePreCacheManager.getInstance().releaseImage(coverImage);
    }
}
