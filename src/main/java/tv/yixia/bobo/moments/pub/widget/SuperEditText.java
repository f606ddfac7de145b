/*
 * Tells a listener when an edit would make the text longer than the cap of the field's
 * InputFilter.LengthFilter. It does this by putting one more filter ahead of the existing ones.
 * That filter never changes the input, so the LengthFilter still does the cutting.
 */
package tv.yixia.bobo.moments.pub.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import app.ui.widget.LengthLimitFilter;

/**
 * The message field: tells a listener when typing goes past the length cap that its
 * InputFilter.LengthFilter sets (the cap itself still cuts the text).
 */
public class SuperEditText extends EditText {

    private LengthLimitFilter.OverflowListener maxFontNumListener;

    public SuperEditText(Context context) {
        super(context);
    }

    public SuperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The watching filter is added only when no listener was set before. Later calls just swap the
     * listener that the watching filter reads.
     */
    public void setOnMaxFontNumListener(LengthLimitFilter.OverflowListener listener) {
        boolean watching = maxFontNumListener != null;
        maxFontNumListener = listener;
        if (watching) {
            return;
        }
        InputFilter[] filters = getFilters();
        InputFilter[] watched = new InputFilter[filters.length + 1];
        // It is placed first, so it sees the edit before any LengthFilter trims it; returning null
        // keeps the input as typed.
        watched[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int max = maxLength();
                // Example: with a cap of 10 and 10 chars in dest, replacing 2 of them with 3 typed
                // chars gives 10 - 2 + 3 = 11 > 10, so the listener fires. Pure deletions (end ==
                // start) never fire it.
                if (max >= 0 && end > start && dest.length() - (dend - dstart) + (end - start) > max
                        && maxFontNumListener != null) {
                    maxFontNumListener.onOverflow();
                }
                return null;
            }
        };
        System.arraycopy(filters, 0, watched, 1, filters.length);
        setFilters(watched);
    }

    /** The cap of the field's LengthFilter, or -1 when it has none. */
    private int maxLength() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return -1;
    }
}
