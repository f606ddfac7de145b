/*
 * Turns resume, pause, hidden and visible-hint changes into start and stop calls plus
 * onPageVisibleForUser events, so subclasses can tell when the page is actually shown. State lives
 * in four flags: resumed, created, hidden and the visible hint. The hint only matters in resume,
 * pause and user-present checks when isUseInViewPager returns true. A resume while the keyguard
 * blocks input is held back until onUserPresent. The class also owns a weakly referenced message
 * handler and a stored total of tab stay time.
 */
package app.base;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import app.prefs3.ConfigManager;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 统计页面对用户可见状态的Fragment基类
 */
public abstract class BaseListFragment extends BaseFragment {
    /**
     * Runs during field setup, before any subclass constructor body, so an override must not rely
     * on subclass fields, which still hold their defaults then.
     */
    public boolean mIsVisibleToUser = setInitIsVisibleToUser();
    public boolean isForeground = false;
    public boolean mIsCreated = false;
    public boolean mIsHidden = false;

    /**
     * Created with the fragment; its pending messages are dropped in onDestroyView.
     */
    public Handler mWorkerHandler = new WeakFragmentHandler(this);
    public final String TAG = getClass().getName();

    public static final int ClientShow_reason_onResumePause = 1;
    public static final int ClientShow_reason_onHiddenChange = 2;
    public static final int ClientShow_reason_onSetUserVisibleHint = 3;
    public static final int ClientShow_reason_onScroll = 4;
    public static final int ClientShow_reason_onDataChange = 5;
    /**
     * Source-only marker for reason parameters that take the ClientShow_reason constants above; it
     * adds no check at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowReasonDef {
    }


    public BaseListFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsCreated = true;
    }

    public void startCalculateClientShow() {

    }

    public void stopCalculateClientShow() {

    }

    /**
     * True when the screen is off; it reads the power service through getActivity, so call it only
     * while attached.
     */
    public boolean isInScreenLocked() {
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        return !pm.isScreenOn();
    }

    private boolean shouldWaitUserPresent() {
        KeyguardManager keyguardManager = (KeyguardManager) (getActivity() == null ? null : getActivity().getSystemService(Context.KEYGUARD_SERVICE));
        // False when detached or when no keyguard service is available, so onResume then reports
        // at once instead of waiting.
        return (keyguardManager == null || !keyguardManager.inKeyguardRestrictedInputMode()) ? false : true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        boolean allow = true;
        // Example: in a ViewPager with the hint false, allow becomes false and nothing is
        // reported; a hidden page is never reported, pager or not.
        if (!shouldWaitUserPresent()) {
            if (mIsHidden) {
                allow = false;
            } else if (isUseInViewPager()) {
                allow &= mIsVisibleToUser;
            }
            if (allow) {
                startCalculateClientShow();
                onPageVisibleForUser(ClientShow_reason_onResumePause, true);
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "clientShow", "onResume should Wait User Present");
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", " on pause mIsVisibleToUser = " + mIsVisibleToUser + "; mIsHidden = " + mIsHidden);
        }
        // Like onResume, this requires the visible hint only inside a ViewPager.
        if (!mIsHidden && (!isUseInViewPager() || mIsVisibleToUser)) {
            // Pause does not look at the keyguard, so this stop can follow a resume that was held
            // back and never reported.
            stopCalculateClientShow();
            onPageVisibleForUser(ClientShow_reason_onResumePause, false);
        }
    }

