package app.view;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * A click listener that lets one click through and drops the ones that follow it within
 * {@link #MIN_INTERVAL_MS} (or the interval given; a double tap opens a page once); the click goes to handleClick.
 * The view is non-null, so a Kotlin handleClick(v: View?) calling onClick(v) reaches its page's onClick.
 */
public abstract class ClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 500;

    private final long minInterval;
    private long lastClickTime;

    public ClickListener() {
        this(MIN_INTERVAL_MS);
    }

    /** Clicks within {@code minInterval} ms of the last one let through are dropped. */
    public ClickListener(long minInterval) {
        this.minInterval = minInterval;
    }

    @Override
    public final void onClick(@NonNull View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < minInterval) {
            return;
        }
        lastClickTime = now;
        handleClick(v);
    }

    public abstract void handleClick(View v);
}
