/*
 * Overlay with a 0–200 seek bar, a value label and OK and Cancel buttons for tuning a filter's
 * strength. setFilter stores the filter and takes the current progress as the restore point. Drags
 * made by the user report the strength through onFilterChanged as a value from -1 to 1. OK hides
 * the overlay and reports the raw progress; Cancel moves the bar back to the restore point,
 * reports that strength and then calls onFilterCancel.
 */
package com.yixia.mprecord.editvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.mprecord.R;
import com.yixia.mprecord.bean.MpRecordFilter;

/**
 * 滤镜调节管理
 *
 */
public class MpRecordEditFilterSeekView extends RelativeLayout implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private Context context;
	private SeekBar seekBar;
	private RelativeLayout seekRoot;
	private TextView progressText;
	private TextView okButton;
	private TextView cancelButton;
	private FilterViewListener callback;
	private boolean tracking;
	private MpRecordFilter filter;
	private final int maxProgress = 200;
	/**
	 * Public and not reset by setFilter, so a new filter starts from whatever value the last one
	 * left.
	 */
	public int progress = 200;
	/**
	 * Restore point for Cancel, taken in setFilter.
	 */
	private int lastProgress = 200;

	public MpRecordEditFilterSeekView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MpRecordEditFilterSeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MpRecordEditFilterSeekView(Context context, AttributeSet attrs,
                                      int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}


	public void setFilter(MpRecordFilter filter) {
		this.filter = filter;
		lastProgress = progress;
		seekBar.setProgress(progress);
		// The label shows half the progress, so 0–200 reads as 0–100; at the default 200 it reads
		// 100.
		progressText.setText(lastProgress/2+"");
	}

	public void setCallBack(FilterViewListener listener) {
		callback = listener;
	}

	private void initView() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.mprecord_editvideo_photo_seek_view, this, true);
		seekBar = (SeekBar) contentView.findViewById(R.id.seek_edi_view);
		seekRoot = (RelativeLayout) contentView.findViewById(R.id.rl_seek_root);
		progressText = (TextView) contentView.findViewById(R.id.tv_progress);
		LayoutParams params = (LayoutParams) seekRoot.getLayoutParams();
		// The context must be an Activity for this cast. The height is the screen height minus the
		// screen width minus dp2px(44).
		params.height = DisplayUtil.getScreenHeight((Activity) context)
				- DisplayUtil.getScreenWidth(context) - DensityUtils.dp2px(44);
		okButton = (TextView) contentView.findViewById(R.id.tv_seek_ok);
		cancelButton = (TextView) contentView.findViewById(R.id.tv_seek_cancel);
		seekBar.setOnSeekBarChangeListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		seekBar.setMax(maxProgress);
		
		seekRoot.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch on the root keeps taps from reaching views beneath the
				// overlay.
				return true;
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
		// tracking is true only between the start and stop of a user drag, so setProgress calls
		// from code send no callback.
		if (tracking) {
			this.progress = progress;
			progressText.setText(this.progress/2+"");
			if (callback != null) {
				callback.onFilterChanged(filter, progressToValue(progress));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		tracking = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_seek_ok) {
			setVisibility(View.GONE);
			if (callback != null) {
				// Passes the raw 0–200 progress, not the -1 to 1 value sent while dragging.
				callback.onFilterConfirmed(filter, progress);
			}
		} else if (v.getId() == R.id.tv_seek_cancel) {
			seekBar.setProgress(lastProgress);
			progress = lastProgress;
			setVisibility(View.GONE);
			if (callback != null) {
				// The setProgress above sends no callback because tracking is false, so the
				// restored strength is reported here, before the cancel notice.
				callback.onFilterChanged(filter, progressToValue(lastProgress));
				callback.onFilterCancel();
			}
		}
	}


	private float progressToValue(int progress) {
		// Maps 0–200 to -1 through 1: 200 gives 1.0, 100 gives 0 and 50 gives -0.5.
		return  (progress - 100) / 100f;
	}
	
}
