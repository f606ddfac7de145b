/*
 * A bottom control bar for the capture screen. It inflates its layout, wires the flash,
 * camera-switch, delete, effects and record buttons, and reports taps and record start or stop to
 * one BottomClickListener. setRecorderStatus drives which buttons show and how the record button
 * looks in each recorder state. A touch-absorbing panel animates between two heights derived from
 * screen size, with the record button scaling to match. Flash state lives in the flash button's
 * enabled and selected flags, and flash or camera-switch do nothing until setMpCamera supplies a
 * camera.
 */
package com.yixia.mprecord.record;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.extra.ISenseArMaterialService;
import com.yixia.mprecord.R;
import com.yixia.mprecord.record.manager.MpCamera;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.plugin.RService;

/**
 * Description 拍摄页面底部的组件，拍摄、删除、AR入口、特效以及闪光灯、翻转镜头按钮等等
 */
public class MpRecordBottomView extends RelativeLayout implements View.OnClickListener{

    private View rootView;
    private Context context;
    private RelativeLayout bottomLayout;
    private View bottomSquare;
    private ImageButton flashButton, switchCameraButton;
    private ImageView deleteView, recordView;
    public ImageView effectsView;
    private BottomClickListener bottomListener;
    private MpRecordMedia media;
    private MpCamera camera;

    private ScaleAnimation zoomInAnim, zoomOutAnim;
    /**
     * 2 is normal and 0 is shrunk. Any other value makes getBottomPos return 0, and setRecordSize
     * animates nothing from it.
     */
    private int recordSizeMode = 2;
    private float shrinkScale = 0.7f;
    private float normalScale = 1f;
    private float currentScale = normalScale;

    /**
     * Set by the long-click listener and cleared on the next ACTION_UP, so the touch listener can
     * tell the release of a long press from a short tap.
     */
    private boolean isLongPressing;

    public interface BottomClickListener {

        void onLongPressRecord(boolean start);

        void onBottomClick(View view);
    }

    private MpRecordFragment.RecorderStatus recorderStatus;
    /**
     * Pixel heights for the bottom panel, computed once in initViews.
     */
    public int normalBottom, shrunkBottom;

    public boolean hasArEffects = true;

    /** The face panel's height over each page: it covers the area under the preview. */
    public int photoFaceHeight, videoFaceHeight;

    /**
     * Written only by setRecordStyle.
     */
    private boolean photoMode;

