package ui.ripple.config;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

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

    /**
     * A tap ripple of that colour over the given background behind the view: it spreads from each
     * touch down. An image view keeps the scale type it is given.
     */
    public static void apply(View view, int color, Drawable background, ImageView.ScaleType scaleType) {
        RippleConfig config = new RippleConfig();
        config.setColor(color);
        config.setClickable(true);
        config.setDuration(300);
        final RippleCompatDrawable ripple = new RippleCompatDrawable(config);
        view.setBackground(background == null ? ripple : new LayerDrawable(new Drawable[]{background, ripple}));
        if (view instanceof ImageView && scaleType != null) {
            ((ImageView) view).setScaleType(scaleType);
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    ripple.setMeasuredSize(v.getWidth(), v.getHeight());
                    ripple.startRipple();
                }
                return false;
            }
        });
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
