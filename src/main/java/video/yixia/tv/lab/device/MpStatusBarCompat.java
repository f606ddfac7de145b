/*
 * Sets the status bar color and icon tone for activities and dialogs, acting only on API 23 and
 * above. Each public updateImmersiveStatus call builds system UI flags from darkmode. It then
 * tries vendor dark-icon switches through reflection as a fallback chain, and finally applies the
 * flags and bar color to the window. One shared instance from getInstance holds the cached bar
 * height and the Handler that defers the last vendor attempt.
 */
package video.yixia.tv.lab.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 沉浸式状态栏的兼容版
 */
public class MpStatusBarCompat {
    public static MpStatusBarCompat sInstance;

    /**
     * -1 means the height has not been measured yet. getStatusBarHeight fills it on its first call
     * and never measures again.
     */
    public int mStatusBarHeight = -1;
    /**
     * The no-argument constructor ties this Handler to the looper of the thread that first builds
     * the instance, so that thread must have a looper.
     */
    public Handler mHandler = new Handler();

    private int getDefaultColor() {
        return Color.parseColor("#fAfAfA");
    }

    public int getStatusBarHeight(Context context) {
        if (mStatusBarHeight == -1) {
            // Returns 0 below API 23, where nothing is laid out under the bar. Otherwise it
            // returns the framework status_bar_height dimension in pixels.
            mStatusBarHeight = !isEnableImmersive() ? 0 : getInternalDimensionSize(context.getResources(), "status_bar_height");
        }
        return mStatusBarHeight;
    }

    public static synchronized MpStatusBarCompat getInstance() {
        if (sInstance == null) {
            sInstance = new MpStatusBarCompat();
        }
        return sInstance;
    }


    @TargetApi(4)
    private boolean isKITKAT() {
        // Covers API 19 and 20.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    }

    @TargetApi(4)
    private boolean isLOLLIPOP() {
        // Both bounds are exclusive, so this covers only API 22.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @TargetApi(4)
    private boolean isMARSHMALLOW() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    }

    public boolean isEnableImmersive() {
        return isMARSHMALLOW();
    }

    @TargetApi(23)
    public void updateImmersiveStatus(Activity activity, boolean darkmode) {
        if (isEnableImmersive()) {
            updateImmersive(activity.getWindow(), darkmode);
        }
    }

    @TargetApi(23)
    private void updateImmersive(Window window, boolean darkmode) {
        // darkmode adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which requests dark icons. Both branches
        // keep LAYOUT_FULLSCREEN so content is laid out behind the status bar.
        int systemUiVisibility =
                darkmode ?
                        //状态栏字体为深色
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        :
                        //将statusbar字体颜色更改为白色
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // The vendor switch runs before the standard flags and color are applied to the window.
        setXiaomiStatusBarDarkMode(darkmode, window);
        setStatusBarUI(window, systemUiVisibility);
    }


    @TargetApi(23)
    public void updateImmersiveStatus(Activity activity,
                                      final boolean darkmode, int color) {
        if (isEnableImmersive()) {
            updateImmersive(activity.getWindow(), color, darkmode);
        }
    }

    @TargetApi(23)
    public void updateImmersiveStatus(final Dialog dialog, boolean darkmode) {
        if (isEnableImmersive()) {
            updateImmersive(dialog.getWindow(), darkmode);
        }
    }

    @TargetApi(23)
    private void updateImmersive(Window window, int color, boolean darkmode) {

        int systemUiVisibility =
                darkmode ?
                        //状态栏字体为深色
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        :
                        //将statusbar字体颜色更改为白色
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        setXiaomiStatusBarDarkMode(darkmode, window);
        setStatusBarUI(window, color, systemUiVisibility);
    }

    @TargetApi(21)
    private void setStatusBarUI(Window window, int visibility) {

        // This is reached only through updateImmersive, which runs only on API 23 and above. In
        // practice that means the else branch and its isMARSHMALLOW case are taken.
        if (isKITKAT()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.getDecorView().setSystemUiVisibility(visibility);
            // Translucent status must be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                if (isLOLLIPOP()) {
                    window.setStatusBarColor(getDefaultColor());
                } else if (isMARSHMALLOW()) {
                    window.setStatusBarColor(getDefaultColor());
                }
            } catch (NoSuchMethodError e) {
                // Catching NoSuchMethodError keeps the call from crashing where setStatusBarColor
                // is absent.
                e.printStackTrace();
            }
        }
    }

    @TargetApi(21)
    private void setStatusBarUI(Window window, int color, int visibility) {

        // Same steps as the overload above, except the bar takes the caller's color instead of the
        // fixed default.
        if (isKITKAT()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.getDecorView().setSystemUiVisibility(visibility);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                if (isLOLLIPOP()) {
                    window.setStatusBarColor(color);
                } else if (isMARSHMALLOW()) {
                    window.setStatusBarColor(color);
                }
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
    }

    private void setXiaomiStatusBarDarkMode(boolean enable, Window window) {
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // For a static field, getInt ignores its argument, so passing the Class object works.
            darkModeFlag = field.getInt(layoutParams);

            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

            // setExtraFlags takes a value and a mask. Passing darkModeFlag as the mask changes
            // only that bit: it is set when enable is true and cleared otherwise.
            extraFlagField.invoke(window, enable ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            // Any reflection failure, such as a missing class, field or method, falls through to
            // the next attempt in the chain.
            setMeizuStatusBarDarkMode(enable, window);
        }
    }

    private void setMeizuStatusBarDarkMode(final boolean darkmode, final Window window) {

        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field flags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            meizuFlags.setAccessible(true);
            flags.setAccessible(true);
            int value = meizuFlags.getInt(null);
            int originalValue = flags.getInt(lp);
            // This sets or clears only the looked-up bit. For example, an original value of 0b0100
            // with a bit of 0b0010 gives 0b0110 for darkmode and stays 0b0100 otherwise.
            flags.setInt(lp, darkmode ? originalValue | value : originalValue & (~value));
            // The changed params only take effect on the window once setAttributes is called.
            window.setAttributes(lp);
        } catch (Exception e) {
            // The last fallback runs 5 ms later on mHandler. When called on the handler's thread,
            // it therefore runs after the standard flags and color have been applied.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLeshiStatusBarDarkMode(darkmode, window);
                }
            }, 5);

        }
    }

    private void setLeshiStatusBarDarkMode(boolean darkmode, Window window) {

        int color = getDefaultColor();
        // Icons are black in dark mode; otherwise they use the fixed light default color.
        if (darkmode) {
            color = Color.BLACK;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
            Method setStatusBarIconColor = clazz.getMethod("setStatusBarIconColor", new Class[]{int.class});
            // Any failure to find or call this method is ignored, which ends the chain silently.
            setStatusBarIconColor.invoke(window, color);
        } catch (Exception e) {
        }
    }

    private int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        // getIdentifier returns 0 when no such resource exists, so the result stays 0.
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
