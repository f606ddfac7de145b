/*
 * Sets its text to the current time in 24-hour form, then a line break, then the month, day and
 * full weekday name, all in the Chinese locale. The text changes only when updateTime runs, at
 * construction and whenever a caller calls it again.
 */
package com.kg.v1.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The lock screen's clock: the time and, below it, the date and weekday. */
public class ScreenLockItemTimeView extends TextView {

    public ScreenLockItemTimeView(Context context) {
        this(context, null);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateTime();
    }

    public void updateTime() {
        Date now = new Date();
        setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(now) + "\n"
                + new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(now));
    }
}
