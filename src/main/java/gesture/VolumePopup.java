/*
 * Shows a centered popup with a 0–100 volume bar and changes the device volume through PlayTools
 * as a drag moves. show() captures the current volume as a fixed base. Each adjustBy() adds the
 * drag fraction of the screen, times the maximum volume, to that base and sets the result if it
 * differs from the live volume. The bar is drawn from the same fraction.
 */
package gesture;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import screen.ScreenSize;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.device.PlayTools;
import video.yixia.tv.lab.system.CommonTools;

public class VolumePopup extends PopupWindow {

    public Activity activity;
    public View anchorView;

    public ProgressBar volumeBar;

    /**
     * Volume captured at the last show(); adjustBy never updates it, so every call measures from
     * this base.
     */
    public int currentVolume = 0;

    public VolumePopup(Activity activity, View view) {
        super(activity);
        this.activity = activity;
        this.anchorView = view;
        View contentView = View.inflate(activity, R.layout.player_module_popup_volume, null);
        volumeBar = (ProgressBar) contentView.findViewById(R.id.gesture_volume_progress);

        setContentView(contentView);
        setWidth((int) this.activity.getResources().getDimension(R.dimen.gesture_window_width));
        setHeight((int) this.activity.getResources().getDimension(R.dimen.gesture_window_height));
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initVolume() {
        currentVolume = PlayTools.getCurrentVolume(activity);
        volumeBar.setMax(100);
        volumeBar.setProgress((int) (currentVolume * 100 * 1.0f / PlayTools.getmMaxVolume(activity)));
    }

    public void show() {
        initVolume();

        super.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void adjustBy(int movedXY) {
        float percent = movedXY * 1.0f / (CommonTools.isLandscape(activity) ? ScreenSize.getScreenWidth() : ScreenSize.getScreenHeight());

        // Example: max 15, base 6 and a 300 px drag on a 1500 px screen give 0.2, so 3 steps and a
        // target of 9; the bar then shows (6/15 + 0.2) * 100 = 60.
        int baseVolume = (int) (PlayTools.getmMaxVolume(activity) * percent);
        // 定位声音 (原声音 + 最大音量*移动比例)
        int temp = baseVolume + currentVolume;
        // Comparing with the live volume means repeated calls with the same offset do not set it
        // again.
        if (PlayTools.getCurrentVolume(activity) != temp) {
            PlayTools.changeCurrentVolume(activity, temp);
        }

        // The bar percent comes from the fraction rather than the integer target, so it can move
        // even when the volume step did not change.
        temp = (int) ((currentVolume * 1.0f / PlayTools.getmMaxVolume(activity) + percent) * 100);
        if (temp > 100) {
            temp = 100;
        }
        if (temp < 0) {
            temp = 0;
        }
        volumeBar.setProgress(temp);
    }
}
