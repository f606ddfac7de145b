/*
 * Drives a tab button that inflates its layout into a ViewHolder and listens on EventBus for tab
 * changes and login changes. It shows a sign-in reward badge that NewTaskPresenter fills through
 * the showTask callback. Tab-change events schedule or cancel a breathing-light animation through
 * WeakHandler2, whose messages come back to dispatchMessage on the handler's thread. A saved visit
 * time, compared by calendar day, decides both whether the animation is scheduled and whether the
 * tips label is hidden. EventBus registration follows window attach and detach and the host
 * activity's destroy event.
 */
package com.kg.v1.task;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.taskcenterbean.CheckinBean;
import com.mirovex.v3.model.taskcenterbean.TaskBean;
import com.kg.v1.eventbus.TaskCenterEvent;
import com.kg.v1.task_center.presenter.NewTaskPresenter;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import annotation.NonNull;
import annotation.Nullable;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import event.UserLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.solvetra.qskinloader.SkinManager;

import manage.ManagePresenter;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;

import app.taskcenter2.TaskView;
import app.prefs.BoboConfig;
import app.statistics.StatisticsReporter;
import app.prefs3.AppPreferences;
import adolescent.AdolescentModeHelper;
import sign.SignStateManager;
import ui.ripple.config.RippleFactory;
import ui.ripple.BreathingLightEffect;

public class TaskTabButtonView extends RelativeLayout implements LifecycleObserver, ManagePresenter, TaskView {

    /**
     * Created fresh on each start message and set back to null on stop; non-null means an effect
     * is running, which onMeasure checks before resizing it.
     */
    public BreathingLightEffect tabAnimator;
    public View rootView;
    public NewTaskPresenter presenter;
    public ViewHolder viewHolder;
    public WeakHandler2 handler;

    /**
     * Index from the last event with mState 1; starting at -1 makes the first such event always
     * count as a change of tab, including one to index 6.
     */
    public int currentIndex = -1;

    /**
     * Message codes for WeakHandler2; dispatchMessage compares msg.what against these two values.
     */
    public int msgStartAnim = 1;
    public int msgStopAnim = 2;
    public String tag = "TaskTabButtonView";
    /**
     * Delay before the breathing effect starts after a tab switch, 5000 ms.
     */
    public long delayMillis = 5 * 1000;
    /**
     * Set once showTask has written a reward into the badge; while true the tab-change path skips
     * fetchTaskPrefreCache, and login states 0 and 3 reset it.
     */
    public boolean rewardShown = false;

    public TaskTabButtonView(Context context) {
        super(context);
        init();
    }

    public TaskTabButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TaskTabButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Registers for events and the host lifecycle before inflating; if the context is not a
     * FragmentActivity no lifecycle observer is added and only window detach unregisters. An
     * inflation failure is printed and leaves viewHolder null, which setSelected and setTabName
     * check for.
     */
    private void init() {
        presenter = new NewTaskPresenter(getContext(), this);
        EventBus.getDefault().register(this);
        if (getContext() != null && getContext() instanceof FragmentActivity) {
            try {
                ((FragmentActivity) getContext()).getLifecycle().addObserver(this);
            } catch (Exception e) {
            }
        }
        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.kg_v1_tab_task, this, true);
            viewHolder = new ViewHolder(rootView);
            handler = new WeakHandler2(this);
            delayMillis = 5 * 1000;
            SkinManager.with(viewHolder.taskIcon).setViewAttrs("src", R.mipmap.kg_main_tab_btn_task_dmodel).applySkin(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateTabVisibility();
    }

