/*
 * Shows a picture cropped to fill the view, with its corners rounded through an outline on API 21
 * and later; on older versions the corners stay square. The outline provider reads cornerRadius
 * whenever it builds the outline, so the field sets the corner size.
 */
package com.pelteno.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * A card's cover picture: the picture fills the view (cropped to it) and the corners are rounded
 * like the card's.
 */
public class CardImageView extends ImageView {

    public float cornerRadius;

    public CardImageView(Context context) {
        this(context, null);
    }

    public CardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        // 4dp converted to pixels, e.g. 8px at density 2.0.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            // Without clipping to the outline, the rounded shape would only shape the shadow, not
            // the drawn picture.
            setClipToOutline(true);
        }
    }
}
