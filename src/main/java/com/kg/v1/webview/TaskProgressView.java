package com.kg.v1.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kg.v1.east.EastTaskStatistic;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;

import event.UserLoginEvent2;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The reading task's bar at the bottom of the news pages: how many articles are still to be read
 * and how many seconds still to be spent reading, with a progress bar. The seconds count down while
 * the timer runs (the page is in front); once both are done the task is reported to the server,
 * once. A click on the bar goes to the callback (the task page).
 */
public class TaskProgressView extends LinearLayout implements View.OnClickListener {

    /** What the page hosting the bar hears. */
    public interface TaskProgressCallback {
        /** The bar was clicked. */
        void onTaskProgressClick();

        /** The task was done and reported: the page may refresh what it shows of it. */
        void onTaskStatusRefresh();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView statusText;
    private final ProgressBar progressBar;

    private TaskProgressCallback callback;
    private TaskNodeBean taskNode;
    /** Which page shows the bar: 1 the news pages, 2 the news index. */
    private int workForWhichPage;
    private int requiredJumps;
    private int requiredDuration;
    private int jumpsLeft;
    private int timeLeft;
    private boolean running;
    private boolean reported;
    /** The task's web page last read (the web task counts each new page as an article). */
    private String lastPageUrl;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (timeLeft > 0) {
                timeLeft--;
            }
            refreshViews();
            if (timeLeft > 0) {
                handler.postDelayed(this, 1000);
            } else {
                running = false;
            }
        }
    };

    public TaskProgressView(Context context) {
        this(context, null);
    }

    public TaskProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.task_progress_bg);
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextColor(getResources().getColor(android.R.color.white));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setTaskProgressCallback(TaskProgressCallback callback) {
        this.callback = callback;
    }

    public void setMWorkForWhichPage(int page) {
        this.workForWhichPage = page;
    }

    /** Binds the task with its whole requirement (nothing read yet). */
    public void bindTask(TaskNodeBean bean) {
        int jumps = bean == null || bean.getExt() == null ? 0 : bean.getExt().getJump();
        int duration = bean == null || bean.getExt() == null ? 0 : bean.getExt().getDuration();
        bindTask(bean, jumps, duration);
    }

    /** Binds the task with what is still left of it: articles to read and seconds to spend. */
    public void bindTask(TaskNodeBean bean, int jumpsLeft, int timeLeft) {
        this.taskNode = bean;
        this.reported = false;
        this.requiredJumps = bean == null || bean.getExt() == null ? 0 : bean.getExt().getJump();
        this.requiredDuration = bean == null || bean.getExt() == null ? 0 : bean.getExt().getDuration();
        this.jumpsLeft = Math.max(0, jumpsLeft);
        this.timeLeft = Math.max(0, timeLeft);
        refreshViews();
        resumeTimer();
    }

    /** The articles read so far. */
    public void updateJumpCount(int jumpCount) {
        jumpsLeft = Math.max(0, requiredJumps - jumpCount);
        refreshViews();
    }

    /** The seconds still to be spent (kept by the page while the bar was away). */
    public void refreshDuration(int duration) {
        timeLeft = Math.max(0, duration);
        refreshViews();
    }

    public void updateProgress(int duration, int jumpCount) {
        timeLeft = Math.max(0, duration);
        jumpsLeft = Math.max(0, requiredJumps - jumpCount);
        refreshViews();
    }

    /** The seconds count down again (the page came to the front). */
    public void resumeTimer() {
        if (running || taskNode == null || timeLeft <= 0) {
            return;
        }
        running = true;
        handler.postDelayed(tick, 1000);
    }

    public void pauseTimer() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * A web page of the task starts (loading) or finished loading: the seconds do not count while
     * a page loads, and each new page read counts as one article.
     */
    public void onPageLoadStateChanged(String url, boolean loading) {
        if (loading) {
            pauseTimer();
            return;
        }
        if (url != null && !url.equals(lastPageUrl)) {
            lastPageUrl = url;
            if (jumpsLeft > 0) {
                jumpsLeft--;
            }
            refreshViews();
        }
        resumeTimer();
    }

    /** The user scrolls the page: still reading, the seconds go on. */
    public void onScroll() {
        resumeTimer();
    }

    /** Logged in: a task done while logged out is reported now. */
    public void onUserLoginEvent(UserLoginEvent2 event) {
        if (event != null && event.getResult() == UserLoginEvent2.TYPE_LOGIN && isTaskComplete()) {
            reportComplete();
        }
    }

    /** Seconds still to be spent reading. */
    public int getTimeLeave() {
        return timeLeft;
    }

    public boolean isTaskComplete() {
        return taskNode != null && jumpsLeft <= 0 && timeLeft <= 0;
    }

    private void refreshViews() {
        int total = requiredJumps + requiredDuration;
        int done = (requiredJumps - Math.min(jumpsLeft, requiredJumps)) + (requiredDuration - Math.min(timeLeft, requiredDuration));
        progressBar.setMax(Math.max(1, total));
        progressBar.setProgress(total <= 0 ? 1 : done);
        if (isTaskComplete()) {
            statusText.setText(R.string.task_progress_done);
            reportComplete();
        } else {
            statusText.setText(getResources().getString(R.string.task_progress_left, jumpsLeft, timeLeft));
        }
    }

    /** Reports the done task once (for the logged-in user); the page hears of it when the server answered. */
    private void reportComplete() {
        if (reported || !KgUserInfo.getInstance().isActive()) {
            return;
        }
        reported = true;
        EastTaskStatistic.Companion.getInstance().submitEastTask(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                if (callback != null) {
                    callback.onTaskStatusRefresh();
                }
            }

            @Override
            public void onFailure(NetException exception) {
                reported = false;
                statusText.setText(R.string.task_progress_failed);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onTaskProgressClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseTimer();
    }
}
