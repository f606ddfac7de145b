package com.kg.v1.index.dot.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.index.dot.DotMarkPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.dot.MarkListListener;

import app.card.listener.CardActionListener;
import listener.SmoothSeekBarCallback;

import video.yixia.tv.lab.logger.DebugLog;

import app.precache4.PreCacheController;

/**
 * Lays out the audio mark points along the video progress bar.
 */
@Metadata(
        mv = {1, 1, 16},
        bv = {1, 0, 3},
        k = 1,
        d1 = {"\0l\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010!\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\t\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u000f\n\u0002\u0010\u000e\n\u0002\b\u001b\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u0003B%\b\u0007\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\n\b\u0002\u0010\u0006\u001a\u0004\u0018\u00010\u0007\u0012\b\b\u0002\u0010\b\u001a\u00020\t\u00a2\u0006\u0002\u0010\nJ\u0012\u0010\u001d\u001a\u00020\u001e2\b\u0010\u001f\u001a\u0004\u0018\u00010\u000eH\u0002J\u0010\u0010 \u001a\u00020\u001e2\b\u0010!\u001a\u0004\u0018\u00010\"J\u0018\u0010#\u001a\u00020\u001e2\u0006\u0010$\u001a\u00020\u000e2\u0006\u0010%\u001a\u00020\u001cH\u0002J\b\u0010&\u001a\u00020\u001eH\u0002J\u0010\u0010'\u001a\u00020\u000e2\u0006\u0010(\u001a\u00020\"H\u0002J\u0012\u0010)\u001a\u0004\u0018\u00010\u000e2\u0006\u0010%\u001a\u00020\u001cH\u0002J\u001a\u0010*\u001a\u00020\u001e2\b\u0010\u001f\u001a\u0004\u0018\u00010\u000e2\u0006\u0010+\u001a\u00020\u0012H\u0002J\u0006\u0010,\u001a\u00020\u001eJ\u000e\u0010-\u001a\u00020\u001e2\u0006\u0010.\u001a\u00020\u0012J\u0006\u0010/\u001a\u00020\u001eJ\"\u00100\u001a\u00020\u001e2\b\u00101\u001a\u0004\u0018\u0001022\u000e\u00103\u001a\n\u0012\u0004\u0012\u00020\"\u0018\u00010\u0015H\u0016J\u000e\u00104\u001a\u00020\u001e2\u0006\u00105\u001a\u00020\u0012J\u000e\u00106\u001a\u00020\u001e2\u0006\u0010%\u001a\u00020\tJ\u0006\u00107\u001a\u00020\u001eJ\u000e\u00108\u001a\u00020\u001e2\u0006\u00109\u001a\u00020\u001cJ(\u0010:\u001a\u00020\u001e2\u0006\u0010;\u001a\u00020\t2\u0006\u0010<\u001a\u00020\t2\u0006\u0010=\u001a\u00020\t2\u0006\u0010>\u001a\u00020\tH\u0014J\u0006\u0010?\u001a\u00020\u001eJ\b\u0010@\u001a\u00020\u001eH\u0002J\u000e\u0010A\u001a\u00020\u001e2\u0006\u0010B\u001a\u000202J\b\u0010C\u001a\u00020\u001eH\u0002J\u001e\u0010D\u001a\u00020\u001e2\u0006\u0010E\u001a\u00020\u001c2\u0006\u0010F\u001a\u00020\t2\u0006\u0010G\u001a\u00020\tJ\u001a\u0010H\u001a\u00020\u001e2\b\u0010I\u001a\u0004\u0018\u00010\f2\b\u0010J\u001a\u0004\u0018\u00010\u0010J\u0010\u0010K\u001a\u00020\u001e2\u0006\u00109\u001a\u00020\tH\u0016J\u0010\u0010L\u001a\u00020\u001e2\u0006\u0010%\u001a\u00020\u001cH\u0002R\u0010\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\r\u001a\u0004\u0018\u00010\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u0014\u001a\b\u0012\u0004\u0012\u00020\u000e0\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\u0017X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0018\u001a\u00020\tX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0019\u001a\u00020\tX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u001a\u001a\u00020\tX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u001b\u001a\u00020\u001cX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006M"},
        d2 = {"Lcom/kg/v1/index/dot/audio/DotAudioCoverView;", "Landroid/widget/FrameLayout;", "Lcom/kg/v1/index/dot/IDotMarkContact;", "Lcom/kg/v1/index/dot/audio/SmoothSeekBarCallback;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyle", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "mBbMediaItem", "Lcom/mirovex/v3/model/media/BbMediaItem;", "mCurrentPlayAudioMark", "Lcom/kg/v1/index/dot/audio/DotAudioItemView;", "mDotAudioCallback", "Lcom/kg/v1/index/dot/audio/IDotAudioCallback;", "mFunctionOpen", "", "mIgnoreOneSecondWhenSeek", "mPointList", "", "mPresenter", "Lcom/kg/v1/index/dot/DotMarkPresenter;", "mVideoPlayPosition", "progressViewLeft", "progressViewWidth", "videoDuration", "", "activeCurrentAudioMarkView", "", "itemView", "addMediaMark", "bbMediaMark", "Lcom/mirovex/v3/model/media/BbMediaMark;", "calculateTranslationX", "item", "playPosition", "checkFirstInitAudio", "createPointView", "markBean", "findCurrentNeedPlayAudioMark", "inActiveCurrentAudioMarkView", "visible", "onDestroyView", "onDotMarkSwitch", "open", "onEndPlay", "onGetMarkData", "mediaId", "", "marks", "onPlayChange", "play", "onPlayProgressChange", "onRepeatPlay", "onSeek", "position", "onSizeChanged", "w", "h", "oldw", "oldh", "onStartPlay", "releaseMarkPoint", "removeMarkPoint", "uniqeId", "safeConvertPosition", "setBaseValue", "duration", "progressLeft", "progressWidth", "setMediaMark", "bbMediaItem", "audioCallback", "setProgressImpl", "showMarkPoint", "bbZalrezo_release"}
)
public final class DotAudioCoverView extends FrameLayout implements MarkListListener, SmoothSeekBarCallback {
    public BbMediaItem mBbMediaItem;
    public CardActionListener mDotAudioCallback;
    public DotMarkPresenter mPresenter;
    public long videoDuration;
    public int videoPlayPosition;
    public DotAudioItemView mCurrentPlayAudioMark;
    public int progressViewLeft;
    public int progressViewWidth;
    public List<DotAudioItemView> mPointList = new ArrayList<>();
    public boolean mFunctionOpen = true;
    public boolean mIgnoreOneSecondWhenSeek;

