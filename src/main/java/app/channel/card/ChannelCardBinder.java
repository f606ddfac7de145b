/*
 * Colours a channel card's centerLink text from the saved play record of its video. For media from
 * the listed sources, bindData loads the record through VideoRecordModel, and the callback picks
 * the 868686 colour when the record's data equals the bound media id and the 3B424C colour
 * otherwise. bindView must run before bindData, because every path with non-null media writes to
 * viewRefs.centerLink.
 */
package app.channel.card;

import android.text.TextUtils;

import app.db2.VideoRecordModel;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 根据播放记录设置卡片文字颜色
 */
public class ChannelCardBinder extends CardBinder.BaseCardBinder {

    public static final String TAG = "BbChannelCardViewCooperImpl";
    public VideoRecordModel.OnRecordLoadedListener recordListener = null;

    /**
     * Only media from statistic sources 77, 79 or 80 load a play record; any other source gets
     * the 3B424C link colour.
     */
    private void registerRecordListener(BbMediaItem childDataItem) {
        if (childDataItem == null) {
            return;
        }
        if (childDataItem.getStatisticFromSource() != 77 && childDataItem
                .getStatisticFromSource() != 79 && childDataItem
                .getStatisticFromSource() != 80) {
            SkinManager.with(viewRefs.centerLink).setViewAttrs("textColor", R.color
                    .theme_text_color_3B424C_dmodel).applySkin(false);
            return;
        }
        // One listener is created per binder and reused for every load. It reads the data field
        // when called, so it compares against the card bound at callback time, not the one that
        // started the load.
        if (recordListener == null) {
            recordListener = new VideoRecordModel.OnRecordLoadedListener() {
                @Override
                public void onRecordLoaded(VideoRecordModel videoRecordModel) {
                    if (videoRecordModel != null) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "videoRecordModel = " + videoRecordModel.getData());
                        }
                        if (TextUtils.equals(videoRecordModel.getData(), data.getBbMediaItem().getMediaId())) {
                            SkinManager.with(viewRefs.centerLink).setViewAttrs("textColor", R.color
                                    .theme_text_color_868686_dmodel).applySkin(false);
                        } else {
                            SkinManager.with(viewRefs.centerLink).setViewAttrs("textColor", R.color
                                    .theme_text_color_3B424C_dmodel).applySkin(false);
                        }
                    } else {
                        SkinManager.with(viewRefs.centerLink).setViewAttrs("textColor", R.color
                                .theme_text_color_3B424C_dmodel).applySkin(false);
                    }

                }
            };
        }
        VideoRecordModel.load(childDataItem.getMediaId(), recordListener);
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        super.bindData(data);
        // data must be non-null here; a card without media leaves the colour unchanged.
        registerRecordListener(data.getBbMediaItem());
    }

    /**
     * Saves a play record with the given media's id and source, then runs the same record lookup.
     * It is skipped unless the bound card's media is a video.
     */
    private void registerPlayRecord(BbMediaItem bbMediaItem) {
        if (this.data.getBbMediaItem() != null && this.data.getBbMediaItem().getMediaType() == BbMediaItem.MEDIA_ITEM_VIDEO) {
            VideoRecordModel.save(bbMediaItem.getMediaId(), bbMediaItem.getStatisticFromSource());
            registerRecordListener(bbMediaItem);
        }
    }
}
