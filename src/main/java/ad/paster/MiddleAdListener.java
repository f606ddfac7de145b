package ad.paster;

/**
 * Events reported by a MiddleAdPlayer.
 */
public interface MiddleAdListener {
    void onMiddleAdShown();

    void onMiddleAdMuted(boolean isMute);

    /** The user turns the screen from the ad's button. */
    void onToggleScreen();
}
