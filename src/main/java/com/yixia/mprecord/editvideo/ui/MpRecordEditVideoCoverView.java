/*
 * Lets the user choose a cover by dragging a bar. Each bar position is mapped into the media's
 * trimmed span, that frame is fetched through the edit screen's callback, and it is shown at once.
 * setData must run first, since until a media is set the bar changes nothing. This panel keeps no
 * store and ignores the mode and activity results.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.yixia.mprecord.R;
import com.yixia.mprecord.record.manager.MpRecordMedia;

/**
 * 封面编辑view: a bar over the trimmed span (mStartTime..mEndTime, seconds); moving it takes that
 * frame as the cover (EditCallBack.captureFrame) and shows it, as it shows the frame the engine hands
 * back once its seek ends (onBitmapLoaded).
 */
public class MpRecordEditVideoCoverView extends MpRecordEditVideoBaseView implements SeekBar.OnSeekBarChangeListener {

    private SeekBar coverBar;
    private ImageView coverImage;
    private MpRecordMedia media;

    public MpRecordEditVideoCoverView(Context context, EditCallBack callBack) {
        super(context, callBack);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mprecord_editvideo_cover_view;
    }

    @Override
    public void initViews() {
        coverBar = (SeekBar) findView(R.id.sb_cover);
        coverImage = (ImageView) findView(R.id.iv_cover);
        coverBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initDao() {
    }

    @Override
    public void setData(String mediaPath, MpRecordMedia media) {
        // Only the media is kept, for its start and end times; mediaPath is not used here.
        this.media = media;
    }

    @Override
    public void setMode(int mode, boolean reinit) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        coverImage.setImageBitmap(bitmap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Moves made before setData, or without a callback, do nothing.
        if (media == null || callBack == null) {
            return;
        }
        // For example, with a start of 2, an end of 12, a maximum of 100 and progress 30, timing
        // is 2 + 10 × 30 / 100 = 5. fromUser is not checked, so moves made in code fetch a frame
        // too.
        float timing = media.mStartTime + (media.mEndTime - media.mStartTime) * progress / seekBar.getMax();
        onBitmapLoaded(callBack.captureFrame(timing));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
