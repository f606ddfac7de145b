/*
 * Abstract base for news cards that holds the shared views subclasses locate in initViews and
 * routes clicks by media type. A debounced click opens the dislike menu for the dislike icons,
 * otherwise types 1 and 11 play or drive the download flow, type 4 opens picture-set details and
 * type 5 opens news details. bindData fills the duration or photo-count badge and styles the round
 * download progress, then updateDownloadState maps download states 1 to 4 onto the icon or the
 * progress ring. Progress updates enter through updateDownloadProgress, and extra command 26
 * re-renders the current download state.
 */
package com.kg.v1.card.news;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.card.click.CardViewData;
import app.layout.util.NewsUtils;
import app.db2.FeedArticleModel;
import app.statistics.StatisticsReporter;
import app.toast2.ToastUtils;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.eventbus.EastEvent;
import com.kg.v1.index.dislike.DislikeDialogHelper;

import lab.com.commonview.view.RoundProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;

public abstract class BbNewsBaseCardViewImpl extends AbsCardItemViewForMain {
    public TextView durationText;
    public ImageView dislikeImage;
    public View downloadContainer;
    public ImageView downloadIcon;
    public RoundProgressBar downloadProgress;
    /**
     * Time of the last accepted click in milliseconds; starts at 0, so the first click always
     * passes the debounce.
     */
    public long lastClickTime;
    public TextView nameText;
    public View topLine;

    public BbNewsBaseCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsBaseCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsBaseCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick2(View v) {
        // Ignore repeated clicks within 200 ms
        if (System.currentTimeMillis() - this.lastClickTime <= 0 || System.currentTimeMillis() - this.lastClickTime >= 200) {
            // Only accepted clicks refresh the timestamp; a gap of zero or less, such as after the
            // system clock moves back, is also accepted.
            this.lastClickTime = System.currentTimeMillis();
            // Both dislike icon ids open the same menu anchored on dislikeImage; the context is
            // cast to Activity, so the card must live in an Activity context.
            if (v.getId() == R.id.news_dislike_img || v.getId() == R.id.news_dislike_three_line_img) {
                DislikeDialogHelper.DislikeMenuContent.create().bind((Activity) getContext(), null, this.cardDataItem.getMediaItem(), this.dislikeImage);
                StatisticsReporter.getInstance().reportMediaAction(1, this.cardDataItem.getMediaItem());
            } else if (getCardDataItem().getMediaItem() != null) {
                int dType = getCardDataItem().getMediaItem().getMediaType();
                // Playable types go to play when the card is not a download card; on download
                // cards the download state picks the action.
                if (dType == 1 || 11 == dType) {
                    if (!getCardDataItem().isDownloadCard()) {
                        // The play event carries position argument 3 when the item has a source
                        // film name and 1 otherwise.
                        if (hasSourceFilmName()) {
                            dispatchEventWithPosition2(CardEvent.Play, 3);
                        } else {
                            dispatchEventWithPosition2(CardEvent.Play, 1);
                        }
                    } else if (getCardDataItem().getDownloadState() == 1) {
                        CardViewData data = new CardViewData(CardEvent.CardEvent_download);
                        data.setTag(Boolean.valueOf(true));
                        dispatchEvent(data);
                        updateDownloadState(getCardDataItem());
                    } else if (getCardDataItem().getDownloadState() == 4) {
                        CardViewData predata = new CardViewData(CardEvent.CardEvent_update_pending_cache_count);
                        predata.setTag(Boolean.valueOf(false));
                        dispatchEvent(predata);
                        getCardDataItem().setDownloadState(1);
                        updateDownloadState(getCardDataItem());
                    } else {
                        ToastUtils.showShort("");
                    }
                } else if (4 == dType) {
                    dispatchEvent(CardEvent.NewsPicSetDetails);
                    markViewed();
                } else if (5 == dType) {
                    // Items from statistic source 240 report the click, hand it to the item's own
                    // click handler and post an EastEvent instead of dispatching NewsDetails.
                    if (getCardDataItem().getMediaItem().getStatisticFromSource() == 240) {
                        StatisticsReporter.getInstance().reportNewsClick(getCardDataItem().getMediaItem(), 0);
                        getCardDataItem().getMediaItem().getBasicCPUData().handleClick(v);
                        EventBus.getDefault().post(new EastEvent(1, true));
                    } else {
                        dispatchEvent(CardEvent.NewsDetails);
                    }
                    // Both paths for type 5 mark the item viewed, which takes effect only for
                    // special sources.
                    markViewed();
                }
            }
        }
    }

    /**
     * Any progress report forces state 2 and creates the download info on demand, so the redraw
     * shows the ring with this value.
     */
    public void updateDownloadProgress(int progress) {
        getCardDataItem().setDownloadState(2);
        if (getCardDataItem().downloadInfo == null) {
            getCardDataItem().downloadInfo = new CardDataItemForMain.DownloadInfo();
        }
        getCardDataItem().downloadInfo.progress = progress;
        updateDownloadState(getCardDataItem());
    }

