package xa;

/**
 * Which page of the me area is in front (the watch-later list sets 5 when it resumes).
 */
public final class PageManager {

    private static final PageManager INSTANCE = new PageManager();

    public volatile int tab = -1;

    private PageManager() {
    }

    public static PageManager getInstance() {
        return INSTANCE;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }
}
