/*
 * Static helpers built on the skin background color and the top-navigation switch: a background
 * color applied only when set and parsable, a theme color with a fixed fallback, and a navigation
 * style derived from both.
 */
package app.layout.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.kg.v1.skin.SkinChangeHelper;

import app.prefs.BoboConfig;
import app.device.util.FeedUiConfig;

import skin.SkinConfig;

public class ThemeHelper {
    public static void onTopNavigationChanged(Activity activity, boolean isTopNavigationOpen) {
    }

    public static void applyBackgroundColor(View view) {
        try {
            if (!TextUtils.isEmpty(SkinConfig.skinBgColor)) {
                view.setBackgroundColor(Color.parseColor(SkinConfig.skinBgColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getThemeColor() {
        String color = SkinConfig.skinBgColor;
        if (TextUtils.isEmpty(color)) {
            return "#E54928";
        }
        return color;
    }

    public static boolean isTopNavigationOpen() {
        boolean isOpen = BoboConfig.getInstance().getBoolean("bobo_top_navigation_isopen", false);
        // Open only when the remote flag and the search bar setting are both enabled.
        return Boolean.valueOf(isOpen) && FeedUiConfig.isSearchBarEnabled();
    }

    public static int getNavigationStyle() {
        if (isTopNavigationOpen()) {
            return 0;
        } else {
            // Style 1 comes only from a non-default skin with top navigation closed; every other
            // case gives 0.
            return SkinChangeHelper.getInstance().isDefaultMode() ? 0 : 1;
        }
    }
}
