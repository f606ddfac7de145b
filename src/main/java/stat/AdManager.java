package stat;

import android.os.Bundle;

/**
 * The game centre's ad and promotion counts for one visit: started when the game centre opens and
 * stopped when it finishes. It counts the h5 games started, the game banners shown and the reward
 * videos verified, and whether the promoted game (opened from outside the game centre) was opened
 * and left; the host reads them as a Bundle (channel category 9).
 */
public class AdManager {

    public static class InstanceHolder {
        public static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean active;
    public int gamesStarted;
    public int bannersShown;
    public int rewardsVerified;
    public boolean promotionOpened;
    public boolean promotionExited;

    public synchronized void start() {
        active = true;
        gamesStarted = 0;
        bannersShown = 0;
        rewardsVerified = 0;
    }

    public synchronized void stop() {
        active = false;
    }

    public synchronized void onH5GameStarted() {
        gamesStarted++;
    }

    public synchronized void onBannerShown() {
        bannersShown++;
    }

    public synchronized void onRewardVerified() {
        rewardsVerified++;
    }

    public synchronized void markPromotionOpened() {
        promotionOpened = true;
        promotionExited = false;
    }

    /**
     * The promoted game's page was left.
     */
    public synchronized void onActivityExit() {
        if (promotionOpened) {
            promotionExited = true;
        }
    }

    public synchronized Bundle getPromotionBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("active", active);
        bundle.putBoolean("promotionOpened", promotionOpened);
        bundle.putBoolean("promotionExited", promotionExited);
        bundle.putInt("gamesStarted", gamesStarted);
        bundle.putInt("bannersShown", bannersShown);
        bundle.putInt("rewardsVerified", rewardsVerified);
        return bundle;
    }
}
