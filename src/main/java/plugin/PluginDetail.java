/*
 * Public-field record describing one plugin: name, version code, MD5, path and size.
 */
package plugin;

public class PluginDetail {

    public String name;
    public int versionCode;
    public String md5;
    public String path;
    public int size;
}
