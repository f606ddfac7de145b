/*
 * A news pager for task entries that counts watched news through EastEvents and shows task
 * progress. In SDK mode it registers an Application lifecycle callback (ActivityHook) that adds a
 * progress bar to the bottom of the next activity to start and pauses or resumes its timer with
 * that activity. The hook is created and registered on the first handleEastEvent and unregistered
 * in onDestroy. Pressing back while the task is unfinished opens a confirmation dialog before the
 * activity finishes.
 */
package ixrovia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.toast.DialogUtils;

import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;
import com.kg.v1.east.EastTaskStatistic;
import com.kg.v1.eventbus.EastEvent;
import com.kg.v1.webview.TaskProgressView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

/**
 * 资讯任务型入口，包含任务进度展示与退出确认逻辑
 */
public final class TaskIndexPager extends EastIndexPager {

    /**
     * Created lazily in handleEastEvent, registered on the Application and unregistered in
     * onDestroy.
     */
    public ActivityHook hook;
    /**
     * Read from the arguments in onCreate. It is "" when the key is missing and stays null when
     * there are no arguments.
     */
    public String taskId;
    /**
     * Maps view ids to views. It is cleared in onDestroyView because those views belong to the
     * destroyed hierarchy.
     */
    public HashMap _$_findViewCache;

    @Override
    public boolean isSdkMode() {
        return false;
    }

    /**
     * 监听之后启动的页面，在其底部显示任务进度
     */
    public static final class ActivityHook implements Application.ActivityLifecycleCallbacks {

        /**
         * Inflated into the host activity in onActivityStarted. onActivityPaused reads its
         * remaining time back into EastTaskStatistic.
         */
        public TaskProgressView progressView;
        public final Context context;
        /**
         * Set by markPendingShow and consumed by the next onActivityStarted. A pause of any
         * activity other than context cancels it.
         */
        public boolean pendingShow;
        public boolean showing;
        /**
         * Weak references keep the Application-wide callback from holding the pager or host
         * activity alive.
         */
        public WeakReference<TaskIndexPager> pagerRef;
        private WeakReference<Activity> hostRef;

        public ActivityHook(@Nullable Context applicationContext) {
            this.context = applicationContext;
        }

        public final void markPendingShow() {
            this.pendingShow = true;
        }

        public final void bindPager(@NotNull TaskIndexPager taskIndexPager) {
            this.pagerRef = new WeakReference<TaskIndexPager>(taskIndexPager);
        }

