package com.kg.v1.view.video_edit;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import kotlin.Metadata;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000Z\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\f\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0006\n\u0002\u0010\u0007\n\u0002\b\n\n\u0002\u0010\u000e\n\u0002\b\u0004\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u0003B\u0017\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007\u00a2\u0006\u0002\u0010\bJ\u0006\u0010\u0019\u001a\u00020\u001aJ\u0006\u0010\u001b\u001a\u00020\u001cJ\u0006\u0010\u001d\u001a\u00020\u001eJ \u0010\u001f\u001a\u00020 2\u0006\u0010!\u001a\u00020\u001e2\u0006\u0010\"\u001a\u00020\n2\u0006\u0010#\u001a\u00020\nH\u0016J\u0010\u0010$\u001a\u00020 2\u0006\u0010!\u001a\u00020\u001eH\u0016J\u0018\u0010%\u001a\u00020 2\u0006\u0010&\u001a\u00020\'2\u0006\u0010(\u001a\u00020\u001eH\u0016J\u0018\u0010)\u001a\u00020 2\u0006\u0010*\u001a\u00020\u001c2\u0006\u0010(\u001a\u00020\u001eH\u0016J\u0018\u0010+\u001a\u00020 2\u0006\u0010*\u001a\u00020\u001c2\u0006\u0010(\u001a\u00020\u001eH\u0016J\u0016\u0010,\u001a\u00020 2\u0006\u0010\"\u001a\u00020\n2\u0006\u0010#\u001a\u00020\nJ&\u0010-\u001a\u00020 2\u0006\u0010.\u001a\u00020\n2\u0006\u0010/\u001a\u00020\n2\u0006\u00100\u001a\u00020\n2\u0006\u00101\u001a\u000202J\u000e\u00103\u001a\u00020 2\u0006\u00104\u001a\u00020\nJ\u000e\u00105\u001a\u00020 2\u0006\u00104\u001a\u00020\nR\u000e\u0010\t\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u000b\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\u0000R\u001c\u0010\f\u001a\u0004\u0018\u00010\u0002X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001c\u0010\u0011\u001a\u0004\u0018\u00010\u0003X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015R\u0016\u0010\u0016\u001a\n \u0018*\u0004\u0018\u00010\u00170\u0017X\u0082\u000e\u00a2\u0006\u0002\n\u0000\u00a8\u00066"}, d2 = {"Lcom/kg/v1/view/video_edit/VideoRangeEditLayout;", "Landroid/widget/RelativeLayout;", "Lcom/kg/v1/view/video_edit/VideoRangeRecyclerView$OnRangeChangeListener;", "Lcom/kg/v1/view/video_edit/VideoSeekBar$OnPercentChangeListener;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "(Landroid/content/Context;Landroid/util/AttributeSet;)V", "mMaterialDuration", "", "mVideoDuration", "rangeChangeListener", "getRangeChangeListener", "()Lcom/kg/v1/view/video_edit/VideoRangeRecyclerView$OnRangeChangeListener;", "setRangeChangeListener", "(Lcom/kg/v1/view/video_edit/VideoRangeRecyclerView$OnRangeChangeListener;)V", "videoSeekBarListener", "getVideoSeekBarListener", "()Lcom/kg/v1/view/video_edit/VideoSeekBar$OnPercentChangeListener;", "setVideoSeekBarListener", "(Lcom/kg/v1/view/video_edit/VideoSeekBar$OnPercentChangeListener;)V", "view", "Landroid/view/View;", "kotlin.jvm.PlatformType", "getPlayBtn", "Landroid/widget/ImageView;", "getSeekBar", "Lcom/kg/v1/view/video_edit/VideoSeekBar;", "getSeekBarEndX", "", "onRangeChanged", "", "selector", "startTime", "endTime", "onRangeChangedFinish", "onSeekBarPercentChanged", "value", "", "type", "onStartTrackingTouch", "videoSeekBar", "onStopTrackingTouch", "setDefaultRange", "setupVideoDuration", "videoDuration", "videoProgress", "materialDuration", "materialPath", "", "updateLeftProgress", "progress", "updateProgress", "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
public final class VideoRangeEditLayout extends RelativeLayout implements com.kg.v1.view.video_edit.VideoRangeRecyclerView.OnRangeChangeListener, com.kg.v1.view.video_edit.VideoSeekBar.OnPercentChangeListener {
    public android.view.View view;
    public long mVideoDuration;
    public long mMaterialDuration;
    @org.jetbrains.annotations.Nullable()
    public com.kg.v1.view.video_edit.VideoSeekBar.OnPercentChangeListener videoSeekBarListener;
    @org.jetbrains.annotations.Nullable()
    public com.kg.v1.view.video_edit.VideoRangeRecyclerView.OnRangeChangeListener rangeChangeListener;
    public java.util.HashMap _$_findViewCache;
    
    @org.jetbrains.annotations.Nullable()
    public final com.kg.v1.view.video_edit.VideoSeekBar.OnPercentChangeListener getVideoSeekBarListener() {
        return videoSeekBarListener;
    }
    
    public final void setVideoSeekBarListener(@org.jetbrains.annotations.Nullable()
    com.kg.v1.view.video_edit.VideoSeekBar.OnPercentChangeListener listener) {
        videoSeekBarListener = listener;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final com.kg.v1.view.video_edit.VideoRangeRecyclerView.OnRangeChangeListener getRangeChangeListener() {
        return rangeChangeListener;
    }
    
    public final void setRangeChangeListener(@org.jetbrains.annotations.Nullable()
    com.kg.v1.view.video_edit.VideoRangeRecyclerView.OnRangeChangeListener listener) {
        rangeChangeListener = listener;
    }
    
    public final void setupVideoDuration(long videoDuration, long videoProgress, long materialDuration, @org.jetbrains.annotations.NotNull()
    java.lang.String materialPath) {
        mVideoDuration = videoDuration;
        mMaterialDuration = materialDuration;
        TextView timeView = (TextView) _$_findCachedViewById(R.id.tv_time);
        if (timeView != null) {
            timeView.setText(StringUtils.formatSeconds(Long.valueOf(mVideoDuration)));
        }
        VideoSeekBar seekBar = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seekBar != null) {
            seekBar.setEnableLeftRange(true);
        }
        seekBar = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seekBar != null) {
            seekBar.setEnableRightRange(false);
        }
        seekBar = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seekBar != null) {
            seekBar.setMVideoDuration(videoDuration);
        }
        seekBar = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seekBar != null) {
            seekBar.setMLeftPercent((float) videoProgress / videoDuration);
        }
        seekBar = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seekBar != null) {
            seekBar.setPercent((float) videoProgress / videoDuration);
        }
        seekBar = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        if (seekBar != null) {
            seekBar.setPercentChangeListener(this);
        }
        VideoRangeLayout rangeLayout = (VideoRangeLayout) _$_findCachedViewById(R.id.range_layout);
        if (rangeLayout != null) {
            rangeLayout.setEditLayout(this);
        }
        rangeLayout = (VideoRangeLayout) _$_findCachedViewById(R.id.range_layout);
        if (rangeLayout != null) {
            rangeLayout.setVideoDuration(mVideoDuration);
        }
        rangeLayout = (VideoRangeLayout) _$_findCachedViewById(R.id.range_layout);
        if (rangeLayout != null) {
            rangeLayout.setOnRangeChangeListener(this);
        }
        rangeLayout = (VideoRangeLayout) _$_findCachedViewById(R.id.range_layout);
        if (rangeLayout != null) {
            rangeLayout.setupMaterial(materialPath, mMaterialDuration);
        }
        VideoTimeLineView timeLineView = (VideoTimeLineView) _$_findCachedViewById(R.id.video_time_line_view);
        if (timeLineView != null) {
            timeLineView.setVideoDuration(mMaterialDuration);
        }
    }
    
    public final void updateProgress(long progress) {
        ((VideoSeekBar) _$_findCachedViewById(R.id.seek_bar)).setPercent((float) progress / mVideoDuration);
    }
    
    public final void updateLeftProgress(long progress) {
        ((VideoSeekBar) _$_findCachedViewById(R.id.seek_bar)).setMLeftPercent((float) progress / mVideoDuration);
    }
    
    public final void setDefaultRange(long startTime, long endTime) {
        VideoRangeLayout rangeLayout = (VideoRangeLayout) _$_findCachedViewById(R.id.range_layout);
        if (rangeLayout != null) {
            VideoRangeRecyclerView recyclerView = (VideoRangeRecyclerView) rangeLayout._$_findCachedViewById(R.id.recycler_view);
            if (recyclerView != null) {
                recyclerView.setMMateriaDefaultStartTime(startTime);
            }
        }
        rangeLayout = (VideoRangeLayout) _$_findCachedViewById(R.id.range_layout);
        if (rangeLayout != null) {
            VideoRangeRecyclerView recyclerView = (VideoRangeRecyclerView) rangeLayout._$_findCachedViewById(R.id.recycler_view);
            if (recyclerView != null) {
                recyclerView.setMMateriaDefaultEndTime(endTime);
            }
        }
        rangeLayout = (VideoRangeLayout) _$_findCachedViewById(R.id.range_layout);
        if (rangeLayout != null) {
            VideoRangeRecyclerView recyclerView = (VideoRangeRecyclerView) rangeLayout._$_findCachedViewById(R.id.recycler_view);
            if (recyclerView != null) {
                recyclerView.setMStartAtVideoTime(0L);
            }
        }
    }
    
    @java.lang.Override()
    public void onStartTrackingTouch(@org.jetbrains.annotations.NotNull()
    com.kg.v1.view.video_edit.VideoSeekBar videoSeekBar, int type) {
        com.kg.v1.view.video_edit.VideoSeekBar.OnPercentChangeListener listener = videoSeekBarListener;
        if (listener != null) {
            listener.onStartTrackingTouch(videoSeekBar, type);
        }
    }
    
    @java.lang.Override()
    public void onStopTrackingTouch(@org.jetbrains.annotations.NotNull()
    com.kg.v1.view.video_edit.VideoSeekBar videoSeekBar, int type) {
        com.kg.v1.view.video_edit.VideoSeekBar.OnPercentChangeListener listener = videoSeekBarListener;
        if (listener != null) {
            listener.onStopTrackingTouch(videoSeekBar, type);
        }
    }
    
    @java.lang.Override()
    public void onSeekBarPercentChanged(float value, int type) {
        com.kg.v1.view.video_edit.VideoSeekBar.OnPercentChangeListener listener = videoSeekBarListener;
        if (listener != null) {
            listener.onSeekBarPercentChanged(value, type);
        }
    }
    
    @java.lang.Override()
    public void onDragStateChanged(int selector) {
        com.kg.v1.view.video_edit.VideoRangeRecyclerView.OnRangeChangeListener listener = rangeChangeListener;
        if (listener != null) {
            listener.onDragStateChanged(selector);
        }
    }
    
    @java.lang.Override()
    public void onRangeChanged(int selector, long startTime, long endTime) {
        com.kg.v1.view.video_edit.VideoRangeRecyclerView.OnRangeChangeListener listener = rangeChangeListener;
        if (listener != null) {
            listener.onRangeChanged(selector, startTime, endTime);
        }
    }
    
    @org.jetbrains.annotations.NotNull()
    public final com.kg.v1.view.video_edit.VideoSeekBar getSeekBar() {
        return (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
    }
    
    @org.jetbrains.annotations.NotNull()
    public final android.widget.ImageView getPlayBtn() {
        return (ImageView) _$_findCachedViewById(R.id.id_play_action);
    }
    
    public final int getSeekBarEndX() {
        View seekBar = (VideoSeekBar) _$_findCachedViewById(R.id.seek_bar);
        return (int) (seekBar.getX() + ((VideoSeekBar) _$_findCachedViewById(R.id.seek_bar)).getMRectF().right);
    }
    
    public VideoRangeEditLayout(@org.jetbrains.annotations.NotNull()
    android.content.Context context, @org.jetbrains.annotations.Nullable()
    android.util.AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.video_range_edit_layout, this);
    }
    
    public void _$_clearFindViewByIdCache() {
        HashMap cache = _$_findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }
    
    // looks a view up by id once and keeps it, null results included
    public android.view.View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View cachedView = (View) _$_findViewCache.get(i);
        if (cachedView == null) {
            cachedView = findViewById(i);
            _$_findViewCache.put(i, cachedView);
        }
        return cachedView;
    }
}
