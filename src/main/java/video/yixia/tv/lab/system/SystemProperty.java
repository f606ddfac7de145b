/*
 * Keeps the screen width and height, the status bar height and the last measured soft keyboard
 * height in static fields that every caller shares. Width and height are read together from the
 * display metrics on the first call that finds either one zero or less. correctScreenSize can then
 * overwrite the width with a view width, and clearScreenSize zeroes both so the next getter reads
 * them again. The keyboard height comes from the window of the Activity found by unwrapping the
 * context.
 */
package video.yixia.tv.lab.system;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕宽高、状态栏高度与软键盘高度。宽高第一次读取后缓存；在华为平行视界等窗口只占半屏的情况下，
 * 由 correctScreenSize 按实际视图宽度修正，clearScreenSize 清掉缓存后重新读取。
 */
public class SystemProperty {

    private static int sScreenWidth;
    private static int sScreenHeight;
    private static int sStatusBarHeight;
    private static int sKeyboardHeight;

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the system resources instead of failing.
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    private static void ensureSize(Context context) {
        // Both fields are refilled together, so a cleared value in either one rereads the whole
        // size and discards a width set by correctScreenSize.
        if (sScreenWidth <= 0 || sScreenHeight <= 0) {
            DisplayMetrics dm = metrics(context);
            sScreenWidth = dm.widthPixels;
            sScreenHeight = dm.heightPixels;
        }
    }

    public static int getScreenWidth(Context context) {
        ensureSize(context);
        return sScreenWidth;
    }

    public static int getScreenHeight(Context context) {
        ensureSize(context);
        return sScreenHeight;
    }

    /** 窗口实际宽度与屏幕宽度不一致时（平行视界），按视图宽度记下屏幕宽度 */
    public static void correctScreenSize(Context context, int viewWidth) {
        // Reading first means a later ensureSize keeps the corrected width, as long as both fields
        // stay positive.
        ensureSize(context);
        if (viewWidth > 0 && viewWidth != sScreenWidth) {
            sScreenWidth = viewWidth;
        }
    }

    public static void clearScreenSize() {
        sScreenWidth = 0;
        sScreenHeight = 0;
    }

    public static int getStatusBarHeight(Context context) {
        // A zero result is never treated as cached, so when the dimen is missing the lookup runs
        // again on every call.
        if (sStatusBarHeight <= 0) {
            Resources res = context != null ? context.getResources() : Resources.getSystem();
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            sStatusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
        }
        return sStatusBarHeight;
    }

    /**
     * 软键盘高度：context 所在窗口根视图高度减去可见区域高度。键盘收起时返回上次弹出时量到的高度。
     */
    public static int getKeyboardHeight(Context context) {
        Activity activity = findActivity(context);
        if (activity != null && activity.getWindow() != null) {
            View root = activity.getWindow().getDecorView();
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            // Example: a root 1920 high whose visible frame ends at 1100 gives 820, above 1920 / 5
            // = 384, so it is stored; a gap of 126 leaves the old value.
            int diff = root.getHeight() - r.bottom;
            // 小于屏高 1/5 的差值是导航栏等系统栏，不是键盘
            if (diff > root.getHeight() / 5) {
                sKeyboardHeight = diff;
            }
        }
        return sKeyboardHeight;
    }

    private static Activity findActivity(Context context) {
        // Follows base contexts until it meets an Activity; reaching a context that is not a
        // wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
