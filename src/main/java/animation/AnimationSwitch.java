/*
 * Static gate that tells the home feed and player whether a tap, playback start or screen switch
 * may go ahead, plus a few layout values they share. playAnimation records one AnimatorSet as
 * current, and its listener clears the busy state only when that same set ends or is cancelled.
 * start() stamps a 500 ms window that isReady and canSwitch also wait out. The class also keeps
 * the return position for the shrinking player and the open state of two top bars, turned into
 * pixel heights from app resources. It also computes player and ad heights that fit the screen
 * width, using ScreenSize.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.SystemClock;

import app.AppContext;
import screen.ScreenSize;
import tv.yixia.bobo.R;

/**
 * 首页与播放器之间的动画协调：
 * <ul>
 * <li>播放器放大/缩小动画进行中时，卡片上的点击、播放、横竖屏切换都先忽略；</li>
 * <li>切换 tab、横竖屏切换开始后的一小段时间内不再响应同类操作；</li>
 * <li>播放器缩小回列表时要回到的位置；</li>
 * <li>首页顶部"网络提示条"和"任务横幅"是否展开，以及它们占去的高度；</li>
 * <li>按视频宽高比算播放器高度。</li>
 * </ul>
 */
public class AnimationSwitch {

    /** 切换开始后忽略重复操作的时长 */
    private static final long SWITCH_GUARD_MS = 500;

    /**
     * The set most recently passed to playAnimation; finished compares against it so that only the
     * latest set can clear the busy state.
     */
    private static AnimatorSet currentAnimation;
    /**
     * Kept apart from currentAnimation so that stopCurrent can clear the busy state even when the
     * set has already stopped running.
     */
    private static boolean animationRunning;
    /**
     * Uptime in milliseconds before which isReady stays false; 0 until start() first runs, so the
     * check passes from the beginning.
     */
    private static long busyUntil;
    private static long lastClickTime;
    private static int pageId;

    /**
     * Tells a cached (0, 0) apart from no cached position, since clearCachedLocation also writes
     * zeros.
     */
    private static boolean hasLocation;
    private static int cachedX;
    private static int cachedY;

    private static boolean networkTipsOpen;
    private static boolean taskBannerOpen;

    // ---- 动画进行中的保护 ----

    /** 播放 set 并记下它；播放期间 isEnabled()/canPlay()… 为 false */
    public static void playAnimation(AnimatorSet set) {
        if (set == null) {
            return;
        }
        currentAnimation = set;
        animationRunning = true;
        // The listener is added before start() so that an end or cancel fired during start is
        // still seen.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finished(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finished(animation);
            }
        });
        set.start();
    }

    private static void finished(Animator animation) {
        // Identity check: if set A is replaced by set B and A ends later, A's callback leaves B's
        // busy state in place.
        if (animation == currentAnimation) {
            currentAnimation = null;
            animationRunning = false;
        }
    }

    /** 停止正在播放的动画（停在终点） */
    public static void stopCurrent() {
        // Read into a local first because end() fires onAnimationEnd, which sets the field to null
        // through finished.
        AnimatorSet set = currentAnimation;
        if (set != null && set.isRunning()) {
            set.end();
        }
        // Cleared again here to cover a set that had already stopped and so fired no end callback.
        currentAnimation = null;
        animationRunning = false;
    }

    public static boolean isAnimationIdle() {
        return !animationRunning;
    }

    public static boolean isEnabled() {
        return isAnimationIdle();
    }

    public static boolean canPlay() {
        return isAnimationIdle();
    }

    public static void markClick() {
        lastClickTime = SystemClock.uptimeMillis();
    }

    public static boolean isClickAllowed() {
        return isAnimationIdle();
    }

    /** 一次切换（tab、横竖屏）开始：保护期内 isReady()/canSwitch() 为 false */
    public static void start() {
        // Example: called at uptime 10,000 ms gives busyUntil 10,500, so isReady is false until
        // uptime reaches 10,500.
        busyUntil = SystemClock.uptimeMillis() + SWITCH_GUARD_MS;
    }

    public static void markSwitching() {
        start();
    }

    public static boolean isReady() {
        // Both conditions must hold: no tracked animation running and the switch guard window
        // over.
        return isAnimationIdle() && SystemClock.uptimeMillis() >= busyUntil;
    }

    public static boolean canSwitch() {
        return isReady();
    }

    /** 主页当前的页面（tab）编号 */
    public static void setPageId(int id) {
        pageId = id;
    }

    public static int getPageId() {
        return pageId;
    }

    // ---- 播放器缩回列表时的位置 ----

    public static void cacheLocation(int x, int y) {
        cachedX = x;
        cachedY = y;
        hasLocation = true;
    }

    public static boolean hasCachedLocation() {
        return hasLocation;
    }

    public static int getCachedX() {
        return cachedX;
    }

    public static int getCachedY() {
        return cachedY;
    }

    public static void clearCachedLocation() {
        hasLocation = false;
        // Zeroed together with the flag, so the getters give 0 after a clear.
        cachedX = 0;
        cachedY = 0;
    }

    // ---- 首页顶部的网络提示条与任务横幅 ----

    public static void setAnimationOpen(boolean open) {
        networkTipsOpen = open;
    }

    public static void setTaskBannerOpen(boolean open) {
        taskBannerOpen = open;
    }

    private static int dimen(int id) {
        Context context = AppContext.getContext();
        // Returns 0 when AppContext has no context yet, so both bar heights read as 0 before
        // AppContext is initialized.
        return context == null ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /** 网络提示条展开时占的高度 */
    public static int getTopBarHeight() {
        return networkTipsOpen ? dimen(R.dimen.network_tips_height) : 0;
    }

    /** 任务横幅展开时占的高度 */
    public static int getBottomBarHeight() {
        return taskBannerOpen ? dimen(R.dimen.feed_task_banner_height) : 0;
    }

    /** 任务横幅变化时，另外加上网络提示条的高度 */
    public static int getExtraHeight() {
        // Returns the network tips bar height, or 0 when that bar is closed.
        return getTopBarHeight();
    }

    /** 网络提示条变化时，另外加上任务横幅的高度 */
    public static int getAnimationOffset() {
        // Returns the task banner height, or 0 when the banner is closed.
        return getBottomBarHeight();
    }

    // ---- 播放器高度 ----

    /**
     * 铺满屏宽时按视频宽高比算出的播放器高度，限制在 16:9 高度与正方形之间；宽高无效时为 0。
     */
    public static int calculateHeight(int videoWidth, int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            return 0;
        }
        int width = ScreenSize.getFullScreenMode();
        // The product is taken in long so that a large width times height cannot overflow int.
        // Example: width 1080 and a 1920x1080 video give 1080*1080/1920 = 607.
        int height = (int) ((long) width * videoHeight / videoWidth);
        // The height is capped at width and floored at ScreenSize.getDefaultHeight(). Example: a
        // 720x1280 portrait video gives 1920 at width 1080, which the cap brings down to 1080.
        return Math.max(ScreenSize.getDefaultHeight(), Math.min(height, width));
    }

    /** 广告素材按宽高比铺满屏宽时的高度（不限制）；宽高无效时为 0 */
    public static int getAdHeight(int adWidth, int adHeight) {
        if (adWidth <= 0 || adHeight <= 0) {
            return 0;
        }
        // Same long arithmetic as calculateHeight but with no cap or floor, so a tall ad can
        // exceed the screen width.
        return (int) ((long) ScreenSize.getFullScreenMode() * adHeight / adWidth);
    }
}
