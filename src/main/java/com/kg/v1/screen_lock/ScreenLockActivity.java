/*
 * Shows a full-screen lock screen over the keyguard with media controls, a clock, a background
 * image and an optional feed drawer. It is started through the static Launcher, either from the
 * receiver when the screen turns off or from the polling service. The static screenLocked flag is
 * raised in onCreate and cleared in onDestroy, and the Launcher mirrors it into
 * HomeKeyBroadcastReceiver. EventBus events posted elsewhere drive the screen: type 4 refreshes
 * the clock, type 5 closes the drawer and type 3 finishes the activity. The media controller view
 * connects in onStart and disconnects in onStop.
 */
package com.kg.v1.screen_lock;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.AppContext;
import stats.ForegroundChecker;
import app.audio.mark.FriendsPlayFragment2;
import app.audio.playback.BackgroundPlayHelper;
import playback.RemoteDataChangedEvent;
import app.statistics.AppLifeStatistics;
import app.base.TranslucentActivityHelper;

import com.lanveto.player.R;
import com.daldevik.audio.HomeKeyBroadcastReceiver;
import com.kg.v1.eventbus.ScreenLockCardEvent;
import com.kg.v1.screen_lock.views.ScreenLockBackgroundLayout;
import com.kg.v1.screen_lock.views.ScreenLockDragLayout;
import com.kg.v1.screen_lock.views.ScreenLockItemTimeView;
import com.kg.v1.screen_lock.views.ScreenLockMediaControllerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import screenlock.ScreenLockEvent;
import screenlock.ScreenLockState;

import app.prefs3.AppPreferences;

import java.util.HashMap;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

public final class ScreenLockActivity extends FragmentActivity {
    /**
     * Process-wide flag, written only through Launcher.updateScreenLocked so
     * HomeKeyBroadcastReceiver always gets the same value; onNewIntent skips its finish check
     * while it is true.
     */
    public static boolean screenLocked;
    public final String TAG = "ScreenLockActivity";
    /**
     * Lazily created map from view id to view, filled by _$_findCachedViewById; a missing view is
     * stored as null, which reads as a miss, so it is looked up again on the next call.
     */
    public HashMap viewCache;
    /**
     * Single static Launcher used by launchScreenLock, startScreenLockWithType and the service to
     * start this screen and to flip the lock flag.
     */
    public static final ScreenLockActivity.Launcher launcher = new ScreenLockActivity.Launcher();

