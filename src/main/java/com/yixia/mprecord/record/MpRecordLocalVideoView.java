/*
 * Lists local photos and videos from a FileLoader in a four-column grid, previews the chosen item
 * above it, and on "next" turns the choice into an MpRecord and MpRecordMedia pair for the host
 * MpRecordActivity's publish or editor screen. onLoadFinished builds displayFiles in this order:
 * an optional drafts title row with one row per draft, then a picture title row, then the loaded
 * files. The adapter holds that same list, and each bean's getPosition value serves as both its
 * view type and its span size. selectFile is the common path for changing the preview: images go
 * to the CropperView, videos to the VideoPlayer, and it keeps selectedFile and the grid highlight
 * in step. Multi-select mode gathers up to ten images in selectedFiles, numbered through
 * FileBean.path. drafts is filled only in onResume, and addDrafts, isDraftRow and the draft click
 * handler all read it.
 */
package com.yixia.mprecord.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.DisplayUtil;
import com.yixia.base.util.ErrorReporter;
import com.yixia.base.util.FileUtil;
import util.ListUtils;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.util.TimeUtil;
import com.yixia.base.store.AppTimeStore;
import com.yixia.base.loader.FileBean;
import com.yixia.base.loader.FileFolder;
import com.yixia.base.loader.FileLoader;
import com.yixia.base.loader.FileLoaderManager;
import com.yixia.base.ui.BaseActivity;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.bean.player.POPlayer;
import com.yixia.bean.record.Draft;
import com.yixia.bean.record.MpRecord;
import com.yixia.miaopai.poi.PoiService;
import com.yixia.mprecord.R;
import com.yixia.mprecord.dao.DraftDao;
import com.yixia.mprecord.common.CoverPathHelper;
import com.yixia.mprecord.util.MediaSelection;
import com.yixia.mprecord.bean.MediaInfo;
import com.yixia.mprecord.bean.MorePhoto;
import com.yixia.mprecord.record.holder.DraftsTitleHolder;
import com.yixia.mprecord.record.holder.LocalMediaHolder;
import com.yixia.mprecord.record.holder.PicTitleHolder;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.router.MpRecordRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.nocropper.CropCallback;
import com.yixia.video.videoeditor.uilibs.nocropper.CropperView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;
import com.yixia.video.videoeditor.view.NoviceGuideView;
import com.yixia.videoeditor.player.PlayerBuilder;
import com.yixia.videoeditor.player.VideoPlayer;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.widget.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MpRecordLocalVideoView extends LinearLayout implements View.OnClickListener,
        FileLoader.LoadListener {
    private static final String TAG = MpRecordLocalVideoView.class.getName();

    /**
     * Started in initRecyclerView with this view as listener and restarted from onResume; results
     * come back through onLoadFinished.
     */
    private final FileLoader videoLoader = new FileLoader();
    private MpRecordActivity activity;
    /**
     * When set, onResume replays this folder's files through onLoadFinished and selects its first
     * file instead of starting a new load.
     */
    public FileFolder loadedFolders;
    private AppBarLayout appBarLayout;
    private TextView nextView;
    private TextView finishView;
    /**
     * True means square preview mode (setVideoMode type 0). On "next" it decides whether
     * calculateSize gets type 0 (square) or type 1/2 (kept aspect). selectFile resets it to true.
     */
    private boolean fitScreen = true;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * Pixel side of one grid cell, computed once in initRecyclerView and applied to both cell
     * height and thumbnail decode size.
     */
    private int itemSize;
    private SpaceItemDecoration itemDecoration;
    private CropperView cropperView;
    private VideoPlayer player;
    private boolean loaded = false;
    private TextView titleView;

    private FrameLayout playerContainer;
    private View noVideoView;
    /**
     * Flipped on each tap of the player container and chooses which player call that tap makes.
     */
    private boolean playing = true;
    /**
     * Item currently shown in the preview. It stays null until selectFile succeeds once, and the
     * "next" and more-photo taps do nothing while it is null.
     */
    private FileBean selectedFile;
    /**
     * Ordered multi-select picks. Each bean's path holds its 1-based index as text, which the
     * check badge shows.
     */
    private ArrayList<FileBean> selectedFiles = new ArrayList<>();
    /**
     * Shared by reference with the adapter and read by spanSizeLookup, so any change here must be
     * followed by an adapter notify.
     */
    private ArrayList<FileBean> displayFiles = new ArrayList<>();
    private View rotateButton;
    private boolean multiSelectMode = false;
    private ImageView morePhotoView;
    private FileLoaderManager fileLoaderManager;
    /**
     * Parsed info of the previewed file. If parsing fails and none exists yet, selectFile stores
     * an empty MediaInfo so later reads of its sizes do not hit null.
     */
    private MediaInfo mediaInfo;
    private boolean titleExpanded = false;
    private Callback callback;
    private com.yixia.mprecord.record.MediaSelector mediaHelper = new com.yixia.mprecord.record.MediaSelector();
    /**
     * Filled from DraftDao in onResume. Draft i is shown at grid position i + 1, behind the drafts
     * title row.
     */
    private List<Draft> drafts;
    private DraftDao draftDao;
    private View cropModeButton;
    /**
     * Last app bar offset. Zero means fully expanded, which is the only state where the cropper
     * takes touches and the crop button acts directly.
     */
    private int appBarOffset = 0;

    /**
     * Media cells (getPosition 0) take one of the four columns; title rows (1 or 2) take all four
     * and span the full width. A position past the end of the list falls back to 1.
     */
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager
            .SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (displayFiles == null || displayFiles.size() <= position) {
                return 1;
            }
            FileBean fileBean = displayFiles.get(position);
            if (fileBean.getPosition() == 0) {
                return 1;
            }
            return 4;
        }
    };

    public MpRecordLocalVideoView(Context context) {
        super(context);
        this.initView(context);
    }

    public MpRecordLocalVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public MpRecordLocalVideoView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Stops playback, then sizes the player from S, the value of DisplayUtil.getScreenSize. Type 0
     * gives an S×S square. Landscape keeps aspect at width S: with S=1080 and a 1920×1080 video,
     * height is 1080/1920×1080 = 607. Portrait gives 0.8S×S, which is 864×1080 for S=1080.
     */
    private void setVideoMode(int type) {
        this.player.setPlaying(false);
        int mediaWidth = this.mediaInfo.videoWidth;
        int mediaHeight = this.mediaInfo.videoHeight;
        if (type == 0) {
            this.player.setSize(DisplayUtil.getScreenSize(this.getContext()), DisplayUtil
                    .getScreenSize(this.getContext()));
            this.fitScreen = true;
        } else {
            if (mediaWidth > mediaHeight) {
                this.player.setSize(DisplayUtil.getScreenSize(this.getContext()), (int) ((float)
                        mediaHeight
                        / mediaWidth * DisplayUtil.getScreenSize(this.getContext())));
            } else {
                this.player.setSize((int) (0.8f * DisplayUtil.getScreenSize(this.getContext())),
                        DisplayUtil.getScreenSize
                                (this.getContext()));
            }
            this.fitScreen = false;
        }
    }

    /**
     * The context must be an MpRecordActivity, or the cast throws. Views are looked up before the
     * grid is set up, and the player is built last inside player_container.
     */
    private void initView(Context context) {
        this.activity = (MpRecordActivity) context;
        LayoutInflater.from(this.activity).inflate(R.layout.mprecord_record_view_localvideo, this
                , true);
        this.findViews();
        this.initRecyclerView();
        player = new PlayerBuilder().create(
                getContext(),
                (ViewGroup) findViewById(R.id.player_container),
                2,
                4
        );
    }

    /**
     * 获取控件
     */
    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.localRecyclerView);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        cropperView = (CropperView) findViewById(R.id.crop_image);
        rotateButton = findViewById(R.id.mprecord_rotate_image_mode);
        cropperView.setBackgroundColor(this.getResources().getColor(R.color.mprecord_efefef));
        playerContainer = (FrameLayout) findViewById(R.id.player_container);
        cropModeButton = findViewById(R.id.mprecord_crop_image_mode);
        titleView = (TextView) findViewById(R.id.tv_record_title);
        morePhotoView = (ImageView) findViewById(R.id.iv_more_photo);
        nextView = (TextView) findViewById(R.id.tv_next);
        finishView = (TextView) findViewById(R.id.iv_finish);
        titleView.setText("全部");
        Drawable drawable = getResources().getDrawable(R.drawable.mprecord_photo_folder_arrow);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        noVideoView = findViewById(R.id.noLocalvideoView);
        // Consumes every touch so the controls under the empty-state overlay cannot be reached
        // while it shows.
        noVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Cropper touches are enabled only at offset 0, so crop drags work only while the app bar
        // is fully expanded.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.e("appBarLayout", "verticalOffset = " + verticalOffset);
                appBarOffset = verticalOffset;
                cropperView.setEnableTouchEvent(verticalOffset == 0);

            }
        });

        // If the app bar is collapsed, the first tap only expands it. Otherwise an image toggles
        // the cropper's crop mode, and a non-square video switches between square and fitted
        // player sizes. A square video gives the same size in both modes, so the tap is ignored.
        cropModeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appBarOffset == 0) {
                    if (selectedFile != null && selectedFile.getSourceType() == 2) {
                        toggleCropMode();
                    } else if (mediaInfo != null) {
                        int mediaWidth = mediaInfo.videoWidth;
                        int mediaHeight = mediaInfo.videoHeight;
                        if (mediaHeight != mediaWidth) {
                            setVideoMode(fitScreen ? 1 : 0);
                        }
                    }
                } else {
                    appBarLayout.setExpanded(true, true);
                }
            }
        });

        // The cropper is made S pixels tall so, together with the full-width layout, the image
        // area is square.
        ViewGroup.LayoutParams layoutParams = cropperView.getLayoutParams();
        layoutParams.height = DisplayUtil.getScreenSize(this.getContext());
        cropperView.setLayoutParams(layoutParams);

        // The player container's own layout params are changed in place to an S×S square centered
        // in its RelativeLayout parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerContainer
                .getLayoutParams();
        params.width = DisplayUtil.getScreenSize(this.getContext());
        params.height = DisplayUtil.getScreenSize(this.getContext());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);


        nextView.setOnClickListener(this);
        finishView.setOnClickListener(this);
        playerContainer.setOnClickListener(this);
        morePhotoView.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Builds the grid and starts loading media. Cell side is (S minus three 1dp gaps)/4; with
        // S=1080 and 1dp=3px that is (1080−9)/4 = 267 px. The decoration adds the same 1dp
        // spacing.
        draftDao = new DraftDao(Draft.class);
        this.adapter = new ItemAdapter(this.activity);
        this.recyclerView.setAdapter(this.adapter);
        GridLayoutManager gridLayoutManager = new BaseGridLayoutManager(this.activity, 4);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(this.spanSizeLookup);
        this.itemSize = (DisplayUtil.getScreenSize(this.activity) - DensityUtils.dp2px(this
                .activity, 1f) * 3) / 4;
        this.itemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(1));
        this.recyclerView.addItemDecoration(this.itemDecoration);
        fileLoaderManager = FileLoaderManager.getInstance();
        this.videoLoader.load((BaseActivity) this.getContext(), this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
                // Multi-select with more than one pick: every selected bitmap from the cropper is
                // saved as a BMP and registered in MediaSelection. The list is cleared first so
                // "photos is empty" marks the first bitmap. That first bitmap reuses the
                // activity's record and media; later ones get fresh records. On completion the
                // activity's own record and media open publish if GLSL 3.0 is supported, otherwise
                // the editor.
                if (multiSelectMode && selectedFiles.size() > 1) {
                    MediaSelection.photos.clear();
                    Observable<Bitmap> observable = this.cropperView.getAllSelectedBitmap();
                    observable.b(new Subscriber<Bitmap>() {
                        @Override
                        public void onCompleted() {
                            if (YXVideoEditInterface.getInstance().isSupportGLSL30()) {
                                activity.openPublish(activity.getRecord(),activity.getMedia());
                            }else {
                                activity.openEditor(activity.getRecord(),activity.getMedia());
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // On failure the partial photo list is dropped and a "image processing
                            // failed, please retry" toast is shown.
                            MediaSelection.photos.clear();
                            ToastUtil.showToast(getContext(), "图片处理失败，请重试");
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            MpRecordMedia media;
                            MpRecord record;
                            MpRecordMedia.MediaPart part;
                            if (MediaSelection.photos.size() == 0) {
                                media = activity.getMedia();
                                record = activity.getRecord();
                                part = media.buildPathPhoto(0, ".bmp");
                            record.sourcePath = part.mediaPath;
                                record.targetPath = media.getOutputImgPath();
                            media.mSize = 3;
                            } else {
                                // Each later photo gets its own folder, RecorderPath/<current
                                // millis> under the app dir, created if missing. It holds a 0.bmp
                                // source, and a timestamped JPEG in the cover dir is its target.
                                record = new MpRecord();
                                record.sourcePath = new File(FileUtil.getAppDir(getContext()), "RecorderPath").getAbsolutePath()
                                        + File.separator + System.currentTimeMillis();


                                File file = new File(record.sourcePath);
                                if (!file.exists()) {
                                    boolean isMake = file.mkdirs();
                                    Log.i("recorder_debug", "isMake----->" + isMake);
                                }

                                record.sourcePath = record.sourcePath + File.separator + "0.bmp";
                                record.targetPath = CoverPathHelper.getCoverDir(getContext()) + System
                                        .currentTimeMillis() + ".jpg";
                            }
                            YXVideoEditInterface.getInstance().saveBitMapToImg(bitmap, bitmap
                                    .getWidth(), bitmap.getHeight(), record.sourcePath);
                            record.mediaWidth = bitmap.getWidth();
                            record.mediaHeight = bitmap.getHeight();
                            // Type 3 marks a multi-photo record. A single cropped photo uses 1 and
                            // a video uses 2; draft rows read the same 2 and 3 values to pick
                            // their icon.
                            record.recordType = 3;
                            record.coverPath = record.sourcePath;
                            // The project file sits beside the source, e.g. ".../0.bmp" becomes
                            // ".../0.xml".
                            record.projectPath = record.sourcePath.replace(".bmp", ".xml");

                            MediaSelection.photos.add(new MorePhoto(record.sourcePath, bitmap));
                            // Records are keyed by their source path, the same string stored in
                            // the MorePhoto entry.
                            MediaSelection.photoRecords.put(record.sourcePath, record);
                            Log.i("recorder_debug","------->onNext");
                        }
                    });
                } else {
                    if (this.selectedFile == null) {
                        return;
                    }
                    // Next is hidden to stop a second submit while cropping. Only a failed crop
                    // brings it back here; otherwise onResume restores it.
                    nextView.setVisibility(View.GONE);
                    if (this.selectedFile.getSourceType() == 2) {
                        // Single image: the cropped bitmap is saved as part 0 of the activity's
                        // media, typed 1, and opened in publish or the editor depending on GLSL
                        // 3.0 support.
                        this.cropperView.cropToBitmap(new CropCallback() {
                            @Override
                            public void onCropFailed() {
                                nextView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onCropped(Bitmap bitmap) {
                                MpRecordMedia media = activity.getMedia();
                                MpRecord record = activity.getRecord();
                                MpRecordMedia.MediaPart part = media.buildPathPhoto(0, ".bmp");
                                record.sourcePath = part.mediaPath;
                                YXVideoEditInterface.getInstance().saveBitMapToImg(bitmap, bitmap
                                        .getWidth(), bitmap.getHeight(), record.sourcePath);
                                record.mediaWidth = bitmap.getWidth();
                                record.mediaHeight = bitmap.getHeight();
                                record.recordType = 1;
                                record.targetPath = media.getOutputImgPath();
                                record.coverPath = record.sourcePath;
                                media.mSize = 3;
                                record.projectPath = part.mediaPath.replace(".bmp", ".xml");

                                if (YXVideoEditInterface.getInstance().isSupportGLSL30()) {
                                    activity.openPublish(record, media);
                                } else {
                                    activity.openEditor(record, media);
                                }

                            }
                        });
                    } else {
                        // Single video: the source stays the original file path and only output
                        // dimensions are computed. The project file takes the path of media part 0
                        // with .mp4 swapped for .xml.
                        MpRecordMedia media = activity.getMedia();
                        MpRecord record = activity.getRecord();


                        int mediaWidth = this.mediaInfo.videoWidth;
                        int mediaHeight = this.mediaInfo.videoHeight;
                        MpRecordMedia.MediaPart part = media.buildMediaPart(0, ".mp4");
                        record.projectPath = part.mediaPath.replace(".mp4", ".xml");
                        record.sourcePath = this.selectedFile.getSavePath();
                        if (this.fitScreen) {
                            // Square output uses size[0] for both sides. A 1920×1080 clip gets
                            // height capped at 720 and width set equal, so 720×720.
                            int[] size = calculateSize(mediaWidth, mediaHeight, 0);
                            media.videoWidth = size[0];
                            record.mediaWidth = size[0];
                            media.videoHeight = size[0];
                            record.mediaHeight = size[0];
                        } else {
                            int videoWidth;
                            int videoHeight;
                            if (mediaWidth > mediaHeight) {
                                // A landscape 1920×1080 clip has width over 1280, so it becomes
                                // 1280 by 1280/1.78 = 720.
                                int[] size = calculateSize(mediaWidth, mediaHeight, 1);
                                videoWidth = size[0];
                                videoHeight = size[1];
                            } else {
                                // A portrait 1080×1920 clip has width over 720, so it becomes 720
                                // wide by 720/0.8 = 900 tall. That 4:5 frame matches the 0.8S
                                // preview from setVideoMode.
                                int[] size = calculateSize(mediaWidth, mediaHeight, 2);
                                videoWidth = size[0];
                                videoHeight = size[1];
                            }
                            media.videoWidth = videoWidth;
                            record.mediaWidth = videoWidth;
                            media.videoHeight = videoHeight;
                            record.mediaHeight = videoHeight;
                        }

                        Log.i("recorder_debug","record.mediaWidth------->"+record.mediaWidth+"----record.mediaHeight----->"+record.mediaHeight);
                        record.recordType = 2;
                        // The media info value is divided by 1,000,000, so 15000000 becomes 15.0.
                        record.duration = (float) this.mediaInfo.during / 1000000;
                        record.targetPath = media.getOutputVideoPath();
                        record.coverPath = record.sourcePath;
                        media.mSize = 3;
                        // getProgress holds the clip length in ms, the same value the grid shows
                        // as the duration, so clips up to 60 s go to publish when GLSL 3.0 is
                        // supported. Longer clips, or devices without it, go to the editor.
                        if (this.selectedFile.getProgress() <= 60000 && YXVideoEditInterface.getInstance().isSupportGLSL30()) {
                            activity.openPublish(record, media);
                        } else {
                            activity.openEditor(record, media);
                        }

                    }
                }
        } else if (id == R.id.player_container) {
                // Each tap alternates between the two player calls and flips the flag.
                if (this.playing) {
                    this.player.setPaused(false);
                    playing = false;
                } else {
                    this.player.setPlaying(false);
                    playing = true;
                }
        } else if (id == R.id.iv_finish) {
                activity.onBackPressedSupport();
        } else if (id == R.id.iv_more_photo) {
                // Does nothing until something is selected. Leaving multi-select clears the picks,
                // restores the crop and rotate buttons and empties the cropper's image set.
                // Entering it with a video selected is refused with a "only multiple photos
                // supported" toast. Otherwise the current image becomes pick number 1.
                if (this.selectedFile == null) {
                    return;
                }
                if (multiSelectMode) {
                    selectedFiles.clear();
                    cropModeButton.setVisibility(VISIBLE);
                    rotateButton.setVisibility(VISIBLE);
                    if (cropperView != null) {
                        cropperView.clearSelectedImages();
                    }
                } else {
                    if (selectedFile.getSourceType() == 4) {
                        ToastUtil.showToast(getContext(), "目前只支持选择多张照片");
                        return;
                    }
                    cropModeButton.setVisibility(GONE);
                    rotateButton.setVisibility(GONE);
                    selectedFiles.add(selectedFile);
                    selectedFile.path = selectedFiles.size() + "";
                }
                multiSelectMode = !multiSelectMode;
                morePhotoView.setSelected(multiSelectMode);
                // A full rebind lets onBindViewHolder show or hide every check badge for the new
                // mode.
                adapter.notifyDataSetChanged();
        } else if (id == R.id.mprecord_rotate_image_mode) {
                cropperView.rotateImage(90);
        } else if (id == R.id.tv_record_title) {
                // Flips the expanded state and reports the new value to the callback, if one is
                // set.
                if (titleExpanded) {
                    titleExpanded = false;
                    if (callback != null) {
                        this.callback.onTitleExpandChanged(false);
                    }
                } else {
                    titleExpanded = true;
                    if (callback != null) {
                        this.callback.onTitleExpandChanged(true);
                    }
                }
        }
    }

    private long lastClickTime = 0;

    //点击过快
    private boolean isQuickClick() {
        // A tap counts as quick when it comes within 500 ms of the last accepted tap; only
        // accepted taps move lastClickTime. Taps at 0, 300 and 600 ms: 300 is rejected, and 600 is
        // accepted because 600−0 > 500.
        long curClickTime = Calendar.getInstance().getTimeInMillis();
        if ((curClickTime - lastClickTime) > 500) {
            lastClickTime = curClickTime;
            return false;
        } else {
            return true;
        }
    }

    /**
     * 选择文件
     *
     * @param fileBean
     */
    public void selectFile(final FileBean fileBean) {
        // Parses the native media info JSON with Gson. A null result is turned into an exception,
        // so unreadable files end in the catch with a "cannot read this file" toast. On success
        // the preview returns to square mode and the app bar expands before the new info is
        // stored.
        try {
            String json = YXVideoEditInterface.getInstance().getMediaInfo(fileBean.getSavePath());
            Gson mGson = new Gson();
            MediaInfo info = mGson.fromJson(json, new TypeToken<MediaInfo>() {
            }.getType());
            if (info == null) {
                throw new IllegalStateException("No media info for " + fileBean.getSavePath());
            }
            this.fitScreen = true;
            player.setPaused(false);
            appBarLayout.setExpanded(true, true);
            this.mediaInfo = info;

            // Images replace the player with the cropper. In multi-select they are added to the
            // cropper's set and rotate is hidden; otherwise they replace the single image.
            // Rotation comes from the media info orientation via getRotation.
            if (fileBean.getSourceType() == 2) {
                playerContainer.setVisibility(GONE);
                cropperView.setVisibility(VISIBLE);
                if (multiSelectMode) {
                    rotateButton.setVisibility(GONE);
                    cropperView.addImage(fileBean.getSavePath(), getRotation(this.mediaInfo
                            .orientation));
                } else {
                    rotateButton.setVisibility(VISIBLE);
                    cropperView.setImage(fileBean.getSavePath(), getRotation(this.mediaInfo
                            .orientation));
                }

                // Off the UI path, reads the photo's EXIF GPS. If both coordinates are non-zero it
                // runs a blocking nearby-POI query and stores the first hit as the activity
                // record's location. Any error is printed and swallowed, and the stream always
                // completes without emitting a bitmap, so the subscriber below has nothing to do.
                Observable observable = Observable.a(new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        try {
                            ExifInterface exifInterface = new ExifInterface(fileBean.getSavePath
                                    ());
                            float[] latLong = new float[2];
                            exifInterface.getLatLong(latLong);
                            List<MpPoiBean> poiList = null;
                            if (latLong[0] != 0f && latLong[1] != 0f) {
                                poiList = PoiService.getInstance().queryNearby(latLong[0], latLong[1]).execute();
                            }
                            if (poiList != null && poiList.size() > 0) {
                                activity.getRecord().location = poiList.get(0);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }



                         subscriber.onCompleted();

                    }
                });
                Subscriber<Bitmap> subscriber=new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(Bitmap bitmap) {
                    }
                };
                // Schedulers.io() and the Android main-thread scheduler are passed in, so the EXIF
                // and POI work stays off the main thread.
                observable.b(Schedulers.io()).a(AndroidSchedulers.mainThread()).b(subscriber);
            } else {
                // Videos hide the cropper and rotate button, then release the old player and set
                // up a new one with the file path and parsed size, starting with audio on.
                rotateButton.setVisibility(GONE);
                playerContainer.setVisibility(VISIBLE);
                cropperView.setVisibility(GONE);
                player.release();
                POPlayer poVideoItem = new POPlayer("", fileBean.getSavePath(), this.mediaInfo
                        .videoWidth, this.mediaInfo.videoHeight, true);
                if (this.player != null) {
                    this.player.setUp(poVideoItem, null, 4);
                }
                this.player.start();
                this.player.setAudioEnable(true);
            }

            // FileBean.mode holds the adapter position stored at last bind. The previous item is
            // unselected and both rows are refreshed with the bean as payload before selectedFile
            // moves.
            if (selectedFile == null) {
                selectedFile = fileBean;
                selectedFile.setSelected(true);
                adapter.notifyItemChanged(fileBean.mode, selectedFile);
            } else {
                selectedFile.setSelected(false);
                fileBean.setSelected(true);
                adapter.notifyItemChanged(selectedFile.mode, selectedFile);
                adapter.notifyItemChanged(fileBean.mode, fileBean);
                selectedFile = fileBean;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.showToast(getContext(), "无法读取该文件");
            if (this.mediaInfo == null) {
                this.mediaInfo = new MediaInfo();
            }
        }
    }

    private void toggleCropMode() {
        Log.e(TAG,"toggleCropMode");
        this.cropperView.toggleCropMode();
    }

    @Override
    public void onLoadFinished(ArrayList<FileBean> files, ArrayList<FileFolder>
            folders) {
        try {
            boolean hasVideo = false;
            boolean hasFiles = false;
            // Folders are passed on before the list is rebuilt. onResume calls this with null
            // folders, so a replay does not notify the callback.
            if (this.callback != null && folders != null) {
                this.callback.onFoldersLoaded(folders);
            }
            this.displayFiles.clear();
            this.loaded = true;
            // hasVideo means the first file is not an image (source type other than 2);
            // showGuideTips uses it to hold back the rotate tip.
            if (files != null && files.size() > 0) {
                hasFiles = true;
                hasVideo = true;
                if (files.get(0).getSourceType() == 2) {
                    hasVideo = false;
                }
            }
            showGuideTips(hasFiles, hasVideo);
            if (hasFiles) {
                titleView.setVisibility(VISIBLE);
                Log.i("recorder_debug","--11111-----");
                recyclerView.setVisibility(VISIBLE);
                noVideoView.setVisibility(GONE);

                // Builds the row order. With 3 drafts: drafts title at 0, drafts at 1–3, picture
                // title at 4, files from 5. With no drafts the picture title is at 0.
                addDrafts();
                int index = 0;
                FileBean fileBean = new FileBean();
                fileBean.setPosition(2);
                int draftSize = drafts.size();
                if (draftSize > 0) {
                    index = draftSize + 1;
                }
                displayFiles.add(index, fileBean);
                index++;
                displayFiles.addAll(displayFiles.size(), files);

                this.adapter.setData(displayFiles);
                this.adapter.notifyDataSetChanged();
                // The crop button is only offered outside multi-select, matching the more-photo
                // toggle.
                if (!this.multiSelectMode) {
                    cropModeButton.setVisibility(VISIBLE);
                }

                // Auto-selection runs only when the activity reports page 0. With no prior choice
                // it previews the first row from index 1 that is an image or whose progress is at
                // least 3000; otherwise it reloads the existing choice.
                if (ListUtils.isNotEmpty(files) && activity.getCurrentPage() == 0) {
                    if (this.selectedFile == null ) {
                        for (int i = 1; i < displayFiles.size(); i++) {
                            if (displayFiles.get(i).getSourceType() == 2) {
                                selectFile(displayFiles.get(i));
                                break;
                            }
                            if(displayFiles.get(i).getProgress()>=3000) {
                                selectFile(displayFiles.get(i));
                                break;
                            }
                        }

                    } else {
                        selectFile(this.selectedFile);
                    }

                }
            } else {
                // No media: hides the grid, title, next and crop controls and shows the
                // touch-blocking empty overlay.
                Log.i("recorder_debug","--22222-----");
                titleView.setVisibility(GONE);
                recyclerView.setVisibility(GONE);
                nextView.setVisibility(GONE);
                noVideoView.setVisibility(VISIBLE);
                cropModeButton.setVisibility(GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset() {
    }

    public void onPause() {
        // Releases the player so the paused screen holds no decoder; reloadPlayer or selectFile
        // rebuild it.
        this.loaded = false;
        this.player.release();
    }

    /**
     * Reloads drafts from the DAO and clears the grid list before rebuilding it, either from the
     * cached folder or by starting a new load. Next is shown again because a "next" tap hid it.
     */
    public void onResume() {
        Log.i("recorder_debug","------>onResume");
        drafts = this.draftDao.getAll();
        displayFiles.clear();
        if (this.loadedFolders != null) {
            this.onLoadFinished(this.loadedFolders.getFiles(), null);
            this.selectFile(this.loadedFolders.getFiles().get(0));
        } else {
            this.videoLoader.load();
        }
        this.nextView.setVisibility(View.VISIBLE);
        this.loaded = true;
    }

    public void onStop() {
        this.player.setPaused(false);

    }

    public void reloadPlayer() {
        try {
            // Only a selected video (source type 4) rebuilds the player from the stored path and
            // media size. Any error is swallowed.
            if ((this.selectedFile != null) && (this.selectedFile.getSourceType() == 4)) {
                this.playerContainer.setVisibility(VISIBLE);
                this.cropperView.setVisibility(GONE);
                this.player.release();
                POPlayer poVideoItem = new POPlayer("", this.selectedFile.getSavePath(), this
                        .mediaInfo.videoWidth, this.mediaInfo.videoHeight, true);
                if (this.player != null) {
                    this.player.setUp(poVideoItem, null, 4);
                }
                this.player.start();
                this.player.setAudioEnable(true);
            }
            this.player.setPlaying(false);
        } catch (Exception ex) {

        }
    }


    /**
     * Inserts the drafts title at 0 and appends one bean per draft with only the cover path set.
     * Each is marked selected, and that flag plus a position within 1..drafts.size() is how the
     * adapter tells draft rows apart. The decoration always gets the draft count, including zero.
     */
    private void addDrafts() {
        if (this.drafts.size() > 0) {
            FileBean fileBean = new FileBean();
            fileBean.setPosition(1);
            displayFiles.add(0, fileBean);
            for (Draft draft : drafts) {
                FileBean tmp = new FileBean();
                tmp.setSavePath(draft.coverPath);
                tmp.setSelected(true);
                displayFiles.add(tmp);
            }
        }

        this.itemDecoration.setDraftCount(this.drafts.size());
    }


    /**
     * RecyclerView item适配器
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Same list object as displayFiles after setData, so the adapter sees outside changes once
         * notified.
         */
        private List<FileBean> items;
        private Context context;

        public ItemAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        public void setData(List<FileBean> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == 0) {
                viewHolder = new LocalMediaHolder(LayoutInflater.from(this.context)
                        .inflate(R.layout.mprecord_record_list_item_localvideo, parent, false));
            } else if (viewType == 1) {
                viewHolder = new DraftsTitleHolder(LayoutInflater.from(this.context)
                        .inflate(R.layout
                                .mprecord_record_list_item_localvideo_draftstitle, parent, false));
            } else if (viewType == 2) {
                viewHolder = new PicTitleHolder(LayoutInflater.from(this.context)
                        .inflate(R.layout
                                .mprecord_record_list_item_localvideo_pictitle, parent, false));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof LocalMediaHolder) {
                final LocalMediaHolder localHolder = (LocalMediaHolder) holder;
                final FileBean fileBean = this.items.get(position);
                ViewGroup.LayoutParams params = localHolder.container.getLayoutParams();
                params.height = itemSize;
                localHolder.container.setLayoutParams(params);


                ErrorReporter.loadImage(localHolder.thumbnail, ErrorReporter.toUri(fileBean.getSavePath()), itemSize, itemSize, 2);
                fileBean.mode = position;

                if (fileBean.getSourceType() == 4) {
                    // Progress is ms, so 75000 is passed to formatDuration as 75.
                    localHolder.durationView.setText(TimeUtil.formatDuration(fileBean.getProgress() / 1000));
                } else {
                    localHolder.durationView.setText("");
                }

                if (fileBean.isCompleted()) {
                    localHolder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    localHolder.selectedMark.setVisibility(View.GONE);
                }

                // In multi-select every cell shows a badge, numbered if the bean has a pick index.
                // Outside it the badge is hidden and the index is wiped, so leaving the mode
                // clears stale numbers on rebind.
                if (multiSelectMode) {
                    if (StringUtils.isNotEmpty(fileBean.path)) {
                        setItemCheck(localHolder.checkView, true, fileBean.path);
                    } else {
                        fileBean.path = "";
                        setItemCheck(localHolder.checkView, true, fileBean.path);
                    }
                } else {
                    fileBean.path = "";
                    setItemCheck(localHolder.checkView, false, fileBean.path);
                }

                // Draft rows show a type icon from the draft at position − 1 (row 0 is the title):
                // 2 gives the video icon, 3 the multi-picture icon. All other rows hide it.
                if (fileBean.isSelected() && isDraftRow(position)) {
                    localHolder.checkView.setVisibility(GONE);
                    if (drafts.get(position - 1).mediaType == 2) {
                        localHolder.typeIcon.setVisibility(VISIBLE);
                        localHolder.typeIcon.setImageResource(R.drawable.mprecord_publish_type_video);
                    } else if (drafts.get(position - 1).mediaType == 3) {
                        localHolder.typeIcon.setVisibility(VISIBLE);
                        localHolder.typeIcon.setImageResource(R.drawable.mpuilibs_pic_more);
                    } else {
                        localHolder.typeIcon.setVisibility(GONE);
                    }
                } else {
                    localHolder.typeIcon.setVisibility(GONE);
                }
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps inside the 500 ms window of isQuickClick are dropped.
                        if (isQuickClick()) {
                            return;
                        }
                        if (fileBean.isSelected() && isDraftRow(position)) {
                            // A draft row opens the editor with a record rebuilt from the stored
                            // draft and marked from = 1, plus a fresh MpRecordMedia.
                            MpRecord record = new MpRecord();
                            record.sourcePath = drafts.get(position - 1).mediaPath;
                            record.coverPath = drafts.get(position - 1).coverPath;
                            record.recordType = drafts.get(position - 1).mediaType;
                            record.mediaWidth = drafts.get(position - 1).mediaWidth;
                            record.mediaHeight = drafts.get(position - 1).mediaHeight;
                            record.from = 1;
                            record.targetPath = drafts.get(position - 1).targetPath;
                            record.duration = drafts.get(position - 1).duration;
                            record.projectPath = drafts.get(position - 1).projectPath;

                            MpRecordMedia media = new MpRecordMedia();
                            activity.openEditor(record, media);
                        } else if (multiSelectMode) {
                            // Videos cannot join a multi-pick and get the "only multiple photos"
                            // toast instead.
                            if (fileBean.getSourceType() == 4) {
                                ToastUtil.showToast(getContext(), "目前只支持选择多张照片");
                            } else {
                                // Unchecking removes the pick, clears its number and image, then
                                // renumbers the rest 1..n and rebinds each one. With 3 picks,
                                // removing #2 turns #3 into #2. The preview moves to the last
                                // remaining pick, or stays on this file if none remain.
                                if (localHolder.checkView.isSelected()) {
                                    selectedFiles.remove(fileBean);
                                    fileBean.path = "";
                                    cropperView.removeImage(fileBean.getSavePath());
                                    for (int i = 0; i < selectedFiles.size(); i++) {
                                        FileBean data = selectedFiles.get(i);
                                        data.path = (i + 1) + "";
                                        notifyItemChanged(data.mode);
                                    }
                                    FileBean data;
                                    if (selectedFiles.size() > 0) {
                                        data = selectedFiles.get(selectedFiles.size() - 1);
                                    } else {
                                        data = fileBean;
                                    }
                                    selectFile(data);
                                    setItemCheck(localHolder.checkView, true, fileBean.path);

                                } else if (selectedFiles.size() >= 10) {
                                    ToastUtil.showToast(getContext(), "最多选择10张照片");
                                } else {
                                    // A new pick is previewed first, then appended and numbered
                                    // with the new list size.
                                    selectFile(fileBean);
                                    selectedFiles.add(fileBean);
                                    fileBean.path = selectedFiles.size() + "";
                                    setItemCheck(localHolder.checkView, true, fileBean.path);

                                }
                            }
                        } else {
                            // Single mode checks videos before previewing: the file must still
                            // exist, be a supported format and last at least 3000 ms, or a
                            // matching toast is shown.
                            if (fileBean.getSourceType() == 4) {
                                if (!FileUtil.exists(fileBean.getSavePath())) {
                                    ToastUtil.showToast(R.string.mprecord_record_has_delete);
                                    return;
                                }
                                if (!CoverPathHelper.isSupported(fileBean.getSavePath())) {
                                    ToastUtil.showToast(R.string.mprecord_record_no_support);
                                    return;
                                }
                                if (fileBean.getProgress() < 3000) {
                                    ToastUtil.showToast(R.string.mprecord_record_duration_too_short);
                                    return;
                                }
                            }
                            selectFile(fileBean);
                        }
                    }
                });
            } else if (holder instanceof DraftsTitleHolder) {
                // Tapping the drafts title opens the draft list through the router.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new YxRouter()
                                .createRouterService(activity, MpRecordRouter
                                        .class)
                                .startDraft();

                    }
                });


            } else if (holder instanceof PicTitleHolder) {
            }

        }

        @Override
        public int getItemViewType(int position) {
            // The bean's position field is the view type, so 0, 1 and 2 decide the holder class.
            return this.items.get(position).getPosition();
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * Draft rows sit right after the drafts title, at positions 1 to drafts.size().
     */
    private boolean isDraftRow(int position) {
        return position >= 1 && position <= drafts.size();
    }

    /**
     * Maps orientation 1, 2 and 3 to 90, 180 and 270 degrees of image rotation; any other value
     * means no rotation.
     */
    private int getRotation(int orientation) {
        int rotation = 0;
        switch (orientation) {
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
            default:
                break;
        }
        return rotation;
    }

    /**
     * A visible badge is selected and labeled only when content is non-empty, otherwise shown
     * blank and unselected. A hidden badge is also reset so recycled views carry no old number.
     */
    public void setItemCheck(TextView textView, boolean visible, String content) {
        if (visible) {
            textView.setVisibility(VISIBLE);
            if (StringUtils.isNotEmpty(content)) {
                textView.setSelected(true);
                textView.setText(content);
            } else {
                textView.setSelected(false);
                textView.setText("");
            }
        } else {
            textView.setVisibility(GONE);
            textView.setSelected(false);
            textView.setText("");
        }
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * Shows at most one one-time tip per call, each remembered under its own AppTimeStore flag.
     * The multi-photo tip comes first; the rotate tip can only show on a later call, and only when
     * the first file is an image. Neither shows in multi-select or with no files.
     */
    public void showGuideTips(boolean hasFiles, boolean firstIsVideo) {
        if (!AppTimeStore.getBoolean(activity, "record", "morePhotoTip", false) && hasFiles && !multiSelectMode) {
            new NoviceGuideView.Builder()
                    .init(activity)
                    .setAnchor(this.morePhotoView,
                            "点击这里，可以发布多图", NoviceGuideView.FALGTYPE.TOP_RIGHT,
                            NoviceGuideView.FALGLOCATION.DOWN, 10, NoviceGuideView.TEXTBOXLOCATION
                                    .RIGHT,
                            10, 12);
            AppTimeStore.putBoolean(activity, "record", "morePhotoTip", true);
        } else if (!AppTimeStore.getBoolean(activity, "record", "roateTip", false) && hasFiles && !multiSelectMode && !firstIsVideo) {
            new NoviceGuideView.Builder()
                    .init(activity)
                    .setAnchor(this.rotateButton,
                            "点击一次照片旋转90度", NoviceGuideView.FALGTYPE.TOP_LEFT,
                            NoviceGuideView.FALGLOCATION.DOWN, 10, NoviceGuideView.TEXTBOXLOCATION.LEFT,
                            10, 48);
            AppTimeStore.putBoolean(activity, "record", "roateTip", true);
        }
    }

    /**
     * Fits a size into a 720×1280 frame. A ratio within 1% of 1 counts as square and is capped at
     * 720, so 1000×1005 becomes 720×720. Type 0 gives a square with side min(short side, 720).
     * Type 1 keeps aspect; landscape caps width at 1280, else height at 720, so 1200×800 becomes
     * 1080×720. Type 2 gives a portrait 4:5 frame: 600×800 becomes 600×750, and 600×1000 becomes
     * 720×900.
     */
    private int[] calculateSize(int mediaWidth, int mediaHeight, int type) {
        int scaleWidth = 720;
        int scaleHeight = 1280;
        float scaleRate = (float) scaleWidth / scaleHeight;
        float videoRate = (float) mediaWidth / mediaHeight;
        int resultWidth = mediaWidth;
        int resultHeight = mediaHeight;
        if (Math.abs(videoRate - 1.0) <= 0.01) {
            //正方形
            if (mediaWidth > 720) {
                resultWidth = 720;
                resultHeight = 720;
            }
        } else if (videoRate > 1.0) {
            //宽>高
            if (type == 0) {
                if (mediaHeight > scaleWidth) {
                    resultHeight = scaleWidth;
                }
                resultWidth = resultHeight;
            } else if (type == 1) {
                if (mediaWidth > scaleHeight) {
                    resultWidth = scaleHeight;
                    resultHeight = (int) ((float) resultWidth / videoRate);
                } else if (mediaHeight > scaleWidth) {
                    resultHeight = scaleWidth;
                    resultWidth = (int) (resultHeight * videoRate);
                }
            }
        } else if (videoRate < 1.0) {
            //宽<高
            if (type == 0) {
                if (mediaWidth > scaleWidth) {
                    resultWidth = scaleWidth;
                }
                resultHeight = resultWidth;
            } else if (type == 1) {
                if (mediaWidth > scaleWidth) {
                    resultWidth = scaleWidth;
                    resultHeight = (int) (resultWidth / videoRate);
                } else if (mediaHeight > scaleHeight) {
                    resultHeight = scaleHeight;
                    resultWidth = (int) (resultHeight * videoRate);
                }
            } else if (type == 2) {
                if (mediaWidth > scaleWidth) {
                    resultWidth = scaleWidth;
                    resultHeight = (int) (resultWidth / 0.8f);
                } else if (mediaHeight > 900) {
                    resultHeight = 900;
                    resultWidth = scaleWidth;
                } else {
                    resultHeight = (int) (resultWidth / 0.8f);
                }
            }
        }
        return new int[]{resultWidth, resultHeight};

    }

    /**
     * Host hooks: onFoldersLoaded runs on each load result that carries folders, and
     * onTitleExpandChanged runs on each title tap with the new state.
     */
    public interface Callback {
        public void onFoldersLoaded(List<FileFolder> folders);

        public void onTitleExpandChanged(boolean expanded);
    }
}
