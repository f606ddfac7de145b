/*
 * Lets the user preview and edit one recorded item (a video, a single photo, or a set of photos
 * picked for one post) and then either pass it on or keep it as a draft. The base class supplies
 * `record` and `mediaObject`; the init hooks split the source paths, size the preview, start the
 * player and compute timing. Editing callbacks from `MpRecordEditVideoView` change filters, music,
 * photo adjustments and the cover, each restarting the looped preview in
 * `MpRecordEditVideoPlayView`. Next writes a cover image on an IO thread, saves the editor project
 * and routes the record onward. Back either returns from single-photo editing to the photo grid or
 * offers a save-draft dialog.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.ContextBootstrap;
import com.yixia.base.store.AppTimeStore;
import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.FileUtil;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.record.Draft;
import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.R;
import com.yixia.mprecord.dao.DraftDao;
import com.yixia.mprecord.common.CoverPathHelper;
import com.yixia.mprecord.common.MarkUserRouter;
import com.yixia.mprecord.util.MediaSelection;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.mprecord.bean.MorePhoto;
import com.yixia.mprecord.bean.MpRecordFilter;
import com.yixia.mprecord.bean.MpRecordPhotoEdit;
import com.yixia.mprecord.record.manager.MediaManager;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.view.NoviceGuideView;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.widget.dialog.CommonDialog;
import com.yixia.widget.toast.ToastUtil;

import java.io.File;
import java.nio.ByteBuffer;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the player, photo-grid and edit-panel callbacks itself, so views and player state are
 * shared between those callbacks and the Rx work started from click handlers.
 */
