package app.dot;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import video.yixia.tv.lab.logger.DebugLog;

@Metadata(bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001:\u0002\t\nB\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b\u00a8\u0006\u000b", d2 = {"Lcom/kg/v1/index/dot/LongClickHelper;",
        "", "()V", "setOnLongPressedListener", "", "item", "Landroid/view/View;", "listener",
        "Lcom/kg/v1/index/dot/LongClickHelper$OnLongPressListener;", "OnLongPressListener", "TouchListenerForLongPress",
        "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
public final class LongClickHelper {
    public static final LongClickHelper INSTANCE = new LongClickHelper();

    public final void setOnLongPressedListener(@NonNull View item, @NonNull OnLongPressListener listener) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(listener, "listener");
        item.setOnTouchListener(new TouchListenerForLongPress(listener));
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0002\u0018\u00002\u00020\u0001B\u000f\u0012\b\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0004J\u0018\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fH\u0017R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082D\u00a2\u0006\u0002\n\0R\u0010\u0010\u0002\u001a\u0004\u0018\u00010\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0010", d2 = {"Lcom/kg/v1/index/dot/LongClickHelper$TouchListenerForLongPress;",
            "Landroid/view/View$OnTouchListener;", "listener",
            "Lcom/kg/v1/index/dot/LongClickHelper$OnLongPressListener;",
            "(Lcom/kg/v1/index/dot/LongClickHelper$OnLongPressListener;)V", "LONG_PRESS_TIME", "", "mActionDownTime",
            "runnableTask", "Ljava/lang/Runnable;", "onTouch", "", "v", "Landroid/view/View;", "event",
            "Landroid/view/MotionEvent;", "bbZalrezo_release"}, k = 1, mv = {1, 1, 16})
    public static final class TouchListenerForLongPress implements View.OnTouchListener {
        public final long LONG_PRESS_TIME;
        public long lastDownTime;
        public final OnLongPressListener listener;
        public final Runnable longPressTask;

        public TouchListenerForLongPress(@Nullable OnLongPressListener onLongPressListener) {
            this.listener = onLongPressListener;
            this.LONG_PRESS_TIME = 300L;
            this.longPressTask = new Runnable() {
                @Override
                public final void run() {
                    OnLongPressListener onLongPressListener2;
                    onLongPressListener2 = LongClickHelper.TouchListenerForLongPress.this.listener;
                    if (onLongPressListener2 != null) {
                        onLongPressListener2.onLongPress();
                    }
                }
            };
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
            Intrinsics.checkNotNullParameter(v, "v");
            Intrinsics.checkNotNullParameter(event, "event");
            if (DebugLog.isDebug()) {
                DebugLog.d("LongClick", String.valueOf(event.getAction()));
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    OnLongPressListener onLongPressListener = this.listener;
                    if (onLongPressListener != null) {
                        onLongPressListener.onPress();
                    }
                    this.lastDownTime = System.currentTimeMillis();
                    v.postDelayed(this.longPressTask, this.LONG_PRESS_TIME);
                    break;
                case MotionEvent.ACTION_UP:
                    v.removeCallbacks(this.longPressTask);
                    long currentTimeMillis = System.currentTimeMillis() - this.lastDownTime;
                    // a release within 250 ms of the press counts as a click
                    if (0 <= currentTimeMillis && 250 > currentTimeMillis) {
                        OnLongPressListener onLongPressListener2 = this.listener;
                        if (onLongPressListener2 != null) {
                            onLongPressListener2.onClick();
                        }
                    }
                    OnLongPressListener onLongPressListener3 = this.listener;
                    if (onLongPressListener3 != null) {
                        onLongPressListener3.onRelease();
                        break;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.removeCallbacks(this.longPressTask);
                    OnLongPressListener onLongPressListener4 = this.listener;
                    if (onLongPressListener4 != null) {
                        onLongPressListener4.onRelease();
                        break;
                    }
                    break;
            }
            return true;
        }
    }

    public interface OnLongPressListener {
        void onClick();

        void onLongPress();

        void onPress();

        void onRelease();
    }
}
