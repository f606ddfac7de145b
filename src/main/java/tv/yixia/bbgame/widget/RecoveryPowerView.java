/*
 * Shows strength as text from two sources: values the caller passes in, and the cached user data
 * and strength config of UserInfoManager, read when the view is built and on each event. While
 * attached to a window it listens through FilteredEventManager. On each event it refreshes the
 * points and writes the event's remaining milliseconds as minutes and seconds.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import events.filter.FilteredEventManager;
import events.filter.FilteredObserver;
import game.UserInfoManager;
import tv.yixia.bbgame.model.StrengthConfig;
import tv.yixia.bbgame.model.UserData;

/**
 * The user's strength: the points and their maximum, and while it is not full the time until the
 * next point recovers (the "userStrength" events of StrengthTimer, in milliseconds).
 */
public class RecoveryPowerView extends LinearLayout implements FilteredObserver {

    public final TextView strengthView;
    public final TextView countdownView;
    public int strength;

    public RecoveryPowerView(Context context) {
        this(context, null);
    }

    public RecoveryPowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        strengthView = new TextView(context);
        countdownView = new TextView(context);
        addView(strengthView);
        addView(countdownView);
        UserData user = UserInfoManager.getInstance().getUserData();
        // Without cached user data the view starts at 0.
        showStrength(user == null ? 0 : user.getStrength());
    }

    /** The strength as the server sends it (a number as text). */
    public void setStrength(String strength) {
        try {
            showStrength(Integer.parseInt(strength.trim()));
        } catch (RuntimeException e) {
            // Catching RuntimeException covers a null text as well as a non-number; both show 0.
            showStrength(0);
        }
    }

    public void showStrength(int strength) {
        this.strength = strength;
        StrengthConfig config = UserInfoManager.getInstance().getStrengthConfig();
        // With a config, 3 points and a maximum of 5 show "3/5"; without one, just "3".
        strengthView.setText(config == null ? String.valueOf(strength)
                : String.format(Locale.getDefault(), "%d/%d", strength, config.getMax()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only while attached, so events stop reaching a view that is off screen.
        FilteredEventManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        FilteredEventManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void doFilters(List<String> filters) {
        filters.add("userStrength");
    }

    @Override
    public void update(String event, Object params) {
        UserData user = UserInfoManager.getInstance().getUserData();
        if (user != null) {
            // The points come from the cached user data, not from the event, so an event that
            // arrives before any user data only updates the countdown.
            showStrength(user.getStrength());
        }
        if (params instanceof Integer) {
            // Integer division drops the remainder: 125999 ms gives 125 s, shown as "02:05".
            int seconds = (Integer) params / 1000;
            countdownView.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
        } else {
            // full: nothing to wait for
            countdownView.setText("");
        }
    }
}
