package tab;

/**
 * A tab of a tab row: its title.
 */
public interface TabInfo {

    String getTitle();
}
