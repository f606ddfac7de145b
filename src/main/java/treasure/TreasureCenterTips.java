package treasure;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import time.TimeUtils;
import video.yixia.tv.lab.utils.DataUtils;

/**
 * A short tip over the treasure box: a text added to the box's parent that takes itself away
 * after the given milliseconds. Its parent is null again once it has gone.
 */
public class TreasureCenterTips extends TextView {

    private final Runnable removeSelf = new Runnable() {
        @Override
        public void run() {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(TreasureCenterTips.this);
            }
        }
    };

    public TreasureCenterTips(Context context) {
        super(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad);
        setBackground(bg);
    }

    public static TreasureCenterTips show(ViewGroup parent, String text, int durationMillis) {
        TreasureCenterTips tips = new TreasureCenterTips(parent.getContext());
        tips.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        parent.addView(tips, params);
        tips.postDelayed(tips.removeSelf, durationMillis);
        return tips;
    }

    /** The time left until endTime (seconds since the epoch), then "后可开启". */
    public static TreasureCenterTips show(ViewGroup parent, int endTime, int durationMillis) {
        long left = endTime - TimeUtils.currentTimeSeconds();
        return show(parent, DataUtils.convertSecondsToTime(left, false) + "后可开启", durationMillis);
    }
}
