/*
 * Runs the camera capture screen for both still photos and multi-part video, and hands the result
 * on to a publish or edit screen. Lifecycle methods build the views, create an MpCamera bound to
 * the GL surface, and register this fragment with the native video-edit interface while it is
 * resumed. User input arrives through the top and bottom bar callbacks and a touch layer, and
 * native messages arrive through nativeMsgNotify; all of them move the shared recorderStatus
 * through setStatus. When a photo is taken or recording is completed, finishRecording fills the
 * MpRecord from the media parts and opens the next screen.
 */
package com.yixia.mprecord.record;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.yixia.base.ContextBootstrap;
import com.yixia.base.store.AppTimeStore;
import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.FileUtil;
import video.yixia.tv.lab.net.NetworkUtils;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.record.MpRecord;
import com.yixia.extra.IChangeFaceListener;
import com.yixia.extra.IMpRecordFaceView;
import com.yixia.extra.ISenseArMaterialService;
import com.yixia.extra.MpRecordFaceViewStub;
import com.yixia.mprecord.R;
import com.yixia.mprecord.record.manager.MpCamera;
import com.yixia.mprecord.record.manager.MpRecordConfig;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.plugin.RService;
import com.yixia.videoedit.audio.AudioRecorder;
import com.yixia.videoedit.capture.ICallBack;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.widget.dialog.CommonDialog;
import com.yixia.widget.toast.ToastUtil;

import java.io.File;

public class MpRecordFragment extends BaseFragment implements View.OnClickListener, IChangeFaceListener, MpRecordBottomView.BottomClickListener, MpRecordTopView.TopClickListener, ICallBack, YXVideoEditInterface.IYXNativeMsgNotify, YXVideoEditInterface.IYXTakePictureCallback {

  /**
   * PRE means nothing is recorded yet or the page has been reset, STARTING means a part is being
   * recorded, and PAUSE means recording stopped with parts kept.
   */
  public enum RecorderStatus {PRE, STARTING, PAUSE, FINISH}

  /**
   * Limit in milliseconds on total recorded length: 20000 when the "isSchool" flag is set,
   * otherwise 60000. It is passed to the camera and to the progress bar, and startRecord checks
   * it.
   */
  public static final int MAX_RECORD_DURATION = ContextBootstrap.getBoolean("isSchool", false) ? 20000 : 60 * 1000;
  private MpRecordActivity recordActivity;
  /** 录音是否出错 */
  private boolean audioErrored = false;
  /**
   * Cleared by the audio error listener when the error code is non-zero; onResume on the video
   * page then resets audioErrored and calls initAudio again.
   */
  private boolean audioAvailable = true;
  private RecorderStatus recorderStatus = RecorderStatus.PRE;
  public MpCamera camera;
  public MpRecordMedia media;
  public MpRecord record;

  private MpRecordBottomView bottomView;
  private MpRecordTopView topView;
  private MpRecordRootLayout rootLayout;
  private IMpRecordFaceView faceView;
  private RxPermissions rxPermissions;
  private TextView openCameraText;
  private LinearLayout noCameraLayout;
  private TextView tipText;
  private GLSurfaceView glSurfaceView;
  private View pressView;
  private MpRecordConfig config;
  private AnimatorSet animatorSet;
  private CommonDialog exitDialog;
  private OrientationEventListener orientationListener;
  /**
   * Screen height read again on every onResume, and used to clamp the focus marker; the normalized
   * focus coordinates use screenHeight instead.
   */
  private int displayHeight;
  /**
   * Time of the previous long-press callback of any kind, used for the 300 ms debounce in
   * onLongPressRecord.
   */
  private long lastClickTime;
  //屏幕宽高
  private int screenWidth, screenHeight;
  private ImageView focusView;
  private int focusSize;
  private float lastX;
  private float lastY;
  /**
   * Total absolute finger travel since ACTION_DOWN on each axis, used to tell a tap from a drag.
   */
  private float moveX;
  private float moveY;
  /**
   * Latest device angle from the orientation listener; it is stored as the video rotation when the
   * first part starts.
   */
  private int orientation;
  private View faceLayout;
  private int faceCount = 0;
  private float topPos = 0F;
  private float bottomPos = 0F;
  /**
   * Set by onRecordComplete so that the next record-button press in video mode is swallowed once
   * instead of starting a new part.
   */
  private boolean skipTouch = false;

