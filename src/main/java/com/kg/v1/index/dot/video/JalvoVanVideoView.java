package com.kg.v1.index.dot.video;

import adapter.DotVideoThumbAdapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Metadata;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u0085\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\t\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u0007\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\b\n\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0016\n\u0002\b\u0015*\u0001'\u0018\u0000 G2\u00020\u00012\u00020\u0002:\u0002GHB%\b\u0007\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\n\b\u0002\u0010\u0005\u001a\u0004\u0018\u00010\u0006\u0012\b\b\u0002\u0010\u0007\u001a\u00020\b\u00a2\u0006\u0002\u0010\tJ\b\u0010#\u001a\u00020$H\u0002J\b\u0010%\u001a\u00020$H\u0002J\r\u0010&\u001a\u00020'H\u0002\u00a2\u0006\u0002\u0010(J\b\u0010)\u001a\u00020$H\u0002J<\u0010*\u001a\u00020$2\b\u0010+\u001a\u0004\u0018\u00010\u00192\u0006\u0010,\u001a\u00020\u000b2\u0006\u0010-\u001a\u00020\u000b2\u0006\u0010.\u001a\u00020\b2\u0006\u0010/\u001a\u00020\r2\b\u00100\u001a\u0004\u0018\u000101H\u0016J\u0006\u00102\u001a\u00020$J\u0006\u00103\u001a\u000204J\u0006\u00105\u001a\u00020$J\u0010\u00106\u001a\u00020$2\u0006\u00107\u001a\u00020\u000fH\u0002J\u000e\u00108\u001a\u00020$2\u0006\u00109\u001a\u00020\u0011J\b\u0010:\u001a\u00020$H\u0002J\"\u0010;\u001a\u00020$2\b\u0010<\u001a\u0004\u0018\u00010!2\u0006\u0010=\u001a\u00020\u000b2\b\u0010>\u001a\u0004\u0018\u000104J\b\u0010?\u001a\u00020$H\u0002J\b\u0010@\u001a\u00020$H\u0002J\b\u0010A\u001a\u00020$H\u0002J\u0018\u0010B\u001a\u00020$2\u0006\u0010C\u001a\u00020\u000b2\u0006\u0010D\u001a\u00020\u000bH\u0002J\u0012\u0010E\u001a\u00020$2\b\u0010>\u001a\u0004\u0018\u000104H\u0002J\b\u0010F\u001a\u00020$H\u0002R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\f\u001a\u00020\rX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010\u0010\u001a\u0004\u0018\u00010\u0011X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0012\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0013\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0014\u001a\u00020\u0015X\u0082\u0004\u00a2\u0006\u0002\n\u0000R\u0010\u0010\u0016\u001a\u0004\u0018\u00010\u0017X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010\u0018\u001a\u0004\u0018\u00010\u0019X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u001a\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u001b\u001a\u00020\u001cX\u0082\u0004\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u001d\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010\u001e\u001a\u0004\u0018\u00010\u001fX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u0010\u0010 \u001a\u0004\u0018\u00010!X\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\"\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\u0000\u00a8\u0006I"}, d2 = {"Lcom/kg/v1/index/dot/video/JalvoVanVideoView;", "Landroid/widget/LinearLayout;", "Lcom/kg/v1/index/dot/video/DotRangeSeekBar$OnRangeSeekBarChangeListener;", "context", "Landroid/content/Context;", "attributeSet", "Landroid/util/AttributeSet;", "defStyle", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "endPosition", "", "isPartVideo", "", "mAveragePxMs", "", "mCallback", "Lcom/kg/v1/index/dot/video/JalvoVanVideoView$OnPlayCallbackListener;", "mChildWidth", "mDuration", "mHandler", "Landroid/os/Handler;", "mProgressTimerTask", "Ljava/util/TimerTask;", "mRangeSeekBar", "Lcom/kg/v1/index/dot/video/DotRangeSeekBar;", "mRedPointerPos", "mThumbAdapter", "Lcom/kg/v1/index/dot/adapter/DotVideoThumbAdapter;", "mTotalCount", "mUpdateProgressTimer", "Ljava/util/Timer;", "mVideoUri", "", "startPosition", "calculateVideoThumbTask", "", "cancelProgressTimer", "getProgressTimerTask", "com/kg/v1/index/dot/video/JalvoVanVideoView$getProgressTimerTask$1", "()Lcom/kg/v1/index/dot/video/JalvoVanVideoView$getProgressTimerTask$1;", "initializeView", "onRangeSeekBarValuesChanged", "bar", "minValue", "maxValue", "action", "isMin", "pressedThumb", "Lcom/kg/v1/index/dot/video/DotRangeSeekBar$Thumb;", "pausePlayTask", "progressRange", "", "resetDefaultViewTask", "seekPosition", "position", "setCallback", "listener", "setTextAndProgress", "setVideoUri", "videoUri", "duration", "cropRange", "startPlayTask", "startProgressTimer", "togglePlayTask", "updateRangeSeekbarProgress", "start", "end", "updateSeekbarViewTask", "updateVideoListViewTask", "Companion", "OnPlayCallbackListener", "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
public final class JalvoVanVideoView extends LinearLayout implements DotRangeSeekBar.OnRangeSeekBarChangeListener {
    public static final String TAG = "JalvoVanVideoView";
    public static final Companion Companion = new Companion(null);
    public HashMap _$_findViewCache;
    public long endPosition;
    public boolean isPartVideo;
    public float mAveragePxMs;
    public OnPlayCallbackListener mCallback;
    public int mChildWidth;
    public long mDuration;
    public final Handler mHandler;
    public TimerTask mProgressTimerTask;
    public DotRangeSeekBar mRangeSeekBar;
    public long mRedPointerPos;
    public final DotVideoThumbAdapter mThumbAdapter;
    public int mTotalCount;
    public Timer mUpdateProgressTimer;
    public String mVideoUri;
    public long startPosition;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public interface OnPlayCallbackListener {
        float getProgress();

        boolean isPlaying();

        void pause();

        void seekPosition(float position);

        void setPlayRange(float start, float end);
    }

    @JvmOverloads
    public JalvoVanVideoView(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.mTotalCount = 10;
        this.mThumbAdapter = new DotVideoThumbAdapter(context, null, 0, 6, null);
        this.mHandler = new Handler(Looper.getMainLooper());
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(context, R.layout.bb_dot_edit_video_item_view, this);
        initializeView();
    }

    // Applies the default arguments selected by the bits of mask
    public JalvoVanVideoView(Context context, AttributeSet attributeSet, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    private final void initializeView() {
        ((ImageView) _$_findCachedViewById(R.id.video_play)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                isPartVideo = false;
                togglePlayTask();
            }
        });
        ((TextView) _$_findCachedViewById(R.id.video_part_play)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                isPartVideo = true;
                startPlayTask();
            }
        });
        ((SeekBar) _$_findCachedViewById(R.id.video_seekbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
                cancelProgressTimer();
            }

            @Override
            public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(@NotNull SeekBar seekBar) {
                Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
                seekPosition(seekBar.getProgress());
            }
        });
        RecyclerView video_frames_recyclerView = (RecyclerView) _$_findCachedViewById(R.id.video_frames_recyclerView);
        Intrinsics.checkExpressionValueIsNotNull((Object) video_frames_recyclerView, "video_frames_recyclerView");
        video_frames_recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        RecyclerView video_frames_recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.video_frames_recyclerView);
        Intrinsics.checkExpressionValueIsNotNull((Object) video_frames_recyclerView2, "video_frames_recyclerView");
        video_frames_recyclerView2.setAdapter(this.mThumbAdapter);
    }

    // Timer task that refreshes the seek bar on the main thread
    private final TimerTask getProgressTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Handler handler;
                handler = mHandler;
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        updateSeekbarViewTask();
                    }
                });
            }
        };
    }

    private final void updateSeekbarViewTask() {
        float progress;
        OnPlayCallbackListener onPlayCallbackListener = this.mCallback;
        if (onPlayCallbackListener != null) {
            progress = onPlayCallbackListener.getProgress();
        } else {
            progress = 0.0f;
        }
        ((SeekBar) _$_findCachedViewById(R.id.video_seekbar)).setProgress((int) (progress * 1000));
        if (DebugLog.isDebug()) {
            SeekBar video_seekbar = (SeekBar) _$_findCachedViewById(R.id.video_seekbar);
            Intrinsics.checkExpressionValueIsNotNull((Object) video_seekbar, "video_seekbar");
            DebugLog.d(TAG, "progress -> " + video_seekbar.getProgress());
        }
        // Playback stopped: rewind to the start of the range
        OnPlayCallbackListener onPlayCallbackListener2 = this.mCallback;
        if (onPlayCallbackListener2 != null && !onPlayCallbackListener2.isPlaying()) {
            cancelProgressTimer();
            seekPosition(this.startPosition);
            SeekBar video_seekbar2 = (SeekBar) _$_findCachedViewById(R.id.video_seekbar);
            Intrinsics.checkExpressionValueIsNotNull((Object) video_seekbar2, "video_seekbar");
            video_seekbar2.setProgress((int) this.startPosition);
            DebugLog.d(TAG, "播放结束...");
        }
    }

    private final void seekPosition(float position) {
        OnPlayCallbackListener onPlayCallbackListener = this.mCallback;
        if (onPlayCallbackListener != null) {
            onPlayCallbackListener.seekPosition(position);
        }
    }

    private final void startPlayTask() {
        if (!this.isPartVideo) {
            this.startPosition = 0L;
            this.endPosition = this.mDuration;
            OnPlayCallbackListener onPlayCallbackListener = this.mCallback;
            if (onPlayCallbackListener != null) {
                onPlayCallbackListener.setPlayRange(0.0f, 0.0f);
            }
            startProgressTimer();
        } else {
            DotRangeSeekBar dotRangeSeekBar = this.mRangeSeekBar;
            if (dotRangeSeekBar != null) {
                this.startPosition = dotRangeSeekBar.getSelectedMinValue();
                DotRangeSeekBar dotRangeSeekBar2 = this.mRangeSeekBar;
                if (dotRangeSeekBar2 != null) {
                    this.endPosition = dotRangeSeekBar2.getSelectedMaxValue();
                    OnPlayCallbackListener onPlayCallbackListener2 = this.mCallback;
                    if (onPlayCallbackListener2 != null) {
                        onPlayCallbackListener2.setPlayRange((float) this.startPosition, (float) this.endPosition);
                    }
                    startProgressTimer();
                } else {
                    Intrinsics.throwNpe();
                }
            } else {
                Intrinsics.throwNpe();
            }
        }
        ((ImageView) _$_findCachedViewById(R.id.video_play)).setImageResource(R.mipmap.dot_play_action_pause);
    }

    public final void pausePlayTask() {
        OnPlayCallbackListener onPlayCallbackListener = this.mCallback;
        if (onPlayCallbackListener != null) {
            onPlayCallbackListener.pause();
        }
        cancelProgressTimer();
    }

    private final void startProgressTimer() {
        cancelProgressTimer();
        this.mUpdateProgressTimer = new Timer();
        this.mProgressTimerTask = getProgressTimerTask();
        Timer timer = this.mUpdateProgressTimer;
        if (timer != null) {
            timer.schedule(this.mProgressTimerTask, 0L, 300L);
        }
    }

    private final void cancelProgressTimer() {
        Timer timer = this.mUpdateProgressTimer;
        if (timer != null) {
            timer.cancel();
        }
        TimerTask timerTask = this.mProgressTimerTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
        this.mProgressTimerTask = (TimerTask) null;
        this.mHandler.removeCallbacksAndMessages(null);
        ((ImageView) _$_findCachedViewById(R.id.video_play)).setImageResource(R.mipmap.dot_play_action_play);
    }

    private final void togglePlayTask() {
        OnPlayCallbackListener onPlayCallbackListener = this.mCallback;
        if (onPlayCallbackListener != null && onPlayCallbackListener.isPlaying()) {
            pausePlayTask();
        } else {
            startPlayTask();
        }
    }

    public final void setCallback(@NotNull OnPlayCallbackListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.mCallback = listener;
    }

    private final void setTextAndProgress(long[] cropRange) {
        ((LinearLayout) _$_findCachedViewById(R.id.seekBarLayout)).removeAllViews();
        DotRangeSeekBar dotRangeSeekBar = new DotRangeSeekBar(getContext(), 0L, this.endPosition);
        dotRangeSeekBar.setNotifyWhileDragging(true);
        dotRangeSeekBar.setOnRangeSeekBarChangeListener(this);
        ((LinearLayout) _$_findCachedViewById(R.id.seekBarLayout)).addView(dotRangeSeekBar);
        this.mRangeSeekBar = dotRangeSeekBar;
        if (cropRange != null) {
            updateRangeSeekbarProgress(cropRange[0], cropRange[1]);
        }
        SeekBar video_seekbar = (SeekBar) _$_findCachedViewById(R.id.video_seekbar);
        Intrinsics.checkExpressionValueIsNotNull((Object) video_seekbar, "video_seekbar");
        video_seekbar.setProgress(0);
        SeekBar video_seekbar2 = (SeekBar) _$_findCachedViewById(R.id.video_seekbar);
        Intrinsics.checkExpressionValueIsNotNull((Object) video_seekbar2, "video_seekbar");
        video_seekbar2.setMax((int) this.mDuration);
        TextView video_duration = (TextView) _$_findCachedViewById(R.id.video_duration);
        Intrinsics.checkExpressionValueIsNotNull((Object) video_duration, "video_duration");
        video_duration.setText(CommonTools.StringForTime((int) this.mDuration));
    }

    private final void updateRangeSeekbarProgress(long start, long end) {
        DotRangeSeekBar dotRangeSeekBar = this.mRangeSeekBar;
        if (dotRangeSeekBar != null) {
            dotRangeSeekBar.setSelectedMinValue(start);
            dotRangeSeekBar.setSelectedMaxValue(end);
            dotRangeSeekBar.setDisplayTime(start, end);
        }
    }

    // Spreads mTotalCount thumbnail timestamps evenly over the selected range
    private final void calculateVideoThumbTask() {
        this.mThumbAdapter.clearAll();
        long end = this.endPosition;
        long start = this.startPosition;
        long step = (end - start) / (this.mTotalCount - 1);
        int count = this.mTotalCount;
        for (int index = 0; index < count; index++) {
            this.mThumbAdapter.addDataList(Long.valueOf(start + (index * step)));
        }
    }

    public final void resetDefaultViewTask() {
        this.startPosition = 0L;
        this.endPosition = this.mDuration;
        seekPosition(0.0f);
        updateRangeSeekbarProgress(this.startPosition, this.endPosition);
    }

    @NotNull
    public final long[] progressRange() {
        DotRangeSeekBar dotRangeSeekBar = this.mRangeSeekBar;
        long selectedMinValue = dotRangeSeekBar != null ? dotRangeSeekBar.getSelectedMinValue() : 0L;
        DotRangeSeekBar dotRangeSeekBar2 = this.mRangeSeekBar;
        return new long[]{selectedMinValue, dotRangeSeekBar2 != null ? dotRangeSeekBar2.getSelectedMaxValue() : 0L};
    }

    private final void updateVideoListViewTask() {
        if (this.mChildWidth > 0) {
            this.mThumbAdapter.setVideoUri(this.mVideoUri);
            this.mThumbAdapter.setChildWidth(this.mChildWidth);
            this.mThumbAdapter.notifyDataSetChanged();
        }
    }

    public final void setVideoUri(@Nullable String videoUri, long duration, @Nullable long[] cropRange) {
        this.mVideoUri = videoUri;
        this.mDuration = duration;
        this.startPosition = 0L;
        this.endPosition = this.mDuration;
        this.mAveragePxMs = (getMeasuredWidth() * 1.0f) / ((float) this.mDuration);
        this.mChildWidth = (int) ((getMeasuredWidth() * 1.0f) / this.mTotalCount);
        setTextAndProgress(cropRange);
        calculateVideoThumbTask();
        updateVideoListViewTask();
    }

    @Override
    public void onRangeSeekBarChanged(@Nullable DotRangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, @Nullable DotRangeSeekBar.Thumb pressedThumb) {
        this.startPosition = minValue;
        this.endPosition = maxValue;
        this.mRedPointerPos = minValue;
        long seekTo = 0;
        if (action != 1) {
            if (action == 2) {
                if (pressedThumb != DotRangeSeekBar.Thumb.MIN) {
                    seekTo = maxValue;
                } else {
                    seekTo = minValue;
                }
                seekPosition((float) seekTo);
                SeekBar video_seekbar = (SeekBar) _$_findCachedViewById(R.id.video_seekbar);
                Intrinsics.checkExpressionValueIsNotNull((Object) video_seekbar, "video_seekbar");
                video_seekbar.setProgress((int) seekTo);
            }
        } else {
            seekPosition((float) minValue);
            SeekBar video_seekbar2 = (SeekBar) _$_findCachedViewById(R.id.video_seekbar);
            Intrinsics.checkExpressionValueIsNotNull((Object) video_seekbar2, "video_seekbar");
            video_seekbar2.setProgress((int) this.startPosition);
        }
        DotRangeSeekBar dotRangeSeekBar2 = this.mRangeSeekBar;
        if (dotRangeSeekBar2 != null) {
            dotRangeSeekBar2.setDisplayTime(minValue, maxValue);
        }
    }

    @JvmOverloads
    public JalvoVanVideoView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    @JvmOverloads
    public JalvoVanVideoView(@NotNull Context context) {
        this(context, null, 0, 6, null);
    }

    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
