/*
 * Binds one media item into a square news card with a preview image, a title, an optional nickname
 * and a formatted comment count. initViews looks up the child views by id and makes the card and
 * its dislike image route clicks to this view. bindData first lets the base class bind, then loads
 * the logo and fills the text views, hiding any line whose data is missing. onUnbind clears
 * previewImage in ImageLoader2, which pairs with the load in bindData.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.card.CardDataItemForMain;

import imageloader.ImageLoader2;

import app.image4.ImageOptions;

import app.layout.util.NewsUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class BbNewsSquareCardViewImpl extends BbNewsBaseCardViewImpl {
    public TextView userNameText;
    public FrameLayout areaContainer;
    public View titleArea;
    public TextView commentNumText;
    public ImageView previewImage;

    public BbNewsSquareCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsSquareCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsSquareCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutResourceId() {
        // The ids used in initViews must all exist in this layout; none of them are null-checked.
        return R.layout.bb_v3_card_news_square_view;
    }

    @Override
    public void initViews() {
        previewImage = (ImageView) findViewById(R.id.news_ui_preview_img);
        areaContainer = (FrameLayout) findViewById(R.id.news_area_container);
        nameText = (TextView) findViewById(R.id.news_name_tx);
        userNameText = (TextView) findViewById(R.id.news_user_name_tx);
        commentNumText = (TextView) findViewById(R.id.news_comment_num_tx);
        dislikeImage = (ImageView) findViewById(R.id.news_dislike_img);
        titleArea = findViewById(R.id.news_title_area);
        setOnClickListener(this);
        // Not null-checked, so the layout must contain news_dislike_img or initViews fails.
        dislikeImage.setOnClickListener(this);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Called after the base unbind and pairs with the load in bindData, handing previewImage
        // back to the image loader.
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
        BbMediaBasic bbMediaBasic = videoItem == null ? null : videoItem.getBbMediaBasic();
        BbMediaStat bbMediaStat = videoItem == null ? null : videoItem.getBbMediaStat();
        if (videoItem == null) {
            // An item with no media leaves the views as the previous bind left them.
            return;
        }
        // The placeholder image shows until the logo URL finishes loading.
        ImageLoader2.getInstance().load(getContext(), previewImage, videoItem.getLogo(), ImageOptions.getPlaceholder());
        nameText.setText(bbMediaBasic != null ? bbMediaBasic.getTitle() : "");
        // The nickname also requires the basic block to be present, even though only the user's
        // nickname is displayed.
        if (bbMediaBasic != null && videoItem.getBbMediaUser() != null && !StringUtils.isEmpty(videoItem.getBbMediaUser().getNickName())) {
            userNameText.setVisibility(View.VISIBLE);
            userNameText.setText(videoItem.getBbMediaUser().getNickName());
        } else {
            userNameText.setVisibility(View.GONE);
        }
        // The count must be non-empty and numeric before it is parsed; for example "12" shows
        // NewsUtils.formatCommentCount("12").
        if (bbMediaStat != null && !StringUtils.isEmpty(bbMediaStat.getCommentNum()) && StringUtils.isNumber(bbMediaStat.getCommentNum())) {
            int numInt = Integer.parseInt(bbMediaStat.getCommentNum());
            // Negative counts are hidden, while "0" passes and is shown; the text card variants
            // hide zero as well.
            if (numInt < 0) {
                commentNumText.setVisibility(View.GONE);
            } else {
                commentNumText.setVisibility(View.VISIBLE);
                commentNumText.setText(NewsUtils.formatCommentCount(bbMediaStat.getCommentNum()));
            }
        } else {
            commentNumText.setVisibility(View.GONE);
        }

    }

}
