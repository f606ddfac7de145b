/*
 * Shows a media item's logo in a grid card whose image size is derived from one third of the
 * screen width. initViews computes itemWidth and registers a pre-draw listener that fires once.
 * bindData loads the logo, and resizes the image first when it already has layout params.
 * onPreDraw repeats the resize once the card is about to draw. A click raises a numeric play count
 * by one and dispatches a play event. Child views are found through a lazily built cache keyed by
 * view id.
 */
package app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.image4.ImageOptions;
import imageloader.ImageLoader2;

import java.util.HashMap;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 分类视频卡片
 */
public final class CategoryVideoCardView extends AbsCardItemViewForMain implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Pixel size shared by all three columns; the image height takes this value in
     * updateImageSize.
     */
    public int itemWidth;

    public HashMap viewCache;

    public CategoryVideoCardView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_category_video_card_item;
    }


    @Override
    public void initViews() {
        // Subtracts 6dp of gaps, then splits the rest three ways; e.g. 1080px screen at density 3
        // gives (1080 - 18) / 3 = 354.
        itemWidth = (UIUtils.getScreenWidth(getContext()) - UIUtils.dipToPx(getContext(), 6)) / 3;
        setOnClickListener(this);
        // Removed again inside onPreDraw, so the resize there happens only for the first draw.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItem) {
        if (cardDataItem != null) {
            BbMediaItem bbMediaItem = cardDataItem.getBbMediaItem();
            if (bbMediaItem != null) {
                // Layout params stay null until the card sits in a parent, and updateImageSize
                // writes into them directly, so the resize waits for onPreDraw in that case.
                if (((ImageView) getCachedView(R.id.image)).getLayoutParams() != null) {
                    updateImageSize(bbMediaItem);
                }
                ImageLoader2.getInstance().loadImage(getContext(), (ImageView) getCachedView(R.id.image), bbMediaItem.getLogo(), ImageOptions.getPlaceholder());
            }
        }
    }

    private void updateImageSize(BbMediaItem bbMediaItem) {
        ImageView image = (ImageView) getCachedView(R.id.image);
        image.getLayoutParams().height = itemWidth;
        // The width takes the card's current height, which is 0 before the first layout; onPreDraw
        // reruns this after measurement.
        image.getLayoutParams().width = getHeight();
        requestLayout();
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering first keeps this from running on every later frame.
        getViewTreeObserver().removeOnPreDrawListener(this);
        CardDataItemForMain cardDataItem = getCardDataItem();
        if (cardDataItem != null) {
            BbMediaItem bbMediaItem = cardDataItem.getBbMediaItem();
            if (bbMediaItem != null) {
                updateImageSize(bbMediaItem);
            }
        }
        // Returning false cancels the current draw pass, so the frame is redrawn with the new
        // image size after requestLayout.
        return false;
    }

    @Override
    public void onClick2(View view) {
        super.onClick2(view);
        CardDataItemForMain cardDataItem = this.getCardDataItem();
        BbMediaItem mediaItem = cardDataItem.getBbMediaItem();
        // 修改播放数
        if (mediaItem != null) {
            BbMediaStat mediaStat = mediaItem.getBbMediaStat();
            if (mediaStat != null) {
                // Only numeric counts are touched; e.g. "41" becomes "42", while a non-numeric
                // string is left as it is.
                if (StringUtils.isNumber(cardDataItem.getBbMediaItem().getBbMediaStat().getPlayNum())) {
                    int num = Integer.parseInt(cardDataItem.getBbMediaItem().getBbMediaStat().getPlayNum());
                    mediaStat.setPlayNum(String.valueOf(++num));
                }
            }
        }

        // Sent whether or not the count changed.
        dispatchEvent(CardEvent.Play);
    }


    /**
     * A missing id stores null, and a null entry causes findViewById to run again on the next
     * lookup.
     */
    public View getCachedView(int resourceID) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cachedView = (View) viewCache.get(resourceID);
        if (cachedView == null) {
            cachedView = findViewById(resourceID);
            viewCache.put(resourceID, cachedView);
        }
        return cachedView;
    }

    /**
     * Emptying the cache makes later lookups search the view hierarchy again.
     */
    public void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