    public void onUserPresent() {
        boolean allow;
        // Needs the page to be resumed and not hidden; the pager hint is added below only for
        // ViewPager use.
        if (isForeground && !mIsHidden) {
            allow = true;
        } else {
            allow = false;
        }
        if (isUseInViewPager()) {
            allow &= mIsVisibleToUser;
        }
        if (allow) {
            startCalculateClientShow();
            onPageVisibleForUser(ClientShow_reason_onResumePause, true);
        }
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "clientShow", "on User Present, allow = " + allow);
        }
    }

    public void setSuperUserVisibleHint(boolean isVisibleToUser) {
        mIsVisibleToUser = isVisibleToUser;
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", " on set user visible hint mIsVisibleToUser = " + mIsVisibleToUser + "; mIsCreated = " + mIsCreated);
        }
        // Before onCreate the hint is only stored; after it, every change reports at once, without
        // checking isForeground or mIsHidden.
        if (mIsCreated) {
            if (mIsVisibleToUser) {
                startCalculateClientShow();
                onPageVisibleForUser(ClientShow_reason_onSetUserVisibleHint, true);
            } else {
                stopCalculateClientShow();
                onPageVisibleForUser(ClientShow_reason_onSetUserVisibleHint, false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setSuperUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsHidden = hidden;
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", " onHiddenChanged  isForeground = " + isForeground + "; mIsVisibleToUser = " + mIsVisibleToUser + " hidden ： " + hidden);
        }
        // Reports only while resumed and with the hint true; outside a ViewPager this still reads
        // the hint, which keeps its initial value unless setUserVisibleHint is called.
        if (!isForeground || !mIsVisibleToUser) {
            return;
        }
        if (hidden) {
            stopCalculateClientShow();
            onPageVisibleForUser(ClientShow_reason_onHiddenChange, false);
        } else {
            startCalculateClientShow();
            onPageVisibleForUser(ClientShow_reason_onHiddenChange, true);
        }

    }

    /**
     * Page对用户可见
     *
     * @param visible true 显示 ,false 退出
     */
    public void onPageVisibleForUser(@ShowReasonDef int reason, boolean visible) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "clientShow", "reason = " + reason + "; visible = " + visible);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWorkerHandler != null) {
            // A null token removes every pending callback and message, so nothing queued reaches
            // handleMessageImpl after the view is gone.
            mWorkerHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * 标识页面给用户的page_start 在什么状态下
     */
    public boolean setInitIsVisibleToUser() {
        return false;
    }

    /**
     * 标识页面是否在viewpager中使用
     */
    public boolean isUseInViewPager() {
        return false;
    }

    /**
     * 该方法 内部没有其他功能，只为子类重写。<br>
     */
    public void onShowUI() {

    }

    public abstract void handleMessageImpl(Message msg);

    public static class WeakFragmentHandler extends Handler {

        /**
         * Weak, so a queued message does not keep a destroyed fragment reachable.
         */
        public WeakReference<BaseListFragment> activityRef;

        public WeakFragmentHandler(BaseListFragment context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseListFragment fragment = activityRef.get();
            // Messages that arrive after the fragment was collected or removed are dropped.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            fragment.handleMessageImpl(msg);
        }
    }

    public long deliverTabStayTime() {
        // Returns the stored total in milliseconds, or 0 when nothing has been saved.
        return ConfigManager.getInstance().getLong("kg_main_tab_stay_time", 0L);
    }

    public long enterTabTime;

    public void startRecordingTabStayTime() {
        // A second start before a stop restarts the interval and loses the earlier one.
        enterTabTime = System.currentTimeMillis();

    }

    /**
     * Adds the time since the last start to the stored total. For example, a stored 5000 plus 2000
     * ms since entering gives 7000. An enterTabTime of 0 means the timer was never started, was
     * stopped or was reset.
     */
    public void stopRecordingTabStayTime() {
        if (enterTabTime != 0L) {
            long time = ConfigManager.getInstance().getLong("kg_main_tab_stay_time", 0L) + (System.currentTimeMillis() - enterTabTime);
            ConfigManager.getInstance().putLong("kg_main_tab_stay_time", time);
            enterTabTime = 0L;
        }
    }

    public void resetRecordingTabStayTime() {
        // Clears both the stored total and the running start, so a later stop adds nothing until
        // the timer is started again.
        ConfigManager.getInstance().putLong("kg_main_tab_stay_time", 0L);
        enterTabTime = 0L;
    }

}
