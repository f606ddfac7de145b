/*
 * Shows a centered popup with a 0–100 brightness bar and changes the hosting activity's window
 * brightness as a drag moves. show() captures the starting brightness on a 0–255 scale, taken from
 * the window or, when the window has none set, from the system setting. adjustBy() adds the drag
 * distance, as a fraction of the screen, to that fixed start. It clamps the result to 10–100 and
 * writes it both to the bar and to the window attributes. Without a prior show(), adjustBy()
 * starts from the field default of 1.
 */
package gesture;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import screen.ScreenSize;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonTools;

public class BrightnessPopup extends PopupWindow {

    public Activity activity;
    public View anchorView;

    public ProgressBar brightnessBar;

    public final int MAX_BRIGHTNESS = 100;
    /**
     * Starting brightness on a 0–255 scale, refreshed only by show(), so every adjustBy call
     * measures from the same base rather than from the previous call.
     */
    public int currentBrightness = 1;

    public BrightnessPopup(Activity activity, View view) {
        super(activity);
        this.activity = activity;
        this.anchorView = view;
        View contentView = View.inflate(activity, R.layout.player_module_popup_brightness, null);
        brightnessBar = (ProgressBar) contentView.findViewById(R.id.gesture_bright_progress);

        setContentView(contentView);
        setWidth((int) this.activity.getResources().getDimension(R.dimen.gesture_window_width));
        setHeight((int) this.activity.getResources().getDimension(R.dimen.gesture_window_height));
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * 调节亮度
     *
     * @param brightness 0-100
     */
    private void applyBrightness(int brightness) {
        // A level of 0 becomes 10, so this method never sets the window fully dark.
        if (brightness == 0) {
            brightness = 10;
        }
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // android 屏幕亮度的取值范围为0~1.0f
        lp.screenBrightness = (brightness * 1.0f / 100);
        activity.getWindow().setAttributes(lp);
    }

    public void show() {
        initBrightness();
        super.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }


    public void adjustBy(int movedXY) {

        float percent = movedXY * 1.0f / (CommonTools.isLandscape(activity) ? ScreenSize.getScreenWidth() : ScreenSize.getScreenHeight());
        // Example: start 128, drag 200 px on a 1000 px screen gives percent 0.2, and (128/255 +
        // 0.2) * 100 truncates to 70.
        int temp = (int) ((currentBrightness * 1.0f / 255 + percent) * 100);

        if (temp > MAX_BRIGHTNESS) {
            temp = MAX_BRIGHTNESS;
        }
        if (temp < 10) {
            temp = 10;
        }
        brightnessBar.setProgress(temp);
        applyBrightness(brightnessBar.getProgress());
    }

    private void initBrightness() {
        currentBrightness = (int) (activity.getWindow().getAttributes().screenBrightness * 255);

        // A window that follows the system setting reports a screenBrightness of -1, which gives
        // -255 here, so the system value is read instead.
        if (currentBrightness < 0) {
            currentBrightness = readSystemBrightness(activity);
        }
        brightnessBar.setMax(MAX_BRIGHTNESS);
        // 亮度刻度为0-255, 按比例换算到100
        brightnessBar.setProgress((int) (currentBrightness * 100 * 1.0f / 255));
    }

    private int readSystemBrightness(Activity activity) {
        ContentResolver contentResolver = activity.getContentResolver();
        // Stays 0 when the setting is missing, which leaves the bar empty.
        int defVal = 0;
        try {
            defVal = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return defVal;
    }
}
