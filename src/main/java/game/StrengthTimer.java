/*
 * Counts down to the next strength point. It ticks once per second on a Handler tied to the
 * constructing thread's Looper and dispatches "userStrength" events. startTimer seeds the
 * countdown from the config balance, or from the full unit when there is no balance. Each tick
 * subtracts 1000 ms and reports the remaining time. At zero, it adds a point and restarts with the
 * unit while strength is below the maximum. When strength is full, the event is sent without a
 * value. stopTimer removes any pending tick.
 */
package game;

import android.os.Handler;

import events.filter.FilteredEventManager;
import events.filter.GameEvents;

public class StrengthTimer implements GameEvents {
    private Handler handler = new Handler();
    /**
     * Milliseconds left until the next point. It is always set as a whole number of seconds times
     * 1000.
     */
    private int remainingMillis;
    private UserInfoManager userInfoManager;

    private boolean isUnavailable() {
        return this.userInfoManager.getUserData() == null || this.userInfoManager.getStrengthConfig() == null;
    }

    private boolean isStrengthFull() {
        return this.userInfoManager.getUserData().getStrength() >= this.userInfoManager.getStrengthConfig().getMax();
    }

    // ticks once per second; when the countdown reaches zero one strength point is added
    private Runnable tickRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            // The first event comes one second after startTimer, because startTimer itself
            // dispatches nothing while counting.
            StrengthTimer.this.remainingMillis -= 1000;
            // An exact equality works because the value starts as a multiple of 1000. For example,
            // a balance of 3 gives 3000, then 2000, 1000 and 0.
            if (StrengthTimer.this.remainingMillis == 0) {
                StrengthTimer.this.handler.removeCallbacks(this);
                if (StrengthTimer.this.userInfoManager.getUserData() != null) {
                    StrengthTimer.this.userInfoManager.getUserData().increaseStrength();
                }
                // The increase may have no user to act on, and the data may have disappeared.
                // Either way the countdown stops without sending an event.
                if (StrengthTimer.this.isUnavailable()) {
                    return;
                }
                if (!StrengthTimer.this.isStrengthFull()) {
                    // A unit of 300 seconds restarts the countdown at 300000 ms.
                    StrengthTimer.this.remainingMillis = StrengthTimer.this.userInfoManager.getStrengthConfig().getUnit() * 1000;
                    StrengthTimer.this.handler.postDelayed(this, 1000L);
                    FilteredEventManager.getInstance().dispatchEvent("userStrength", Integer.valueOf(StrengthTimer.this.remainingMillis));
                    return;
                }
                FilteredEventManager.getInstance().dispatchEvent("userStrength");
                return;
            }
            // Removing before reposting keeps only one tick queued on the handler.
            StrengthTimer.this.handler.removeCallbacks(this);
            StrengthTimer.this.handler.postDelayed(this, 1000L);
            FilteredEventManager.getInstance().dispatchEvent("userStrength", Integer.valueOf(StrengthTimer.this.remainingMillis));
        }
    };

    public StrengthTimer() {
        this.userInfoManager = UserInfoManager.getInstance();
    }

    public void startTimer() {
        if (!isUnavailable()) {
            if (isStrengthFull()) {
                this.handler.removeCallbacks(this.tickRunnable);
                FilteredEventManager.getInstance().dispatchEvent("userStrength");
                return;
            }
            // A positive balance resumes a partial countdown. Otherwise a full unit is used.
            if (this.userInfoManager.getStrengthConfig().getBalance() > 0) {
                this.remainingMillis = this.userInfoManager.getStrengthConfig().getBalance() * 1000;
            } else {
                this.remainingMillis = this.userInfoManager.getStrengthConfig().getUnit() * 1000;
            }
            // A restart cancels any tick still queued from an earlier start.
            this.handler.removeCallbacks(this.tickRunnable);
            this.handler.postDelayed(this.tickRunnable, 1000L);
        }
    }

    public void stopTimer() {
        this.handler.removeCallbacks(this.tickRunnable);
    }
}
