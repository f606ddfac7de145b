package tab;

/**
 * Told which tab of a tab row was picked, or picked again.
 */
public interface TabSelectListener {

    void onTabSelected(int position);

    void onTabReselected(int position);
}
