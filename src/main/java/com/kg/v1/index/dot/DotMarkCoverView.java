/*
 * Overlays a video with animated mark views, each moving along a recorded path, and shows each one
 * only while playback is inside that mark's time window. Mark data comes in through setMediaMark
 * and onMarksLoaded and is turned by buildPointList into mPointList, scaled to the view's current
 * size. onPlayProgressChange then adds an animation to mCachePoint when the position enters a
 * window and removes it when the position leaves. Seeking, size changes, speed changes, turning
 * the function off and playback end all tear down the live animations; the next progress callback
 * rebuilds the ones that should be showing.
 */
package com.kg.v1.index.dot;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.dot.DotPathAnim;
import app.dot.MarkListListener;
import app.dot.MediaDotInfo;
import app.dot.PlaybackControl;
import app.dot.PositionListener;
import app.dallavo.MarkListener;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 盖在视频上的点赞视图
 */
public final class DotMarkCoverView extends FrameLayout implements MarkListListener {
    /**
     * Asked by requestMarkData to load marks; results come back through onMarksLoaded.
     */
    public DotMarkPresenter mPresenter;
    /**
     * Parsed marks with their path points already in view pixels, rebuilt whenever the size or
     * mark data changes.
     */
    public List<MediaDotInfo> mPointList = new ArrayList<>();
    /**
     * Live animations keyed by mark title, which is the mark id; each control's position listener
     * is the child view added for it.
     */
    public Map<String, PlaybackControl> mCachePoint = new LinkedHashMap<>();
    public int mViewWidth;
    public int mViewHeight;
    public MarkListener mDotMarkCallback;
    /**
     * Speed given to each new DotPathAnim; changing it only affects animations created later.
     */
    public float mSpeed;
    public BbMediaItem mBbMediaItem;
    public boolean mFunctionOpen;
    /**
     * Set by onSeek so the next progress callback is skipped.
     */
    public boolean mIgnoreOneSecondWhenSeek;

