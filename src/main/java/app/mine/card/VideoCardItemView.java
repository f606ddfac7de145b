package app.mine.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import app.image4.ImageOptions;
import app.toast2.ToastUtils;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.view.RoundedImageView;

import imageloader.ImageLoader2;

import java.util.HashMap;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

import app.statistics.EventBuilder;

import annotation.NonNull;
import annotation.Nullable;

/**
 * Two-column card for one of the user's videos. The cover height follows the cover's aspect ratio.
 * Unless the video is still uploading, a click bumps the shown play count, reports statistics and
 * dispatches Play.
 */
public final class VideoCardItemView extends AbsCardItemViewForMain implements ViewTreeObserver.OnPreDrawListener {

    public boolean uploading;
    public int contentWidth;

    public VideoCardItemView(@NonNull Context context) {
        super(context);
    }

    private void adjustImageHeight(BbMediaItem bbMediaItem) {
        // Defaults to a square cover when the cover size is missing or not positive. The positive
        // checks also keep getImageRatio from dividing by zero.
        int height = contentWidth;
        if (bbMediaItem.getLogoCover() != null
                && bbMediaItem.getLogoCover().getWidth() > 0
                && bbMediaItem.getLogoCover().getHeight() > 0) {
            float imageRatio = getImageRatio(bbMediaItem);
            // For example, contentWidth 504 with a 720x1280 cover gives a ratio of 1.78, which is
            // capped to 1.5, making the image 756px tall.
            height = (int) (contentWidth * imageRatio);
            CardDataItemForMain cardDataItem = getCardDataItem();
            int pos = cardDataItem.getPosition();
            Log.e(">>>", "pos = " + pos + " ,contentWidth [" + contentWidth + "," + getCachedView(R.id.image).getLayoutParams().height + "]," +
                    "w，h [" + bbMediaItem.getLogoCover().getWidth() + " ," + bbMediaItem.getLogoCover().getHeight() + "]");
            requestLayout();
        }

        // Layout is requested here only when the height actually changes.
        if (getCachedView(R.id.image).getLayoutParams().height != height) {
            ((RoundedImageView) getCachedView(R.id.image)).getLayoutParams().height = height;
            requestLayout();
        }
    }

    @Override
    public void bindData(@Nullable CardDataItemForMain itemData) {
        if (itemData == null) {
            return;
        }

        BbMediaItem bbMediaItem = itemData.getBbMediaItem();
        if (bbMediaItem == null) {
            return;
        }

        // Without basic info, uploading and the upload tag keep their values from the previous
        // bind.
        if (bbMediaItem.getBbMediaBasic() != null) {
            // Status code "13" marks a video that is still being uploaded
            uploading = TextUtils.equals(bbMediaItem.getBbMediaBasic().getStatusCode(), "13");
            TextView tagView = (TextView) getCachedView(R.id.upload_tag);
            tagView.setVisibility(uploading ? View.VISIBLE : View.GONE);
        }

        // Skipped until layout params exist. onPreDraw repeats the adjustment once the view is
        // about to draw.
        if (getCachedView(R.id.image).getLayoutParams() != null) {
            adjustImageHeight(bbMediaItem);
        }
        ImageLoader2.getInstance().display(
                getContext(),
                (RoundedImageView) getCachedView(R.id.image),
                bbMediaItem.getLogo(),
                ImageOptions.getRoundedOptions(getContext())
        );

        TextView titleView = (TextView) getCachedView(R.id.title);
        titleView.setVisibility(TextUtils.isEmpty(bbMediaItem.getTitle()) ? View.GONE : View.VISIBLE);
        titleView.setText(bbMediaItem.getTitle());

        TextView heartText = (TextView) getCachedView(R.id.heart);
        heartText.setText(StringUtils.formatNum(
                bbMediaItem.getBbMediaStat() != null ? bbMediaItem.getBbMediaStat().getUpNum() : null,
                false));
        bindPlayCount(bbMediaItem);

        BbMediaRelation bbMediaRelation = bbMediaItem.getBbMediaRelation();
        if (bbMediaRelation != null) {
            ((ImageView) getCachedView(R.id.heart_status)).setImageResource(bbMediaRelation.getHaveLikeOrUnLike() == 1 ? R.mipmap.ic_mine_cool_press : R.mipmap.ic_mine_cool_normal);
        }
    }