    private final void refreshMarkPoints() {
        if(videoDuration >= (long)1000) {
            if(!mPointList.isEmpty()) {
                Iterator<DotAudioItemView> iterator = mPointList.iterator();

                while (iterator.hasNext()) {
                    DotAudioItemView item = iterator.next();
                    long start = item.getMMediaMark().getStime();
                    long end = item.getMMediaMark().getEtime();
                    int position = this.videoPlayPosition;
                    if (start <= (long) position && end >= (long) position) {
                        this.calculateTranslationX(item, (long) position);
                    } else {
                        this.calculateTranslationX(item, item.getMMediaMark().getStime());
                    }

                    item.setMarkVisible(item.getMMediaMark().getEtime() - (long) this.videoPlayPosition > (long) 999 && this.mFunctionOpen);
                }
            }
        }
    }

    private final void releaseMarkPoint() {
        Iterator<DotAudioItemView> iterator = mPointList.iterator();

        while (iterator.hasNext()) {
            DotAudioItemView item = iterator.next();
            this.removeView(item);
        }

        mPointList.clear();
    }

    private final void loadMediaMarks() {
        BbMediaItem mediaItem = mBbMediaItem;
        if(mediaItem != null) {
            Iterable<BbMediaMark> audioMarks = mediaItem.getBbAudioMark();

            if(audioMarks != null) {
                Iterator<BbMediaMark> iterator = audioMarks.iterator();

                while (iterator.hasNext()) {
                    BbMediaMark mark = iterator.next();
                    if(mark.getEtime() > mark.getStime()) {
                        if(!mPointList.isEmpty()) {
                            long start = mark.getStime();
                            BbMediaMark lastMark = mPointList.get(mPointList.size() - 1).getMMediaMark();

                            // skip marks that overlap the last added one
                            if (start <= lastMark.getEtime()) {
                                continue;
                            }
                        }

                        DotAudioItemView item = this.createPointView(mark);
                        mPointList.add(item);
                        if(DebugLog.isDebug()) {

                            DebugLog.i("DotAudioCoverView", "集合最后一个结束时间：" + mPointList.get(mPointList.size() - 1).getMMediaMark().getEtime());
                        }
                    }
                }

            }
        }
    }

    public final void setBaseValue(long duration, int progressLeft, int progressWidth) {
        this.progressViewLeft = progressLeft;
        this.progressViewWidth = progressWidth;

        if(this.videoDuration != duration && duration > 1000) {
            this.videoDuration = duration;
            this.refreshMarkPoints();
        }

    }

