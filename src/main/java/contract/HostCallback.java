package contract;

/**
 * The screen that hosts the game centre page (a tab of the app): it tells whether it is busy (then
 * no game is entered on its own) and hears when the index is ready.
 */
public interface HostCallback {

    boolean isBusy();

    void onIndexReady();
}
