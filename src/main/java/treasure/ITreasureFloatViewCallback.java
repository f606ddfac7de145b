package treasure;

/**
 * Told by the treasure float when its box was opened (the reward dialog is showing).
 */
public interface ITreasureFloatViewCallback {

    void onTreasureBoxOpened();
}