    @Override
    public void bindData(CardDataItemForMain model) {
        // A missing media item returns before any view is touched, leaving whatever the previous
        // binding showed.
        BbMediaItem item = model.getMediaItem();
        if (item == null) {
            return;
        }
        BbMediaBasic bbMediaBasic = item.getBbMediaBasic();
        if (this.durationText != null) {
            // Types 1 and 11 show the basic duration when basic data exists; type 4 shows the
            // photo count through a string resource, e.g. 5 play URLs give "5"; type 5 shows a
            // non-empty duration; every other type hides the badge.
            if (item.getMediaType() != BbMediaItem.MEDIA_ITEM_VIDEO && 11 != item.getMediaType()) {
                if (4 == item.getMediaType()) {
                    if (bbMediaBasic == null || item.getBbPhotoWrapper() == null || item.getBbPhotoWrapper().getBbPhotoPlayUrl() == null || item.getBbPhotoWrapper().getBbPhotoPlayUrl().isEmpty()) {
                        this.durationText.setVisibility(View.GONE);
                    } else {
                        this.durationText.setText(getContext().getString(R.string.bb_new_card_photo_tip, new Object[]{"" + item.getBbPhotoWrapper().getBbPhotoPlayUrl().size()}));
                        this.durationText.setVisibility(View.VISIBLE);
                    }
                } else if (5 != item.getMediaType()) {
                    this.durationText.setVisibility(View.GONE);
                } else if (bbMediaBasic == null || TextUtils.isEmpty(bbMediaBasic.getDuration())) {
                    this.durationText.setVisibility(View.GONE);
                } else {
                    this.durationText.setText(bbMediaBasic.getDuration());
                    this.durationText.setVisibility(View.VISIBLE);
                }
            } else if (bbMediaBasic != null) {
                this.durationText.setText(bbMediaBasic.getDuration());
                this.durationText.setVisibility(View.VISIBLE);
            } else {
                this.durationText.setVisibility(View.GONE);
            }
        }
        if (this.downloadContainer != null) {
            // The container is shown only for download cards, and only then is the ring styled,
            // with max 100 so progress values are percentages.
            this.downloadContainer.setVisibility(model.isDownloadCard() ? View.VISIBLE : View.GONE);
            if (model.isDownloadCard()) {
                this.downloadProgress.setCircleColor(-2137811818);
                this.downloadProgress.setCircleProgressColor(-2137811818);
                this.downloadProgress.setMax(100);
                this.downloadProgress.setStyle(1);
                this.downloadProgress.setTextIsDisplayable(false);
                this.downloadProgress.setRoundWidth(2.0f);
            }
            // Runs for every card that has a download container, so such a layout must also
            // provide downloadIcon and downloadProgress, which the state rendering uses directly.
            updateDownloadState(model);
        }
    }

    /**
     * Only special-source items are marked: the viewed flag is set, the title is dimmed to the 60
     * colour variant and the article id and category are saved; subclasses read the flag on rebind
     * to keep the dim.
     */
    private void markViewed() {
        BbMediaItem videoItem = getCardDataItem().getMediaItem();
        if (NewsUtils.isSpecialSource(videoItem)) {
            getCardDataItem().setViewed(true);
            SkinManager.with(this.nameText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel).applySkin(false);
            FeedArticleModel.saveArticle(videoItem.getMediaId(), videoItem.getCateId());
        }
    }

    /**
     * True only when card data, media item and basic data are all present and the source film name
     * is non-empty.
     */
    public boolean hasSourceFilmName() {
        return (getCardDataItem() == null || getCardDataItem().getMediaItem() == null || getCardDataItem().getMediaItem().getBbMediaBasic() == null || TextUtils.isEmpty(getCardDataItem().getMediaItem().getBbMediaBasic().getSourceFilmName())) ? false : true;
    }

    /**
     * The icon defaults to ic_download and stays visible; state 2 hides the icon and shows the
     * ring with the stored progress, or 0 without download info; states 3 and 4 pick other icons,
     * and unknown states keep the default.
     */
    public void updateDownloadState(CardDataItemForMain model) {
        int iconId = R.mipmap.ic_download;
        this.downloadIcon.setVisibility(View.VISIBLE);
        this.downloadProgress.setVisibility(View.GONE);
        switch (model.getDownloadState()) {
            case 1:
                iconId = R.mipmap.ic_download;
                break;
            case 2:
                iconId = R.mipmap.ic_indownload;
                this.downloadIcon.setVisibility(View.GONE);
                this.downloadProgress.setVisibility(View.VISIBLE);
                if (this.downloadProgress != null) {
                    this.downloadProgress.setProgress(model.downloadInfo != null ? model.downloadInfo.progress : 0);
                    break;
                }
                break;
            case 3:
                iconId = R.mipmap.ic_success;
                break;
            case 4:
                iconId = R.mipmap.ic_launcher;
                break;
        }
        this.downloadIcon.setImageResource(iconId);
    }

    @Override
    public Object onExtraCommand(int what, Object... params) {
        switch (what) {
            case 26:
                updateDownloadState(getCardDataItem());
                return null;
            default:
                return super.onExtraCommand(what, params);
        }
    }

    /**
     * Applies the same state-to-view mapping as updateDownloadState to the given model.
     */
    public void refreshDownloadState(CardDataItemForMain model) {
        int iconId = R.mipmap.ic_download;
        this.downloadIcon.setVisibility(View.VISIBLE);
        this.downloadProgress.setVisibility(View.GONE);
        switch (model.getDownloadState()) {
            case 1:
                iconId = R.mipmap.ic_download;
                break;
            case 2:
                iconId = R.mipmap.ic_indownload;
                this.downloadIcon.setVisibility(View.GONE);
                this.downloadProgress.setVisibility(View.VISIBLE);
                if (this.downloadProgress != null) {
                    this.downloadProgress.setProgress(model.downloadInfo != null ? model.downloadInfo.progress : 0);
                    break;
                }
                break;
            case 3:
                iconId = R.mipmap.ic_success;
                break;
            case 4:
                iconId = R.mipmap.ic_launcher;
                break;
        }
        this.downloadIcon.setImageResource(iconId);
    }
}
