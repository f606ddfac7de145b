/*
 * Passes the video duration, material duration and range listener on to the VideoRangeRecyclerView
 * inside this horizontal scroll container. It also scrolls so that a dragged edge of the selection
 * lines up with the visible area. Each call looks the recycler up by id and does nothing when it
 * is absent.
 */
package com.kg.v1.view.video_edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.kg.v1.view.xrecycler_view.core.XScrollView;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 选区布局：横向滚动容器，内含 VideoRangeRecyclerView；把时长、素材和选区监听交给它，
 * 选区拖动结束后把滚动位置对到选区边界。
 */
public class VideoRangeLayout extends XScrollView {
    private VideoRangeEditLayout editLayout;
    private String materialPath;

    public VideoRangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View _$_findCachedViewById(int id) {
        return findViewById(id);
    }

    private VideoRangeRecyclerView recycler() {
        return (VideoRangeRecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        VideoRangeRecyclerView recyclerView = recycler();
        // Done after inflation because the child can be found only then; it hands this layout to
        // the recycler.
        if (recyclerView != null) recyclerView.setVideoRangeLayout(this);
    }

    public void setEditLayout(VideoRangeEditLayout editLayout) {
        this.editLayout = editLayout;
    }

    public void setVideoDuration(long videoDuration) {
        VideoRangeRecyclerView recyclerView = recycler();
        if (recyclerView != null) recyclerView.setVideoDuration(videoDuration);
    }

    public void setOnRangeChangeListener(VideoRangeRecyclerView.OnRangeChangeListener listener) {
        VideoRangeRecyclerView recyclerView = recycler();
        if (recyclerView != null) recyclerView.setOnChangeListener(listener);
    }

    public void setupMaterial(String materialPath, long materialDuration) {
        this.materialPath = materialPath;
        VideoRangeRecyclerView recyclerView = recycler();
        if (recyclerView != null) recyclerView.setMaterialDuration(materialDuration);
    }

    /** 左边界拖完：让选区左端回到可见区域的起点。 */
    public void onLeftDragFinished() {
        VideoRangeRecyclerView recyclerView = recycler();
        if (recyclerView == null) return;
        // Subtracting the start padding puts the selection's left edge that far in from the
        // visible start; e.g. left 500 with padding 60 gives scroll 440, clamped at 0.
        smoothScrollTo(Math.max(0, recyclerView.getMSelectionRect().left - recyclerView.getStart_Padding()), 0);
    }

    /** 右边界拖完：让选区右端回到可见区域的终点。 */
    public void onRightDragFinished() {
        VideoRangeRecyclerView recyclerView = recycler();
        if (recyclerView == null) return;
        // Scrolls so the right edge sits the start padding in from the visible end; e.g. right
        // 900, padding 60 and width 720 give 240.
        smoothScrollTo(Math.max(0, recyclerView.getMSelectionRect().right + recyclerView.getStart_Padding() - getWidth()), 0);
    }
}
