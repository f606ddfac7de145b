package app.userhome;

import player.FloatPlayerController;

/**
 * A page of a pager that shares one float player: the pager's adapter hands the player to each
 * page it instantiates (null when the page is destroyed), and stops a page's playback.
 */
public interface BasePageCallback {

    void safeStopPlay(int reason);

    void setOuterSquarePlayCooperation(FloatPlayerController outerSquarePlayCooperation);
}
