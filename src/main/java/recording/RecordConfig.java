package recording;

/**
 * The size the shoot plugin records at, as the server's resolution list gives it for this device
 * (filled by app.plugin.PluginLauncher); handed to the plugin's pages as record_width/record_height.
 */
public class RecordConfig {

    public static int width;
    public static int height;
}