    @Override
    public void initViews() {
        // Column width with three 8dp gaps, for example (1080 - 72) / 2 = 504px on a 1080px screen
        // at 3x density.
        contentWidth = (UIUtils.getScreenWidth(getContext()) - UIUtils.dipToPx(getContext(), 8) * 3) / 2;
        setOnClickListener(this);
        getViewTreeObserver().addOnPreDrawListener(this);

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_mine_video_card_item;
    }

    @Override
    public boolean onPreDraw() {
        // Runs once, then cancels this pass so the frame is redrawn with the adjusted cover
        // height. A card with no data item is left as it is.
        getViewTreeObserver().removeOnPreDrawListener(this);
        CardDataItemForMain cardDataItem = getCardDataItem();
        if (cardDataItem == null) {
            return false;
        }
        BbMediaItem bbMediaItem = cardDataItem.getBbMediaItem();
        if (bbMediaItem != null) {
            adjustImageHeight(bbMediaItem);
        }
        return false;
    }

    private void bindPlayCount(BbMediaItem bbMediaItem) {
        TextView playText = (TextView) getCachedView(R.id.play);
        playText.setText(StringUtils.formatNum(
                bbMediaItem.getBbMediaStat() != null ? bbMediaItem.getBbMediaStat().getPlayNum() : null,
                false));
    }

    // Maps the card's source type to the "from" value of the click statistics
    private String getFromString() {
        String from;
        CardDataItemForMain cardDataItem = getCardDataItem();
        int source = cardDataItem.getSourceType();
        switch (source) {
            case 248:
            case 249:
                from = "1";
                break;
            case 244:
            case 246:
                from = "2";
                break;
            case 301:
            case 302:
                from = "3";
                break;
            case 245:
            case 247:
                from = "4";
                break;
            // Source types not listed above report "0".
            default:
                from = "0";
                break;
        }
        return from;
    }

    @Override
    public void onClick2(@Nullable View v) {
        super.onClick2(v);
        // While uploading, only a toast is shown: no count change, no statistics and no Play
        // event.
        if (uploading) {
            ToastUtils.showShortFormat("视频上传中...暂时无法播放！");
            return;
        }

        CardDataItemForMain cardDataItem = getCardDataItem();
        BbMediaItem bbMediaItem = cardDataItem.getBbMediaItem();
        if (bbMediaItem != null) {
            BbMediaStat bbMediaStat = bbMediaItem.getBbMediaStat();
            if (bbMediaStat != null) {
                // The play count is bumped only locally and only when it is numeric, so the card
                // shows the new count at once.
                if (StringUtils.isNumber(cardDataItem.getBbMediaItem().getBbMediaStat().getPlayNum())) {
                    bbMediaStat.setPlayNum(String.valueOf(Integer.parseInt(cardDataItem.getBbMediaItem().getBbMediaStat().getPlayNum()) + 1));
                }
                bindPlayCount(bbMediaItem);
            }
        }

        new EventBuilder().addParam("from", getFromString())
                .setEventName("mine_home_click")
                .report();
        dispatchEvent(CardEvent.Play);
    }

    // Height-to-width ratio of the cover, capped at 1.5
    private float getImageRatio(BbMediaItem bbMediaItem) {
        float ratio = bbMediaItem.getLogoCover().getHeight() / (float) bbMediaItem.getLogoCover().getWidth();
        if (ratio > 1.5f) {
            ratio = 1.5f;
        }
        return ratio;
    }

    @NonNull
    @Override
    public Object onExtraCommand(int cmdType, @NonNull Object... args) {
        Object returnValue = super.onExtraCommand(cmdType, args);
        return returnValue;
    }

    public HashMap viewCache;

    /**
     * Caches views by id. A null result is stored but looked up again on the next call.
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

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