    @Override
    public void onMarksLoaded(@Nullable String mediaId, @Nullable List<BbMediaMark> marks) {
        if(this.mBbMediaItem != null) {
            if(Intrinsics.areEqual(this.mBbMediaItem.getMediaId(), mediaId)) {
                this.mBbMediaItem.setAudioMarksAlreadyRequest(true);
                if(marks != null && !marks.isEmpty()) {
                    Iterator<BbMediaMark> iterator = marks.iterator();

                    while (iterator.hasNext()) {
                        iterator.next().setSquarePlayAudio(true);
                    }

                    if(this.mBbMediaItem.getBbAudioMark() == null) {
                        this.mBbMediaItem.setBbAudioMark(marks);
                    } else {
                        this.mBbMediaItem.getBbAudioMark().addAll(marks);
                    }

                    PreCacheController preCacheController = PreCacheController.getInstance();
                    preCacheController.preCacheAudio(this.mBbMediaItem.getBbAudioMark());

                    CardActionListener callback = this.mDotAudioCallback;
                    if(callback != null) {
                        callback.onAudioMarksUpdated();
                    }

                    this.loadMediaMarks();
                    this.refreshMarkPoints();
                }

                return;
            }
        }

        if(DebugLog.isDebug()) {
            Log.w("DotAudioCoverView", "view already used by other,so ignore");
        }

    }

    public final void onSeek(int position) {
        boolean firstPosition = this.videoPlayPosition == 0;
        this.videoPlayPosition = position;
        if(firstPosition) {
            this.refreshMarkPoints();
        }

        if(this.mIgnoreOneSecondWhenSeek) {
            this.mIgnoreOneSecondWhenSeek = false;
        } else {
            DotAudioItemView findAudioItem = this.findCurrentNeedPlayAudioMark((long) position);
            if(!Intrinsics.areEqual(findAudioItem, this.mCurrentPlayAudioMark)) {
                if(DebugLog.isDebug()) {
                    Log.w("DotAudioCoverView", "find " + findAudioItem);
                }

                DotAudioItemView current = this.mCurrentPlayAudioMark;
                if(current != null) {
                    boolean visible;
                    if((long) this.videoPlayPosition >= current.getMMediaMark().getEtime()) {
                        visible = false;
                    } else {
                        visible = true;
                    }

                    this.updateItemState(current, visible);
                }

                this.mCurrentPlayAudioMark = findAudioItem;
                if(findAudioItem != null) {
                    this.activateMarkView(findAudioItem);
                }
            }

        }
    }

    public final void onDestroyView() {
        this.mPresenter.release();
    }

    public final void onEndPlay() {
        this.releaseMarkPoint();
        this.videoDuration = 0L;
    }

    public final void onRepeatPlay() {
        this.refreshMarkPoints();
    }

    public final void requestAudioMarks() {
        BbMediaItem mediaItem = this.mBbMediaItem;
        if (mediaItem != null) {
            boolean isLocal = FriendsPlayCardViewImpl.isLocalUpload(mediaItem, false);
            if(!isLocal) {
                if(!mediaItem.isAudioMarksAlreadyRequest()) {
                    DotMarkPresenter presenter = this.mPresenter;
                    String mediaId = mediaItem.getMediaId();
                    presenter.requestMarks(mediaId, 2, 1);
                } else {
                    if(DebugLog.isDebug()) {
                        Log.w("DotAudioCoverView", "ignore request ,because already send before");
                    }

                    if(this.mPointList.isEmpty()) {
                        this.loadMediaMarks();
                    }
                }
            } else if(DebugLog.isDebug()) {
                Log.w("DotAudioCoverView", "ignore request ,because it's local video");
            }
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.releaseMarkPoint();
        this.loadMediaMarks();
        this.refreshMarkPoints();
    }

    @Override
    public void setProgressImpl(int progress) {
        this.videoPlayPosition = progress;
        this.moveCurrentMark((long) progress);
    }

    @JvmOverloads
    public DotAudioCoverView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mPresenter = new DotMarkPresenter(context, this);
    }

    public final void setMediaMark(@Nullable BbMediaItem bbMediaItem, @Nullable CardActionListener audioCallback) {
        this.mBbMediaItem = bbMediaItem;
        this.mDotAudioCallback = audioCallback;
        this.releaseMarkPoint();
    }

    public final void addMediaMark(@Nullable BbMediaMark bbMediaMark) {
        if(bbMediaMark != null) {
            DotAudioItemView item = this.createPointView(bbMediaMark);
            BbMediaMark mark = item.getMMediaMark();

            this.calculateTranslationX(item, mark.getStime());
            this.mPointList.add(item);
        }

    }

