/*
 * Keeps a set of timed marks laid over a video and shows or hides a display view for each one as
 * playback moves. Valid marks live in mPointList with positions scaled to the view size.
 * mCachePoint maps each mark's unique id to its live view, or to null when the id is reserved so
 * that no view is created for it. onPlayProgressChange creates views through the subclass's
 * createPointView, and releases views for marks outside their time window. End, error, repeat,
 * seek and turning the function off all release every cached view, and then report the turbo
 * status as ended through mCallback. The expected order is setMediaMark, then addMediaMark for
 * each mark, then progress ticks.
 */
package com.kg.v1.index.dot.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import app.account.FavoriteRequest;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.kg.v1.index.dot.DotMarkPresenter;


import app.dot.MarkListListener;

import event.DotMarkDeleteEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.statistics.StatisticsReporter;

import video.yixia.tv.lab.logger.DebugLog;

public abstract class AbsDotMediaCoverView extends FrameLayout implements MarkListListener, DotImageListener {

    /**
     * A mark becomes eligible this many milliseconds before its start time. For example, a stime
     * of 10000 opens the window at 9010.
     */
    public static final int SEEK_EARLY_MS = 990;

    /**
     * A turbo mark is only created while playback is within this many milliseconds of its start
     * time, on either side.
     */
    public static final int SHOW_WINDOW_MS = 999;

    public static final Companion Companion = new Companion();

    /**
     * 进入、退出小黄布等回调
     */
    public IDotImageCallback mCallback;

    public int mViewWidth;

    public int mViewHeight;

    public BbMediaItem mBbMediaItem;

    /**
     * When true, the next progress tick is skipped and the flag is cleared. onSeek and
     * addMediaMark set it.
     */
    public boolean mIgnoreOneSecondWhenSeek;

    public boolean mIsExamine;

    public final String TAG;

    /**
     * Holds only beans that passed isValid. setMediaMark clears it and removeMarkPoint or
     * updateMediaMarkState trim it.
     */
    public List<DotMediaBean> mPointList;

    /**
     * A key with a null value still counts for containsKey, so it blocks view creation until the
     * key is removed. LinkedHashMap keeps the iteration order equal to insertion order.
     */
    public Map<String, IDotMediaDisplayItem> mCachePoint;

    public DotMarkPresenter mPresenter;

    /**
     * 是否打开贴图功能
     */
    public boolean mFunctionOpen;

    public AbsDotMediaCoverView(Context context) {
        this(context, null, 0);
    }

