package app.pager;

/** Told which page of a pager is now the one in front (its index). */
public interface PageIndexCallback {

    void onPageIndex(int index);
}
