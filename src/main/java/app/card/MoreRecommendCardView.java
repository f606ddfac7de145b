/*
 * Shows a recommended video as a card whose column width depends on orientation: half the screen
 * in portrait, a quarter in landscape. initViews precomputes both widths. bindData sizes the image
 * and its rounded root frame from the logo cover's aspect ratio, loads the logo over a black
 * placeholder, and shows the formatted play count. A click raises a numeric play count, refreshes
 * the label and dispatches a play event. Child views come from a lazily built cache keyed by view
 * id.
 */
package app.card;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContext;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.pelteno.view.RoundFrameLayout;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import imageloader.ImageLoader2;

import java.util.HashMap;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 更多推荐视频卡片
 */
public final class MoreRecommendCardView extends AbsCardItemViewForMain {

    public MoreRecommendCardView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_more_recommond_video_card_view_item;
    }

    /**
     * Pixel widths for a card in landscape and in portrait; updateImageSize reads whichever
     * matches the orientation at bind time.
     */
    public int landscapeWidth;
    public int portraitWidth;


    /**
     * These accessors let callers read or replace the computed widths, and later binds use
     * whatever value is stored.
     */
    public final int getContentLandscapWidth() {
        return landscapeWidth;
    }

    public final void setContentLandscapWidth(int landscapWidth2) {
        this.landscapeWidth = landscapWidth2;
    }

    public final int getContentPortraitWidth() {
        return portraitWidth;
    }

    public final void setContentPortraitWidth(int portraitWidth2) {
        this.portraitWidth = portraitWidth2;
    }

    @Override
    public void initViews() {

        // 竖屏状态
        if (getContext() != null && getContext().getResources() != null && getContext().getResources().getConfiguration() != null &&
                getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the screen height is the long side, so it gives the landscape width;
            // e.g. 1080x1920 at density 3 gives portrait (1080 - 18) / 2 = 531 and landscape (1920
            // - 36) / 4 = 471.
            portraitWidth = (UIUtils.getScreenWidth(getContext()) - UIUtils.dipToPx(getContext(), 6)) / 2;
            landscapeWidth = (UIUtils.getScreenHeight(getContext()) - UIUtils.dipToPx(getContext(), 6) * 2) / 4;
        } else
            // 横屏状态
        {
            // Used for landscape and also whenever the context, resources or configuration is null
            // or orientation is undefined; the roles of screen width and height swap from the
            // portrait branch.
            landscapeWidth = (UIUtils.getScreenWidth(getContext()) - UIUtils.dipToPx(getContext(), 6) * 2) / 4;
            portraitWidth = (UIUtils.getScreenHeight(getContext()) - UIUtils.dipToPx(getContext(), 6)) / 2;
        }
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardDataItemForMain cardDataItem) {
        if (cardDataItem != null) {
            BbMediaItem mediaItem = cardDataItem.getBbMediaItem();
            if (mediaItem != null) {
                updateImageSize(mediaItem);
                ImageLoader2.getInstance().loadImage(this.getContext(), (ImageView) getCachedView(R.id.image), mediaItem.getLogo(), com.kuaigeng.commonview.R.drawable.black);
                showPlayNum(mediaItem);
            }
        }

    }

    private void updateImageSize(BbMediaItem mediaItem) {
        // Any orientation other than landscape, undefined included, keeps the portrait width.
        int width = portraitWidth;
        if (getContext() != null && getContext().getResources() != null && getContext().getResources().getConfiguration() != null &&
                getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = landscapeWidth;
        }

        ImageView image = (ImageView) getCachedView(R.id.image);
        // Cover dimensions must both be positive; this also keeps the division below from dividing
        // by zero.
        if (mediaItem.getLogoCover() != null && mediaItem.getLogoCover().getWidth() > 0 && mediaItem.getLogoCover().getHeight() > 0) {
            image.getLayoutParams().width = width;
            // Height follows the cover's aspect ratio, capped at 1.5 times the width; for width
            // 531 a 720x1280 cover gives min(796, 944) = 796, and a 1280x720 cover gives 298.
            // Multiplying before dividing keeps integer precision.
            image.getLayoutParams().height = Math.min((int) (1.5f * image.getLayoutParams().width), image.getLayoutParams().width * mediaItem.getLogoCover().getHeight() / mediaItem.getLogoCover().getWidth());
            FrameLayout rootLayout = (RoundFrameLayout) getCachedView(R.id.rootLy);
            if (rootLayout != null && rootLayout.getLayoutParams() != null)
            {
                // The rounded root frame takes the image height so the card's clipped outline
                // matches the picture.
                rootLayout.getLayoutParams().height = image.getLayoutParams().height;
            }
        } else {
            image.getLayoutParams().width = width;
            // Without usable cover dimensions the image gets a fixed 100dp height.
            image.getLayoutParams().height = UIUtils.dipToPx(AppContext.getContext(), 100);
            FrameLayout rootLayout = (RoundFrameLayout) getCachedView(R.id.rootLy);
            if (rootLayout != null && rootLayout.getLayoutParams() != null)
            {
                rootLayout.getLayoutParams().height = image.getLayoutParams().height;
            }
        }
        // Applies the edited layout params on the next layout pass.
        requestLayout();
    }

    /**
     * A missing stat object passes null to the formatter.
     */
    private void showPlayNum(BbMediaItem bbMediaItem) {
        ((TextView) getCachedView(R.id.play)).setText(StringUtils.formatNum(bbMediaItem.getBbMediaStat() != null ? bbMediaItem.getBbMediaStat().getPlayNum() : null, false));

    }

    @Override
    public void onClick2(View view) {
        super.onClick2(view);
        CardDataItemForMain cardDataItem = this.getCardDataItem();
        BbMediaItem mediaItem = cardDataItem.getBbMediaItem();
        if (mediaItem != null) {
            BbMediaStat mediaStat = mediaItem.getBbMediaStat();
            if (mediaStat != null) {
                // Only numeric counts are raised, e.g. "41" becomes "42"; the label is refreshed
                // below either way.
                if (StringUtils.isNumber(cardDataItem.getBbMediaItem().getBbMediaStat().getPlayNum())) {
                    int num = Integer.parseInt(cardDataItem.getBbMediaItem().getBbMediaStat().getPlayNum());
                    mediaStat.setPlayNum(String.valueOf(++num));
                }
                showPlayNum(mediaItem);
            }

        }

        // Sent even when there is no media item or stat to update.
        dispatchEvent(CardEvent.Play);
    }


    public HashMap viewCache;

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