    public final void removeMarkPoint(@NotNull String uniqeId) {
        Iterator<DotAudioItemView> iterator = mPointList.iterator();

        DotAudioItemView found;
        do {
            if(!iterator.hasNext()) {
                found = null;
                break;
            }

            found = iterator.next();
        } while(!Intrinsics.areEqual(found.getMMediaMark().getMarkId(), uniqeId));

        if(found != null) {
            mPointList.remove(found);
            if(Intrinsics.areEqual(this.mCurrentPlayAudioMark, found)) {
                this.updateItemState(this.mCurrentPlayAudioMark, false);
                this.mCurrentPlayAudioMark = null;
            }

            this.removeView((View) found);
        }
    }

    private final void moveCurrentMark(long position) {
        DotAudioItemView current = this.mCurrentPlayAudioMark;
        if(current != null) {
            BbMediaMark mark = current.getMMediaMark();
            if(position < mark.getEtime()) {
                this.calculateTranslationX(current, position);
            }
        }
    }

    public final void inActiveCurrentAudioMarkView(boolean visible) {
        if(visible) {
            if(this.mCurrentPlayAudioMark != null) {
                this.mCurrentPlayAudioMark.activate();
            }
        } else if(this.mCurrentPlayAudioMark != null) {
            this.mCurrentPlayAudioMark.inactivate();
        }

    }

    private final DotAudioItemView findCurrentNeedPlayAudioMark(long position) {
        Iterator<DotAudioItemView> iterator = mPointList.iterator();

        while (iterator.hasNext()) {
            DotAudioItemView item = iterator.next();
            BbMediaMark mark = item.getMMediaMark();

            long start = mark.getStime();
            long end = mark.getEtime();
            if(start <= position && end >= position) {
                return item;
            }
        }

        return null;
    }

    public final void onPlayChange(boolean play) {
        if(mFunctionOpen != play) {
            mFunctionOpen = play;
            if(play) {
                loadMediaMarks();
                refreshMarkPoints();
            } else {
                releaseMarkPoint();
            }
        }
    }

    private final DotAudioItemView createPointView(BbMediaMark markBean) {
        if(DebugLog.isDebug()) {
            Log.w("DotAudioCoverView", "createPointView");
        }

        Context context = this.getContext();
        DotAudioItemView item = new DotAudioItemView(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
        CardActionListener callback = this.mDotAudioCallback;
        if(callback != null) {
            item.setDotAudioCallback(callback);
        }

        item.bindMediaMark(markBean);
        item.setMarkVisible(false);
        this.addView((View)item, (android.view.ViewGroup.LayoutParams)(new LayoutParams(-2, -2, Gravity.BOTTOM)));
        return item;
    }

    public final void onPlayProgressChange(long position) {
        this.mIgnoreOneSecondWhenSeek = true;
        this.videoPlayPosition = (int)position;
        this.refreshMarkPoints();
    }

    private final void calculateTranslationX(DotAudioItemView item, long playPosition) {
        float translationX = (float)playPosition / (float)this.videoDuration;
        translationX = translationX * (float)this.progressViewWidth + (float)this.progressViewLeft - (float)(item.getViewWidth() / 2);
        item.setTranslationX(translationX);
        if(DebugLog.isDebug()) {
            DotAudioItemView current = this.mCurrentPlayAudioMark;
            BbMediaMark currentMark;
            String markId;
            if(current != null && (currentMark = current.getMMediaMark()) != null) {
                markId = currentMark.getMarkId();
            } else {
                markId = null;
            }

            DebugLog.i("DotAudioCoverView", "calculateTranslationX markId：" + markId + " ,translationX = " + translationX);
        }

    }

    private final void updateItemState(DotAudioItemView itemView, boolean isPlayAudio) {
        if(itemView != null) {
            itemView.inactivate();
        }

        if(itemView != null) {
            itemView.setMarkVisible(isPlayAudio);
        }

    }

    private final void activateMarkView(DotAudioItemView itemView) {
        if(itemView != null) {
            itemView.activate();
        }

        if(itemView != null) {
            itemView.setMarkVisible(this.mFunctionOpen);
        }

    }

    // bits of mask tell which arguments fall back to their defaults
    public DotAudioCoverView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    @JvmOverloads
    public DotAudioCoverView(@NotNull Context context) {
        this(context, null, 0, 6, null);
    }

    @JvmOverloads
    public DotAudioCoverView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }


    public HashMap viewCache;

    /**
     * 查找对应id的view，并缓存
     * @param id 资源id
     * @return 返回id对应的view
     */
    public View findViewCached( int id) {
        if(viewCache == null)
            viewCache = new HashMap();
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * 清理缓存的view
     */
    public void clearViewCache(){
        if (viewCache != null)
            viewCache.clear();
    }
}
