/*
 * Public-field record of a stored plugin, which the preferences store saves as JSON keyed by name.
 */
package plugin;

public class PluginEntry {

    public String name;
    public int versionCode;
    public int minVersion;
    public int fileSize;
}
