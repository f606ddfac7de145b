package com.yixia.mprecord.record;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.mprecord.record.manager.MpRecordMedia;

import java.util.Locale;

/**
 * The recorder's top bar: the time bar, the title (photo or video), the recorded time, the finish
 * button (record done) and the next button. recordSize is the frame picked: 0 4:5, 2 square, 1 full
 * screen (the default), 3 three-way split.
 */
public class MpRecordTopView extends LinearLayout {

    public interface TopClickListener {
        /** The finish button: recording is done. */
        void onRecordComplete();

        /** The next button: on to what follows with what is recorded. */
        void onNextClick();
    }

    /** The frame a new recording starts with: full screen. */
    public int defaultSize = 1;
    /** Whether the bar's buttons answer taps. */
    public boolean topEnabled = true;
    public final MpRecordProgressView progressView;
    public final TextView timeText;
    public final TextView recordButton;
    private final TextView titleText;
    private final TextView nextButton;
    private final Context context;
    private TopClickListener listener;
    private int recordSize = defaultSize;

    public MpRecordTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        progressView = new MpRecordProgressView(context, null);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(4)));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(44)));
        titleText = new TextView(context);
        bar.addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(context);
        timeText.setText(formatTime(0));
        bar.addView(timeText);
        recordButton = new TextView(context);
        recordButton.setText("完成");
        bar.addView(recordButton);
        nextButton = new TextView(context);
        nextButton.setText("下一步");
        bar.addView(nextButton);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topEnabled && listener != null) {
                    listener.onRecordComplete();
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topEnabled && listener != null) {
                    listener.onNextClick();
                }
            }
        });
    }

    public void setRecorderTopClick(TopClickListener listener) {
        this.listener = listener;
    }

    public void setMediaObj(MpRecordMedia media) {
        progressView.setMedia(media);
    }

    /** The bar's full length in ms. */
    public void setProgressTime(int maxDuration) {
        progressView.setMaxDuration(maxDuration);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setRecordSize(int recordSize) {
        this.recordSize = recordSize;
    }

    /** Shows or hides the finish and next buttons. */
    public void setFunVis(boolean visible) {
        recordButton.setVisibility(visible ? VISIBLE : INVISIBLE);
        nextButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** "mm:ss" of ms: 15300 gives "00:15". */
    public String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void updateStatus(MpRecordFragment.RecorderStatus status) {
        boolean recording = status == MpRecordFragment.RecorderStatus.STARTING;
        topEnabled = !recording;
        if (recording) {
            progressView.setNormal();
        } else {
            progressView.setmIsStopped();
        }
    }

    /** The recorded band's top as a share of the screen height: under this bar for 4:5 and square. */
    public float getTopPos() {
        if (recordSize == 0 || recordSize == 2) {
            return (float) DensityUtils.dp2px(44) / DisplayUtil.getScreenHeight((Activity) context);
        }
        return 0;
    }
}
