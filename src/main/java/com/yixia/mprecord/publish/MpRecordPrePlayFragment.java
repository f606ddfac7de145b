package com.yixia.mprecord.publish;

import android.text.TextUtils;
import android.widget.VideoView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.R;

/**
 * 预览: plays the record of the "extra_record" argument (its made video, else its source) over the
 * publish screen; the screen shows and hides it and says when to play, pause, stop and release it.
 */
public class MpRecordPrePlayFragment extends BaseFragment {

    private VideoView videoView;
    private MpRecord record;

    @Override
    protected int getLayoutId() {
        return R.layout.mprecord_preplay_fragment;
    }

    @Override
    protected void initView() {
        videoView = (VideoView) getView().findViewById(R.id.mprecord_preplay_video);
        record = getArguments() != null ? (MpRecord) getArguments().getSerializable("extra_record") : null;
        String path = record == null ? null
                : !TextUtils.isEmpty(record.targetPath) ? record.targetPath : record.sourcePath;
        if (!TextUtils.isEmpty(path)) {
            videoView.setVideoPath(path);
        }
        // the preview starts playing as soon as it is first shown
        play();
    }

    public void play() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void startPlay() {
        play();
    }

    public void pause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /** The screen hid the preview on back: it stops where it is. */
    public void onBack() {
        pause();
    }

    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        release();
        super.onDestroyView();
    }
}
