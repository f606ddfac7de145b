/*
 * Shows a friend-feed post as one cover picture. bindData takes the big cover of the first photo
 * entry, sizes the image with computeCoverSize, loads it and records whether it is a GIF.
 * getSubGifView reads that GIF state (isGif, gifUrl) to hand the image and its label to the GIF
 * holder, and onUnbind empties the reused list. Tapping the image opens picture details; in edit
 * mode any click toggles the checked state instead.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirovex.v3.model.BbPhotoPlayUrl;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.CardImageView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import app.friends.BbFriendsUtils;
import app.home.feed.GifSubViewHolder;
import app.image4.ImageOptions;
import imageloader.ImageLoader2;
import screen.ScreenSize;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 展示为一条单独的封面图片
 */
public class FriendsSingleCoverCardViewImpl extends FriendsBaseCardViewImpl implements GifSubViewHolder{
    public static final String TAG = "FriendsSingleCoverCardViewImpl";
    public CardImageView previewImage;
    /**
     * Set by bindData. getSubGifView returns views only when this is true and gifUrl is non-null.
     */
    public boolean isGif;
    public String gifUrl;
    public TextView gifLabel;
    /**
     * Created lazily; holds at most one entry, which each getSubGifView call reuses.
     */
    public List<GifSubViewHolder.GifSubView> subGifViews;

    public FriendsSingleCoverCardViewImpl(Context context) {
        super(context);
    }

    public FriendsSingleCoverCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsSingleCoverCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public int getSummaryLines(BbMediaItem item) {
        // Items matching isFromSourceOneCate261 get 3 summary lines; all others get 6.
        return BbFriendsUtils.isFromSourceOneCate261(item) ? 3:6;
    }

