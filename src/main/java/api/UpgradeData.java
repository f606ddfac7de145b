package api;

/**
 * The update check's reply data as the settings page reads it: the custom config block
 * ({@link AppConfig}) whose "version" holds the newest build.
 */
public class UpgradeData extends AppConfig {
}
