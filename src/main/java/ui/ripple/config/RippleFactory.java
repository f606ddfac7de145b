package ui.ripple.config;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.pelteno.ripple.RippleCompatDrawable;

/**
 * Puts a ripple made from a config behind a view's content: it becomes the view's background, over
 * the background the view had.
 */
public final class RippleFactory {

    private RippleFactory() {
    }

    public static RippleCompatDrawable create(View view, RippleConfig config) {
        RippleCompatDrawable ripple = new RippleCompatDrawable(config);
        Drawable old = view.getBackground();
        view.setBackground(old == null ? ripple : new LayerDrawable(new Drawable[]{old, ripple}));
        return ripple;
    }
}