    public MpRecordBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.mprecord_record_view_bottom_record, this, true);
        initViews();
    }

    private void initViews() {
        // The effects button can show only when the ISenseArMaterialService plugin is available.
        hasArEffects = RService.get().getService(ISenseArMaterialService.class, null) != null;
        deleteView = (ImageView) rootView.findViewById(R.id.iv_delete);
        recordView = (ImageView) rootView.findViewById(R.id.iv_recorder);
        effectsView = (ImageView) rootView.findViewById(R.id.iv_effects);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.ll_bottom);
        bottomSquare = rootView.findViewById(R.id.view_bottom_square);
        flashButton = (ImageButton) rootView.findViewById(R.id.ibtn_flash);
        switchCameraButton = (ImageButton) rootView.findViewById(R.id.ibtn_switch_camera);

        this.deleteView.setOnClickListener(this);
        effectsView.setOnClickListener(this);
        recordView.setOnLongClickListener(longClickListener);
        recordView.setOnTouchListener(touchListener);
        flashButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);

        // The context is cast to Activity, so the view must be inflated in an Activity. Example: a
        // 1080 by 1920 screen at density 3 gives 44 dp = 132 px, so normalBottom = 1920 - 1080 -
        // 132 = 708 and shrunkBottom = 1920 - 1350 - 132 = 438.
        normalBottom = DisplayUtil.getScreenHeight((Activity) context) - DisplayUtil.getScreenWidth(context) - DensityUtils.dp2px(44);
        shrunkBottom = DisplayUtil.getScreenHeight((Activity) context) - (int) (1.25f * DisplayUtil.getScreenWidth(context)) - DensityUtils.dp2px(44);
        photoFaceHeight = normalBottom;
        videoFaceHeight = normalBottom;

        // Both scales pivot on the button's centre. fillAfter keeps the end scale once each 500 ms
        // animation stops.
        zoomInAnim = new ScaleAnimation(normalScale, shrinkScale, normalScale, shrinkScale, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        zoomOutAnim = new ScaleAnimation(shrinkScale, normalScale, shrinkScale, normalScale, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        zoomInAnim.setDuration(500);
        zoomOutAnim.setDuration(500);
        zoomInAnim.setFillAfter(true);
        zoomOutAnim.setFillAfter(true);

        setCameraSwitchStatus();
        // The panel grows from 0 to normal height, which matches the starting recordSizeMode of 2.
        animateBottomHeight(0, normalBottom);
        // Sets recorderStatus too, which onClick reads before allowing a camera switch.
        setRecorderStatus(MpRecordFragment.RecorderStatus.PRE);

        bottomSquare.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on the panel so it does not reach views beneath it.
                return true;
            }
        });

        setFaceVis(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_flash) {
            toggleFlash();
        } else if (id == R.id.ibtn_switch_camera) {
            // Camera switches are ignored while recording.
            if (MpCamera.canSwitchCamera() && recorderStatus != MpRecordFragment.RecorderStatus.STARTING)
                switchCamera();
        } else {
            // Delete and effects taps are forwarded here; the record button has only long-click
            // and touch listeners.
            if (bottomListener != null)
                bottomListener.onBottomClick(v);
        }
    }

    public void setBottomClickListener(BottomClickListener bottomClickListener) {
        this.bottomListener = bottomClickListener;
    }

    public void setMediaObj(MpRecordMedia media) {
        this.media = media;
    }

    public void setMpCamera(MpCamera camera) {
        this.camera = camera;
    }

    /**
     * 设置拍摄过程中各种组件的显示与隐藏
     *
     * @param status 拍摄状态
     */
    public void setRecorderStatus(MpRecordFragment.RecorderStatus status) {
        this.recorderStatus = status;
        // PRE shows the effects, flash and switch buttons and hides delete. STARTING hides flash,
        // switch and effects, and shows delete disabled. PAUSE shows delete and, once the media
        // has some duration, enables it. FINISH hides delete while enabling it the same way.
        switch (status) {
            case PRE:
                deleteView.setVisibility(View.INVISIBLE);
                setFaceVis(true);
                flashButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.VISIBLE);
                resetRecordButton();
                break;

            case STARTING:
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setImageResource(R.drawable.mprecord_record_delete_none_light);
                deleteView.setEnabled(false);
                setDeleteSelected(false);
                flashButton.setVisibility(View.INVISIBLE);
                switchCameraButton.setVisibility(View.INVISIBLE);
                setFaceVis(false);
                showRecording();
                break;

            case PAUSE:
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setImageResource(R.drawable.mprecord_record_delete_selector_light);
                if (media != null && media.getDuration() > 0) {
                    // With zero duration, delete keeps the disabled state left by STARTING.
                    if (!deleteView.isEnabled())
                        deleteView.setEnabled(true);
                }
                flashButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.VISIBLE);
                setFaceVis(false);
                resetRecordButton();
                break;

            case FINISH:
                deleteView.setVisibility(View.INVISIBLE);
                deleteView.setImageResource(R.drawable.mprecord_record_delete_selector_light);
                if (media != null && media.getDuration() > 0) {
                    deleteView.setEnabled(true);
                }
                flashButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.VISIBLE);
                setFaceVis(true);
                resetRecordButton();
                break;

            default:
                break;
        }
    }

    private void resetRecordButton() {
        recordView.setSelected(false);
        recordView.setPressed(false);
        recordView.setVisibility(View.VISIBLE);
        recordView.setSelected(false);
    }

    private void showRecordSelected() {
        recordView.setVisibility(View.VISIBLE);
        recordView.setSelected(true);
    }

    private void showRecording() {
        // A selected record button means recording; the touch listener reads this to choose
        // between stop and start.
        recordView.setSelected(true);
        recordView.setPressed(false);
        showRecordSelected();
    }

    public void setDeleteSelected(boolean isSelected) {
        if (deleteView != null)
            deleteView.setSelected(isSelected);
    }

    public boolean isDeleteSelected() {
        return deleteView.isSelected();
    }

    public void setFaceVis(boolean isVisibleNow) {
        // Without the AR plugin the effects button stays invisible whatever is passed.
        if (this.hasArEffects) {
            if (isVisibleNow) {
                effectsView.setVisibility(View.VISIBLE);
            } else {
                effectsView.setVisibility(View.INVISIBLE);
            }
        } else {
            effectsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the changes 2 to 0 and 0 to 2 animate; any other call just stores the mode. Example: 2
     * to 0 moves the panel from 708 to 438 px over 200 ms and shrinks the button to 0.7 over 500
     * ms.
     */
    public void setRecordSize(int mode) {
        if (this.recordSizeMode == 0) {
            if (mode == 2) {
                animateBottomHeight(shrunkBottom, normalBottom);
                zoomOutAnim.setDuration(500);
                recordView.startAnimation(zoomOutAnim);
                currentScale = normalScale;
            }
        } else if (this.recordSizeMode == 2) {
            if (mode == 0) {
                animateBottomHeight(normalBottom, shrunkBottom);
                zoomInAnim.setDuration(500);
                recordView.startAnimation(zoomInAnim);
                currentScale = shrinkScale;
            }
        }
        this.recordSizeMode = mode;
    }

    public void animateBottomHeight(int from, int to) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                // Changes the layout height on every frame; requestLayout applies it.
                bottomSquare.getLayoutParams().height = currentValue;
                bottomSquare.requestLayout();
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    public boolean isShrunk() {
        return this.recordSizeMode == 0;
    }

    public void setBottomVisible(boolean isVisibleNow) {
        bottomLayout.setVisibility(isVisibleNow ? VISIBLE : GONE);
    }

    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Log.i("Click", "Long Down");
            // A long press starts recording, and the matching ACTION_UP in touchListener stops it.
            isLongPressing = true;
            if (bottomListener != null)
                bottomListener.onLongPressRecord(true);
            return false;
        }
    };

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On release after a long press, recording stops. On a short tap it toggles: a
            // selected (recording) button stops and an unselected one starts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isLongPressing) {
                    isLongPressing = false;
                    Log.i("Click", "Long Up");
                    if (bottomListener != null)
                        bottomListener.onLongPressRecord(false);
                } else {
                    Log.i("Click", "Short Click");
                    if (recordView.isSelected()) {
                        if (bottomListener != null)
                            bottomListener.onLongPressRecord(false);
                    } else {
                        if (bottomListener != null)
                            bottomListener.onLongPressRecord(true);
                    }
                }
            }
            // Returning false lets the view's own touch handling run, which is what detects the
            // long press.
            return false;
        }
    };

    /**
     * The panel height as a fraction of screen height, for example 708 / 1920 ≈ 0.369 in normal
     * mode.
     */
    public float getBottomPos() {
        if (recordSizeMode == 0) {
            return (float) shrunkBottom / DisplayUtil.getScreenHeight((Activity) context);
        } else if (recordSizeMode == 2) {
            return (float) normalBottom / DisplayUtil.getScreenHeight((Activity) context);
        } else
            return 0;
    }

    public int getFlashStatus() {
        // 0 means disabled, as on the front camera. 1 is enabled and selected, meaning flash on. 2
        // is enabled but not selected, meaning flash off.
        return flashButton.isEnabled() ? (flashButton.isSelected() ? 1 : 2) : 0;
    }

    public void setFlashStatus(int type) {
        // Values other than 0, 1 and 2 leave the button unchanged.
        switch (type) {
            case 0:
                flashButton.setSelected(false);
                flashButton.setEnabled(false);
                break;
            case 1:
                flashButton.setSelected(true);
                flashButton.setEnabled(true);
                break;
            case 2:
                flashButton.setSelected(false);
                flashButton.setEnabled(true);
                break;
        }
    }

    /**
     * Toggles the camera flash
     */
    private void toggleFlash() {
        if (camera == null)
            return;
        if (getFlashStatus() == 0) {
            //如果前置摄像头关闭闪光灯
            setFlashStatus(0);
        } else if (getFlashStatus() == 1) {
            setFlashStatus(2);
            camera.setFlashOn(false);
        } else {
            setFlashStatus(1);
            camera.setFlashOn(true);
        }
    }

    /**
     * Without a second camera the button's listener is removed, so taps on it do nothing.
     */
    public void setCameraSwitchStatus() {
        if (MpCamera.canSwitchCamera()) {
            switchCameraButton.setImageResource(R.drawable.mprecord_record_switch_camera_selector_light);
            switchCameraButton.setOnClickListener(this);
        } else {
            switchCameraButton.setImageResource(R.drawable.mprecord_record_switch_camera_press_light);
            switchCameraButton.setOnClickListener(null);
        }
    }

    private void switchCamera() {
        if (camera == null)
            return;
        camera.switchCamera();
        // On the front camera the flash is turned off if it was on, then disabled. On the back
        // camera it is re-enabled in the off state.
        if (camera.isFrontCamera()) {
            if (getFlashStatus() == 1)
                camera.setFlashOn(false);
            setFlashStatus(0);
        } else {
            setFlashStatus(2);
        }
    }

    public boolean isPhotoMode() {
        return photoMode;
    }

    /** Lets the buttons take taps or not (while the face panel is open). */
    public void setButtonsEnabled(boolean enabled) {
        deleteView.setEnabled(enabled);
        recordView.setEnabled(enabled);
        effectsView.setEnabled(enabled);
        switchCameraButton.setEnabled(enabled);
    }

    public void setRecordStyle(boolean isVideo) {
        // photoMode is the inverse of isVideo; only the record button image changes here.
        photoMode = !isVideo;
        if (isVideo)
            recordView.setImageResource(R.drawable.mprecord_record_selector);
        else
            recordView.setImageResource(R.drawable.mprecord_photo_record_selector);
    }
}
