/*
 * Shows one media mark as a grid card. bindData loads the cover and like count of the mark's media
 * and sets a tag from the mark type. onClick2 either stops with a toast while uploading is set or
 * dispatches CardEvent.Check. initViews computes contentWidth and registers a pre-draw listener
 * that sets the card's own height once. Child views come from getCachedView, which keeps each
 * findViewById result in viewCache by id.
 */
package app.mine.card;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.image4.ImageOptions;
import app.toast2.ToastUtils;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.pelteno.view.SquareImageView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import imageloader.ImageLoader2;

import java.util.HashMap;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

import annotation.NonNull;
import annotation.Nullable;

public final class CheckCardItemView extends AbsCardItemViewForMain implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Width of one of two columns, set by initViews or setContentWidth; adjustImageHeight derives
     * the image height from it.
     */
    public int contentWidth;
    /**
     * Nothing in this class sets this flag; while it is true, onClick2 shows a toast and does not
     * dispatch the check event.
     */
    public boolean uploading;

    public CheckCardItemView(@NonNull Context context) {
        super(context);
    }

    /**
     * Sets the image height to contentWidth times the capped cover ratio when the cover has a
     * positive width and height, otherwise to contentWidth; e.g. contentWidth 504 and a 600x900
     * cover give 504 * 1.5 = 756.
     */
    private void adjustImageHeight(BbMediaItem bbMediaItem) {
        if (bbMediaItem.getLogoCover() != null
                && bbMediaItem.getLogoCover().getWidth() > 0
                && bbMediaItem.getLogoCover().getHeight() > 0) {
            SquareImageView squareImageView = (SquareImageView) getCachedView(R.id.image);
            squareImageView.getLayoutParams().height = (int) (contentWidth * getImageRatio(bbMediaItem));
            requestLayout();
        } else {
            SquareImageView squareImageView = (SquareImageView) getCachedView(R.id.image);
            squareImageView.getLayoutParams().height = contentWidth;
            requestLayout();
        }
    }

    @Override
    public void bindData(@Nullable CardDataItemForMain itemData) {
        if (itemData == null) {
            return;
        }

        // Both the item and its mark must be present; otherwise nothing is rebound and the views
        // keep what an earlier bind left in them.
        BbMediaMark bbMediaMark = itemData.getBbMediaMark();
        if (bbMediaMark == null) {
            return;
        }

        BbMediaItem bbMediaItem = bbMediaMark.getMedia();
        if (bbMediaItem != null) {
            ImageLoader2.getInstance().display(
                    getContext(),
                    (SquareImageView) getCachedView(R.id.image),
                    bbMediaItem.getLogo(),
                    ImageOptions.getPlaceholder()
            );

            TextView heartText = (TextView) getCachedView(R.id.heart);
            // A missing stat passes null to formatNum instead of skipping the call, so the heart
            // text is always rewritten when media exists.
            heartText.setText(StringUtils.formatNum(
                    bbMediaItem.getBbMediaStat() != null ? bbMediaItem.getBbMediaStat().getUpNum() : null,
                    false)
            );
        }

        // Mark types 3 and 4 each show the tag with their own text and background; any other type
        // hides it with GONE so it takes no space.
        if (bbMediaMark.getMarkType() == 3) {
            TextView tagsView = (TextView) getCachedView(R.id.tag_view);
            tagsView.setVisibility(View.VISIBLE);
            tagsView.setText("图片");
            tagsView = (TextView) getCachedView(R.id.tag_view);
            tagsView.setBackgroundResource(R.mipmap.bb_ic_tag_bg2);

        } else if (bbMediaMark.getMarkType() == 4) {
            TextView tagsView2 = (TextView) getCachedView(R.id.tag_view);
            tagsView2.setVisibility(View.VISIBLE);
            tagsView2.setText("视频");
            tagsView2 = (TextView) getCachedView(R.id.tag_view);
            tagsView2.setBackgroundResource(R.mipmap.bb_ic_tag_bg1);

        } else {
            TextView tagsView3 = (TextView) getCachedView(R.id.tag_view);
            tagsView3.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // Three 8dp gaps (two edges and one between) split across two columns: a 1080px screen
        // where 8dp is 24px gives (1080 - 72) / 2 = 504.
        contentWidth = (UIUtils.getScreenWidth(getContext()) - UIUtils.dipToPx(getContext(), 8) * 3) / 2;
        setOnClickListener(this);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public final int getContentWidth() {
        return contentWidth;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_mine_dot_check_card_item;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes the listener run only once; returning false cancels this
        // frame's draw, so the next pass uses the new height.
        getViewTreeObserver().removeOnPreDrawListener(this);
        // Same gaps as contentWidth but divided by three, so with a 1080px screen and 24px gaps
        // the card height is (1080 - 72) / 3 = 336.
        int width = (UIUtils.getScreenWidth(getContext()) - UIUtils.dipToPx(getContext(), 8) * 3) / 3;
        getLayoutParams().height = width;
        return false;
    }

    public final void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    @Override
    public void onClick2(@Nullable View v) {
        super.onClick2(v);
        if (uploading) {
            ToastUtils.showShortFormat("视频上传中...暂时无法播放！");
            return;
        }
        dispatchEvent(CardEvent.Check);
    }

    // Height-to-width ratio of the cover, capped at 1.5
    private float getImageRatio(BbMediaItem bbMediaItem) {
        // The float cast keeps the division from truncating, so 900 / 600 gives 1.5 rather than 1;
        // a 600x1200 cover gives 2.0 and is capped.
        float ratio = bbMediaItem.getLogoCover().getHeight() / (float) bbMediaItem.getLogoCover().getWidth();
        if (ratio > 1.5f) {
            ratio = 1.5f;
        }
        return ratio;
    }

    @NonNull
    @Override
    public Object onExtraCommand(int cmdType, @NonNull Object... args) {
        return super.onExtraCommand(cmdType, args);
    }

    /**
     * Raw map from boxed view id to the View that was found; it is created on the first lookup.
     */
    public HashMap viewCache;

    /**
     * A miss calls findViewById and stores the result; a stored null reads back as a miss, so that
     * id is searched again on the next call.
     */
    public View getCachedView(int cachedId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View cachedView = (View) viewCache.get(cachedId);
        if (cachedView == null) {
            cachedView = findViewById(cachedId);
            viewCache.put(cachedId, cachedView);
        }

        return cachedView;
    }

    /**
     * Empties the map so later lookups search the view hierarchy again; the map object itself is
     * kept.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