  AudioRecorder audioRecorder;

  @Override
  public void notifyTakePictureCompleted(boolean paramBoolean) {
    // The callback is posted to the UI thread so that finishRecording and the views are used
    // there. recordType 1 makes finishRecording take the image output path.
    recordActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        record.recordType = 1;
        media.mSize = topView.defaultSize;
        finishRecording();
      }
    });
  }

  @Override
  public void changeFaceTheme(String themeZip) {
    if (record != null) {
      // A null theme means that face effects are switched off, so the record's flag follows
      // whether a theme was given.
      record.isUseFace = themeZip != null;
    }
    if (camera != null) {
      camera.setFaceTheme(themeZip);
    }
  }

  @Override
  public void onThumbReady() {

  }

  @Override
  public void onThumbError() {

  }

  @Override
  public void onTakePreViewSuccess() {
    // Does the same work as notifyTakePictureCompleted, so whichever photo callback fires finishes
    // the capture as a single picture.
    recordActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        record.recordType = 1;
        media.mSize = topView.defaultSize;
        finishRecording();
      }
    });
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_open_camera) {
      if (!hasPermission(getActivity(), Manifest.permission.CAMERA)) {
        ToastUtil.show("请去设置页打开相机权限");
      }
    }
  }

  @Override
  public void onBottomClick(View v) {
    int id = v.getId();
    // Deleting takes two taps: the first tap marks the last part (remove = true) and highlights
    // it, and the second tap removes it from the camera and the progress bar and refreshes the
    // time label.
    if (id == R.id.iv_delete) {
      if (camera != null) {
        MpRecordMedia.MediaPart mediaPart = camera.getLastPart();
        if (mediaPart != null) {
          if (mediaPart.remove) {
            topView.progressView.deleteLast();
            mediaPart.remove = false;
            camera.removeLastPart();
            topView.timeText.setText(topView.formatTime(camera.getDuration()));
            bottomView.setDeleteSelected(false);
          } else {
            topView.progressView.markDelete();
            mediaPart.remove = true;
            bottomView.setDeleteSelected(true);
          }
        }
        // After any delete action, time that is still left keeps the page paused. When no time is
        // left, the page returns to PRE, restores the default size, and shows the tabs and swiping
        // again.
        if (camera.getDuration() > 0) {
          topView.progressView.setmIsStopped();
          setStatus(RecorderStatus.PAUSE);
        } else {
          media.mSize = topView.defaultSize;
          setStatus(RecorderStatus.PRE);
          recordActivity.setTabLayoutVisible(true);
          rootLayout.setIsmove(true);
        }
      }
    } else if (id == R.id.iv_effects) {
      // When the effects panel is open, the button closes it and turns the bar buttons and swiping
      // back on. Otherwise it sizes the panel to the current mode's height and opens it.
      if (faceView.isShown()) {//脸型、强占手势识别的返回事件
        rootLayout.setIsmove(true);
        faceView.hide();
        bottomView.setButtonsEnabled(true);
      } else {
        if (bottomView.isPhotoMode()) {//当前拍照界面
          setFaceHeight(bottomView.photoFaceHeight);
        } else {//视频
          setFaceHeight(bottomView.videoFaceHeight);
        }
        faceView.show();
        // Swiping and the buttons are locked only when the panel really became visible after
        // show().
        if (faceView.isShown()) {
          rootLayout.setIsmove(false);
          bottomView.setButtonsEnabled(false);
        }
        AppTimeStore.putInt("face_count", faceCount);
      }
      if (!NetworkUtils.isNetworkAvailable(getActivity())) {
        ToastUtil.show(R.string.mprecord_record_net_error);
      }
    }
  }

  @Override
  public void onLongPressRecord(boolean longPressed) {
    // lastClickTime is updated on every call, including ignored ones. A press therefore acts only
    // when at least 300 ms have passed since the previous press, so rapid repeats keep being
    // dropped.
    if (System.currentTimeMillis() - lastClickTime >= 300) {
      // Page 1 is photo mode, where a press takes a picture at the configured video size. On any
      // other page the press toggles recording.
      if (recordActivity.getCurrentPage() == 1) {//拍照
        if (camera != null && record != null) {
          record.isFontCamera = camera.isFrontCamera();
        }
        camera.takePicture(config.getVideoWidth(), config.getVideoHeight(), 0);
      } else {
        if (!hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
          ToastUtil.show("没有检测到录音权限，请去设置中开启");
          return;
        }
        if (!skipTouch) {
          // Toggle: any state other than STARTING starts a new part, after first cancelling a
          // pending delete mark; STARTING stops the part and pauses.
          if (recorderStatus != RecorderStatus.STARTING) {
            if (bottomView.isDeleteSelected()) {
              cancelDeleteSelection();
            }
            Log.i("recdev", "---->recorderTouch--->true");
            startRecord();
          } else {
            Log.i("recdev", "---->recorderComplete---->false");
            stopRecord();
            setStatus(RecorderStatus.PAUSE);
          }
        } else {
          skipTouch = false;
        }
      }
    }
    lastClickTime = System.currentTimeMillis();
  }

  @Override
  public void onRecordComplete() {//暂停 完成
    // This sets skipTouch so that the button press that follows completion does not start a new
    // part. recordType 2 makes finishRecording use the video output path.
    skipTouch = true;
    stopRecord();
    setStatus(RecorderStatus.PAUSE);
    record.recordType = 2;
    finishRecording();
  }

  public void setRecordSize(int mRecordSize) {
    if (topView != null) {
      topView.setRecordSize(mRecordSize);
    }
    if (bottomView != null) {
      bottomView.setRecordSize(mRecordSize);
    }
    // media.mSize is written unconditionally, so media must already exist, which means initCamera
    // has run.
    media.mSize = mRecordSize;
  }

  @Override
  public void onNextClick() {
    setStatus(RecorderStatus.PAUSE);
    if (record != null) {
      record.recordType = 2;
    }
    finishRecording();
  }

  @Override public void nativeMsgNotify(int stateID, int extraID) {
    // Dispatches on extraID. Each handled code posts its view changes to the UI thread, and only
    // while the activity is not finishing.
    switch (extraID) {
      case 6001:
      // Per the existing note, these codes report an exception: the record button is hidden and
      // the no-camera layout is shown.
      case 6002: {//抛出了异常
        if (!getActivity().isFinishing()) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              topView.setVisibility(View.VISIBLE);
              topView.recordButton.setVisibility(View.INVISIBLE);
              noCameraLayout.setVisibility(View.VISIBLE);
            }
          });
        }
        break;
      }
      case 6000: {// 摄像头打开成功了
        if (!getActivity().isFinishing()) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              noCameraLayout.setVisibility(View.GONE);
              bottomView.setButtonsEnabled(true);
              bottomView.setVisibility(View.VISIBLE);
              topView.setVisibility(View.VISIBLE);
            }
          });
        }
        break;
      }
      case 7000: {
        if (!getActivity().isFinishing()) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
          });
        }
        break;
      }
      // Per the existing note, audio recording failed to start: the current part is stopped and
      // the page goes back to PRE with tabs and swiping restored.
      case 7002: {// 录音启动失败了
        if (!getActivity().isFinishing()) {
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Log.i("recdev", "------>7002");
              ToastUtil.show("没有检测到录音权限，请去设置中开启");
              stopRecord();
              recordActivity.setTabLayoutVisible(true);
              rootLayout.setIsmove(true);
              setStatus(RecorderStatus.PRE);
            }
          });
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  public void finishActivity() {
    getActivity().finish();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Order matters here. initParams sets the config, screen sizes and focusSize that later steps
    // use, and initCamera needs topView and bottomView from initView to hand them the media
    // object.
    initParams();
    View view = inflater.inflate(R.layout.mprecord_record_fragment, container, false);
    initView(view);
    initListener();
    initCamera();
    return view;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.mprecord_record_fragment;
  }

  /** The base's hook: this page inflates its layout itself in onCreateView and sets it up there. */
  @Override
  protected void initView() {
    // getView() returns only what onCreateView produced, so this overload must not run before
    // onCreateView has returned.
    initView(getView());
  }

  protected void initView(View view) {
    // The face panel is added to the activity's content view rather than this fragment's layout,
    // so it covers the whole window.
    faceLayout =  View.inflate(getActivity(), R.layout.mprecord_record_face, null);
    getActivity().addContentView(faceLayout, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    faceView = (IMpRecordFaceView) faceLayout.findViewById(R.id.view_face);
    glSurfaceView = (GLSurfaceView) view.findViewById(R.id.gl_surfaceview);
    pressView = view.findViewById(R.id.view_press);
    rootLayout = (MpRecordRootLayout) view.findViewById(R.id.rl_root);
    bottomView = (MpRecordBottomView) view.findViewById(R.id.view_bottom);
    // A stub face view means that AR effects are not available, and the bottom bar is told so.
    if (faceView instanceof MpRecordFaceViewStub) {
      bottomView.hasArEffects = false;
      bottomView.setFaceVis(true);
    }
    openCameraText = (TextView) view.findViewById(R.id.tv_open_camera);
    noCameraLayout = (LinearLayout) view.findViewById(R.id.ll_no_camera);
    tipText = (TextView) view.findViewById(R.id.tv_tip);
    faceView.setActivity(_mActivity);
    topView = (MpRecordTopView) view.findViewById(R.id.view_top);
    faceView.hide();
    setStatus(RecorderStatus.PRE);
    topView.setFunVis(true);

    focusView = new ImageView(getActivity());
    focusView.setImageResource(R.drawable.mprecord_record_focus);
    // The focus marker is added to rootLayout at runtime. The touch handler later casts its layout
    // params to RelativeLayout.LayoutParams, which relies on rootLayout giving its children that
    // type.
    rootLayout.addView(focusView);
    focusView.setVisibility(View.GONE);
  }

  protected void initListener() {
    rxPermissions = new RxPermissions(getActivity());
    bottomView.setBottomClickListener(this);
    topView.setRecorderTopClick(this);
    glSurfaceView.setOnClickListener(this);
    openCameraText.setOnClickListener(this);
    faceView.setIChangeFaceListener(this);
    pressView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        // Touches are ignored while the no-camera layout is visible. The handler always returns
        // true, so it keeps receiving MOVE and UP events after DOWN.
        if (!noCameraLayout.isShown()) {
          if (faceView.isShown()) {//脸型、强占手势识别的返回事件
            rootLayout.setIsmove(true);
            faceView.hide();
            bottomView.setButtonsEnabled(true);
          } else {
            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                moveX = moveY = 0F;
                lastX = event.getX();
                lastY = event.getY();
                break;
              case MotionEvent.ACTION_UP:
                // A gesture with less than 10 px of total travel on both axes counts as a tap to
                // focus.
                if (moveX < 10 && moveY < 10) {
                  //刚好屏幕的大小
                  float left = event.getX() >= screenWidth - focusSize ? screenWidth - focusSize :
                      event.getX();
                  float top = event.getY() >= displayHeight - focusSize ? displayHeight - focusSize :
                      event.getY();
                  float x = left - focusSize <= 0 ? 0 : left - focusSize;
                  float y = top - focusSize <= 0 ? 0 : top - focusSize;
                  // Focus coordinates are normalized to 0..1 with x mirrored. For example, a tap
                  // at x 270 on a 1080-wide screen sends 0.75.
                  camera.focus((screenWidth - event.getX()) / screenWidth, event.getY() / screenHeight,
                      1);
                  focusView.setVisibility(View.VISIBLE);
                  RelativeLayout.LayoutParams layoutParams =
                      (RelativeLayout.LayoutParams) focusView.getLayoutParams();
                  layoutParams.leftMargin = (int) x;
                  layoutParams.topMargin = (int) y;
                  focusView.setLayoutParams(layoutParams);
                  playFocusAnimation(focusView);
                }
                break;
              case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                moveX += Math.abs(x - lastX);
                moveY += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                break;
            }
          }
        }
        return true;
      }
    });
  }

  private void initCamera() {
    // The starting camera comes from the stored "switchCamera" value, defaulting to 0.
    camera = new MpCamera((BaseActivity) getActivity(), glSurfaceView, AppTimeStore.getInt(getActivity(), "record", "switchCamera", 0));
    camera.setCallBack(this);
    camera.setRecordParams(MpRecordConfig.getInstance(getActivity()).getRecordParams());
    camera.setMaxDuration(MAX_RECORD_DURATION);
    // The output directory is set before getMediaObject, so the media object is fetched after the
    // camera knows where to write.
    createRecordPath();
    media = camera.getMediaObject();
    bottomView.setMediaObj(media);
    bottomView.setMpCamera(camera);
    topView.setMediaObj(media);
    topView.setProgressTime(MAX_RECORD_DURATION);
    // The bottom bar's flash state becomes 0 only when flash is supported and the front camera is
    // active; in every other case it becomes 2.
    if (MpCamera.isFlashSupported() && camera.isFrontCamera()) {
      bottomView.setFlashStatus(0);
    } else {
      bottomView.setFlashStatus(2);
    }
  }

  public void createRecordPath() {
    File file = new File(FileUtil.getRootDir(getActivity()), "RecorderPath");
    // Each call makes a new subfolder named by the current time in milliseconds under
    // RecorderPath, for example RecorderPath/1700000000000. Nothing happens while camera is null.
    String recorderPath = file.getAbsolutePath() + File.separator + System.currentTimeMillis();
    if (camera != null) {
      camera.setOutputDir(recorderPath);
    }
  }

  @Override
  public void onDestroy() {
    camera.release();
    if (audioRecorder != null) {
      // The old recorder is stopped only through its isDone flag; the reference itself is kept.
      audioRecorder.isDone = true;
    }
    super.onDestroy();
    if (exitDialog != null) {
      if (exitDialog.isShowing()) {
        exitDialog.dismiss();
      }
      exitDialog = null;
    }
  }

  /**
   * 初始化所需的参数
   */
  protected void initParams() {
    // Any exception from the face service check is printed and ignored, so the page still opens
    // without it.
    try {
      ISenseArMaterialService service = RService.get().getService(ISenseArMaterialService.class);
      service.senseTimeCheck();
    } catch (Exception e) {
      e.printStackTrace();
    }
    config = MpRecordConfig.getInstance(getActivity());
    screenWidth = DisplayUtil.getScreenWidth(getActivity());
    screenHeight = DisplayUtil.getScreenHeight(getActivity());
    // Size of the focus marker offset, 29 dp converted to pixels.
    focusSize = DensityUtils.dp2px(29);
  }

  private void onStatusChanged(RecorderStatus status) {
  }

  /**
   * 取消删除片段  //返回状态
   */
  private boolean cancelDeleteSelection() {
    // Returns true only when the last part was marked for deletion and the mark was cleared. An
    // empty recording (duration 0 or less) also resets the progress bar.
    boolean ret = false;
    if (camera != null) {
      if (camera.getDuration() <= 0) {
        topView.progressView.reset();
      }
      MpRecordMedia.MediaPart part = camera.getLastPart();
      if (part != null && part.remove) {//取消删除
        part.remove = false;
        bottomView.setDeleteSelected(false);
        topView.progressView.setNormal();
        ret = true;
      }
    }
    return ret;
  }

  /**
   * 设置录制状态
   */
  private void setStatus(RecorderStatus status) {
    // The single place that changes recorderStatus, so the field and both bars always show the
    // same state.
    recorderStatus = status;
    bottomView.setRecorderStatus(recorderStatus);
    topView.updateStatus(recorderStatus);
    onStatusChanged(recorderStatus);
  }

  private String getSourcePaths() {
    // Joins every part's path with commas in list order, for example "a.mp4,b.mp4". mediaList must
    // not be empty, because get(0) throws on an empty list.
    StringBuilder builder = new StringBuilder(media.mediaList.get(0).mediaPath);
    for (int i = 1; i < media.mediaList.size(); i++) {
      builder.append("," + media.mediaList.get(i).mediaPath);
    }
    return builder.toString();
  }

  /** Ends a running part, so the media handed on holds all that was recorded. */
  public void prepareMedia() {
    if (camera != null) {
      camera.stopRecord();
    }
  }

  /**
   * 停止录制
   */
  private void stopRecord() {
    camera.stopRecord();
  }

  /**
   * 开始录制
   */
  private void startRecord() {
    // Tabs and swiping are locked before any check, including when the duration limit has already
    // been reached.
    recordActivity.setTabLayoutVisible(false);
    rootLayout.setIsmove(false);
    if (camera != null) {
      // Once the limit is reached, the press is routed to the top bar's record button instead of
      // starting a new part.
      if (camera.getDuration() >= MAX_RECORD_DURATION) {
        topView.recordButton.performClick();
      } else {
        setStatus(RecorderStatus.STARTING);
        // Only the first part, when the duration is below 1 ms, fixes the video rotation. It also
        // swaps size 3 for the default size, as the existing note says.
        if (camera.getDuration() < 1) {
          media.mVideoRotation = orientation;
          if (media.mSize == 3) {//三分屏，没有第一段视频，默认为全屏拍摄
            media.mSize = topView.defaultSize;
          }
        }

          if (camera.getMediaObject() != null) {
            topPos = topView.getTopPos();
            bottomPos = bottomView.getBottomPos();
            camera.startRecord(topPos, bottomPos);
            Log.i("recdev", "-----top--->" + topPos + "---bottom---->" + bottomPos);
          }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Page 2 is video. Audio is restarted here only after an earlier error marked it unavailable.
    if (recordActivity.getCurrentPage() == 2) {//视频录制
      if (!audioAvailable) {
        audioErrored = false;
        initAudio();
      }
    }
    // The native callbacks are registered on every resume and cleared in onPause, so native
    // messages reach this fragment only while it is resumed.
    YXVideoEditInterface.getInstance().setNativeMsgNotify(this);
    YXVideoEditInterface.getInstance().setTakePictureCallback(this);
    camera.onResume();
    glSurfaceView.setVisibility(View.VISIBLE);
    displayHeight = DisplayUtil.getScreenHeight(getActivity());
    if (recordActivity.getCurrentPage() != 2) {
      // Outside video mode the first stored part is dropped on every resume, as the existing note
      // describes for photo mode.
      removeFirstMediaPart();//在拍照第二次调用的时候，也要删除第一段
    }
    topView.topEnabled = false;
    // The orientation listener is created once and only enabled or disabled on each resume and
    // pause.
    if (orientationListener == null) {
      orientationListener = new OrientationEventListener(getActivity()) {
        @Override
        public void onOrientationChanged(int orientation) {
          if (!getActivity().isFinishing()) {
            if (orientationListener != null) {
              MpRecordFragment.this.orientation = orientation;
            }
          }
        }
      };
    }
    orientationListener.enable();
  }

  @Override
  public void onPause() {
    // The callbacks are cleared first, so nothing native reaches this fragment while the camera is
    // stopping.
    YXVideoEditInterface.getInstance().setNativeMsgNotify(null);
    YXVideoEditInterface.getInstance().setTakePictureCallback(null);
    Log.i("recdev", "------>onpause");
    glSurfaceView.setVisibility(View.INVISIBLE);
    bottomView.setButtonsEnabled(false);
    stopRecord();
    camera.onPause();
    super.onPause();
    // A part that was running when the page left is stopped above, so the status must not stay
    // STARTING.
    if (recorderStatus == RecorderStatus.STARTING) {
      setStatus(RecorderStatus.PAUSE);
    }
    if (faceView.isShown()) {
      rootLayout.setIsmove(true);
      faceView.hide();
      bottomView.setButtonsEnabled(true);
    }
    // Flash states other than 0 fall back to 2 when the page pauses.
    if (bottomView.getFlashStatus() != 0) {
      bottomView.setFlashStatus(2);
    }
    if (orientationListener != null) {
      orientationListener.disable();
    }
  }

  /**
   * 结束录制
   */
  private void finishRecording() {
    if (record != null) {
      // Output size depends on media.mSize and the configured width. Size 0 uses width × 1.25 (720
      // gives 720×900), size 2 is square (720×720), and any other value uses the configured width
      // and height.
      if(media.mSize == 0){
        record.mediaWidth = config.getVideoWidth();
        record.mediaHeight = (int) (config.getVideoWidth() * 1.25F);
      }else if (media.mSize == 2) {
        record.mediaWidth = config.getVideoWidth();
        record.mediaHeight = config.getVideoWidth();
      } else {
        record.mediaWidth = config.getVideoWidth();
        record.mediaHeight = config.getVideoHeight();
      }
      record.sourcePath = getSourcePaths();
      // The cover is the first source path, which is the text before the first comma.
      record.coverPath = record.sourcePath.split(",")[0];
      // Milliseconds are converted to seconds, for example 15300 becomes 15.3.
      record.duration = media.getDuration() / 1000f;
      if (record.recordType == 1) {//单张拍照
        record.targetPath = media.getOutputImgPath();
      } else {
        record.targetPath = media.getOutputVideoPath();
      }
      // Devices that support GLSL 3.0 go straight to publishing; all others go to the editor.
      if(YXVideoEditInterface.getInstance().isSupportGLSL30()){
        recordActivity.openPublish(record, media);
      }else {
        recordActivity.openEditor(record, media);
      }
    } else {
      ToastUtil.showLong("视频处理失败，请退出重试！！");
    }
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host must be an MpRecordActivity, because any other activity makes this cast throw
    // ClassCastException.
    recordActivity = (MpRecordActivity) activity;
  }

  public void setRecordMode(int mode) {
    if (getActivity() != null && !getActivity().isFinishing()) {
      // Mode 1 sets up photo capture, and mode 2 sets up video and starts the audio recorder.
      // Other values change nothing.
      if (mode == 1) {
        topView.setTitle(getString(R.string.mprecord_record_record_photo));
        bottomView.setRecordStyle(false);
      } else if (mode == 2) {
        topView.setTitle(getString(R.string.mprecord_record_video));
        bottomView.setRecordStyle(true);
        initAudio();
      }
    }
  }

  /**
   * 移除第一段
   */
  private void removeFirstMediaPart() {
    if (media.mediaList.size() > 0) {
      media.removePart(media.mediaList.get(0), false);
    }
  }

  @Override public boolean onBackPressedSupport() {
    // More than 1 ms of recorded video asks for confirmation, after stopping a running part;
    // otherwise the page resets and closes at once. Back is always consumed.
    if (camera != null && camera.getDuration() > 1) {
      if (recorderStatus == RecorderStatus.STARTING) {
        stopRecord();
        setStatus(RecorderStatus.PAUSE);
      }
      exitDialog = new CommonDialog.Builder(getActivity())
          .setMessage(getString(R.string.mprecord_record_camera_exit_dialog_message))
          .setNegativeButton(getString(R.string.mprecord_record_camera_cancel_dialog_no), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          }).setPositiveButton(getString(R.string.mprecord_record_camera_cancel_dialog_yes), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              resetRecording();
              finishActivity();
            }
          })
          .create();
      if (!getActivity().isFinishing() && !exitDialog.isShowing()) {
        exitDialog.show();
      }
    } else {
      resetRecording();
      finishActivity();
    }
    return true;
  }

  private void resetRecording() {
    changeFaceTheme(null);
    faceView.cancelFace();
    // The part count is read once, and the progress bar loses one segment per part.
    int size = media.mediaList.size();
    for (int i = 0; i < size; i++) {
      topView.progressView.deleteLast();
      topView.timeText.setText(topView.formatTime(camera.getDuration()));
      bottomView.setDeleteSelected(false);
    }
    // Flash that is on (state 1) is switched off both in the bar and on the camera.
    if (bottomView.getFlashStatus() == 1) {
      bottomView.setFlashStatus(2);
      camera.setFlashOn(false);
    }
    setStatus(RecorderStatus.PRE);
    topView.setFunVis(false);
    if (exitDialog != null) {
      exitDialog.dismiss();
    }
  }
  protected void initAudio() {
    // Audio is marked available first, so a new error is needed to mark it unavailable again.
    audioAvailable = true;
    if (!audioErrored) {
      // Any previous recorder is told to finish through isDone before a new one is started.
      if (audioRecorder != null) {
        audioRecorder.isDone = true;
      }
      audioRecorder = new AudioRecorder();
      audioRecorder.start();
      audioRecorder.setOnAudioErrorListener(
          new AudioRecorder.AudioErrorListener() {
            @Override
            public void mOnAudioError(int what, String msg) {
              getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  if (!getActivity().isFinishing()) {
                    audioErrored = true;
                    // Any error sets audioErrored, which makes later initAudio calls do nothing.
                    // Only a non-zero code also marks audio unavailable, which lets onResume clear
                    // the error and try again.
                    if (what != 0) {
                      audioAvailable = false;
                    }
                  }
                }
              });
            }
          });
    }
  }

  private void playFocusAnimation(View focusView) {
    focusView.setAlpha(1f);
    // The marker shrinks from twice its size to normal, and the fade from opaque to clear starts
    // after the X scale ends.
    ObjectAnimator focusScaleXAnimator =
        ObjectAnimator.ofFloat(focusView, "scaleX", new float[] { 2F, 1F, 1F });
    focusScaleXAnimator.setDuration(300L);

    ObjectAnimator focusScaleYAnimator =
        ObjectAnimator.ofFloat(focusView, "scaleY", new float[] { 2F, 1F, 1F });
    focusScaleXAnimator.setDuration(300L);

    ObjectAnimator focusAlphaAnimator =
        ObjectAnimator.ofFloat(focusView, "alpha", new float[]{1f, 0f});
    focusAlphaAnimator.setDuration(300L);

    if (animatorSet == null) {
      animatorSet = new AnimatorSet();
    }

    // The shared set is cancelled before new animators are added, so a fresh tap restarts the
    // animation instead of overlapping the previous one.
    animatorSet.cancel();
    animatorSet.play(focusScaleXAnimator).with(focusScaleYAnimator);
    animatorSet.play(focusAlphaAnimator).after(focusScaleXAnimator);
    animatorSet.start();
  }
  /**
   * 设置人脸面板的宽高，并贴底显示
   *
   * @param mHeight 面板高度
   */
  private void setFaceHeight(int mHeight) {
    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) faceLayout.findViewById(R.id.rl_face).getLayoutParams();
    // The panel spans the full screen width at the given height, pinned to the bottom of its
    // parent.
    layoutParams.width = screenWidth;
    layoutParams.height = mHeight;
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    faceLayout.findViewById(R.id.rl_face).setLayoutParams(layoutParams);
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      if (getActivity() != null && !getActivity().isFinishing()) {
        boolean isShowScrollTip =
            AppTimeStore.getBoolean(getActivity(), "record", "isShowScrollTip", false);
        // Until the flag is saved, the tip shows every time the page becomes visible. It hides
        // after 3 seconds, and only then is the flag stored.
        if (!isShowScrollTip) {
          tipText.setVisibility(View.VISIBLE);
          new Handler().postDelayed(new Runnable() {
            @Override public void run() {
              tipText.setVisibility(View.GONE);
              AppTimeStore.putBoolean(getActivity(), "record", "isShowScrollTip", true);
            }
          }, 3 * 1000);
        }
      }
    }
  }

  public boolean hasPermission(Context ctx, String permission) {
    boolean result = true;
    try {
      int targetSdkVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).applicationInfo
          .targetSdkVersion;

      // Below API 23, or when the package lookup fails, the result stays true. Apps targeting API
      // 23 or above use the context check, and older targets use the support library's
      // PermissionChecker.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (targetSdkVersion >= 23) {
          result = ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
          result = PermissionChecker.checkSelfPermission(ctx, permission) == PermissionChecker.PERMISSION_GRANTED;
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return result;
  }
}
