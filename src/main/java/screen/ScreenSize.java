/*
 * Works out screen and player sizes in pixels from the app context's display metrics, falling back
 * to the system resources when there is no context. Most sizes are read fresh on each call and so
 * follow the current orientation, while shortSide and longSide give the same answer in either
 * orientation. Only the real size of the whole display is cached, in two static fields that
 * readRealSize fills lazily and refresh empties. The decode-format choice also reads the device's
 * memory class through ActivityManager.
 */
package screen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bumptech.glide.load.DecodeFormat;

import app.AppContext;
import tv.yixia.bobo.R;

/**
 * 屏幕尺寸与由它推出的播放器尺寸（像素）。
 * 宽高按当前方向读取；shortSide/longSide 与方向无关。播放器默认比例 16:9，
 * 列表样式的播放器左右各留 15dp。
 */
public class ScreenSize {

    private static final int LIST_SIDE_MARGIN_DP = 15;

    /**
     * 0 means not read yet; readRealSize fills both fields and refresh zeroes them.
     */
    private static int realWidth;
    private static int realHeight;

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    private static DisplayMetrics metrics() {
        Context context = AppContext.getContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    /** 重新读取屏幕的真实尺寸（含导航栏），例如在屏幕配置变化后。 */
    public static void refresh(Context context) {
        realWidth = 0;
        realHeight = 0;
        readRealSize(context);
    }

    private static void readRealSize(Context context) {
        // Both values must be positive to count as cached, so a display that reported 0 is read
        // again on the next call.
        if (realWidth > 0 && realHeight > 0) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        // getRealMetrics includes the system bars. When no display is reachable, the usable size
        // from metrics() is stored instead, so the stored value can be smaller than the whole
        // display.
        if (display != null) {
            display.getRealMetrics(dm);
        } else {
            dm = metrics();
        }
        realWidth = dm.widthPixels;
        realHeight = dm.heightPixels;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getHeight() {
        return getScreenHeight();
    }

    /** 整个屏幕（含状态栏和导航栏）的宽 */
    public static int getRealWidth() {
        readRealSize(AppContext.getContext());
        return realWidth;
    }

    /** 整个屏幕（含状态栏和导航栏）的高 */
    public static int getRealHeight() {
        readRealSize(AppContext.getContext());
        return realHeight;
    }

    public static int getRawHeight() {
        return getRealHeight();
    }

    public static int shortSide() {
        DisplayMetrics dm = metrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int longSide() {
        DisplayMetrics dm = metrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getPortraitWidth() {
        return shortSide();
    }

    public static int getLandscapeWidth() {
        return longSide();
    }

    /** 列表卡片封面解码的边长：卡片最宽铺满竖屏宽度 */
    public static int getDefaultImageSize() {
        return shortSide();
    }

    /** 竖屏下铺满宽度的 16:9 播放器高度 */
    public static int portraitHeight() {
        // Example: a short side of 1080 gives 1080 * 9 / 16 = 607, with the fraction dropped by
        // integer division.
        return shortSide() * 9 / 16;
    }

    public static int getDefaultHeight() {
        return portraitHeight();
    }

    public static int getTopViewHeight() {
        return portraitHeight();
    }

    /** 竖屏铺满宽度播放时播放器的宽 */
    public static int getFullScreenMode() {
        return shortSide();
    }

    /** 横屏全屏播放时播放器的宽 */
    public static int getLandscapeMode() {
        return longSide();
    }

    /** 竖屏铺满宽度播放时播放器的高 */
    public static int getFullHeight() {
        return portraitHeight();
    }

    /** 列表样式（左右留边）播放器的宽 */
    public static int getListScreenMode() {
        // Example: at density 3, dp(15) is 45, so a 1080 short side gives 1080 - 90 = 990.
        return shortSide() - 2 * dp(LIST_SIDE_MARGIN_DP);
    }

    /** 列表样式（左右留边）播放器的高 */
    public static int getListHeight() {
        // Example: 990 * 9 / 16 = 556.
        return getListScreenMode() * 9 / 16;
    }

    /** 铺满宽度的卡片（广告）宽 */
    public static int getWidthLarge() {
        return getFullScreenMode();
    }

    /** 左右留边的卡片（广告）宽 */
    public static int getWidthSmall() {
        return getListScreenMode();
    }

    /** 首页顶部（无搜索栏）的高度：只有频道标签栏 */
    public static int getDefaultTopHeight(Context context) {
        Resources res = (context != null ? context : AppContext.getContext()).getResources();
        return res.getDimensionPixelSize(R.dimen.kg_pager_layout_top_height);
    }

    /** 首页顶部（带搜索栏）的高度：搜索栏一行加频道标签栏一行 */
    public static int getDefaultPagerTopHeight(Context context) {
        Resources res = (context != null ? context : AppContext.getContext()).getResources();
        // Sum of the two resource dimensions, each already in pixels.
        return res.getDimensionPixelSize(R.dimen.kg_pager_layout_top_height)
                + res.getDimensionPixelSize(R.dimen.kg_pager_sliding_tab_strip_height_2);
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /** 屏幕底部被系统导航栏占去的高度：真实高度减去可用高度 */
    public static int getBottomBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Clears and rereads the cached real size on every call, so a rotation or a change of bars
        // is seen. This also updates what getRealWidth and getRealHeight return.
        refresh(context);
        // Example: a real height of 2340 against a usable height of 2214 gives 126; a zero or
        // negative difference gives 0.
        int diff = realHeight - context.getResources().getDisplayMetrics().heightPixels;
        return diff > 0 ? diff : 0;
    }

    /**
     * 铺满屏幕的图片（播放器封面、提示层背景）的解码格式：一张全屏 ARGB_8888 图片
     * （宽 x 高 x 4 字节）超过应用内存上限的 1/16 时改用 RGB_565，否则 ARGB_8888。
     */
    public static DecodeFormat getDecodeFormat() {
        // Example: 1080 x 2340 x 4 = 10,108,800 bytes. With a memory class of 256 MB the limit is
        // 16,777,216, which gives ARGB_8888; a 128 MB class gives 8,388,608, which gives RGB_565.
        return fullScreenBytes(4) > heapLimitBytes() / 16
                ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888;
    }

    /**
     * 列表卡片封面的解码格式：一屏同时显示多张，低内存设备上一律 RGB_565，
     * 其余与全屏图片相同。
     */
    public static DecodeFormat getImageConfig() {
        ActivityManager am = activityManager();
        // isLowRamDevice decides first; other devices go through the same size test as full-screen
        // images.
        if (am != null && am.isLowRamDevice()) {
            return DecodeFormat.PREFER_RGB_565;
        }
        return getDecodeFormat();
    }

    /** 列表里方形播放器的高度：卡片顶部加上它就是视频底部 */
    public static int getTopOffset() {
        return portraitHeight();
    }

    /** 主页底部 tab 栏的高度 */
    public static int getBottomTabHeight(Context context) {
        Resources res = (context != null ? context : AppContext.getContext()).getResources();
        return res.getDimensionPixelSize(R.dimen.kg_main_tab_height);
    }

    /** 屏幕底部被遮住的高度：底部 tab 栏加系统导航栏 */
    public static int getBottomOffset(Context context) {
        // Refreshes the cached real size as a side effect, through getBottomBarHeight.
        return getBottomTabHeight(context) + getBottomBarHeight(context);
    }

    /** 用户昵称的最大宽度：竖屏宽度的一半，头像和关注按钮占去另一半 */
    public static int getMaxNameWidth() {
        return shortSide() / 2;
    }

    private static long fullScreenBytes(int bytesPerPixel) {
        DisplayMetrics dm = metrics();
        // The first factor is cast to long before the multiplication, so the whole product is
        // computed in long.
        return (long) dm.widthPixels * dm.heightPixels * bytesPerPixel;
    }

    /** 应用可用的内存上限（字节）；取不到时按 Java 堆上限。 */
    private static long heapLimitBytes() {
        ActivityManager am = activityManager();
        if (am != null && am.getMemoryClass() > 0) {
            // getMemoryClass is in megabytes, hence the two factors of 1024.
            return am.getMemoryClass() * 1024L * 1024L;
        }
        return Runtime.getRuntime().maxMemory();
    }

    private static ActivityManager activityManager() {
        Context context = AppContext.getContext();
        return context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for a name the platform does not define, which makes the height
        // 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static int dp(int dp) {
        // Rounds to the nearest pixel: at density 2.75, 15 dp is 41.25 and becomes 41.
        return Math.round(dp * metrics().density);
    }
}
