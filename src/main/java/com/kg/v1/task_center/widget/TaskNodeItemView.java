package com.kg.v1.task_center.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import time.TimeUtils;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

/**
 * Task row with an action button and a text that shows either a countdown or "played/total". The
 * countdown only ticks while the row is attached, its window is focused and its parent is not
 * hidden.
 */
public final class TaskNodeItemView extends LinearLayout {
    public static final int COUNTDOWN_MSG = 200;
    public static final Companion companion = new Companion();
    public TextView mActionBtn;
    public TimerHandler mTimerHandler;
    public TextView mActionCountDown;
    public TaskNodeBean mTaskNodeBean;

    public HashMap viewCache;

    public TaskNodeItemView(Context context) {
        this(context, null, 0);
    }

    public TaskNodeItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TaskNodeItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private final void ensureInitTimerHandler() {
        if (this.mTimerHandler == null) {
            this.mTimerHandler = new TaskNodeItemView.TimerHandler(this);
        }

    }

    // Counts down until the task with id "61" can be done again, then re-enables the action button.
    private final void startCountDown() {
        TaskNodeBean bean = this.mTaskNodeBean;
        if (bean != null) {
            // The countdown runs only when all four conditions hold: status 3, expanded,
            // nextTimeEnable above 1000000000L, and task id "61".
            boolean needCountDown = bean.getStatus() == 3 && bean.isExpand() && bean.getNextTimeEnable() > 1000000000L && "61".equals(bean.getTaskId());
            if (needCountDown) {
                long now = TimeUtils.now();
                // If the enable time has already passed, the row is reset at once and no tick is
                // scheduled.
                if (now < bean.getNextTimeEnable()) {
                    this.ensureInitTimerHandler();
                    TimerHandler handler = this.mTimerHandler;
                    if (handler == null) {
                        throw new NullPointerException();
                    }

                    // Clearing pending ticks first keeps a single tick chain when start is called
                    // again from attach, focus, un-hide or bind.
                    handler.removeMessages(200);
                    handler = this.mTimerHandler;
                    if (handler == null) {
                        throw new NullPointerException();
                    }

                    // The first tick comes after 100 ms. Later ticks come every 1000 ms.
                    handler.sendEmptyMessageDelayed(200, 100L);
                } else {
                    // Status 0 and a zero enable time make the next start fail the needCountDown
                    // check, so the countdown does not restart.
                    bean.setStatus(0);
                    bean.setNextTimeEnable(0L);
                    TextView actionBtn = this.mActionBtn;
                    if (actionBtn != null) {
                        actionBtn.setEnabled(true);
                    }

                    int playNum = bean.getPlaynum();
                    int totalnum = bean.getTotalnum();
                    this.updateActionCountDownText(playNum, totalnum);
                }
            }

        }
    }

    private final void stopCountDown() {
        TimerHandler handler = this.mTimerHandler;
        if (handler != null) {
            // A null token removes every pending message for this handler.
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.startCountDown();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopCountDown();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.mActionBtn = (TextView) this.findViewById(R.id.id_submitBtn);
        this.mActionCountDown = (TextView) this.findViewById(R.id.id_btn_countdown_tx);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            this.startCountDown();
        } else {
            this.stopCountDown();
        }

    }

    public final void onParentHiddenChanged(boolean hidden) {
        if (hidden) {
            this.stopCountDown();
        } else {
            this.startCountDown();
        }

    }

    public final void onBindViewHolder(TaskNodeBean taskNodeBean) {
        this.mTaskNodeBean = taskNodeBean;
        // Stopping first keeps ticks for the previous bean from running against the newly bound
        // one.
        this.stopCountDown();
        this.startCountDown();
    }

    private final void handleMessageImpl(Message msg) {
        if (msg.what == 200) {
            TaskNodeBean bean = this.mTaskNodeBean;
            if (bean != null) {
                long now = bean.getNextTimeEnable() - TimeUtils.now();
                String cmp;
                if (now > 0L) {
                    cmp = CommonTools.StringForTime((int) (now * (long) 1000));
                    TextView countDownView = this.mActionCountDown;
                    if (countDownView != null) {
                        countDownView.setText(cmp);
                    }

                    TimerHandler handler = this.mTimerHandler;
                    if (handler != null) {
                        // Each tick schedules the next one. The chain ends when no time remains or
                        // stopCountDown clears the queue.
                        handler.sendEmptyMessageDelayed(200, 1000L);
                    }

                    if (DebugLog.isDebug()) {
                        StringBuilder logBuilder = new StringBuilder();
                        logBuilder.append("update countdown time = ").append(cmp);
                        DebugLog.i("TaskNodeItemView", logBuilder.toString());
                    }
                } else {
                    bean.setStatus(0);
                    bean.setNextTimeEnable(0L);
                    TextView actionBtn = this.mActionBtn;
                    if (actionBtn != null) {
                        actionBtn.setEnabled(true);
                    }

                    int playNum = bean.getPlaynum();
                    int totalnum = bean.getTotalnum();
                    this.updateActionCountDownText(playNum, totalnum);
                }
            }
        }

    }

    public final void updateActionCountDownText(int playnum, int totalnum) {
        // For playnum 3 and totalnum 10 this gives "3/10". The span covers index 1 to 4, so "/10"
        // is grey and "3" keeps the default color.
        String contentStr = String.valueOf(playnum) + "/" + totalnum;
        int slashIndex = contentStr.indexOf('/');
        TextView countDownView = this.mActionCountDown;
        if (countDownView != null) {
            SpannableString spannableString = new SpannableString(contentStr);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9D9EA1")), slashIndex, contentStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            countDownView.setText((CharSequence) spannableString);
        }

    }

    public View findViewCached(int resouceId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A missing view is stored as null, which reads back as a miss, so it is searched again on
        // every call.
        View view = (View) this.viewCache.get(resouceId);
        if (view == null) {
            view = findViewById(resouceId);
            this.viewCache.put(resouceId, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null){
            this.viewCache.clear();
        }
    }

    /**
     * Holds the view weakly so queued ticks do not keep a detached view alive. A tick that arrives
     * after the view is gone is dropped.
     */
    public static final class TimerHandler extends Handler {
        public final WeakReference<TaskNodeItemView> viewRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TaskNodeItemView view = this.viewRef.get();
            if (view != null) {
                view.handleMessageImpl(msg);
            }
        }

        public TimerHandler(TaskNodeItemView parent) {
            // Bound to the main looper, so handleMessageImpl always runs on the UI thread.
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(parent);
        }
    }

    public static final class Companion {

    }

}
