package app.task;

/**
 * Plain holder for a resource's path, name, version and checksum.
 */
public class ResourceInfo {

    public String path;
    public String name;
    public String version;
    public String checksum;
}