    public AbsDotMediaCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsDotMediaCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TAG = "DotImageCoverView";
        mPointList = new ArrayList<>();
        mCachePoint = new LinkedHashMap<>();
        // The presenter gets this view as its listener. onDestroyView is the only place here that
        // shuts it down.
        mPresenter = new DotMarkPresenter(context, this);
        mFunctionOpen = true;
    }

    /**
     * 释放所有缓存的点位，并退出小黄布
     */
    private final void releaseMarkPoint() {
        // Releases every live view, and the clear also drops the null placeholders, so the marks
        // can be created again on later ticks.
        for (Map.Entry<String, IDotMediaDisplayItem> entry : mCachePoint.entrySet()) {
            IDotMediaDisplayItem item = entry.getValue();
            if (item != null) {
                item.release();
            }
        }
        mCachePoint.clear();
        // Turbo exit is reported even if no turbo view was live.
        IDotImageCallback callback = this.mCallback;
        if (callback != null) {
            callback.onEnterTurboStatus(false);
        }
    }

    private final void updateMarkSize() {
        if (DebugLog.isDebug()) {
            Log.w(TAG, "DotMarkCoverView size change,so recompute dot position");
        }
        // Positions are recomputed even for a zero size, but views are only relaid out once both
        // sides are positive.
        Iterator<DotMediaBean> iterator = mPointList.iterator();
        while (iterator.hasNext()) {
            iterator.next().computePosition(mViewWidth, mViewHeight);
        }
        if (mViewWidth > 0 && mViewHeight > 0) {
            for (Map.Entry<String, IDotMediaDisplayItem> entry : mCachePoint.entrySet()) {
                IDotMediaDisplayItem item = entry.getValue();
                if (item != null) {
                    item.resetLayout();
                }
                IDotMediaDisplayItem sizedItem = entry.getValue();
                if (sizedItem != null) {
                    sizedItem.updateSize(mViewWidth, mViewHeight);
                }
            }
        }
    }

    /**
     * 请求删除点位：从列表和缓存中移除，避免下次又显示这个点位，并发送删除事件
     */
    @Override
    public void requestDeleteDot(DotMediaBean dotBean) {
        if (dotBean != null) {
            // Releases any live view and drops the bean from the list, so later ticks cannot bring
            // the mark back.
            removeMarkPoint(dotBean.getUniqeId());
            DotMarkDeleteEvent event = new DotMarkDeleteEvent(dotBean.getMediaMark());
            EventBus.getDefault().post(event);
            FavoriteRequest.checkFavorite(dotBean.getUniqeId(), null);
        }
    }

    @Override
    public void onItemShow(DotMediaBean dotBean) {
        // Turbo status is entered before onDotShow, so the callback sees the status first.
        if (dotBean != null && dotBean.isTurbo()) {
            IDotImageCallback callback = this.mCallback;
            if (callback != null) {
                callback.onEnterTurboStatus(true);
            }
        }
        IDotImageCallback callback = this.mCallback;
        if (callback != null) {
            callback.onDotShow(dotBean != null ? dotBean.getMediaMark() : null);
        }
        StatisticsReporter.getInstance().reportShowMediaLabel(dotBean, 1, -1);
    }

    public final void onPlayChange(boolean play) {
        for (Map.Entry<String, IDotMediaDisplayItem> entry : mCachePoint.entrySet()) {
            IDotMediaDisplayItem item = entry.getValue();
            if (item != null) {
                item.onPlayChange(play);
            }
        }
    }

    public final BbMediaItem getMBbMediaItem() {
        return mBbMediaItem;
    }

    /**
     * The getters return the live collections, not copies, so callers that change them change this
     * view's state.
     */
    public final Map<String, IDotMediaDisplayItem> getMCachePoint() {
        return mCachePoint;
    }

    public final boolean getMIsExamine() {
        return mIsExamine;
    }

    public final List<DotMediaBean> getMPointList() {
        return mPointList;
    }

    public final DotMarkPresenter getMPresenter() {
        return mPresenter;
    }

    public final int getMViewHeight() {
        return mViewHeight;
    }

    public final int getMViewWidth() {
        return mViewWidth;
    }

    public final String getTAG() {
        return TAG;
    }

    /**
     * Only the presenter is destroyed here; cached views are not released.
     */
    public void onDestroyView() {
        mPresenter.onDestroy();
    }

    /**
     * 结束播放的时候，需要清空标签点的缓存
     */
    public final void onEndPlay() {
        // onEndPlay, onPlayError and onRepeatPlay all reduce to a full release of the cache.
        releaseMarkPoint();
    }

    public final void onPlayError() {
        releaseMarkPoint();
    }

    public final void onRepeatPlay() {
        releaseMarkPoint();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new size is stored first, because updateMarkSize reads the fields.
        this.mViewWidth = w;
        mViewHeight = h;
        updateMarkSize();
    }

    public final void onTogglePlayInTurboStatus() {
        for (Map.Entry<String, IDotMediaDisplayItem> entry : mCachePoint.entrySet()) {
            IDotMediaDisplayItem item = entry.getValue();
            if (item != null) {
                item.onTogglePlayInTurboStatus();
            }
        }
    }

    public final void pauseTurboPlay() {
        for (Map.Entry<String, IDotMediaDisplayItem> entry : mCachePoint.entrySet()) {
            IDotMediaDisplayItem item = entry.getValue();
            if (item != null) {
                item.pauseTurboPlay();
            }
        }
    }

    public final void setMBbMediaItem(BbMediaItem mBbMediaItem) {
        this.mBbMediaItem = mBbMediaItem;
    }

    public final void setMCachePoint(Map<String, IDotMediaDisplayItem> mCachePoint) {
        this.mCachePoint = mCachePoint;
    }

    public final void setMIsExamine(boolean mIsExamine) {
        this.mIsExamine = mIsExamine;
    }

    public final void setMPointList(List<DotMediaBean> mPointList) {
        this.mPointList = mPointList;
    }

    public final void setMPresenter(DotMarkPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    public final void setMViewHeight(int mViewHeight) {
        this.mViewHeight = mViewHeight;
    }

    public final void setMViewWidth(int mViewWidth) {
        this.mViewWidth = mViewWidth;
    }

    /**
     * 本地修改贴图审核状态
     */
    public final void setInExamine() {
        mIsExamine = true;
    }

    public final void startTurboPlay() {
        for (Map.Entry<String, IDotMediaDisplayItem> entry : mCachePoint.entrySet()) {
            IDotMediaDisplayItem item = entry.getValue();
            if (item != null) {
                item.startTurboPlay();
            }
        }
    }

    @Override
    public void onRequestHideItem(IDotMediaDisplayItem itemView, DotMediaBean dotBean) {
        // itemView must be non-null. It is released even when dotBean is null.
        itemView.release();
        if (dotBean != null) {
            // 置空缓存，避免该点位再次显示
            mCachePoint.put(dotBean.getUniqeId(), null);
        }
        if (dotBean != null && dotBean.isTurbo()) {
            IDotImageCallback callback = this.mCallback;
            if (callback != null) {
                callback.onEnterTurboStatus(false);
            }
        }
    }

    /**
     * 开始跳过的时候，清空标签
     */
    public final void onSeek(long position) {
        // Skips the next progress tick, which may still report the position from before the seek.
        mIgnoreOneSecondWhenSeek = true;
        releaseMarkPoint();
    }

    /**
     * 打开或关闭贴图功能，关闭时释放已显示的点位
     */
    public final void functionOpenOrClose(boolean open) {
        // Only a real change has any effect. Reopening creates nothing at once; views come back on
        // the next progress tick.
        if (this.mFunctionOpen != open) {
            this.mFunctionOpen = open;
            if (!open) {
                releaseMarkPoint();
            }
        }
    }

    @Override
    public void onItemResponseTogglePlay(boolean play) {
        IDotImageCallback callback = this.mCallback;
        if (callback != null) {
            callback.onTogglePlay(play);
        }
    }

    /**
     * 设置当前视频和回调，并清空点位列表
     */
    public final void setMediaMark(BbMediaItem bbMediaItem, IDotImageCallback callback) {
        mBbMediaItem = bbMediaItem;
        this.mCallback = callback;
        // Only the list is cleared; views cached for the previous media stay until a release.
        mPointList.clear();
    }

    /**
     * <p/>设置一个贴图标签.
     *
     * @param review     是否预览模式
     */
    public final void addMediaMark(BbMediaMark bbMediaMark, boolean review) {
        mIgnoreOneSecondWhenSeek = true;
        if (bbMediaMark != null) {
            DotMediaBean bean = new DotMediaBean();
            bean.setMediaItem(mBbMediaItem);
            bean.setMediaMark(bbMediaMark);
            bean.setUniqeId(bbMediaMark.getMarkId());
            // If the view has no size yet, onSizeChanged recomputes the position later through
            // updateMarkSize.
            bean.computePosition(mViewWidth, mViewHeight);
            if (!bean.isValid()) {
                bean = null;
            }
            if (bean != null) {
                mPointList.add(bean);
                // Outside review mode, a null placeholder blocks creation while playback stays
                // inside the mark's window. The tick that finds playback outside the window
                // removes the placeholder, so only a later entry into the window shows the mark.
                // In review mode, the next eligible tick creates the view.
                if (!review) {
                    mCachePoint.put(bean.getUniqeId(), null);
                }
            }
        }
    }

    /**
     * 如果达到了贴纸的展示时间，就展示贴纸。否则就隐藏掉贴纸
     *
     * @param playPosition               当前播放的时间位置
     *
     */
    public final void onPlayProgressChange(long playPosition) {
        if (mIgnoreOneSecondWhenSeek) {
            mIgnoreOneSecondWhenSeek = false;
            return;
        }
        if (!mFunctionOpen) {
            return;
        }
        // Window check example: stime 10000 and etime 15000 make the mark eligible from 9010 to
        // 15000 inclusive. Any position outside that range releases and removes the cache entry,
        // placeholder included.
        for (DotMediaBean bean : mPointList) {
            BbMediaMark mark = bean.getMediaMark();
            long showTime = mark.getStime() - SEEK_EARLY_MS;
            BbMediaMark endMark = bean.getMediaMark();
            long etime = endMark.getEtime();
            if (showTime > playPosition || etime < playPosition) {
                if (this.mCachePoint.containsKey(bean.getUniqeId())) {
                    IDotMediaDisplayItem item = this.mCachePoint.get(bean.getUniqeId());
                    if (item != null) {
                        item.release();
                    }
                    this.mCachePoint.remove(bean.getUniqeId());
                }
                continue;
            }
            boolean show = true;
            if (bean.isTurbo()) {
                BbMediaMark turboMark = bean.getMediaMark();
                // Example: with stime 10000, position 9010 gives a difference of 990 and the view
                // is shown; position 11100 gives 1100 and it is skipped.
                if (Math.abs(turboMark.getStime() - playPosition) > SHOW_WINDOW_MS) {
                    show = false;
                }
            } else {
                BbMediaMark typeMark = bean.getMediaMark();
                // Marks of type 4 are skipped when less than 2500 ms remain before etime. For
                // example, etime 15000 at position 12600 leaves 2400, so no view is made.
                if (typeMark.getMarkType() == 4) {
                    BbMediaMark pipMark = bean.getMediaMark();
                    if (pipMark.getEtime() - playPosition < 2500) {
                        if (DebugLog.isDebug()) {
                            DebugLog.w(TAG, "ignore video pip,because time too short to display");
                        }
                        show = false;
                    }
                }
            }
            // A skipped mark gets no cache entry, so a later tick can still create its view.
            if (show && !this.mCachePoint.containsKey(bean.getUniqeId())) {
                IDotMediaDisplayItem item = createPointView(bean);
                BbMediaMark delayMark = bean.getMediaMark();
                // The delay can be negative once playback is past stime. For example, stime 10000
                // at position 10400 passes -400, and position 9500 passes 500.
                item.managerShowTime((int) (delayMark.getStime() - playPosition));
                if (DebugLog.isDebug()) {
                    String tag = TAG;
                    BbMediaMark logMark = bean.getMediaMark();
                    DebugLog.d(tag, "before managerShowTime delay = " + (logMark.getStime() - playPosition));
                }
                this.mCachePoint.put(bean.getUniqeId(), item);
                // 小黄布点位一次只展示一个
                if (bean.isTurbo()) {
                    // The return ends this tick early, so marks later in the list wait for the
                    // next tick.
                    return;
                }
            }
        }
    }

    /**
     * 删除指定uniqueId【贴图、标签】
     */
    private final void removeMarkPoint(String uniqeId) {
        // The view is released before the key goes, so no live view is left without a map entry.
        if (mCachePoint.containsKey(uniqeId)) {
            IDotMediaDisplayItem item = mCachePoint.get(uniqeId);
            if (item != null) {
                item.release();
            }
            mCachePoint.remove(uniqeId);
        }
        DotMediaBean found = null;
        // Only the first bean with a matching id is removed from the list.
        for (DotMediaBean bean : mPointList) {
            if (TextUtils.equals(bean.getUniqeId(), uniqeId)) {
                found = bean;
                break;
            }
        }
        if (found != null) {
            mPointList.remove(found);
        }
    }

    /**
     * 更改贴图标签的状态
     */
    public final void updateMediaMarkState(int newState, String markId) {
        // Every bean whose mark id matches gets the new state.
        for (DotMediaBean bean : mPointList) {
            BbMediaMark mark = bean.getMediaMark();
            if (TextUtils.equals(mark.getMarkId(), markId)) {
                BbMediaMark stateMark = bean.getMediaMark();
                stateMark.setState(newState);
            }
        }
        // Every bean in state 5 is dropped, not only the one just updated, and the iterator's
        // remove avoids a concurrent modification error.
        Iterator<DotMediaBean> iterator = mPointList.iterator();
        while (iterator.hasNext()) {
            BbMediaMark mark = iterator.next().getMediaMark();
            if (mark.getState() == 5) {
                iterator.remove();
            }
        }
        // The state is checked on the cached view's own bean. A dismissed view keeps its cache
        // entry, so no new view is created while that key exists.
        for (Map.Entry<String, IDotMediaDisplayItem> entry : mCachePoint.entrySet()) {
            if (TextUtils.equals(entry.getKey(), markId)) {
                IDotMediaDisplayItem item = entry.getValue();
                if (item != null) {
                    DotMediaBean dotImageBean = item.getDotImageBean();
                    if (dotImageBean != null) {
                        BbMediaMark mark = dotImageBean.getMediaMark();
                        if (mark != null && mark.getState() == 5) {
                            IDotMediaDisplayItem refusedItem = entry.getValue();
                            if (refusedItem != null) {
                                refusedItem.dismiss("ExamineRefuse");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing here. It is not final, so subclasses may override it.
     */
    public void setUpSize(int width, int height) {}

    /**
     * 创建点位对应的展示视图
     */
    public abstract IDotMediaDisplayItem createPointView(DotMediaBean markBean);

    /**
     * Does nothing and is final. The ignore flag set by onSeek is cleared only by the next
     * progress tick.
     */
    public final void onSeekFinish() {}

    public abstract void onStartPlay();

    public abstract void safeConvertPosition();

    public static final class Companion {
        public Companion() {}
    }
}
