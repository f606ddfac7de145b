/*
 * Per-page record of a player view's status code, which starts at 3 and resets to 3, and of two
 * full-screen flags. updateFullScreenFromInPlayList copies whether the code is currently 1 into a
 * flag that stays set until it is cleared or reset, so later status changes do not alter it.
 */
package app.player2;

public class PlayerViewStatus {

    public boolean fullScreenFromInPlayListStatus;
    public boolean fullScreenFromPlayList;

    /**
     * Set once, by the constructor.
     */
    public final int useInWhichPage;
    public int playerViewStatus = 3;

    public PlayerViewStatus(int useInWhichPage) {
        this.useInWhichPage = useInWhichPage;
    }

    public void setPlayerViewStatus(int playerViewStatus) {
        this.playerViewStatus = playerViewStatus;
    }

    public int getPlayerViewStatus() {
        return playerViewStatus;
    }

    public void updateFullScreenFromInPlayList() {
        fullScreenFromInPlayListStatus = playerViewStatus == 1;
    }

    public boolean isFullScreenFromInPlayList() {
        return fullScreenFromInPlayListStatus;
    }

    public void clearFullScreenFromInPlayList() {
        fullScreenFromInPlayListStatus = false;
    }

    /**
     * Leaves fullScreenFromPlayList as it is.
     */
    public void reset() {
        this.playerViewStatus = 3;
        this.fullScreenFromInPlayListStatus = false;
    }

    /**
     * True for every code except 1, the default 3 included.
     */
    public boolean isPlayerViewStatusNotNormal() {
        return playerViewStatus != 1;
    }

    public int getUseInWhichPage() {
        return useInWhichPage;
    }

    public void setFullScreenFromPlayList(boolean fullScreenFromPlayList) {
        this.fullScreenFromPlayList = fullScreenFromPlayList;
    }

    public boolean isFullScreenFromPlayList() {
        return fullScreenFromPlayList;
    }

    /**
     * fullScreenFromPlayList is not printed.
     */
    @Override
    public String toString() {
        return "PlayerViewStatus{" +
                "fullScreenFromInPlayListStatus=" + fullScreenFromInPlayListStatus +
                ", mUseInWhichPage=" + useInWhichPage +
                ", playerViewStatus=" + playerViewStatus +
                '}';
    }
}
