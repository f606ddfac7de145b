package install;

/**
 * Hears how installing a plugin's resources ended: {@code onInstall} on success (with whether the
 * app must restart to use them), {@code onFailure} when the download or the install failed.
 */
public interface InstallListener {

    void onInstall(boolean needsRestart);

    void onFailure();
}
