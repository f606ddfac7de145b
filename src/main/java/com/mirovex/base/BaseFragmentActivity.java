/*
 * A base activity for fragment screens that forwards each lifecycle step to
 * ActivityCallbackManager, StatsFacade and a skin event handler, and reports a push state code.
 * The skin handler is built in onCreate and every later lifecycle method calls it, so onCreate
 * must run first. onResume records a timestamp that onPause turns into a page duration, and the
 * background flag flips between the two. It also owns at most one loading dialog at a time, and it
 * reaches into fragment-manager internals by reflection around onPause and onSaveInstanceState.
 */
package com.mirovex.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.ActionMode;

import app.AppContext;
import app.base.ActivityCallbackManager;

import annotation.Nullable;

import com.lanveto.push.PushClient;

import app.text.util.PageStatistics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.solvetra.qskinloader.IActivitySkinEventHandler;
import org.solvetra.qskinloader.ISkinActivity;
import org.solvetra.qskinloader.SkinManager;

import dialog.LoadingDialog;

import stats.ForegroundChecker;
import stats.StatsFacade;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.LeakHookUtils;

public abstract class BaseFragmentActivity extends FragmentActivity implements ISkinActivity {
    /**
     * When null, onPause skips both the reflective removal of the pending commit and the destroyed
     * check.
     */
    public FragmentManager mFragmentManager;
    /**
     * FragmentManager 的反射字段 mExecCommit
     */
    public Field mExecCommit;
    /**
     * FragmentActivity 的反射字段 mHandler
     */
    public Field mExecCommitHandler;

    /**
     * Starts as the full class name and is replaced by the simple name in onCreate, so logs
     * written before that use the long form.
     */
    public String TAG = getClass().getName();

    /**
     * True until the first onResume, false from onResume until the next onPause.
     */
    public boolean isActivityInBackgroundStatus = true;

    /**
     * Holds the mode from onActionModeStarted until onActionModeFinished, so onPause can finish a
     * mode that is still open.
     */
    public ActionMode mActionMode;

    /**
     * Makes onViewCreated on the skin handler run on the first onResume only, after the subclass
     * has set its content.
     */
    public boolean mFirstTimeApplySkin = true;

    public IActivitySkinEventHandler mSkinEventHandler;