        @Override
        public void onActivityStarted(@Nullable Activity activity) {
            // Clearing the flag first makes this a one-shot: only one started activity gets the
            // bar, even when the statistic declines or inflation fails.
            if (pendingShow) {
                pendingShow = false;
                if (!EastTaskStatistic.Companion.getInstance().isNeedShowTaskProgressView()) {
                    return;
                }
                try {
                    // With no window or decor view, nothing is attached and showing stays false.
                    final View decorView = activity == null || activity.getWindow() == null
                            ? null : activity.getWindow().getDecorView();
                    if (decorView != null) {
                        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView()
                                .findViewById(android.R.id.content);
                        if (frameLayout != null) {
                            progressView = (TaskProgressView) LayoutInflater.from(activity)
                                    .inflate(R.layout.bb_task_progress_view, null);
                            // The bar fills the width, is 60dp tall and is pinned to the bottom of
                            // the content frame, on top of the activity's own views.
                            FrameLayout.LayoutParams layoutParams = new FrameLayout
                                    .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    UIUtils.dipToPx(activity, 60));
                            layoutParams.gravity = Gravity.BOTTOM;
                            frameLayout.addView(progressView, layoutParams);

                            if (progressView != null) {
                                TaskNodeBean nodeBean = EastTaskStatistic.Companion.getInstance().getTaskNodeBean();
                                progressView.setMWorkForWhichPage(1);

                                TaskIndexPager indexPager = pagerRef == null ? null: pagerRef.get();

                                // The remaining jump count is the task's jump target minus the
                                // jumps done, so a target of 5 with 2 done gives 3. Time comes
                                // from the live pager when it still exists, otherwise from the
                                // stored duration.
                                progressView.bindTask(nodeBean,
                                        nodeBean.getExt().getJump() - EastTaskStatistic.Companion.getInstance().getJumpCount(),
                                        indexPager != null ? indexPager.getCurrentDuration():
                                                EastTaskStatistic.Companion.getInstance().getDuration());
                                // showing and hostRef are set only after binding succeeds. An
                                // exception is printed and leaves them unchanged.
                                showing = true;
                                hostRef = new WeakReference<Activity>(activity);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onActivityStopped(@Nullable Activity activity) {

        }

        @Override
        public void onActivityDestroyed(@Nullable Activity activity) {
            // Only destruction of the host activity clears showing. Other activities are ignored.
            if (showing && hostRef != null && hostRef.get() == activity) {
                showing = false;
            }
        }

        @Override
        public void onActivityCreated(@Nullable Activity activity,
                                      @Nullable Bundle bundle) {
        }

        @Override
        public void onActivityResumed(@Nullable Activity activity) {
            // The timer resumes only when the host activity itself resumes.
            if (showing && hostRef != null && hostRef.get() == activity) {
                if (progressView != null) {
                    progressView.resumeTimer();
                }
            }
        }

        @Override
        public void onActivityPaused(@Nullable Activity activity) {
            // pendingShow survives only the pause of the activity equal to context (the fragment's
            // context passed in handleEastEvent). Pausing any other activity drops the pending
            // bar.
            if (activity == null ? context != null : !activity.equals(context)) {
                this.pendingShow = false;
            }
            // While showing, every activity pause stops the timer and saves the time left. A later
            // bind or getCurrentDuration fallback then continues from that value.
            if (showing) {
                if (progressView != null) {
                    progressView.pauseTimer();
                }
                EastTaskStatistic.Companion.getInstance().setDuration(progressView.getTimeLeave());
            }
        }

        @Override
        public void onActivitySaveInstanceState(@Nullable Activity activity,
                                                @Nullable Bundle bundle) {

        }

        /**
         * True only while the bar is attached and its task is not complete.
         */
        public final boolean shouldShowProgress() {
            return showing && progressView != null && !progressView.isTaskComplete();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kg_float_player_viewpager_east_news_for_task;
    }

    private void initConfig() {
        Bundle bundle = getArguments();
        if (bundle != null){
            taskId = bundle.getString(TASK_ID_ARG, "");
        }
    }

    public static final Companion companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

    }

    @NotNull
    public static final String TASK_ID_ARG = "taskId";

    @Override
    public boolean onBackPressed() {
        // When whenExit shows the dialog, the back press is consumed, and the dialog's confirm
        // button decides whether to leave.
        if (whenExit(true)) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void handleEastEvent(@NotNull EastEvent eastEvent) {
        // Events 1 and 3 count a watched news item, and only once the task node and progress view
        // exist. A third-SDK event also records a style-2 entry. Event 2 handles a tap on the
        // progress bar.
        if (eastEvent.getEvent() == 1 || eastEvent.getEvent() == 3) {
            if (taskNodeBean != null && taskProgressView != null) {
                if (eastEvent.isThirdSDK()) {
                    EastTaskStatistic.Companion.getInstance().statisticStyle2Enter();
                }
                EastTaskStatistic.Companion.getInstance().onWatchNews();
                taskProgressView.updateJumpCount(EastTaskStatistic.Companion.getInstance().getJumpCount());
            }
        } else if (eastEvent.getEvent() == 2) {
            onTaskProgressClick();
        }
        // The hook is built once per pager. It is registered only when the application context
        // really is an Application.
        if (hook == null) {
            hook = new ActivityHook(getContext());
            hook.bindPager(this);
            Context ctx = getContext();
            Context appContext = ctx != null ? ctx.getApplicationContext() : null;
            Application application = appContext instanceof Application ? (Application) appContext : null;
            if (application != null) {
                application
                        .registerActivityLifecycleCallbacks(
                                hook);
            }
        }
        // In SDK mode, each event arms the hook so that the next activity to start receives the
        // progress bar.
        if (IxroViaSwitch.isUseSdk()) {
            if (hook != null) {
                hook.markPendingShow();
            }

        }
    }

    /**
     * Time left comes from the visible progress view, otherwise from the stored duration. The hook
     * uses it to seed the bar it adds.
     */
    public final int getCurrentDuration() {
        return this.taskProgressView != null ? this.taskProgressView.getTimeLeave() :
                EastTaskStatistic.Companion.getInstance().getDuration();
    }

    private boolean whenExit(boolean shouldToast) {
        // The dialog appears only when progress tracking is active and the task is unfinished.
        // "仍要退出" finishes the activity, and "取消" has no listener, so it just closes.
        if (EastTaskStatistic.Companion.getInstance().isNeedShowTaskProgressView() && !taskProgressView.isTaskComplete()) {
            DialogUtils.showDialog(getActivity(), "温馨提示", "还未达到体验要求，现在退出将无法获得奖励，确定退出吗？"
                    , "仍要退出", "取消", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog,
                                          int which) {
                    whenExitImpl(shouldToast);
                }
            }, null, null, null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The argument is not used; this always finishes the host activity.
     */
    private void whenExitImpl(boolean fromJs) {
        Activity activity = getActivity();
        activity.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the Application from calling into a hook tied to a destroyed pager.
        if (this.hook != null) {
            Context ctx = this.getContext();
            Context appContext = ctx != null ? ctx.getApplicationContext() : null;
            Application application = appContext instanceof Application ? (Application) appContext : null;
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(this.hook);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setTabBottomMargin(boolean hasOffset){
        //Ignore
    }


    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    /**
     * Returns null while there is no root view. A lookup that found nothing is stored as null, so
     * the next call searches again.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so they are dropped here.
        this._$_clearFindViewByIdCache();
    }
}
