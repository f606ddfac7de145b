package gamecenter;

/**
 * The game centre's own screen: a game url handed to it opens once the page is there, and the page
 * may show its menu button.
 */
public interface GameCenterHost {

    boolean hasPendingUrl();

    void openPendingUrl();

    void showMenuButton();
}
