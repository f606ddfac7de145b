/*
 * Overlay with a seek bar from 0 to 200, centred at 100, for tuning one photo adjustment.
 * setPhotoEdit stores the target and takes the current progress as the restore point. Drags made
 * by the user report a value from -1 to 1 through onProgressChanged2. OK hides the overlay and
 * passes the raw progress to onProgressConfirmed; Cancel puts the bar back, reports the restored
 * value and calls onCancel.
 */
package com.yixia.mprecord.editvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.mprecord.R;
import com.yixia.mprecord.bean.MpRecordPhotoEdit;

/**
 * 图片编辑参数调节管理
 *
 */
public class MpRecordEditPhotoSeekView extends RelativeLayout implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private Context context;
	private SeekBar seekBar;
	private RelativeLayout seekRoot;
	private TextView progressText;
	private TextView okButton;
	private TextView cancelButton;
	private SeekChangeListener listener;
	private boolean tracking;
	private MpRecordPhotoEdit photoEdit;
	private final int maxProgress = 200;
	/**
	 * Starts at the midpoint 100 and is kept across setPhotoEdit calls, so a reused view reopens
	 * at its last value.
	 */
	private int progress = 100;
	private int lastProgress = 100;

	public MpRecordEditPhotoSeekView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MpRecordEditPhotoSeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MpRecordEditPhotoSeekView(Context context, AttributeSet attrs,
                                     int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}


	public void setPhotoEdit(MpRecordPhotoEdit photoEdit) {
		this.photoEdit = photoEdit;
		lastProgress = progress;
		seekBar.setProgress(progress);
		// The label is progress minus 100, so the bar reads -100 to 100 and the default shows 0.
		progressText.setText(lastProgress-100+"");
		
	}

	public void setCallBack(SeekChangeListener listener) {
		this.listener = listener;
	}

	private void initView() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.mprecord_editvideo_photo_seek_view, this, true);
		seekBar = (SeekBar) contentView.findViewById(R.id.seek_edi_view);
		seekRoot = (RelativeLayout) contentView.findViewById(R.id.rl_seek_root);
		progressText = (TextView) contentView.findViewById(R.id.tv_progress);
		LayoutParams params = (LayoutParams) seekRoot.getLayoutParams();
		// Requires an Activity context for the cast; the root's height is the screen height less
		// the screen width less dp2px(44).
		params.height = DisplayUtil.getScreenHeight((Activity) context)
				- DisplayUtil.getScreenWidth(context) - DensityUtils.dp2px(44);
		okButton = (TextView) contentView.findViewById(R.id.tv_seek_ok);
		cancelButton = (TextView) contentView.findViewById(R.id.tv_seek_cancel);
		seekBar.setOnSeekBarChangeListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		seekBar.setMax(maxProgress);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags, between onStartTrackingTouch and onStopTrackingTouch, reach the
		// listener; setProgress calls from code are ignored here.
		if (tracking) {
			this.progress = progress;
			// Dragging to 150 shows "50" and sends 0.5.
			progressText.setText(this.progress-100+"");
			if (listener != null) {
				listener.onProgressChanged2(photoEdit, progressToValue(progress));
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
			if (listener != null) {
				// The int progress is widened to float, so 150 arrives as 150.0 rather than 0.5.
				listener.onProgressConfirmed(photoEdit, progress);
			}
		} else if (v.getId() == R.id.tv_seek_cancel) {
			// This setProgress sends no callback because no drag is in progress.
			seekBar.setProgress(lastProgress);
			progress = lastProgress;
			setVisibility(View.GONE);
			if (listener != null) {
				// Restores the effect to the value the bar snaps back to.
				listener.onProgressChanged2(photoEdit, progressToValue(lastProgress));
				listener.onCancel();
			}
		}
	}

	/**
	 * Callbacks to the owner: live changes from -1 to 1, the raw progress on OK, and a cancel
	 * notice after the restoring change.
	 */
	public interface SeekChangeListener {
		void onProgressChanged2(MpRecordPhotoEdit edit, float progress);

		void onProgressConfirmed(MpRecordPhotoEdit edit, float progress);

		void onCancel();
	}

	private float progressToValue(int progress) {
		// 0 gives -1.0, 100 gives 0 and 200 gives 1.0.
		return (progress - 100) / 100f;
	}
}
