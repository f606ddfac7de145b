/*
 * Describes one skinnable attribute of a view and sets it on that view. apply picks the view
 * property from the attribute name and fetches the current skin's version of resId from
 * SkinManagerImpl, so the same attribute can be applied again after each skin switch. Alpha is the
 * only attribute read from the literal value; every other attribute needs a non-zero resId.
 */
package skin;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One skin attribute of a view: an attribute name ("background", "textColor", "src", ...) and
 * either a resource id, resolved against the current skin when applied, or a literal value.
 */
public class SkinAttr {

    public static final String BACKGROUND = "background";
    public static final String TEXT_COLOR = "textColor";
    public static final String TEXT_COLOR_HINT = "textColorHint";
    public static final String SRC = "src";
    public static final String DRAWABLE_LEFT = "drawableLeft";
    public static final String DRAWABLE_TOP = "drawableTop";
    public static final String DRAWABLE_RIGHT = "drawableRight";
    public static final String DRAWABLE_BOTTOM = "drawableBottom";
    public static final String ALPHA = "alpha";

    /**
     * Key of the attribute: one of the constants above, or any name starting with "drawable" for
     * compound drawables.
     */
    public final String name;
    /**
     * Zero for a literal attribute, and apply then ignores it unless it is alpha.
     */
    public final int resId;
    public final String value;

    /**
     * Resource form: value stays null, so an alpha built this way always ends up as 1.
     */
    public SkinAttr(String name, int resId) {
        this.name = name;
        this.resId = resId;
        this.value = null;
    }

    /**
     * Literal form: resId is 0, so apply has no resource to resolve.
     */
    public SkinAttr(String name, String value) {
        this.name = name;
        this.resId = 0;
        this.value = value;
    }

    /** Sets the attribute on the view with the resource the current skin gives for resId. */
    public void apply(View view, SkinManagerImpl skin) {
        if (ALPHA.equals(name)) {
            // A literal alpha is only used at night, where it dims the view; by day it is 1.
            float alpha = 1f;
            // A value that fails to parse falls back to 1, and so does a missing value; for
            // example "0.6" under a night skin gives alpha 0.6.
            if (!skin.isDefaultSkin() && value != null) {
                try {
                    alpha = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    alpha = 1f;
                }
            }
            view.setAlpha(alpha);
            return;
        }
        if (resId == 0) {
            return;
        }
        if (BACKGROUND.equals(name)) {
            // A colour resource becomes a plain background colour. Any other type, and an id whose
            // type cannot be read ("" from typeOf), is treated as a drawable.
            if ("color".equals(typeOf(view, resId))) {
                view.setBackgroundColor(skin.getColor(view.getContext(), resId));
            } else {
                view.setBackground(skin.getDrawable(view.getContext(), resId));
            }
        } else if (TEXT_COLOR.equals(name) || TEXT_COLOR_HINT.equals(name)) {
            if (view instanceof TextView) {
                ColorStateList colors = skin.getColorStateList(view.getContext(), resId);
                // Null when the skin has no colour list for the id; the text keeps its current
                // colour.
                if (colors == null) {
                    return;
                }
                if (TEXT_COLOR.equals(name)) {
                    ((TextView) view).setTextColor(colors);
                } else {
                    ((TextView) view).setHintTextColor(colors);
                }
            }
        } else if (SRC.equals(name)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(skin.getDrawable(view.getContext(), resId));
            }
        } else if (name.startsWith("drawable") && view instanceof TextView) {
            TextView textView = (TextView) view;
            Drawable d = skin.getDrawable(view.getContext(), resId);
            if (d != null) {
                // setCompoundDrawables draws with the bounds it is given, so the intrinsic size is
                // set here; a null drawable just clears its slot.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            // The three slots not named here keep their current drawables.
            Drawable[] ds = textView.getCompoundDrawables();
            if (DRAWABLE_LEFT.equals(name)) {
                ds[0] = d;
            } else if (DRAWABLE_TOP.equals(name)) {
                ds[1] = d;
            } else if (DRAWABLE_RIGHT.equals(name)) {
                ds[2] = d;
            } else if (DRAWABLE_BOTTOM.equals(name)) {
                ds[3] = d;
            }
            textView.setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
        }
    }

    /**
     * Returns "" instead of throwing when the id has no readable type.
     */
    private static String typeOf(View view, int resId) {
        try {
            return view.getResources().getResourceTypeName(resId);
        } catch (Exception e) {
            return "";
        }
    }
}
