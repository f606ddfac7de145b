package player2;

import app.zalrezo.PlayDataCenter;

/**
 * What the player module (NativePlayerModule) asks of the facade that created it: the play list it
 * plays from, the numbered commands (134 play current, 135 play next, 136 completed, 137 may auto
 * play next, 138 buffering timeout, 139 seek complete), the red packet and card banner checks, and
 * where its status, progress and info events go.
 */
public interface PlayerHost2 {

    PlayDataCenter getDataCenter();

    boolean isRedPacketShowing();

    boolean hasStatusListener();

    boolean isRedPacketAllowed(String videoTag);

    boolean allowRequestCardBannerAd(String videoTag);

    int simpleCommand(int command);

    void onProgressChange(int currentPosition, int totalDuration);

    void onPlayStatusChange(int newStatus);

    boolean isForeground();

    void onPlayerInfo(int what, int extra);
}