public class MpRecordEditVideoActivity extends MpRecordBaseActivity implements
        View.OnClickListener, MpRecordEditVideoPlayView.PlayListener,
        PhotoCallBack, EditCallBack {
    private MpRecordEditVideoPlayView playView;
    private MpImageView previewImage;
    private MpRecordEditVideoView editView;
    private RelativeLayout previewArea;
    private ImageView playButton;
    private TextView nextButton;
    private TextView finishButton;
    private TextView titleText;
    private ImageView titleIcon;

    /**
     * True when the last applied filter has a non-empty name; together with `photoEdited` and
     * `musicPath` it decides whether back asks about saving a draft.
     */
    private boolean filterApplied = false;
    private boolean photoEdited = false;

    /**
     * Frame written as the cover file; set by `captureFrame`, `onSeekCompleted`, the first grid
     * photo or a frame grabbed at time 0 when still null at save time.
     */
    private Bitmap coverBitmap = null;
    /**
     * Captured at most once, by the delayed task in `setupPlayer`, and shown only during a long
     * press.
     */
    private Bitmap placeholderBitmap = null;

    private CommonDialog confirmDialog;
    private CommonDialog draftDialog;
    private MpRecordMorePhotoView morePhotoView;
    /**
     * One entry when `mSize` is 3, otherwise the comma-split list; index 0 drives the project
     * path, the edit view's first path and mode switches.
     */
    private String[] sourcePaths;
    private YXVideoEditInterface videoEditInterface;
    /**
     * While this is `CHANGE_COVER`, `restartPlayback` does nothing and `pausePlayback` keeps the
     * play button hidden, so the chosen cover frame stays on screen.
     */
    private MpRecordEditVideoView.EditStatus editStatus = MpRecordEditVideoView.EditStatus.FILTER;
    /**
     * Starts as the display size from `initEditor`, then `layoutPreview` replaces both sizes with
     * the player view's pixel size; every frame grab and filter buffer uses the replaced values.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Full sequence length in seconds as reported by the editor; becomes `mEndTime` when none was
     * set.
     */
    private float sequenceDuration;
    /**
     * Playback position relative to `mStartTime`, kept so a paused preview can resume; e.g.
     * progress 7.5 with start 2.0 stores 5.5, and resuming plays from 7.5.
     */
    private volatile float seekOffset;
    /**
     * Starts true, is cleared on every resume and set back to true right before each `finish()`,
     * so `onPause` releases the player only when the screen is actually closing.
     */
    private boolean finishing = true;
    private MediaManager mediaManager;
    private MpRecordFilter currentFilter;
    private String musicPath;
    /**
     * Photo being edited on its own in a multi-photo record; null until `openPhoto` runs.
     */
    private MorePhoto currentPhoto;
    /**
     * True while the multi-photo grid is shown, false while one photo is open for editing.
     */
    private boolean inPhotoMode;
    /** 是否需要打开声音 **/
    private boolean soundOn = true;
    /** 音乐音量 **/
    private float musicVolume = 1.0F;
    /** 是否触发长按预览 **/
    private boolean longPressing;

    private long lastTimestamp = 0l;
    /**
     * Set by `captureFrame` so that the next seek completion pushes one frame to the edit view,
     * then cleared.
     */
    private boolean frameRequested = false;

    @Override
    protected int getLayoutId() {
        return R.layout.mprecord_editvideo_activity;
    }

    @Override
    protected void initView() {
        playView = (MpRecordEditVideoPlayView) findView2(R.id.view_play);
        previewImage = (MpImageView) findView2(R.id.iv_pre);
        editView = (MpRecordEditVideoView) findView2(R.id.view_edit);
        previewArea = (RelativeLayout) findView2(R.id.rl_preview_area);
        playButton = (ImageView) findView2(R.id.iv_play);
        nextButton = (TextView) findView2(R.id.tv_next);
        finishButton = (TextView) findView2(R.id.iv_finish);
        titleText = (TextView) findView2(R.id.tv_record_title);
        titleIcon = (ImageView) findView2(R.id.iv_record_title);
        // Needs the title and next views found above; `layoutPreview` then needs `screenWidth`
        // already set by `initEditor`.
        switchMode(record.recordType);
        layoutPreview();
    }

    /**
     * Sets the title and next label for a display mode; values other than 1 to 3 leave the views
     * as they were.
     */
    private void switchMode(int type) {
        switch (type) {
            case 1:
                titleText.setVisibility(View.VISIBLE);
                titleIcon.setVisibility(View.GONE);
                titleText.setText("图片美化");
                // Mode 1 is also used when one photo of a set is opened, so the label depends on
                // the record type rather than the mode: a single-photo record shows the next-step
                // text, an opened set photo shows the done text.
                nextButton.setText(record.recordType == 1 ? "下一步"
                        : "完成");
                break;
            case 2:
                titleText.setVisibility(View.GONE);
                titleIcon.setVisibility(View.VISIBLE);
                titleIcon.setImageResource(R.drawable.mprecord_edit_sound_selector);
                titleIcon.setSelected(true);
                nextButton.setText("下一步");
                break;
            case 3:
                titleText.setVisibility(View.GONE);
                titleIcon.setVisibility(View.GONE);
                nextButton.setText("下一步");
                // Called on every return to the grid, but `showGuide` only displays the tip while
                // its stored flag is false.
                showGuide();
                break;
        }
    }

    @Override
    protected void initData() {
        // Runs before `setupPlayer`, which ends by calling `editView.setMode`.
        editView.setFirstPath(sourcePaths[0]);
        setupPlayer();
        // Overrides the full-sequence duration written by `setupPlayer` with the trimmed range in
        // milliseconds.
        updateDuration();
    }

    /**
     * E.g. start 1.5 s and end 4.0 s give a duration of 2500.
     */
    private void updateDuration() {
        mediaObject.duration = computeDurationMs();
    }

    @Override
    protected void initBeforeLayout() {
        // Fullscreen, keep-screen-on and portrait are set before layout, and the display size read
        // in `initEditor` is what `layoutPreview` later starts from.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initEditor();
        mediaManager = MediaManager.getInstance(this);
    }

    @Override
    protected void initListener() {
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        editView.setEditCallBack(this);
        titleIcon.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // A long press shows the still frame over the player; returning false leaves the event
        // unconsumed.
        playView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.i("Click", "Long Down");
                longPressing = true;
                previewImage.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Both a long-press release and a tap end in `ACTION_UP`; the `longPressing` flag tells
        // them apart.
        playView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (longPressing) {
                        longPressing = false;
                        Log.i("Click", "Long Up");
                        previewImage.setVisibility(View.GONE);
                    } else {
                        Log.i("Click", "Short Click");
                        // Only type 2 toggles play and pause on a tap.
                        if (record.recordType == 2) {
                            if (playView.isPlaying()) {
                                playButton.setVisibility(View.VISIBLE);
                                pausePlayback();
                            } else {
                                playButton.setVisibility(View.GONE);
                                restartPlayback(false);
                            }
                        }
                    }
                }
                // Returning false lets the view run its own touch handling, which long-click
                // detection depends on.
                return false;
            }
        });
    }

    @Override
    protected void initParams() {
        // E.g. a source path of "a.jpg,b.jpg" becomes two entries; `mSize` 3 keeps the whole
        // string as one path.
        if (mediaObject.mSize == 3) {
            sourcePaths = new String[]{record.sourcePath};
        } else {
            sourcePaths = record.sourcePath.split(",");
        }
    }

    private void initEditor() {
        videoEditInterface = YXVideoEditInterface.getInstance();
        screenWidth = DisplayUtil.getScreenWidth(this);
        screenHeight = DisplayUtil.getScreenHeight(this);
    }


    /**
     * Dismissing a showing dialog before the window goes away avoids leaking its window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (draftDialog != null) {
            if (draftDialog.isShowing()) {
                draftDialog.dismiss();
            }
            draftDialog = null;
        }
    }

    /**
     * Both player callbacks restart at `mStartTime`, so the preview loops over the trimmed range.
     */
    @Override
    public void onSurfaceReady() {
        restartPlayback(true);
    }

    @Override
    public void onPlayCompleted() {
        restartPlayback(true);
    }

    /**
     * Hops to the UI thread before touching views; the frame is sent to the edit view only when
     * `captureFrame` asked for it.
     */
    @Override
    public void onSeekCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (frameRequested) {
                    frameRequested = false;
                    coverBitmap = playView
                            .getCurrentFrame(screenWidth, screenHeight);
                    editView.applyBitmap(coverBitmap);
                }
            }
        });
    }

    @Override
    public void onPlayProgress(float time) {
        seekOffset = time - mediaObject.mStartTime;
    }

    /**
     * Synchronized because it is reached from player callbacks as well as clicks. Plays
     * `mStartTime`..`mEndTime` from the start, or from `seekOffset + mStartTime` when resuming.
     */
    public synchronized void restartPlayback(boolean isFromStart) {
        if (editStatus != MpRecordEditVideoView.EditStatus.CHANGE_COVER) {
            playButton.setVisibility(View.GONE);
            if (isFromStart) {
                playView.play(mediaObject.mStartTime, mediaObject.mEndTime,
                        screenWidth, screenHeight);
            } else {
                playView.play(seekOffset + mediaObject.mStartTime,
                        mediaObject.mEndTime, screenWidth, screenHeight);
            }
        }
    }

    /**
     * The player is always paused; only the button visibility depends on cover mode.
     */
    private void pausePlayback() {
        if (editStatus != MpRecordEditVideoView.EditStatus.CHANGE_COVER) {
            playButton.setVisibility(View.VISIBLE);
        }
        playView.pause();
    }

    /**
     * Re-initializes the player on every resume, then reapplies the stored filter and music to it.
     * The ratio comes from the laid-out size, e.g. 864x1080 gives 0.8.
     */
    @Override
    public void onResume() {
        super.onResume();
        finishing = false;
        float aspectRatio = (float) screenWidth / (float) screenHeight;
        playView.init(sourcePaths, this, screenWidth, screenHeight,
                aspectRatio, false);
        nextButton.setVisibility(View.VISIBLE);
        // Type 3 records skip this; their filter lives with each photo and is reapplied in
        // `openPhoto`.
        if (currentFilter != null && record.recordType != 3) {
            applyFilter(currentFilter);
        }
        if (StringUtils.isNotEmpty(musicPath)) {
            applyMusic(musicPath);
        }
        playView.setVisibility(View.VISIBLE);
        // The photo grid is created only once and then hidden or shown on later mode switches.
        if (record.recordType == 3
                && morePhotoView == null) {
            inPhotoMode = true;
            morePhotoView = new MpRecordMorePhotoView(this);
            previewArea.addView(morePhotoView);
            morePhotoView.setCallBack(this);
        }
        CoverPathHelper.init(this);
        playView.setMusicVolume(musicVolume);
    }

    /**
     * Only a closing screen releases the player; pausing for another screen keeps it for the
     * re-init on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
        playView.setVisibility(View.INVISIBLE);
        if (finishing) {
            playView.release();
        }
    }

    /**
     * The preview area is a square as wide as the screen; the player is fitted inside it. `mSize`
     * 2 uses the square, `mSize` 0 uses 80% width at full height, and others fit the media aspect.
     */
    private void layoutPreview() {
        RelativeLayout.LayoutParams areaParams = (RelativeLayout.LayoutParams) previewArea
                .getLayoutParams();
        areaParams.height = screenWidth;
        areaParams.width = screenWidth;
        previewArea.setLayoutParams(areaParams);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playView
                .getLayoutParams();
        if (mediaObject.mSize == 2) {
            params.height = screenWidth;
            params.width = screenWidth;
        } else {
            if (mediaObject.mSize == 0) {
                params.height = areaParams.width;
                params.width = (int) (areaParams.width * 0.8f);
            } else {
                float aspect = (float) record.mediaWidth
                        / (float) record.mediaHeight;
                // E.g. with a 1080 square, 1920x1080 media (aspect about 1.78) gives 1080x607,
                // while 720x1280 media (aspect 0.5625) gives 607x1080.
                if (aspect > 1) {
                    params.width = areaParams.width;
                    params.height = (int) (params.width / aspect);
                } else if (aspect < 1) {
                    params.height = areaParams.height;
                    params.width = (int) (params.height * aspect);
                } else {
                    params.height = areaParams.width;
                    params.width = areaParams.width;
                }
            }
        }
        playView.setLayoutParams(params);

        // From here on, frame captures and filter buffers use the player size instead of the
        // display size.
        screenWidth = params.width;
        screenHeight = params.height;

        RelativeLayout.LayoutParams imagePreviewParams = (RelativeLayout.LayoutParams) previewImage
                .getLayoutParams();
        imagePreviewParams.width = screenWidth;
        imagePreviewParams.height = screenHeight;
        previewImage.setLayoutParams(imagePreviewParams);
        previewImage.setVisibility(View.GONE);
    }

    /**
     * In a multi-photo record with one photo open, back returns to the grid, asking for
     * confirmation first if that photo was changed. Otherwise it finishes, or shows the draft
     * dialog if anything was edited.
     */
    @Override
    public void onBackPressedSupport() {
        if (record.recordType == 3
                && !inPhotoMode) {
            if (currentPhoto.isChange) {
                confirmDialog = new CommonDialog.Builder(this)
                        .setTitle(getString(R.string.mprecord_edit_single_confirm))
                        .setNegativeButton(
                                getString(R.string.mprecord_record_camera_cancel_dialog_no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(
                                getString(R.string.mprecord_edit_single_confirm_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.dismiss();
                                        inPhotoMode = true;
                                        morePhotoView.setVisibility(View.VISIBLE);
                                        playView.setVisibility(View.GONE);
                                        editView.setMode(
                                                3,
                                                sourcePaths[0], mediaObject,
                                                true);
                                        switchMode(3);
                                    }
                                }).create();
                if (!isFinishing() && !confirmDialog.isShowing())
                    confirmDialog.show();
            } else {
                inPhotoMode = true;
                morePhotoView.setVisibility(View.VISIBLE);
                playView.setVisibility(View.GONE);
                editView.setMode(3, sourcePaths[0],
                        mediaObject, false);
                switchMode(3);
            }
        } else {
            // `musicPath` is set to the empty string only by `clearMusic`, so this checks for
            // music removed rather than music never chosen.
            if (filterApplied || "".equals(musicPath) || photoEdited) {
                // The negative button leaves without saving. The positive button writes the cover
                // on an IO thread, then saves the project and a draft on the main thread and
                // finishes.
                draftDialog = new CommonDialog.Builder(this)
                        .setTitle(getString(R.string.mprecord_edit_save_draft))
                        .setNegativeButton(
                                getString(R.string.mprecord_record_camera_cancel_dialog_no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        finishing = true;
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                        .setPositiveButton(
                                getString(R.string.sharevideo_saveto_draft),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.dismiss();
                                        Observable.a(new Observable.OnSubscribe<MpRecordFilter>() {
                                            @Override
                                            public void call(Subscriber<? super MpRecordFilter> subscriber) {
                                                if (record.recordType == 3) {
                                                    // For photo sets the cover is always the first
                                                    // selected photo.
                                                    coverBitmap = MediaSelection.photos.get(0).bitmap;
                                                }
                                                if (coverBitmap != null) {
                                                    YXVideoEditInterface.getInstance().saveBitMapToImg(coverBitmap, coverBitmap.getWidth(), coverBitmap.getHeight(), record.coverPath);
                                                } else {
                                                    // With no cover chosen, the frame at time 0 becomes
                                                    // the cover.
                                                    playView.seek(0f, screenWidth, screenHeight);
                                                    coverBitmap = playView.getCurrentFrame(screenWidth, screenHeight);
                                                    YXVideoEditInterface.getInstance().saveBitMapToImg(coverBitmap, coverBitmap.getWidth(), coverBitmap.getHeight(), record.coverPath);
                                                }
                                                subscriber.onCompleted();
                                            }
                                        }).b(Schedulers.io()).a(AndroidSchedulers.mainThread()).b(new Subscriber<MpRecordFilter>() {
                                            @Override
                                            public void onCompleted() {
                                                saveProject2();
                                                saveDraft(record);
                                                finishing = true;
                                                finish();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Log.e("MpRecordEdit", "save draft cover failed", e);
                                                ToastUtil.show(MpRecordEditVideoActivity.this, "保存草稿失败");
                                            }

                                            @Override
                                            public void onNext(MpRecordFilter filter) {

                                            }
                                        });
                                    }
                                }).create();
                if (!isFinishing() && !draftDialog.isShowing())
                    draftDialog.show();
            } else {
                finishing = true;
                finish();
            }
        }
    }

    /**
     * Uses the record's project path, or derives one from the first source by swapping its
     * extension for ".xml", e.g. "/x/clip.mp4" gives "/x/clip.xml". The path is stored back so
     * later saves reuse it.
     */
    private void saveProject2() {
        String projectPath = record.projectPath;
        if (StringUtils.isEmpty(record.projectPath)) {
            File fv = new File(sourcePaths[0]);
            String fileName = fv.getName();
            String type = fileName.substring(fileName.lastIndexOf(".") + 1);
            String targetProjectPath = sourcePaths[0].replace("." + type,
                    ".xml");
            projectPath = targetProjectPath;
        }
        YXVideoEditInterface.getInstance().saveProject(projectPath);
        record.projectPath = projectPath;
    }

    /**
     * Saves the open photo's editor state next to its file under the same ".xml" naming, so
     * `openPhoto` can restore it later.
     */
    private void saveCurrentPhotoProject() {
        if (currentPhoto != null) {
            File fv = new File(currentPhoto.filePath);
            String fileName = fv.getName();
            String type = fileName.substring(fileName.lastIndexOf(".") + 1);
            String targetProjectPath = currentPhoto.filePath.replace("." + type,
                    ".xml");
            currentPhoto.projectPath = targetProjectPath;
            YXVideoEditInterface.getInstance().saveProject(
                    currentPhoto.projectPath);
        }
    }

    /**
     * Copies the record's paths, type, size and duration into a new `Draft` and inserts it.
     */
    private void saveDraft(MpRecord yxRecord) {
        DraftDao draftDao = new DraftDao(Draft.class);
        Draft draft = new Draft();
        draft.coverPath = yxRecord.coverPath;
        draft.mediaPath = yxRecord.sourcePath;
        draft.mediaType = yxRecord.recordType;
        draft.mediaWidth = yxRecord.mediaWidth;
        draft.mediaHeight = yxRecord.mediaHeight;
        draft.targetPath = yxRecord.targetPath;
        draft.projectPath = yxRecord.projectPath;
        draft.duration = yxRecord.duration;
        draftDao.insert(draft);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            // Hidden until the work below ends, so repeated taps cannot start it twice; both the
            // error and the photo paths show it again.
            nextButton.setVisibility(View.GONE);
            Observable.a(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    // With one photo open, the frame at 0 is emitted through `onNext` and the
                    // screen goes back to the grid. In every other case the cover is written and
                    // completion moves on to commit.
                    if (record.recordType == 3
                            && !inPhotoMode) {
                        playView.seek(0f, screenWidth, screenHeight);
                        subscriber.onNext(playView.getCurrentFrame(screenWidth, screenHeight));
                    } else {
                        if (record.recordType == 3) {
                            coverBitmap = MediaSelection.photos.get(0).bitmap;
                        }
                        if (coverBitmap != null) {
                            YXVideoEditInterface.getInstance().saveBitMapToImg(coverBitmap, coverBitmap.getWidth(), coverBitmap.getHeight(), record.coverPath);
                        } else {
                            playView.seek(0f, screenWidth, screenHeight);
                            coverBitmap = playView.getCurrentFrame(screenWidth, screenHeight);
                            YXVideoEditInterface.getInstance().saveBitMapToImg(coverBitmap, coverBitmap.getWidth(), coverBitmap.getHeight(), record.coverPath);
                        }
                        subscriber.onCompleted();
                    }
                }
            }).b(Schedulers.io()).a(AndroidSchedulers.mainThread()).b(new Subscriber<Bitmap>() {
                @Override
                public void onCompleted() {
                    saveProject2();
                    commitRecord(record, mediaObject);
                }

                @Override
                public void onError(Throwable e) {
                    Log.e("MpRecordEdit", "next step failed", e);
                    ToastUtil.show(MpRecordEditVideoActivity.this, "处理失败，请重试");
                    nextButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNext(Bitmap bitmap) {
                    saveCurrentPhotoProject();
                    inPhotoMode = true;
                    currentPhoto.bitmap = bitmap;
                    morePhotoView.setVisibility(View.VISIBLE);
                    // Remove then add at the same index replaces the photo in place and keeps the
                    // list order.
                    MediaSelection.photos.remove(currentPhoto.position);
                    MediaSelection.photos.add(currentPhoto.position, currentPhoto);
                    // The first photo in the set doubles as the post cover.
                    if (currentPhoto.position == 0) {
                        coverBitmap = bitmap;
                    }
                    morePhotoView.refresh();
                    playView.setVisibility(View.GONE);
                    editView.setMode(3,
                            sourcePaths[0], mediaObject,
                            currentPhoto.isChange);
                    switchMode(3);
                    nextButton.setVisibility(View.VISIBLE);
                }
            });
        } else if (id == R.id.iv_record_title) {
            // Flips the video sound and its title icon state; volume is 1.0 when on and 0.0 when
            // off.
            soundOn = !soundOn;
            titleIcon.setSelected(soundOn);
            if (soundOn) {
                ToastUtil.show(this, "视频声音：开");
                setVolume2(1.0f, false);
            } else {
                ToastUtil.show(this, "视频声音：关");
                setVolume2(0.0f, false);
            }
        } else if (id == R.id.iv_finish) {
            onBackPressedSupport();
        } else if (id == R.id.iv_play && record.recordType == 2) {
            if (playView.isPlaying()) {
                playButton.setVisibility(View.VISIBLE);
                pausePlayback();
            } else {
                playButton.setVisibility(View.GONE);
                restartPlayback(false);
            }
        }
    }

    /**
     * Seconds to milliseconds, truncated; e.g. a range of 3.2049 s gives 3204.
     */
    private int computeDurationMs() {
        return (int) ((mediaObject.mEndTime - mediaObject.mStartTime) * 1000);
    }

    @Override
    public void applyMusic(String playMusicPath) {
        musicPath = playMusicPath;
        playView.addBackgroundMusic(playMusicPath);
        restartPlayback(true);
    }

    /**
     * In grid mode, every photo in the set is rendered with the filter on an IO thread and the
     * grid is refreshed at the end. Otherwise the open photo is marked as changed. Either way the
     * filter also goes to the player and is stored for resume.
     */
    @Override
    public void applyFilter(final MpRecordFilter filter) {
        filterApplied = !"".equals(filter.useName);
        if (record.recordType == 3
                && inPhotoMode) {
            Observable.a(new Observable.OnSubscribe<MorePhoto>() {
                @Override
                public void call(Subscriber<? super MorePhoto> subscriber) {
                    for (MorePhoto photo : MediaSelection.photos) {
                        // One RGBA buffer per photo at the preview size, e.g. 1080x1080x4 =
                        // 4,665,600 bytes.
                        byte[] mid = new byte[screenWidth * screenHeight * 4];
                        YXVideoEditInterface.getInstance().changeImageFilterToBuf(
                                filter.useName, filter.localPath,
                                photo.filePath, mid, screenWidth, screenHeight,
                                0);
                        Bitmap mbitmap = Bitmap.createBitmap(screenWidth,
                                screenHeight, Bitmap.Config.ARGB_8888);
                        // Rewinding to position 0 makes the copy start at the first pixel.
                        mbitmap.copyPixelsFromBuffer(ByteBuffer.wrap(mid)
                                .position(0));
                        photo.bitmap = mbitmap;
                        photo.filter = filter;
                        subscriber.onNext(photo);
                    }
                    subscriber.onCompleted();
                }
            }).b(Schedulers.io()).a(AndroidSchedulers.mainThread()).b(new Subscriber<MorePhoto>() {
                @Override
                public void onCompleted() {
                    morePhotoView.refresh();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(MorePhoto photo) {

                }
            });
        } else {
            if (currentPhoto != null) {
                currentPhoto.isChange = true;
            }
        }
        if (currentPhoto != null) {
            currentPhoto.filter = filter;
        }
        // MV filters and ordinary filters are set through different player calls.
        if (filter.isMvFilter) {
            playView.changeMVFilter(filter.useName, filter.localPath);
        } else {
            playView.changeFilter(filter.useName, filter.localPath);
        }
        restartPlayback(true);
        currentFilter = filter;
    }

    /**
     * Entering cover mode pauses playback; the other statuses are only recorded.
     */
    @Override
    public void onEditStatusChanged(MpRecordEditVideoView.EditStatus status) {
        editStatus = status;
        switch (editStatus) {
            case CHANGE_COVER:
                pausePlayback();
                break;
            default:
                break;
        }
    }

    /**
     * Stores intensity as a progress value centered on 100, e.g. -0.5 gives 50 and 0.3 gives 130.
     * A filter must have been applied first, because `currentFilter` is read here.
     */
    @Override
    public void adjustFilterIntensity(MpRecordFilter mpRecordFilter, float intencity) {
        currentFilter.progress = 100 + (int) (100 * intencity);
        playView.changeFilterParam(mpRecordFilter.useName,
                "MPT cube 3D lut intensity", intencity);
        // A paused preview is resumed from its position so the change becomes visible.
        if (!playView.isPlaying()) {
            restartPlayback(false);
        }
    }

    /**
     * Forwards the volume to the player with the smoothing flag set to true, whatever `smooth` is.
     */
    public void setVolume2(float volume, boolean smooth) {
        playView.setVolume(volume, true);
    }

    /**
     * Clears the path to the empty string, which the back handler treats as an edit.
     */
    @Override
    public void clearMusic() {
        musicPath = "";
        playView.deleteBackgroundMusic();
        restartPlayback(true);
    }

    /**
     * Inserts the adjustment filter from the app cache's PhotoEdit folder at intensity 0;
     * `adjustPhotoEdit` sets the real value later.
     */
    @Override
    public void applyPhotoEdit(MpRecordPhotoEdit photoEdit) {
        playView.insertFilter(photoEdit.useName, FileUtil.getCachePath(this)
                + File.separator + "PhotoEdit");
        playView.changeFilterParam(photoEdit.useName,
                "MPT cube 3D lut intensity", 0);
        restartPlayback(true);
    }

    /**
     * Records the adjustment on the open photo so its state is known when it is saved or reopened.
     */
    @Override
    public void adjustPhotoEdit(MpRecordPhotoEdit photoEdit, float change) {
        photoEdited = true;
        if (currentPhoto != null) {
            currentPhoto.isChange = true;
            currentPhoto.editChange = change;
            currentPhoto.edit = photoEdit;
        }
        playView.changeFilterParam(photoEdit.useName,
                "MPT cube 3D lut intensity", change);
        if (!playView.isPlaying()) {
            restartPlayback(false);
        }
    }

    /**
     * Seeks and grabs the frame right away. Setting `frameRequested` also makes the
     * seek-completion callback push a frame to the edit view.
     */
    @Override
    public Bitmap captureFrame(float timing) {
        frameRequested = true;
        playView.seek(timing, screenWidth,
                screenHeight);
        coverBitmap = playView.getCurrentFrame(screenWidth, screenHeight);
        return coverBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the edit view, which started the requests.
        editView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Image types (1 and 3) import the photos, flipping them for the front camera without face
     * mode. The first source becomes the cover and the output is an image path. Other types take
     * the cover from the player and output a video path.
     */
    private void setupPlayer() {
        float aspectRatio = (float) screenWidth / (float) screenHeight;
        playView.init(sourcePaths, this, screenWidth, screenHeight,
                aspectRatio, true);
        sequenceDuration = videoEditInterface.getSequenceDuration();
        if (record.recordType == 1
                || record.recordType == 3) {
            playView.importImages(
                    record.recordType == 3,
                    record.isFontCamera && !record.isUseFace);
            if (mediaObject.mSize != 3) {
                playView.fitVideoPosition(record.isUseFace);
            }
            record.coverPath = sourcePaths[0];
            if (StringUtils.isEmpty(record.targetPath)) {
                record.targetPath = mediaObject.getOutputImgPath();
            }
        } else {
            record.coverPath = playView.importCover();
            if (StringUtils.isEmpty(record.targetPath)) {
                record.targetPath = mediaObject.getOutputVideoPath();
            }
        }
        if (mediaObject.mStartTime == 0) {
            mediaObject.mStartTime = 0;
        }
        // An unset end time means the whole sequence is used.
        if (mediaObject.mEndTime == 0) {
            mediaObject.mEndTime = sequenceDuration;
        }

        // Flip is 1 only for the front camera without face mode, matching the flip passed to
        // `importImages`.
        mediaObject.flip = (record.isFontCamera && !record.isUseFace) ? 1 : 0;
        // `record.duration` keeps seconds while `mediaObject.duration` is milliseconds.
        record.duration = sequenceDuration;
        mediaObject.duration = (int) (sequenceDuration * 1000);
        playView.setVideoMode(1);
        editView.setMode(record.recordType, sourcePaths[0], mediaObject, false);
        /**
         * 延迟截取一帧，作为长按预览时显示的原图
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (placeholderBitmap == null) {
                    placeholderBitmap = playView.getCurrentFrame(screenWidth, screenHeight);
                    previewImage.setImageBitmap(placeholderBitmap);
                }
            }

        }, 1000);
    }

    /**
     * Every close plays the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.mprecord_common_activity_left_in,
                R.anim.mprecord_common_activity_right_out);
    }

    /**
     * A stored `isSchool` flag chooses which router method receives the record and media.
     */
    public void commitRecord(MpRecord yxRecord,
                             MpRecordMedia mpRecordMedia) {
        MarkUserRouter router = new YxRouter().createRouterService(this, MarkUserRouter.class);
        if (ContextBootstrap.getBoolean("isSchool", false)) {
            router.commitSchool(yxRecord, mpRecordMedia);
        } else {
            router.commitNormal(yxRecord, mpRecordMedia);
        }
    }

    /**
     * Switches to editing one photo of the set. A saved project is restored when one exists;
     * otherwise the clip is replaced and the photo's own filter is reapplied.
     */
    @Override
    public void openPhoto(MorePhoto photo) {
        playView.setVisibility(View.GONE);
        inPhotoMode = false;
        currentPhoto = photo;
        if (StringUtils.isNotEmpty(photo.projectPath)) {
            YXVideoEditInterface.getInstance().restoreProject(photo.projectPath);
        } else {
            playView.deleteClip();
            playView.importClip(photo.filePath);
            if (photo.filter != null) {
                applyFilter(photo.filter);
            }
            restartPlayback(true);
        }
        // Reset after the filter is reapplied, because `applyFilter` outside grid mode marks the
        // photo as changed.
        currentPhoto.isChange = false;
        morePhotoView.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);
        editView.setMode(1, photo.filePath, mediaObject, false);
        switchMode(1);
    }

    /**
     * Shows the shared-filter tip anchored on the edit view once; the stored flag keeps it from
     * showing again.
     */
    public void showGuide() {
        boolean filterGuide = AppTimeStore.getBoolean(this, "record", "filtermore", false);
        if (!filterGuide) {
            new NoviceGuideView.Builder().init(this)
                    .setAnchor(editView, "帖子中所有的内容将使用同一滤镜",
                            NoviceGuideView.FALGTYPE.NO,
                            NoviceGuideView.FALGLOCATION.TOP, 58,
                            NoviceGuideView.TEXTBOXLOCATION.CENTER, 0, 0);
            AppTimeStore.putBoolean(this, "record", "filtermore", true);
        }
    }
}
