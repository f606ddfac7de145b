/*
 * Plain record of one selectable item: its path, its display name and whether it is selected.
 */
package app.moments;

public class SelectInfo {
    public String path;
    public String displayName;
    public boolean selected;
}
