package contract;

/**
 * Told how a game that a screen starts gets ready: its loading starts and ends, its preparing,
 * progress and launch (by game name), and the errors.
 */
public interface GameLaunchCallback {

    void onLoadStarted();

    void onLoadFinished();

    void onProgress(int progress);

    void onError3(int errorMsg);

    void onGamePreparing(String ex);

    void onGameProgress(String ex, int progress);

    void onGameLaunchFinished(String ex);

    void onGameError(String ex, int errorCode);
}
