/*
 * An input filter that caps text by display width, counting a half-width character (by
 * AppContext.isHalfWidthChar) as 1 and any other as 2. filter() finds the width the field keeps
 * and the room left under maxLength. It then accepts the insert, drops it, or passes it to
 * truncate, and notifies the optional OverflowListener when input is cut or rejected.
 */
package app.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

import app.AppContext;

public class LengthLimitFilter extends InputFilter.LengthFilter {
    public static final String TAG = LengthLimitFilter.class.getSimpleName();

    public interface OverflowListener {
        void onOverflow();
    }

    /**
     * Kept separately because filter() replaces the parent's length logic; the same value is also
     * handed to super.
     */
    public int maxLength = 0;
    public OverflowListener overflowListener;

    public LengthLimitFilter(int max) {
        super(max);
        maxLength = max;
    }

    public void setOverflowListener(OverflowListener overflowListener) {
        this.overflowListener = overflowListener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Measures dest without any selected span dstart..dend being replaced. It also
        // measures all of source, not just start..end.
        int destLength = measureLength(dest) - measureLength(dest.subSequence(dstart, dend));
        int sourceLength = measureLength(source);

        // With max 10, dest "ab中" (width 4) and no selection, toLength is 6. An insert of "中文字"
        // (width 6) fits and is kept whole. An insert of "中文字x" (width 7) goes to truncate, which
        // returns "中文字".
        int toLength = maxLength - destLength;
        // With no room left, the insert is replaced by an empty string; the listener is told only
        // if there was something to insert.
        if (toLength <= 0) {
            if (sourceLength != 0 && overflowListener != null) {
                overflowListener.onOverflow();
            }
            return "";
        }

        if (toLength >= sourceLength) {
            // Returning null tells the framework to keep the source unchanged.
            return null;
        }
        return truncate(source, toLength);
    }

    private CharSequence truncate(CharSequence source, int toLength) {
        if (source == null || source.length() <= 0) {
            return "";
        }
        int count = 0;
        for (int i = 0; i < source.length(); i++) {
            char tmp = source.charAt(i);
            if (AppContext.isHalfWidthChar(tmp)) {
                count++;
            } else {
                count += 2;
            }
            // Stops at the first character that pushes the width past toLength and keeps only the
            // characters before it. If the very first character does not fit, "" is returned and
            // the listener is not called.
            if (count > toLength) {
                if (i == 0) {
                    return "";
                } else {
                    if (overflowListener != null) {
                        overflowListener.onOverflow();
                    }
                    return source.subSequence(0, i);
                }
            }
        }
        // Returned unchanged when its whole width fits within toLength.
        return source;
    }

    /**
     * Sums the width of every character; null or empty text measures 0.
     */
    private int measureLength(CharSequence src) {
        if (src == null || src.length() == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < src.length(); i++) {
            char tmp = src.charAt(i);
            if (AppContext.isHalfWidthChar(tmp)) {
                count++;
            } else {
                count += 2;
            }
        }
        return count;
    }
}