    /**
     * Called before the content view is set and again on every window focus change, so the bars
     * are hidden again after the system shows them.
     */
    private final void setFullscreenSetting() {
        // Show over the keyguard and dismiss it, then hide the system bars in immersive mode
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Below API 21 only the translucent flag is available; from 21 a transparent status bar
        // colour (0) needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and the translucent flag cleared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status bar
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            // Draw the system bar backgrounds with a transparent status bar
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window = this.getWindow();
            window.setStatusBarColor(0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent navigation bar
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }

    public static final void setScreenLocked(boolean locked) {
        ScreenLockActivity.screenLocked = locked;
    }

    public static final boolean getScreenLocked() {
        return ScreenLockActivity.screenLocked;
    }

    /**
     * Passes the URL, which may be null, to the root layout; does nothing if the root view is not
     * found.
     */
    public final void loadBackgroundImage(@Nullable String imageUrl) {
        ScreenLockBackgroundLayout backgroundLayout = (ScreenLockBackgroundLayout)this._$_findCachedViewById(R.id.layout_root);
        if (backgroundLayout != null) {
            backgroundLayout.setBackgroundUrl(imageUrl);
        }

    }

    /**
     * Back never finishes the screen: the type 5 event comes back to onScreenLockEvent, which
     * closes the drawer.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new ScreenLockEvent(5));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is raised before any setup, so the home-key receiver already sees the locked
        // state while the window is built.
        launcher.updateScreenLocked(true);
        TranslucentActivityHelper.convertToTranslucentIfNeeded(this);
        // Window flags are applied before super.onCreate and before the layout is inflated.
        this.setFullscreenSetting();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.screen_lock_activity);
        // The drawer lists the lock screen's channel (named by the global config) in the lock-screen cards.
        if (savedInstanceState == null && !TextUtils.isEmpty(ScreenLockFeedFragment.getChannelId())) {
            // Only on a fresh start: after recreation the fragment manager restores the fragment
            // itself, and adding it again would stack a second copy.
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_drawer, new ScreenLockFeedFragment()).commitAllowingStateLoss();
        }
        // Paired with unregister in onDestroy; every subscriber below runs on the main thread.
        EventBus.getDefault().register(this);
        ScreenLockMediaControllerView mediaControllerView = (ScreenLockMediaControllerView)this._$_findCachedViewById(R.id.media_controller_view);
        if (mediaControllerView != null) {
            mediaControllerView.onCreate(this);
        }

        ScreenLockBackgroundLayout backgroundLayout = (ScreenLockBackgroundLayout)this._$_findCachedViewById(R.id.layout_root);
        // Top padding equals the status bar height, so content starts below the transparent status
        // bar; unlike the other lookups this one has no null check.
        backgroundLayout.setPadding(0, (int)ScreenLockState.getStatusBarHeight(), 0, 0);
        // Stores the launch time in milliseconds under this preference key.
        AppPreferences.getInstance().putLong("bobo_last_start_screen_lock", System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the shared lock flag through the Launcher so the home-key receiver is updated as
        // well.
        launcher.updateScreenLocked(false);
        super.onDestroy();
        DebugLog.e(this.TAG, "onDestroy");
        // Shared lock-screen state and its cached background are dropped only when the app itself
        // is in the foreground.
        if (ForegroundChecker.isAppOnForeground(AppContext.getContext())) {
            ScreenLockState.release();
            ScreenLockState.cachedBackground = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        DebugLog.e("ScreenLock", "onKeyDown=" + keyCode);
        // Swallow the home key
        return keyCode == KeyEvent.KEYCODE_HOME ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // While screenLocked is true this returns at once; otherwise the screen finishes if the
        // feature is disabled or the receiver last recorded USER_PRESENT.
        if (screenLocked) {
            return;
        }

        if (!ScreenLockState.isEnabled() || "android.intent.action.USER_PRESENT".equals(ScreenLockState.lastAction)) {
            this.finish();
        }

        DebugLog.e(this.TAG, "onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Zero resource ids turn off the transition animation when the screen is left.
        this.overridePendingTransition(0, 0);
        DebugLog.e(this.TAG, "onPause");
        // ScreenLockState is told about the pause only when the app is not in the foreground.
        if (!ForegroundChecker.isAppOnForeground(AppContext.getContext())) {
            ScreenLockState.onActivityPause(this);
        }

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void onRemoteDataChangedEvent(@NonNull RemoteDataChangedEvent event) {
        ScreenLockMediaControllerView mediaControllerView = (ScreenLockMediaControllerView)this._$_findCachedViewById(R.id.media_controller_view);
        if (mediaControllerView != null) {
            // Redraws the controller through its static default-argument helper whenever remote
            // playback data changes.
            ScreenLockMediaControllerView.updateViewDataWithDefaults(mediaControllerView, false, 1, null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.e(this.TAG, "onResume");
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void onScreenLockCardEvent(@NonNull ScreenLockCardEvent event) {
        // Type 1 records in shared state that a card was shown; every other type is ignored.
        if (event.type == 1) {
            ScreenLockState.cardShown = true;
        }

    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void onScreenLockEvent(@NonNull ScreenLockEvent event) {
        // Types are checked one after another: 4 comes from the receiver on time ticks, 5 from
        // onBackPressed and 3 from the receiver on ACTION_CLOSE_SYSTEM_DIALOGS.
        if (event.type == 4) {
            ScreenLockItemTimeView timeView = (ScreenLockItemTimeView)this._$_findCachedViewById(R.id.header_time);
            if (timeView != null) {
                timeView.updateTime();
            }
        }

        if (event.type == 4) {
            ((ScreenLockItemTimeView)this._$_findCachedViewById(R.id.header_time)).updateTime();
        }

        if (event.type == 5) {
            ((ScreenLockDragLayout)this._$_findCachedViewById(R.id.layout_drawer)).closeDrawer();
        }

        if (event.type == 3) {
            this.finish();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects the media browser on each start; onStop disconnects the session, so the two
        // calls stay paired over the visible lifetime.
        ScreenLockMediaControllerView mediaControllerView = (ScreenLockMediaControllerView)this._$_findCachedViewById(R.id.media_controller_view);
        if (mediaControllerView != null) {
            mediaControllerView.connectMediaBrowser();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        ScreenLockMediaControllerView mediaControllerView = (ScreenLockMediaControllerView)this._$_findCachedViewById(R.id.media_controller_view);
        if (mediaControllerView != null) {
            mediaControllerView.disconnectSession();
        }

        // Reports an exit from the background only when this screen is finishing while the parent
        // player is in its play state.
        if (this.isFinishing() && BackgroundPlayHelper.isParentInPlayState) {
            AppLifeStatistics.getInstance().exitAppFromBackground();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.setFullscreenSetting();
    }

    /**
     * Goes through startWithDefaults with mask 1, so the start type is always 0.
     */
    public static final void launchScreenLock() {
        ScreenLockActivity.Launcher.startWithDefaults(launcher, 0, 1, null);
    }

    /**
     * Passes the given start type straight on; the launch still needs the same enabled and
     * play-page checks.
     */
    public static final void startScreenLockWithType(int startType) {
        launcher.startScreenLockDefault(startType);
    }

    /**
     * Looks the id up in the cache first and falls back to findViewById, storing the result so
     * later calls skip the view-tree search.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Empties the cache so the next lookups search the view tree again; does nothing if no lookup
     * has happened yet.
     */
    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    public static final class Launcher {

        public Launcher() {
        }

        public final boolean isLocked() {
            return ScreenLockActivity.getScreenLocked();
        }

        /**
         * Writes the activity flag, then copies it to HomeKeyBroadcastReceiver so both always
         * agree.
         */
        public final void updateScreenLocked(boolean locked) {
            ScreenLockActivity.setScreenLocked(locked);
            HomeKeyBroadcastReceiver.Companion.setScreenLocked(ScreenLockActivity.getScreenLocked());
        }

        // Uses start type 0 when bit 0 of the mask is set
        public static void startWithDefaults(Launcher launcher, int startType, int defaultMask, Object unused) {
            // With mask 1 the start type becomes 0 whatever was passed; with mask 0 a start type
            // of 2 is used unchanged.
            launcher.startScreenLockDefault((defaultMask & 1) != 0 ? 0 : startType);
        }

        /**
         * Returns silently unless the feature is enabled and the play page is active; the start
         * type travels in the "welcome_start_type" extra, and any Throwable is printed and
         * swallowed.
         */
        public final void startScreenLockDefault(int startType) {
            try {
                if (!ScreenLockState.isEnabled() || !FriendsPlayFragment2.playPageActive) {
                    return;
                }

                Intent intent = new Intent(AppContext.getContext(), ScreenLockActivity.class);
                intent.putExtra("welcome_start_type", startType);
                IntentUtils.safeStartActivity(AppContext.getContext(), intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        /**
         * Same as launchScreenLock: start type 0 through the default-mask path.
         */
        public final void startScreenLockDefault() {
            startWithDefaults(this, 0, 1, null);
        }
    }
}
