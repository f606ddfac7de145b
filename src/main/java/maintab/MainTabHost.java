package maintab;

/**
 * The main page as the tabs it hosts see it: a tab can bring another tab to the front and open
 * the side menu.
 */
public interface MainTabHost {

    void showTabContent(int tabIndex);

    void openDrawer();
}
