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

    /** Takes the ripple that create() put behind the view away again, back to the old background. */
    public static void reset(View view) {
        Drawable background = view.getBackground();
        if (background instanceof RippleCompatDrawable) {
            view.setBackground(null);
        } else if (background instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) background;
            if (layers.getNumberOfLayers() == 2 && layers.getDrawable(1) instanceof RippleCompatDrawable) {
                view.setBackground(layers.getDrawable(0));
            }
        }
    }
}