    @Override
    public void bindData(CardDataItemForMain item) {
        super.bindData(item);
        // The GIF label is hidden first, so a bind without a cover never shows it.
        gifLabel.setVisibility(GONE);
        BbMediaItem data = item.getMediaItem();
        BbPhotoWrapper w = data == null ? null : data.getBbFriendArticleWrapper();
        List<BbPhotoPlayUrl> bbPhotoPlayUrlList = w == null ? null : w.getBbPhotoPlayUrl();
        BbPhotoPlayUrl bbPhotoPlayUrl = null != bbPhotoPlayUrlList && !bbPhotoPlayUrlList.isEmpty() ? bbPhotoPlayUrlList.get(0) : null;
        BbMediaCoverType bbMediaCoverType = bbPhotoPlayUrl == null ? null : bbPhotoPlayUrl.getBbMediaPictures();
        BbMediaCover cover = bbMediaCoverType == null ? null : bbMediaCoverType.getBigBbMediaCover();
        if (null != cover) {
            // A cover counts as a GIF if its logo ends in ".gif" or ".GIF", or if the cover type
            // flags it. For example, "a/b.GIF" matches but "a/b.Gif" matches only through the
            // flag.
            boolean isGif = cover.getLogo()!=null && (cover.getLogo().endsWith(".gif") || cover.getLogo().endsWith(".GIF"));
            isGif = bbMediaCoverType.isGifBbMediaCover() || isGif;
            gifLabel.setVisibility(isGif ? VISIBLE: GONE);
            previewImage.setVisibility(View.VISIBLE);
            if (isGif) {
                this.isGif = true;
                this.gifUrl = cover.getLogo();
            }else{
                this.isGif = false;
                this.gifUrl = null;
            }
            // Mirrors the GIF flag onto the image view's tag under id_gif_image_target.
            previewImage.setTag(R.id.id_gif_image_target, this.isGif);
            int[] sizes = BbFriendsUtils.computeCoverSize(cover.getWidth(), cover.getHeight());
            // Replaces the layout params with FrameLayout params of the computed width and height.
            previewImage.setLayoutParams(new FrameLayout.LayoutParams(sizes[0], sizes[1]));
            ImageLoader2.getInstance().loadImage(getContext(), previewImage, cover.getLogo(), ImageOptions.getPlaceholder());
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "getLogo() = " + cover.getLogo());
            }
        } else {
            // Without a cover the image is hidden and marked as not a GIF. gifUrl keeps its old
            // value, but getSubGifView still returns null because isGif is false.
            this.isGif = false;
            previewImage.setTag(R.id.id_gif_image_target, false);
            previewImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        previewImage = (CardImageView) findViewById(R.id.friend_ui_preview_img);
        gifLabel = (TextView) findViewById(R.id.friend_ui_preview_gif_label);
        previewImage.setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_friend_single_cover_card_view;
    }

    @Override
    public void onClick2(View v) {
        if (cardDataItem.isEditMode()) {
            toggleChecked();
        } else {
            if (v.getId() == R.id.friend_ui_preview_img) {
                // Sets detailSource to 3, then dispatches NewsPicSetDetails with the clicked view
                // and positions 0 and 3.
                detailSource = 3;
                dispatchEventWithViewAndPositions(CardEvent.NewsPicSetDetails, v, 0, 3);
            } else  {
                super.onClick2(v);
            }
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        ImageLoader2.getInstance().clear(previewImage);
        // Only the list is emptied; the next getSubGifView call adds a fresh entry.
        if (null != subGifViews) {
            subGifViews.clear();
        }
    }

    @Override
    public List<GifSubViewHolder.GifSubView> getSubGifView() {
        if(this.gifUrl != null && isGif){
            if(subGifViews == null)subGifViews = new ArrayList<GifSubViewHolder.GifSubView>();
            if (DebugLog.isDebug()) {
                DebugLog.d("gggg", "@@@@@2="+System.identityHashCode(subGifViews));
            }
            GifSubViewHolder.GifSubView view =  CollectionUtil.empty(subGifViews)?
                    new GifSubViewHolder.GifSubView() : subGifViews.get(0);
            if (CollectionUtil.empty(subGifViews)) {
                subGifViews.add(view);
            }
            view.id = this.gifUrl;
            view.gifImage = previewImage;
            view.gifContainer = gifLabel;
            return subGifViews;
        }
        return null;
    }

    private int[] calculateCoverSize(BbMediaCover bbMediaCover) {
        int minSize = getContext().getResources().getDimensionPixelSize(R.dimen.kg_friend_cover_min_width_and_height);
        int maxSize = getContext().getResources().getDimensionPixelSize(R.dimen.kg_friend_cover_max_width_and_height);

        int realMinSize = ScreenSize.getScreenWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.margin_30);
        if (minSize > realMinSize) {
            minSize = realMinSize;
        }

        if (maxSize > realMinSize) {
            maxSize = realMinSize * 61 / 100;
        }

        int[] coverSizes = {minSize, minSize};

        if (null != bbMediaCover) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "bbMediaCover.getWidth() = " + bbMediaCover.getWidth() + " ,bbMediaCover.getHeight() = " + bbMediaCover.getHeight());
            }

            int tempWidth = bbMediaCover.getWidth();
            int tempHeight = bbMediaCover.getHeight();

            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "width = " + tempWidth + " ,height = " + tempHeight + " ,minSize = " + minSize + " ,maxSize = " + maxSize);
            }
            tempWidth = tempWidth <= 0 ? minSize : tempWidth;
            tempHeight = tempHeight <= 0 ? minSize : tempHeight;

            if (tempWidth < minSize) {
                tempHeight = tempHeight * minSize / tempWidth;
                tempWidth = minSize;
            }

            if (tempWidth == tempHeight) {
                if (tempWidth < maxSize) {
                    coverSizes[0] = tempWidth;
                    coverSizes[1] = tempHeight;
                } else {
                    coverSizes[0] = maxSize;
                    coverSizes[1] = maxSize;
                }
            } else if (tempWidth > tempHeight) {
                if (tempWidth > maxSize) {
                    coverSizes[0] = maxSize;
                    coverSizes[1] = maxSize * tempHeight / tempWidth;
                } else {
                    coverSizes[0] = tempWidth;
                    coverSizes[1] = tempHeight;
                }
            } else if (tempWidth < tempHeight) {
                if (tempHeight > maxSize) {
                    coverSizes[0] = maxSize * tempWidth / tempHeight;
                    coverSizes[1] = maxSize;
                } else {
                    coverSizes[0] = tempWidth;
                    coverSizes[1] = tempHeight;
                }
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "coverSize[0] = " + coverSizes[0] + " ,coverSize[1] = " + coverSizes[1]);
        }
        return coverSizes;
    }
}
