package tv.yixia.bobo.moments.pub.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog without a title over a dimmed screen, placed by gravity: offset moves it from there by that
 * part of the screen's height, and it comes in and goes out along the given direction.
 */
public class CustomBaseDialog extends Dialog {

    public enum AnimationDirection {
        /** slides up in and down out */
        VERTICLE
    }

    public final int gravity;
    public final float offset;
    public final AnimationDirection direction;

    public CustomBaseDialog(Context context, int gravity, float offset, AnimationDirection direction) {
        super(context);
        this.gravity = gravity;
        this.offset = offset;
        this.direction = direction;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.y = (int) (offset * getContext().getResources().getDisplayMetrics().heightPixels);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (direction == AnimationDirection.VERTICLE) {
            params.windowAnimations = android.R.style.Animation_InputMethod;
        }
        window.setAttributes(params);
    }
}
