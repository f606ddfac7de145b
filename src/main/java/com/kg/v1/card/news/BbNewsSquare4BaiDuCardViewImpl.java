/*
 * Binds one media item into a square news card with a preview image, a title line, an optional
 * nickname line and a line that shows the item's duration. The portrait views are hidden on every
 * bind that has a media item. initViews looks up the child views by id and registers the card, and
 * the dislike image when the layout has one, as the click listener. bindData runs the base binding
 * first, then fills the views, and styles the title area and preview overlay through FeedUiConfig.
 * onUnbind hands the preview image back to ImageLoader2, which pairs with the load done in
 * bindData.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import imageloader.ImageLoader2;

import app.image4.ImageOptions;

import app.device.util.FeedUiConfig;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class BbNewsSquare4BaiDuCardViewImpl extends BbNewsBaseCardViewImpl {
    public CircleImageView portraitImage;
    public RelativeLayout portraitBg;
    public TextView userNameText;
    public FrameLayout areaContainer;
    public View titleArea;
    public TextView commentNumText;
    public ImageView previewImage;
    /**
     * Overlay drawn over the preview; the layout may not contain it, so bindData checks it for
     * null before touching it.
     */
    public View previewCover;

    public BbNewsSquare4BaiDuCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsSquare4BaiDuCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsSquare4BaiDuCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutResourceId() {
        // Every id looked up in initViews must exist in this layout; most lookups are cast and
        // used without a null check.
        return R.layout.bb_v3_card_news_square_view_for_baidu;
    }

    @Override
    public void initViews() {
        previewImage = (ImageView) findViewById(R.id.news_ui_preview_img);
        previewCover = findViewById(R.id.news_ui_preview_cover_img);
        areaContainer = (FrameLayout) findViewById(R.id.news_area_container);
        titleArea = findViewById(R.id.news_title_area);
        nameText = (TextView) findViewById(R.id.news_name_tx);
        userNameText = (TextView) findViewById(R.id.news_user_name_tx);
        commentNumText = (TextView) findViewById(R.id.news_comment_num_tx);
        dislikeImage = (ImageView) findViewById(R.id.news_dislike_img);
        portraitBg = (RelativeLayout) findViewById(R.id.user_info_portrait_bg);
        portraitImage = (CircleImageView) findViewById(R.id.user_info_portrait_img);
        setOnClickListener(this);
        // Only the dislike image is null-checked, so this card still works with a layout variant
        // that has no dislike button.
        if (dislikeImage != null) {
            dislikeImage.setOnClickListener(this);
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Runs after the base unbind and clears the image loader's hold on previewImage, the
        // counterpart of the load in bindData.
        ImageLoader2.getInstance().clear(previewImage);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        super.bindData(data);
        final BbMediaItem videoItem = data.getMediaItem();
        // The basic info is read before the null check, but nothing uses it when the item is
        // missing because of the early return.
        BbMediaBasic bbMediaBasic = videoItem == null ? null : videoItem.getBbMediaBasic();
        if (videoItem == null) {
            // Returning here after super.bindData leaves every child view showing whatever the
            // previous bind put there.
            return;
        }

        FeedUiConfig.setTitleBackground(titleArea);

        FeedUiConfig.setTitleTextStyle(nameText);

        if(previewCover != null) {
            // The overlay is shown only while the title UI is enabled in FeedUiConfig; otherwise
            // it is GONE so it takes no space.
            previewCover.setVisibility(FeedUiConfig.isTitleUiEnabled() ? View.VISIBLE : View.GONE);
        }

        ImageLoader2.getInstance().load(getContext(), previewImage, videoItem.getLogo(), ImageOptions.getPlaceholder());
        // A missing basic block gives an empty title rather than keeping the previous item's text.
        nameText.setText(bbMediaBasic != null ? bbMediaBasic.getTitle() : "");
        // Shown only when a user exists and the nickname is non-empty; the GONE branch matters
        // because recycled cards would otherwise keep an old name.
        if (videoItem.getBbMediaUser() != null && !StringUtils.isEmpty(videoItem.getBbMediaUser().getNickName())) {
            userNameText.setVisibility(View.VISIBLE);
            userNameText.setText(videoItem.getBbMediaUser().getNickName());
        } else {
            userNameText.setVisibility(View.GONE);
        }
        // Despite its field name, commentNumText carries the duration string here and is hidden
        // when the duration is empty.
        if (bbMediaBasic != null && !StringUtils.isEmpty(bbMediaBasic.getDuration())) {
            commentNumText.setVisibility(View.VISIBLE);
            commentNumText.setText(bbMediaBasic.getDuration());
        } else {
            commentNumText.setVisibility(View.GONE);
        }
        portraitImage.setVisibility(GONE);
        portraitBg.setVisibility(GONE);
    }

}
