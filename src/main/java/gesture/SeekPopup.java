/*
 * Shows a popup near the top of the screen with a total duration, a current position and a forward
 * or backward icon during a seek drag. showPosition() sets the duration text and displays the
 * window with Gravity.TOP and a y offset of 100. updateSeek() refreshes the position text and the
 * icon, and can be called repeatedly while the popup is shown.
 */
package gesture;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonTools;

public class SeekPopup extends PopupWindow {

    public Activity activity;
    public View anchorView;

    public ImageView gestureIcon;
    public TextView durationText;
    public TextView positionText;

    public SeekPopup(Activity activity, View view) {
        super(activity);
        this.activity = activity;
        this.anchorView = view;
        View contentView = View.inflate(activity, R.layout.player_module_popup_seek, null);
        gestureIcon = (ImageView) contentView.findViewById(R.id.play_progress_gesture_icon);
        durationText = (TextView) contentView.findViewById(R.id.play_progress_time_duration);
        positionText = (TextView) contentView.findViewById(R.id.play_progress_time);

        setContentView(contentView);
        setWidth((int) this.activity.getResources().getDimension(R.dimen.gesture_window_width));
        setHeight((int) this.activity.getResources().getDimension(R.dimen.gesture_window_height));
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * The int is formatted by CommonTools.StringForTime, the same formatter used for the duration.
     */
    private void setPositionText(int currentPosition) {
        positionText.setText(CommonTools.StringForTime(currentPosition));
    }

    public void showPosition(int durationTime) {
        durationText.setText(CommonTools.StringForTime(durationTime));
        super.showAtLocation(anchorView, Gravity.TOP, 0, 100);
    }

    public void updateSeek(int seekTo, boolean isForward) {
        setPositionText(seekTo);
        // The icon is applied as the view's background, not as its image source.
        gestureIcon.setBackgroundResource(isForward ? R.mipmap.player_land_gesture_forward : R.mipmap.player_land_gesture_backward);
    }
}