    @JvmOverloads
    public DotMarkCoverView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPresenter = new DotMarkPresenter(context, this);
        mFunctionOpen = true;
        mSpeed = 1f;
    }

    @JvmOverloads
    public DotMarkCoverView(@NotNull Context context) {
        this(context, null);
    }

    @JvmOverloads
    public DotMarkCoverView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void releaseMarkPoint() {
        // Each control is released before its view is removed from this layout.
        for (Map.Entry<String, PlaybackControl> control : mCachePoint.entrySet()) {
            control.getValue().release();
            if (control.getValue().getPositionListener() instanceof View) {
                removeView((View) control.getValue().getPositionListener());
            }
        }
        mCachePoint.clear();
    }

    private void buildPointList() {
        // Nothing is built until the view has a nonzero size, because path points are scaled by
        // the width and height; onSizeChanged calls this again once layout gives a size.
        if (mViewHeight > 0 && mViewWidth > 0 && mBbMediaItem != null && mBbMediaItem.getBbMark() != null) {
            for (BbMediaMark bbMark : mBbMediaItem.getBbMark()) {
                MediaDotInfo dotInfo = new MediaDotInfo();
                dotInfo.setMedia(bbMark);
                dotInfo.setTitle(bbMark.getMarkId());
                dotInfo.setDots(filterDotPoint(bbMark));
                // Marks with no valid path points, or with etime at or before stime, are dropped.
                if (dotInfo.getDots().isEmpty() || dotInfo.getMedia().getEtime() <= dotInfo.getMedia().getStime()) {
                    dotInfo = null;
                }
                if (dotInfo != null) {
                    // A span shorter than 2000 is set to exactly 1000 on the mark itself; for
                    // example stime 3000 and etime 4500 becomes etime 4000.
                    if (dotInfo.getMedia().getEtime() - dotInfo.getMedia().getStime() < 2 * 1000) {
                        dotInfo.getMedia().setEtime(dotInfo.getMedia().getStime() + 1000);
                    }
                    mPointList.add(dotInfo);
                }
            }
        }
    }

    /**
     * mPointList is cleared, but live animations in mCachePoint stay until something releases
     * them.
     */
    public final void setMediaMark(@Nullable BbMediaItem bbMediaItem, @Nullable MarkListener markCallback) {
        mBbMediaItem = bbMediaItem;
        mDotMarkCallback = markCallback;
        mPointList.clear();
    }

    @Override
    public void onMarksLoaded(@Nullable String mediaId, @Nullable List<BbMediaMark> data) {
        // Results for a media id other than the current item are dropped, since the view may have
        // been rebound while the request was in flight.
        if (mBbMediaItem != null && TextUtils.equals(mBbMediaItem.getMediaId(), mediaId)) {
            // The item counts as requested even when the result is empty, so requestMarkData will
            // not ask again.
            mBbMediaItem.setMarksAlreadyRequest(true);
            if (data == null || data.isEmpty()) {
                //ignore
            } else {
                if (mBbMediaItem.getBbMark() == null) {
                    mBbMediaItem.setBbMark(data);
                } else {
                    // New marks are appended to the item's existing list, and the whole point list
                    // is then rebuilt from it.
                    mBbMediaItem.getBbMark().addAll(data);
                }
                mPointList.clear();
                buildPointList();
            }
        } else if (DebugLog.isDebug()) {
            Log.w("Dot", "view already used by other,so ignore");
        }
    }

    /**
     * 根据id更新点赞播放状态
     */
    public final void updateMarkPointViewById(@NotNull String uniqeId) {
        // Looks for the mark by title, then refreshes its view only if an animation for it is
        // currently live; otherwise nothing happens.
        MediaDotInfo dotInfo = null;
        for (MediaDotInfo info : mPointList) {
            if (uniqeId.equals(info.getTitleOrEmpty())) {
                dotInfo = info;
                break;
            }
        }
        if (dotInfo != null) {
            PlaybackControl playbackControl = mCachePoint.get(uniqeId);
            PositionListener listener = playbackControl == null ? null : playbackControl.getPositionListener();
            DotMarkItemView dotMarkItemView = (DotMarkItemView) (listener instanceof DotMarkItemView ? listener : null);
            if (dotMarkItemView != null) {
                dotMarkItemView.updateMarkPointView(dotInfo.getMedia());
            }
        }
    }

    /**
     * 开始播放
     */
    public final void onStartPlay() {
        mPresenter.start();
    }

    /**
     * 播放结束
     * 停止动画
     */
    public final void onEndPlay() {
        // Speed is set back to normal so the next playback starts animations at 1.0.
        mSpeed = 1f;
        releaseMarkPoint();
    }

    public final void onDestroyView() {
    }

    public final void requestMarkData() {
        if (mBbMediaItem != null) {
            // Local uploads are never requested.
            if (!FriendsPlayCardViewImpl.isLocalUpload(mBbMediaItem, false)) {
                //从未请求过数据
                if (!mBbMediaItem.isMarksAlreadyRequest()) {
                    // Only the first call for an item goes to the presenter; later calls rebuild
                    // from the marks already stored on the item if the list is empty.
                    mPresenter.requestMarkData(mBbMediaItem.getMediaId(), 1);
                } else {
                    if (DebugLog.isDebug()) {
                        Log.w("Dot", "ignore request ,because already send before");
                    }
                    if (mPointList.isEmpty()) {
                        buildPointList();
                    }
                }
            } else if (DebugLog.isDebug()) {
                Log.w("Dot", "ignore request ,because it's local video");
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        if (w > 0 && h > 0) {
            if (DebugLog.isDebug()) {
                Log.w("Dot", "DotMarkCoverView size change,so recompute dot position");
            }
            // Live animations hold pixel coordinates for the old size, so they are released and
            // every point is recomputed for the new size.
            releaseMarkPoint();
            mPointList.clear();
            buildPointList();
        }
    }

    /**
     * 添加一个要播放的点
     */
    public final void addMediaMark(@Nullable BbMediaMark bbMediaMark) {
        // Unlike buildPointList, this skips the size check, the empty-path and time checks, and
        // the span adjustment.
        if (bbMediaMark != null) {
            MediaDotInfo dotInfo = new MediaDotInfo();
            dotInfo.setMedia(bbMediaMark);
            dotInfo.setTitle(bbMediaMark.getMarkId());
            dotInfo.setDots(filterDotPoint(bbMediaMark));
            mPointList.add(dotInfo);
        }
    }

    /**
     * 播放进度回调
     * 1、判断是否要启动或者停止一个点赞view动画
     */
    public final void onPlayProgressChange(long playPosition) {
        // The first progress callback after a seek is ignored.
        if (mIgnoreOneSecondWhenSeek) {
            mIgnoreOneSecondWhenSeek = false;
            return;
        }
        if (!mFunctionOpen) {
            return;
        }
        for (MediaDotInfo dotInfo : mPointList) {
            // A mark is active from 990 before its stime through its etime; for stime 5000 and
            // etime 8000 the window is 4010 to 8000.
            long minTime = dotInfo.getMedia().getStime() - 990;
            long maxTime = dotInfo.getMedia().getEtime();
            if (minTime > playPosition || maxTime < playPosition) {
                // Outside the window, any live animation for the mark is removed from the layout,
                // released and dropped from the cache.
                if (mCachePoint.containsKey(dotInfo.getTitleOrEmpty())) {
                    PlaybackControl control = mCachePoint.get(dotInfo.getTitleOrEmpty());
                    PositionListener listener = control == null ? null : control.getPositionListener();
                    removeView(listener instanceof View ? (View) listener : null);
                    control = mCachePoint.get(dotInfo.getTitleOrEmpty());
                    if (control != null) {
                        control.release();
                    }
                    mCachePoint.remove(dotInfo.getTitleOrEmpty());
                }
            } else if (!mCachePoint.containsKey(dotInfo.getTitleOrEmpty())) {
                // Inside the window with no live animation, a new item view is added and animated
                // along the mark's points, starting from the current play position. Marks sharing
                // a title share one cache entry.
                mCachePoint.put(dotInfo.getTitleOrEmpty(), new DotPathAnim(dotInfo.getDots(), createPointView(dotInfo), mSpeed));
                //从当前播放位置开始动画
                PlaybackControl control = mCachePoint.get(dotInfo.getTitleOrEmpty());
                if (control != null) {
                    control.setStartTime(playPosition);
                }
            }
        }
    }

    /**
     * 过滤不合法的轨迹坐标点
     */
    private List<DotPoint> filterDotPoint(BbMediaMark mediaMark) {
        ArrayList<DotPoint> result = new ArrayList<>();
        if (DebugLog.isDebug()) {
            DebugLog.d("size", "mWidth = " + mViewWidth + " mHeight = " + mViewHeight);
        }
        // The locus is entries separated by ';', each read as timestamp, x and y separated by ',';
        // entries with fewer than three fields are skipped, and a non-numeric field throws
        // NumberFormatException.
        for (String point : StringsKt.split(mediaMark.getLocus(), new char[]{';'}, false, 0)) {
            List<String> dots;
            if ((dots = StringsKt.split(point, new char[]{','}, false, 0)) != null && dots.size() >= 3) {
                DotPoint dotPoint = new DotPoint();
                dotPoint.setTimestamp(Long.parseLong(dots.get(0)));
                // Coordinates are on a 0 to 10000 scale; x 2500 on a 1080-wide view gives 270.
                dotPoint.x = (int) ((Float.parseFloat(dots.get(1)) / 10000f) * mViewWidth);
                dotPoint.y = (int) ((Float.parseFloat(dots.get(2)) / 10000f) * mViewHeight);
                result.add(dotPoint);
            }
        }
        return result;
    }

    /**
     * 根据uniqeId删除数据并停止播放动画
     */
    public final void removeMarkPoint(@NotNull String uniqeId) {
        // Stops the live animation first, then removes the mark from the list so progress
        // callbacks cannot start it again.
        if (mCachePoint.containsKey(uniqeId)) {
            PlaybackControl control = mCachePoint.get(uniqeId);
            PositionListener listener = control == null ? null : control.getPositionListener();
            removeView(listener instanceof View ? (View) listener : null);
            control = mCachePoint.get(uniqeId);
            if (control != null) {
                control.release();
            }
            mCachePoint.remove(uniqeId);
        }
        MediaDotInfo removeOne = null;
        for (MediaDotInfo dotInfo : mPointList) {
            if (uniqeId.equals(dotInfo.getTitleOrEmpty())) {
                removeOne = dotInfo;
                break;
            }
        }
        if (removeOne != null) {
            mPointList.remove(removeOne);
        }
    }

    /**
     * 修改动画时间流逝速度并释放当前动画
     * 1.0 代表正常模式
     */
    public final void changeAnimationSpeed(float speed) {
        mSpeed = speed;
        releaseMarkPoint();
    }

    /**
     * 播放暂停或者开始
     */
    public final void onPlayChange(boolean play) {
        for (Map.Entry<String, PlaybackControl> playbackControlEntry : mCachePoint.entrySet()) {
            if (play) {
                // Resuming seeks every live animation with -100, and pausing pauses each one.
                playbackControlEntry.getValue().seekTo(-100);
            } else {
                playbackControlEntry.getValue().pause();
            }
        }
    }

    /**
     * 点赞功能开启与关闭
     */
    public final void functionOpenOrClose(boolean open) {
        // Repeating the current state does nothing. Closing releases live animations, and progress
        // callbacks are then ignored until the function is opened again.
        if (mFunctionOpen != open) {
            mFunctionOpen = open;
            if (!mFunctionOpen) {
                releaseMarkPoint();
            }
        }
    }

    /**
     * 跳转到指定时间点
     */
    public final void onSeek(long position) {
        // Live animations are released so the next progress callbacks can recreate them from the
        // new position.
        mIgnoreOneSecondWhenSeek = true;
        releaseMarkPoint();
    }

    /**
     * 创建点赞动画view
     */
    private PositionListener createPointView(MediaDotInfo dotInfo) {
        // The returned view is the PositionListener handed to DotPathAnim, and it is also how
        // later code finds the view to refresh or remove.
        DotMarkItemView positionListener = new DotMarkItemView(getContext());
        positionListener.updateMarkPointView(dotInfo.getMedia());
        positionListener.setMParentView(this);
        if (mDotMarkCallback != null) {
            positionListener.setDotMarkCallback(mDotMarkCallback);
        }
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.NO_GRAVITY;
        addView(positionListener, layoutParams);
        return positionListener;
    }

    public DotMarkCoverView(Context context, AttributeSet attrs, int defStyle, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of the mask replaces attrs with null and bit 4 replaces defStyle with 0.
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyle);
    }

    public HashMap mViewCache;

    /**
     * Caches findViewById results by id in a lazily created map; a null result is stored but
     * looked up again on the next call.
     */
    public View getCachedView(int viewResId) {
        if (mViewCache == null) {
            mViewCache = new HashMap();
        }
        View cache = (View) mViewCache.get(viewResId);
        if (cache == null) {
            cache = findViewById(viewResId);
            mViewCache.put(viewResId, cache);
        }
        return cache;
    }

    public void clearViewCache() {
        if (mViewCache != null) {
            mViewCache.clear();
        }
    }
}
