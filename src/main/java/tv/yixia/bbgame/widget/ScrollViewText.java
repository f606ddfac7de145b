/*
 * Turns a text view into a one-line marquee on demand; nothing scrolls until startScroll runs.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line notice that scrolls sideways (marquee) once started.
 */
public class ScrollViewText extends AppCompatTextView {

    public ScrollViewText(Context context) {
        super(context);
    }

    public ScrollViewText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startScroll() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // The marquee only runs on a selected view, and the repeat limit of -1 makes it loop
        // forever.
        setSelected(true);
    }
}
