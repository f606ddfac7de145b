// Stand-in for the spark/like button view of an open-source spark button library (not served): a frame
// holding one icon, sized, tinted and scaled from the fields the app's SparkButtonBuilder sets before init().
package com.pelteno.sparkbutton;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SparkButton extends FrameLayout {
    public int sparkCount;
    public int color;
    public int size;
    public int dotsSize;
    public int radius;
    public float scale = 1f;

    private ImageView imageView;

    public SparkButton(Context context) {
        super(context);
    }

    /** Applies the fields: the icon takes size px, the tint colour and the scale; the spark ring takes radius. */
    public void init() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            addView(imageView);
        }
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER);
        imageView.setLayoutParams(lp);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
        int ring = Math.max(0, radius + dotsSize);
        setMinimumWidth(size + 2 * ring);
        setMinimumHeight(size + 2 * ring);
    }
}
