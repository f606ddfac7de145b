package app.dot;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import app.AppContext;

import com.kg.v1.index.dot.DotPoint;
import com.kg.v1.index.dot.DotViewManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import video.yixia.tv.lab.logger.DebugLog;

@Metadata(bv = {1, 0, 3}, d1 = "\0`\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\t\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0007\n\u0002\b\f\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0013\u0018\u00002\u00020\u0001:\u0002FGB\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\u001b\u001a\u00020\u001cJ\u0016\u0010\u001d\u001a\u00020\u001c2\u0006\u0010\u001e\u001a\u00020\u00102\u0006\u0010\u001f\u001a\u00020 J\u001e\u0010\u001d\u001a\u00020\u001c2\u0006\u0010\u001e\u001a\u00020\u00102\u0006\u0010!\u001a\u00020\"2\u0006\u0010#\u001a\u00020\"J\u000e\u0010$\u001a\u00020\u00102\u0006\u0010\u001f\u001a\u00020 J\u0016\u0010$\u001a\u00020\u00102\u0006\u0010!\u001a\u00020\"2\u0006\u0010#\u001a\u00020\"J\u000e\u0010%\u001a\u00020\u00102\u0006\u0010\u001f\u001a\u00020 J\u0016\u0010%\u001a\u00020\u00102\u0006\u0010&\u001a\u00020\"2\u0006\u0010'\u001a\u00020\"J\b\u0010(\u001a\u00020\u001cH\u0002J\u0018\u0010)\u001a\u00020\u00102\u0006\u0010*\u001a\u00020\u000e2\u0006\u0010+\u001a\u00020\u000eH\u0002J\u0010\u0010,\u001a\u00020\u001c2\u0006\u0010-\u001a\u00020\u0010H\u0002J\b\u0010.\u001a\u00020/H\u0002J\b\u00100\u001a\u00020\u001cH\u0002J\f\u00101\u001a\b\u0012\u0004\u0012\u00020\u000e02J\u0010\u00103\u001a\u00020\u001c2\u0006\u00104\u001a\u000205H\u0002J\u0006\u00106\u001a\u00020\u0010J&\u00107\u001a\u00020\u001c2\u000e\u00108\u001a\n\u0012\u0004\u0012\u00020\u000e\u0018\u0001022\u000e\u00109\u001a\n\u0012\u0004\u0012\u00020\u000e\u0018\u000102J\b\u0010:\u001a\u00020\u001cH\u0002J\u0010\u0010;\u001a\u00020\u00062\u0006\u0010<\u001a\u00020\"H\u0002J\u0010\u0010=\u001a\u00020\u00062\u0006\u0010>\u001a\u00020\"H\u0002J\u0006\u0010?\u001a\u00020\u001cJ\b\u0010@\u001a\u00020\u001cH\u0002J\b\u0010A\u001a\u00020\u001cH\u0002J\u0006\u0010B\u001a\u00020\u001cJ\u0016\u0010C\u001a\u00020\u001c2\u0006\u0010D\u001a\u00020\"2\u0006\u0010E\u001a\u00020\"R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u001a\u0010\u0007\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\b\u0010\t\"\u0004\b\n\u0010\u000bR\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u000e0\rX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0011\u0010\u0011\u001a\u00020\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\u0013R\u0010\u0010\u0014\u001a\u0004\u0018\u00010\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0015\u001a\u00020\u000eX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\u000eX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0011\u0010\u0017\u001a\u00020\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\u0013R\u000e\u0010\u0019\u001a\u00020\u001aX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006H", d2 = {"Lcom/kg/v1/index/dot/GalsaZaHelp;", "", "mCallback", "Lcom/kg/v1/index/dot/GalsaZaHelp$GalsaZaHelpCallback;", "(Lcom/kg/v1/index/dot/GalsaZaHelp$GalsaZaHelpCallback;)V", "MIN_DISTANCE", "", "limitHeight", "getLimitHeight", "()I", "setLimitHeight", "(I)V", "mDotArray", "", "Lcom/kg/v1/index/dot/DotPoint;", "mOnTouching", "", "mPointDown", "getMPointDown", "()Lcom/kg/v1/index/dot/DotPoint;", "mPointDownWaiting", "mPointMoveA", "mPointMoveB", "mPointUp", "getMPointUp", "mSampleHandler", "Lcom/kg/v1/index/dot/GalsaZaHelp$SampleHandler;", "actionCancel", "", "actionDown", "pretend", "event", "Landroid/view/MotionEvent;", "xPosition", "", "yPosition", "actionMove", "actionUp", "x", "y", "avoidShake", "calculateDistance", "aP", "bP", "calculateSample", "start", "currentPlayTimestamp", "", "debug", "getDotPointList", "", "handleMessageImpl", "msg", "Landroid/os/Message;", "isNeedPretendActionDown", "merge", "old", "input", "mergeWithTimeSampleData", "modifyPositionX", "inputX", "modifyPositionY", "inputY", "onCanStartRecord", "recordSizeLimit", "remove", "reset", "scale", "wf", "hf", "GalsaZaHelpCallback", "SampleHandler", "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
public final class DotRecorder {

    public DotPoint pointDownWaiting;

    public int limitHeight;

    public boolean onTouching;

    public final RecorderCallback callback;

    public final RecorderHandler sampleHandler;

    public final int minDistance;

    public final List<DotPoint> dotArray;

    @NonNull
    public final DotPoint pointDown;

    public final DotPoint pointMoveA;

    public final DotPoint pointMoveB;

    @NonNull
    public final DotPoint pointUp;

    public DotRecorder(@NonNull RecorderCallback callback) {
        this.callback = callback;
        this.sampleHandler = new RecorderHandler(this);
        Context context = AppContext.getContext();
        Resources resources = context.getResources();
        // minimum move distance, a ratio (in 1/10000) of the screen width
        this.minDistance = resources.getDisplayMetrics().widthPixels * DotViewManager.Companion.getMarkDistance() / 10000;
        this.dotArray = new ArrayList<>();
        this.pointDown = new DotPoint();
        this.pointMoveA = new DotPoint();
        this.pointMoveB = new DotPoint();
        this.pointUp = new DotPoint();
    }

    public static final class RecorderHandler extends Handler {

        public final WeakReference<DotRecorder> parentRef;

        public RecorderHandler(@NonNull DotRecorder parent) {
            super(Looper.getMainLooper());
            this.parentRef = new WeakReference<>(parent);
        }

        @Override // android.os.Handler
        public void handleMessage(@NonNull Message msg) {
            DotRecorder dotRecorder = this.parentRef.get();
            if (dotRecorder != null) {
                DotRecorder.deliverMessage(dotRecorder, msg);
            }
        }
    }

    public static final void deliverMessage(DotRecorder dotRecorder, Message message) {
        dotRecorder.handleMessageImpl(message);
    }

    // Removes the jitter points recorded right before the finger was lifted
    private final void avoidShake() {
        boolean z2 = false;
        if (this.dotArray.size() <= 2) {
            if (this.dotArray.size() == 2) {
                if (DebugLog.isDebug()) {
                    DebugLog.d("Dot", "avoidShake，merge ACTION_DOWN ACTION_UP ");
                }
                DotPoint dotPoint = this.dotArray.get(0);
                DotPoint dotPoint2 = this.dotArray.get(1);
                dotPoint2.x = dotPoint.x;
                dotPoint2.y = dotPoint.y;
            } else if (DebugLog.isDebug()) {
                DebugLog.w("Dot", "avoidShake，dirty data !!!");
            }
        } else {
            DotPoint dotPoint3 = this.dotArray.get(this.dotArray.size() - 1);
            DotPoint dotPoint4 = this.dotArray.get(this.dotArray.size() - 2);
            DotPoint dotPoint5 = this.dotArray.get(this.dotArray.size() - 3);
            if (DebugLog.isDebug()) {
                StringBuilder sb = new StringBuilder();
                sb.append("avoidShake，is stay position = ");
                if (dotPoint4.getSampleTimestamp() != -1) {
                    z2 = true;
                }
                sb.append(z2);
                DebugLog.d("Dot", sb.toString());
            }
            if (dotPoint4.getSampleTimestamp() == 0 && !Intrinsics.areEqual(dotPoint5, this.pointDownWaiting)) {
                dotPoint5.setTimestamp(dotPoint4.getTimestamp());
                this.dotArray.remove(dotPoint3);
                this.dotArray.remove(dotPoint4);
            } else {
                dotPoint4.setTimestamp(dotPoint3.getTimestamp());
                this.dotArray.remove(dotPoint3);
            }
        }
        DotPoint lastPoint = CollectionsKt.lastOrNull(this.dotArray);
        if (lastPoint != null && lastPoint.getSampleTimestamp() == 0) {
            lastPoint.setSampleTimestamp(-1L);
        }
    }

    private final void handleMessageImpl(Message message) {
        if (this.dotArray.size() > 1) {
            DotPoint dotPoint = this.dotArray.get(this.dotArray.size() - 1);
            long jW = currentPlayTimestamp();
            int sampleInterval = DotViewManager.Companion.getMarkTimeGap();
            if (jW - dotPoint.getTimestamp() > sampleInterval) {
                dotPoint.setSampleTimestamp(jW);
                if (DebugLog.isDebug()) {
                    DebugLog.d("Dot", "sample by time " + dotPoint.hashCode());
                }
            }
        }
        if (this.onTouching) {
            this.sampleHandler.sendEmptyMessageDelayed(0, 100L);
        }
    }

    @NonNull
    public final List<DotPoint> getDotPointList() {
        return this.dotArray;
    }

    private final int modifyPositionY(float f2) {
        if (f2 < 0) {
            return 0;
        }
        int i2 = this.limitHeight;
        return f2 > ((float) i2) ? i2 : (int) f2;
    }

    private final long currentPlayTimestamp() {
        return this.callback.getCurrentTime();
    }

    private final int modifyPositionX(float f2) {
        return (int) f2;
    }

    private final void debug() {
    }

    private final boolean calculateDistance(DotPoint dotPoint, DotPoint dotPoint2) {
        int dx = Math.abs(dotPoint.x - dotPoint2.x);
        int dy = Math.abs(dotPoint.y - dotPoint2.y);
        int i2 = this.minDistance;
        return dx > i2 || dy > i2;
    }

    public final int getLimitHeight() {
        return this.limitHeight;
    }

    @NonNull
    public final DotPoint getPointDown() {
        return this.pointDown;
    }

    public final void actionDown(boolean pretend, float f2, float f3) {
        if (DebugLog.isDebug()) {
            DebugLog.d("Dot", "actionDown  pretend = " + pretend);
        }
        this.onTouching = true;
        reset();
        this.pointDown.x = modifyPositionX(f2);
        this.pointDown.y = modifyPositionY(f3);
        this.pointDown.setTimestamp(currentPlayTimestamp());
        this.pointMoveA.copy(this.pointDown);
        DotPoint dotPoint = new DotPoint();
        dotPoint.copy(this.pointDown);
        dotPoint.setSampleTimestamp(-1L);
        this.pointDownWaiting = dotPoint;
        List<DotPoint> list = this.dotArray;
        list.add(dotPoint);
        if (pretend) {
            return;
        }
        startSampling(true);
    }

    @NonNull
    public final DotPoint getPointUp() {
        return this.pointUp;
    }

    // Expands every point that got a time sample into an extra point at the sampled time
    private final void mergeWithTimeSampleData() {
        if (DebugLog.isDebug()) {
            DebugLog.d("Dot", "sample by time before " + this.dotArray.size());
        }
        limitRecordSize();
        ArrayList<DotPoint> arrayList = new ArrayList<>();
        for (DotPoint dotPoint : this.dotArray) {
            arrayList.add(dotPoint);
            if (dotPoint.getSampleTimestamp() > 0) {
                DotPoint dotPoint2 = new DotPoint();
                dotPoint2.copy(dotPoint);
                dotPoint2.setTimestamp(dotPoint.getSampleTimestamp());
                dotPoint2.setSampleTimestamp(-1L);
                dotPoint.setSampleTimestamp(-1L);
                arrayList.add(dotPoint2);
            }
        }
        this.dotArray.clear();
        this.dotArray.addAll(arrayList);
        if (DebugLog.isDebug()) {
            DebugLog.d("Dot", "sample by time after " + this.dotArray.size());
        }
    }

    private final void limitRecordSize() {
        int maxCount = DotViewManager.Companion.getMarkLimitSize();
        int i3 = 0;
        while (this.dotArray.size() > maxCount && i3 < 6) {
            i3++;
            removeRedundantPoints();
            if (DebugLog.isDebug()) {
                DebugLog.d("Dot", "remove data set retry = " + i3 + " ， leave =  " + this.dotArray.size());
            }
        }
    }

    // Thins out unsampled points evenly until the list fits the maximum count
    private final void removeRedundantPoints() {
        int size = this.dotArray.size();
        int maxCount = DotViewManager.Companion.getMarkLimitSize();
        if (size > maxCount) {
            int iMax = Math.max(maxCount / (size - maxCount), 2);
            Iterator<DotPoint> it3 = this.dotArray.iterator();
            int i4 = 0;
            while (it3.hasNext()) {
                DotPoint next2 = it3.next();
                i4++;
                if (i4 % iMax == 0 && i4 != size && next2.getSampleTimestamp() == 0) {
                    it3.remove();
                    if (DebugLog.isDebug()) {
                        DebugLog.d("Dot", "remove item = " + next2 + " ");
                    }
                }
            }
        }
    }

    public final void scale(float f2, float f3) {
        Iterator<DotPoint> it2 = this.dotArray.iterator();
        while (it2.hasNext()) {
            DotPoint dotPoint = it2.next();
            dotPoint.x = (int) (dotPoint.x * f2);
            dotPoint.y = (int) (dotPoint.y * f3);
        }
    }

    public final void actionCancel() {
        if (DebugLog.isDebug()) {
            DebugLog.d("Dot", "actionCancel");
        }
        this.onTouching = false;
        startSampling(false);
        reset();
    }

    public final boolean isNeedPretendActionDown() {
        return this.pointDown.isInit();
    }

    public final void onCanStartRecord() {
        startSampling(true);
    }

    public final boolean actionUp(@NonNull MotionEvent event) {
        return actionUp(event.getX(), event.getY());
    }

    public final boolean actionMove(float f2, float f3) {
        this.pointMoveB.x = modifyPositionX(f2);
        this.pointMoveB.y = modifyPositionY(f3);
        this.pointMoveB.setTimestamp(currentPlayTimestamp());
        boolean z2 = calculateDistance(this.pointMoveA, this.pointMoveB);
        boolean canRecord = this.callback.canRecord();
        if (z2) {
            if (canRecord) {
                if (this.pointMoveB.getTimestamp() == this.pointMoveA.getTimestamp()) {
                    if (this.dotArray.size() > 1) {
                        CollectionsKt.last(this.dotArray).copy(this.pointMoveB);
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.d("Dot", "modify last item position");
                    }
                } else {
                    this.dotArray.add(this.pointMoveB.clone());
                }
                this.pointMoveA.copy(this.pointMoveB);
            } else {
                this.pointDown.copy(this.pointMoveB);
                DotPoint waiting = this.pointDownWaiting;
                if (waiting != null) {
                    waiting.copy(this.pointMoveB);
                }
            }
        }
        return z2;
    }

    public final boolean actionMove(@NonNull MotionEvent event) {
        return actionMove(event.getX(), event.getY());
    }

    public final void actionDown(boolean z2, @NonNull MotionEvent event) {
        actionDown(z2, event.getX(), event.getY());
    }

    public final void merge(@Nullable List<DotPoint> list, @Nullable List<DotPoint> list2) {
        if (list == null || list2 == null || list2.size() < 2) {
            if (DebugLog.isDebug()) {
                DebugLog.e("Dot", "merge", "dirty data for merge");
                return;
            }
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.e("Dot", "merge", "old size = " + list.size() + ", input size = " + list2.size());
        }
        this.dotArray.clear();
        this.dotArray.addAll(list);
        DotPoint dotPoint = CollectionsKt.first(list2);
        DotPoint dotPointT = CollectionsKt.last(list2);
        Iterator<DotPoint> it3 = this.dotArray.iterator();
        int i3 = 0;
        while (true) {
            if (!it3.hasNext()) {
                i3 = -1;
                break;
            } else if (it3.next().getTimestamp() >= dotPoint.getTimestamp()) {
                break;
            } else {
                i3++;
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.e("Dot", "merge", "indexFirst = " + i3 + " , startTime = " + dotPoint.getTimestamp() + ", endTime = " + dotPointT.getTimestamp() + ", oldStartTime = " + CollectionsKt.first(list).getTimestamp() + ", oldEndTime = " + CollectionsKt.last(list).getTimestamp() + ' ');
        }
        if (i3 != -1) {
            Iterator<DotPoint> it4 = this.dotArray.iterator();
            while (it4.hasNext()) {
                DotPoint next = it4.next();
                if (next.getTimestamp() >= dotPoint.getTimestamp() && next.getTimestamp() <= dotPointT.getTimestamp()) {
                    it4.remove();
                    if (DebugLog.isDebug()) {
                        DebugLog.e("Dot", "merge", "remove item = " + next);
                    }
                }
            }
            if (DebugLog.isDebug()) {
                DebugLog.e("Dot", "merge", "insertIndex = " + i3 + ", mDotArray.Size = " + this.dotArray.size());
            }
            this.dotArray.addAll(i3, list2);
        } else {
            this.dotArray.addAll(list2);
            if (DebugLog.isDebug()) {
                DebugLog.e("Dot", "merge", "dirty data !!!");
            }
        }
        limitRecordSize();
    }

    public final boolean actionUp(float f2, float f3) {
        if (DebugLog.isDebug()) {
            DebugLog.d("Dot", "actionUp");
        }
        this.onTouching = false;
        startSampling(false);
        long jW = currentPlayTimestamp();
        int iX = modifyPositionX(f2);
        this.pointUp.x = iX;
        this.pointUp.y = modifyPositionY(f3);
        this.pointUp.setTimestamp(jW);
        this.dotArray.add(this.pointUp.clone());
        mergeWithTimeSampleData();
        avoidShake();
        debug();
        return true;
    }

    public final void reset() {
        this.dotArray.clear();
        this.pointMoveB.reset();
        this.pointDown.reset();
        this.pointMoveA.reset();
        this.pointUp.reset();
    }

    private final void startSampling(boolean start) {
        this.sampleHandler.removeCallbacksAndMessages(null);
        if (start) {
            this.sampleHandler.sendEmptyMessageDelayed(0, 100L);
        }
    }

    public final void setLimitHeight(int i2) {
        this.limitHeight = i2;
    }

    public interface RecorderCallback {
        boolean canRecord();

        long getCurrentTime();
    }
}