    /**
     * Formats the saved timestamp and the current time as yyyyMMdd in the default time zone and
     * compares the strings, so any earlier time on the same calendar day counts; the default 0
     * gives a 1970 date and so false, and any exception also yields false.
     */
    private boolean isVisitedToday() {
        try {
            long visitedTime = AppPreferences.getInstance().getLong("bb_task_center_visit_time", 0);
            Date tempDate = new Date(visitedTime);
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
            String tempDateStr = sf.format(tempDate);
            String todayStr = sf.format(new Date());
            return tempDateStr.equals(todayStr);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * In adolescent mode the tips label is hidden regardless of config. With iconShow 2 the label
     * is hidden once the task tab was visited today and shown otherwise; any other iconShow value
     * shows it, and iconTitle becomes its text. An empty config, a missing key or malformed JSON
     * leaves the label as it was.
     */
    private void updateTabVisibility() {
        if (AdolescentModeHelper.getInstance().isActive()) {
            viewHolder.tipsText.setVisibility(GONE);
            return;
        }
        String tabConfig = BoboConfig.getInstance().getString("bobo.homepage.tab.task.config", "");
        if (TextUtils.isEmpty(tabConfig)) {
            return;
        }
        try {
            JSONObject jsonConfig = new JSONObject(tabConfig);
            int iconShow = jsonConfig.getInt("iconShow");
            String newTitle = jsonConfig.getString("iconTitle");
            viewHolder.tipsText.setVisibility((iconShow == 2 && isVisitedToday()) ? GONE : VISIBLE);
            viewHolder.tipsText.setText(newTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveVisitTime() {
        AppPreferences.getInstance().putLong("bb_task_center_visit_time", System.currentTimeMillis());
    }

    /**
     * Keeps a running effect centred at half width and half height after each measure pass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tabAnimator != null) {
            tabAnimator.updateSize(0.5f, 0.5f);
        }
    }

    /**
     * Runs on the main thread; the first part swaps the two containers, the second, only for
     * mState 1, handles animation, visit time and reporting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskCenterEvent(TaskCenterEvent event) {
        if (AdolescentModeHelper.getInstance().isActive()) {
            return;
        }
        // Moving to the task tab shows the first container and hides the second.
        if (event.isCurrentChange2TaskTab) {
            if (viewHolder != null && viewHolder.taskContainer1 != null && viewHolder.taskContainer2 != null) {
                viewHolder.taskContainer1.setVisibility(View.VISIBLE);
                viewHolder.taskContainer2.setVisibility(View.GONE);
            }
        } else {
            // The condition reduces to signed in and already checked in, in which case nothing
            // changes; signed-out users and signed-in users who have not checked in get the second
            // container and, unless a reward is already shown, a presenter fetch whose result
            // arrives through showTask.
            if (KgUserInfo.getInstance().isActive() && !(KgUserInfo.getInstance().isActive() && !SignStateManager.Companion.getInstance().hasCheckedIn())) {
            } else {
                if (viewHolder != null && viewHolder.taskContainer1 != null && viewHolder.taskContainer2 != null) {
                    viewHolder.taskContainer1.setVisibility(View.GONE);
                    viewHolder.taskContainer2.setVisibility(View.VISIBLE);
                    if (!rewardShown) {
                        presenter.fetchTaskPrefreCache();
                    }
                }
            }
        }

        if (event.mState == 1) {
            if (handler == null) {
                return;
            }
            // Any running effect is stopped on every tab change before deciding whether to
            // schedule a new one.
            handler.sendEmptyMessage(msgStopAnim);

            // Index 6 is treated as the task tab: its pending start is cancelled and today is
            // saved as the visit day. Click and show reports go out only when arriving from
            // another index.
            if (event.mIndex == 6) {
                handler.removeMessages(msgStartAnim);
                saveVisitTime();
                if (currentIndex != 6) {
                    StatisticsReporter.getInstance().reportRedMeClick(KgUserInfo.getInstance().isActive() ? 1 : 0);
                    if (TaskCenterFragment.sIsWebhasbeLoaded) {
                        StatisticsReporter.getInstance().reportRedMeShow(KgUserInfo.getInstance().isActive() ? 1 : 0);
                    }
                }
            } else {
                // Example: moving from index 0 to 2 before visiting today removes any queued start
                // and queues a new one 5000 ms later; reselecting the same index or having visited
                // today queues nothing.
                if (currentIndex != event.mIndex && !isVisitedToday()) {
                    handler.removeMessages(msgStartAnim);
                    handler.sendEmptyMessageDelayed(msgStartAnim, delayMillis);
                }
            }
            currentIndex = event.mIndex;
            DebugLog.d(tag, "task tab=" + currentIndex);
        }
    }

    /**
     * States 0 and 3 clear the badge and rewardShown so the next qualifying tab change fetches
     * again; other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(UserLoginEvent event) {
        int type = event.getState();
        if (type == 0 || type == 3) {
            viewHolder.redDot.setVisibility(GONE);
            rewardShown = false;
        }
    }


    @Override
    public void onNetResponse(@NonNull String requestId, @NonNull NetResponse<String> response, @Nullable Object extra) {

    }

    /**
     * Picks the checkin node keyed by today's day number when signed in (day 3 reads key "3") or
     * by key "1" when signed out, and shows its reward with a plus sign, so 50 becomes "+50". A
     * null bean, null presenter or missing today entry ends early, and any exception along the way
     * is swallowed, leaving the badge as it was at that point.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showTask(TaskBean taskBean, int taskFlag) {
        try {
            if (taskBean == null) {
                return;
            }
            if (presenter == null) {
                return;
            }
            // The dot is made visible before the reward lookup and hidden again if no node is found.
            // rewardShown is set only once a reward has been read, so a failed lookup still allows
            // another fetch.
            if (viewHolder != null && viewHolder.redDot != null) {
                if (taskBean != null
                        && taskBean.getSignList() != null
                        && taskBean.getSignList().getToday() != null) {
                    viewHolder.redDot.setVisibility(VISIBLE);
                    int reward;
                    if (KgUserInfo.getInstance().isActive()) {
                        CheckinBean.NodeBean nodeBean = taskBean.getSignList().getList().get(taskBean.getSignList().getToday().getDay() + "");
                        if (nodeBean == null) {
                            viewHolder.redDot.setVisibility(GONE);
                            return;
                        }
                        reward = nodeBean.getReward();
                    } else {
                        CheckinBean.NodeBean nodeBean = taskBean.getSignList().getList().get("1");
                        if (nodeBean == null) {
                            viewHolder.redDot.setVisibility(GONE);
                            return;
                        }
                        reward = nodeBean.getReward();
                    }
                    rewardShown = true;
                    viewHolder.redDot.setText("+" + reward);
                } else {
                    viewHolder.redDot.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onNetError(@NonNull String requestId, @NonNull NetException netEx, @Nullable Object extra) {

    }


    /**
     * Tied to the host activity's lifecycle through the observer added in init.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Re-registers after a detach; the isRegistered check avoids a second registration when init
     * already made one, which EventBus would reject with an exception.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Selected state shows a fixed icon while unselected reapplies the skinned icon; the tips
     * label is refreshed either way, and in adolescent mode the whole button is hidden.
     */
    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);

        if (null == viewHolder) {
            return;
        }

        if (isSelected) {
            viewHolder.taskIcon.setImageResource(R.mipmap.kg_main_tab_btn_task_selected);
        } else {
            SkinManager.with(viewHolder.taskIcon).setViewAttrs("src", R.mipmap.kg_main_tab_btn_task_dmodel).applySkin(true);
        }
        updateTabVisibility();
        if (AdolescentModeHelper.getInstance().isActive()) {
            setVisibility(View.GONE);
        }
    }

    public void setTabName(String name) {
        if (viewHolder != null) {
            viewHolder.setTabName2(name);
        }
    }


    /**
     * Looks up the child views of the inflated layout once; an id absent from the layout leaves
     * its field null.
     */
    public static class ViewHolder {
        public TextView redDot;
        public ImageView taskIcon;
        public ImageView animImage;
        public TextView taskText;
        public TextView tipsText;
        public View taskContainer1;
        public View taskContainer2;
        public TextView taskText2;

        public ViewHolder(View rootView) {
            taskContainer1 = rootView.findViewById(R.id.main_tab_item_task1);
            taskContainer2 = rootView.findViewById(R.id.main_tab_item_task2);
            redDot = (TextView) (rootView.findViewById(R.id.red_dot));
            animImage = (ImageView) rootView.findViewById(R.id.main_tab_task_anim_img);
            taskIcon = (ImageView) (rootView.findViewById(R.id.main_tab_item_task_img));
            taskText = (TextView) rootView.findViewById(R.id.main_tab_item_task_tx);
            tipsText = (TextView) rootView.findViewById(R.id.main_tab_tv_tips);
            taskText2 = (TextView) rootView.findViewById(R.id.main_tab_item_task_tx2);
        }

        /**
         * Writes the same name to both labels; the second label also gets the themed colour.
         */
        public void setTabName2(String name) {
            if (taskText != null) {
                taskText.setText(name);
            }
            if (taskText2 != null) {
                this.taskText2.setText(name);
                taskText2.setTextColor(ContextCompat.getColor(taskText2.getContext(), R.color.color_F3A91A_dmodel));
            }
        }
    }


    /**
     * Start builds a new effect on this view centred at 0.5, 0.5 and starts it; stop ends the
     * current effect, clears the field and resets ripple state on this view.
     */
    public void dispatchMessage(Message msg) {
        {
            if (msg.what == msgStartAnim) {
                tabAnimator = new BreathingLightEffect(this, 0.5f, 0.5f);
                if (tabAnimator != null) {
                    tabAnimator.start();
                }
            }
            if (msg.what == msgStopAnim) {
                if (tabAnimator != null) {
                    tabAnimator.stop();
                }
                tabAnimator = null;

                RippleFactory.reset(this);
            }
        }
    }

    /**
     * Holds the view weakly so queued delayed messages do not keep it reachable, and drops
     * messages that arrive after it has been collected; built with the no-argument constructor, it
     * uses the looper of the thread that created the view.
     */
    public static class WeakHandler2 extends Handler {
        public WeakReference<TaskTabButtonView> viewRef;

        public WeakHandler2(TaskTabButtonView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.viewRef.get() == null) {
                return;
            }
            this.viewRef.get().dispatchMessage(msg);
        }
    }

}
