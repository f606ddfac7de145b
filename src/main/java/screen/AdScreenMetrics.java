package screen;

import android.content.Context;

import app.AppContext;
import app.device.util.FeedUiConfig;
import video.yixia.tv.lab.system.SystemProperty;

/**
 * The screen's measures as the feed pages and the ad cards use them: the screen itself, the height
 * the bars take over the list, where the list's visible part ends above the bottom tab bar, and the
 * height of a full-width 16:9 video.
 */
public final class AdScreenMetrics {

    private AdScreenMetrics() {
    }

    public static int getScreenWidth() {
        return ScreenSize.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenSize.getScreenHeight();
    }

    /** The whole display's height, the system bars included. */
    public static int getDisplayHeight() {
        return ScreenSize.getRealHeight();
    }

    /** The height the status, title and tab bars take over the list. */
    public static int getTopHeight() {
        Context context = AppContext.getContext();
        return FeedUiConfig.getTopHeight(context) + SystemProperty.getStatusBarHeight(context);
    }

    /** Where the list's visible part ends: the screen less the bottom tab bar. */
    public static int getBottomHeight() {
        return ScreenSize.getScreenHeight() - ScreenSize.getBottomBarHeight(AppContext.getContext());
    }

    /** The height of a full-width 16:9 video. */
    public static int getVideoHeight() {
        return ScreenSize.getScreenWidth() * 9 / 16;
    }
}
