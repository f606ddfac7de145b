package lab.com.commonview.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls sideways while marquee is on (the music name of a playing card)
 * and stands still, cut with an ellipsis, while it is off.
 */
public class MarqueeTextView extends TextView {

    public boolean marquee;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
        setMarquee(false);
    }

    public void setMarquee(boolean marquee) {
        this.marquee = marquee;
        setEllipsize(marquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // a TextView scrolls its marquee only while it is selected (or focused)
        setSelected(marquee);
    }
}
