/*
 * Flips the stored black-theme flag and updates the optional switch to match. It then records the
 * change for page statistics and posts a status-bar event.
 */
package app.layout.util;

import android.app.Activity;

import com.pelteno.view.SwitchView;
import com.kg.v1.eventbus.StatusBarCompatColor;
import com.kg.v1.skin.SkinChangeHelper;

import org.greenrobot.eventbus.EventBus;

import app.download.dialog.DynamicLoadManager;
import app.prefs3.ConfigManager;
import app.text.util.PageStatistics;

public class ThemeSwitcher
{
    public static void toggleBlackTheme(Activity activity, SwitchView switchView)
    {
        // Reads the current value before writing its inverse, so the switch shows the new state.
        boolean isBlack = ConfigManager.getInstance().getBoolean("kg_black_theme_model", false);
        ConfigManager.getInstance().putBoolean("kg_black_theme_model", !isBlack);
        if (switchView != null)
        {
            switchView.setOpened(!isBlack);
        }
        PageStatistics.onThemeChanged(activity);
        // 触发更换状态栏等动作
        EventBus.getDefault().post(new StatusBarCompatColor(null));
        // In default skin mode with the theme-resources flag on, it switches to the package at the
        // stored theme path plus the fixed file name.
        if (SkinChangeHelper.getInstance().isDefaultMode()
                &&
                ConfigManager.getInstance().getBoolean("kg_theme_resources_open", false)
        )
        {
            // 默认皮肤模式且主题资源开关打开时，切换到主题资源包
            SkinChangeHelper.getInstance().switchThemeSkinMode(null,
                    DynamicLoadManager.getInstance().getStoredTheme()
                            + "themeresources.apk");
        }
    }
}
