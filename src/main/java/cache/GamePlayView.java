package cache;

/**
 * The page that downloads and starts a game (GamePlayPresenter): the game's own download, by game key,
 * and the download of the shared JS platform the H5 games run on.
 */
public interface GamePlayView {

    void updateDownloadProgress(String key, int progress);

    void updateDownloadState(String key);

    void showDownloadError(String key, int errorType);

    void showDownloadQueued(String key);

    void updatePlatformProgress(int progress);

    void resetPlatformState();

    void showPlatformError(int errorType);

    void showPlatformQueued();
}