    /**
     * 页面进入前台的时间戳，用于统计页面使用时长。
     */
    public long pageStartTimeStamp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logs from this point on use the simple name.
        TAG = getClass().getSimpleName();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "LifeCycleMonitor", "onCreate");
        }
        ActivityCallbackManager.getInstance().dispatchActivityCreated(this, savedInstanceState);

        if (isSupportStatusBarCompat()) {
            PageStatistics.setStatusBarCompat(this);
        }

        //皮肤自适应
        mSkinEventHandler = SkinManager.newActivitySkinEventHandler()
                .setSwitchSkinImmediately(isSwitchSkinImmediately())
                .setSupportSkinChange(isSupportSkinChange())
                .setWindowBackgroundResource(getWindowBackgroundResource())
                .setNeedDelegateViewCreate(true);
        // The builder reads overridable hooks during super's onCreate path, so a subclass override
        // of them must not rely on fields it sets later in its own onCreate.
        mSkinEventHandler.onCreate(this);

        // Subclasses return false from isSupportUpdataFontScale to keep the system font scale.
        if (isSupportUpdataFontScale()) {
            updataFontScale();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        ActivityCallbackManager.getInstance().dispatchActivityStarted(this);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "LifeCycleMonitor", "onStart");
        }
        StatsFacade.onActivityStart(this);

        mSkinEventHandler.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityInBackgroundStatus = false;
        // Start of the span that onPause measures.
        pageStartTimeStamp = System.currentTimeMillis();

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "LifeCycleMonitor", "onResume");
        }
        ActivityCallbackManager.getInstance().dispatchActivityStarted(this);
        StatsFacade.onActivityResume(this);

        // On every resume the code reports state 3 when logged in and 1 otherwise.
        PushClient.shared().reportState(AppContext.isLogin() ? 3 : 1);

        if (mFirstTimeApplySkin) {
            mSkinEventHandler.onViewCreated();
            mFirstTimeApplySkin = false;
        }

        mSkinEventHandler.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super has saved state, so the manager's saved-state flag is cleared again.
        invokeFragmentManagerNoteStateNotSaved();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "LifeCycleMonitor", "onStop");
        }
        ActivityCallbackManager.getInstance().dispatchActivityResumed(this);

        StatsFacade.onActivityStop(this);

        // State 2 is reported only when the whole app has left the foreground, so moving between
        // the app's own activities does not send it.
        if (!ForegroundChecker.isAppOnForeground(this)) {
            PushClient.shared().reportState(2);
        }

        mSkinEventHandler.onStop();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "LifeCycleMonitor", "onRestart");
        }
        ActivityCallbackManager.getInstance().dispatchActivityAttached(this);
    }

    @Override
    public void onPause() {
        //移除Handler中尚未执行的mExecCommit任务
        if (mFragmentManager != null) {
            try {
                // The two reflective fields are looked up once and cached for later pauses. Any
                // failure here is swallowed, and the pause continues.
                if (mExecCommit == null) {
                    mExecCommit = mFragmentManager.getClass().getDeclaredField("mExecCommit");
                    mExecCommit.setAccessible(true);

                    mExecCommitHandler = FragmentActivity.class.getDeclaredField("mHandler");
                    mExecCommitHandler.setAccessible(true);
                }

                Object handler = mExecCommitHandler.get(this);
                Object execCommit = mExecCommit.get(mFragmentManager);
                // Removes the manager's queued commit runnable from the activity's handler, and
                // only when both values have the expected types.
                if (handler != null && execCommit != null && handler instanceof Handler && execCommit instanceof Runnable) {
                    ((Handler) handler).removeCallbacks((Runnable) execCommit);
                }
            } catch (Throwable t) {
            }
        }

        //FragmentManager已销毁时不调用super.onPause();
        if (mFragmentManager != null && mFragmentManager.isDestroyed()) {
            // An early return here skips super.onPause, the background flag, the duration stats,
            // the skin pause and endActionMode.
            return;
        }

        // An exception from super.onPause is printed, and the bookkeeping below still runs.
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "LifeCycleMonitor", "onPause");
        }
        isActivityInBackgroundStatus = true;
        ActivityCallbackManager.getInstance().dispatchActivityPaused(this);

        // For example, resumed at 10,000 ms and paused at 25,000 ms records 15,000 ms.
        long openTime = System.currentTimeMillis() - pageStartTimeStamp;
        StatsFacade.recordActivityDuration(this, openTime);

        mSkinEventHandler.onPause();

        //结束ActionMode
        endActionMode();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity is still intact.
        LeakHookUtils.fixIMELeak(this);
        super.onDestroy();

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "LifeCycleMonitor", "onDestroy");
        }
        ActivityCallbackManager.getInstance().dispatchActivityDestroyed(this);
        ActivityCallbackManager.getInstance().dispatchActivityStopped(this);

        mSkinEventHandler.onDestroy();
        // The dialog is dismissed, but the field is not cleared here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        mSkinEventHandler.onWindowFocusChanged(hasFocus);
    }

    /**
     * Finishes the current action mode, if any.
     */
    private void endActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        mActionMode = null;
    }

    /**
     * get the identity of the activity
     */
    public int provideIdentity() {
        return 0;
    }


    /**
     * 子类可覆盖，是否调整字体缩放比例
     */
    public boolean isSupportUpdataFontScale() {
        // Default true, so updataFontScale runs in onCreate unless a subclass overrides this.
        return true;
    }

    public boolean isSupportStatusBarCompat() {
        return true;
    }

    /**
     * 按屏幕密度调整字体缩放比例
     */
    private void updataFontScale() {
        Resources rs = getResources();
        Configuration configuration = new Configuration();
        // Acts only when the current font scale differs from that of a fresh Configuration, and
        // then applies that fresh Configuration with a density-based scale.
        if (rs.getConfiguration().fontScale != configuration.fontScale) {

            // Strictly above xxhdpi (480 dpi): 560 dpi gives 1.1, and 480 dpi gives 1.0.
            if (rs.getDisplayMetrics() != null && rs.getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_XXHIGH) {
                configuration.fontScale = 1.1f;
            } else {
                configuration.fontScale = 1.0f;
            }
            rs.updateConfiguration(configuration, rs.getDisplayMetrics());
        }
    }

    public Dialog dialog;

    public Dialog showLoadingDialog(String msg) {
        return showLoadingDialog(msg, false);
    }

    public Dialog showLoadingDialog(String msg, boolean cancelable) {
        try {
            // When a dialog already exists, msg and cancelable are ignored and that dialog is
            // returned. When finishing with none, null is returned. cancelable only controls
            // outside touches, because back-press cancel is always off.
            if (dialog == null && !isFinishing()) {
                LoadingDialog progressDialog = new LoadingDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(cancelable);
                progressDialog.setMessage(msg);
                dialog = progressDialog;
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public void dismissDialog() {
        // A dialog that exists but is hidden stays in the field, so showLoadingDialog keeps
        // returning it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 通过反射调用FragmentManager的noteStateNotSaved
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        // Below Honeycomb this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        try {
            Class cls = getClass();
            // Walks up the superclasses until one has the simple name "Activity", then reads its
            // mFragments field. If no such class is found, the resulting exception is caught and
            // logged.
            do {
                cls = cls.getSuperclass();
            } while (!"Activity".equals(cls.getSimpleName()));
            Field fragmentMgrField = cls.getDeclaredField("mFragments");
            fragmentMgrField.setAccessible(true);

            Object fragmentMgr = fragmentMgrField.get(this);
            Class cls2 = fragmentMgr.getClass();

            // The method is looked up on the runtime class of the stored object, so a subclass
            // that only inherits it would fail the lookup and be logged.
            Method noteStateNotSavedMethod = cls2.getDeclaredMethod("noteStateNotSaved", new Class[]{});
            noteStateNotSavedMethod.invoke(fragmentMgr, new Object[]{});
            DebugLog.d(TAG, "Successful call for noteStateNotSaved!!!");
        } catch (Exception ex) {
            DebugLog.d(TAG, "Exception on worka FM.noteStateNotSaved", ex.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners see the result after super has dispatched it to fragments.
        ActivityCallbackManager.getInstance().dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    @Nullable
    public Dialog onCreateDialog(int id, Bundle args) {
        // Registered callbacks get the first chance to create the dialog, and a non-null result
        // wins over super.
        Dialog dialog = ActivityCallbackManager.getInstance().dispatchCreateDialog(this, id, args);
        if (dialog != null) {
            return dialog;
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = ActivityCallbackManager.getInstance().dispatchCreateDialog(this, id, null);
        if (dialog != null) {
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Default -1 is passed to the skin handler as the window background resource.
     */
    public int getWindowBackgroundResource() {
        return -1;
    }

    @Override
    public boolean isSwitchSkinImmediately() {
        return false;
    }

    @Override
    public boolean isSupportSkinChange() {
        return false;
    }

    /**
     * Empty by default, so subclasses add their own skin-change handling.
     */
    @Override
    public void handleSkinChange() {

    }
}
