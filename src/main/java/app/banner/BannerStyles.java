package app.banner;

/**
 * How a banner turns from one page to the next (Banner.setBannerAnimation).
 */
public final class BannerStyles {

    /** The plain slide of the pager, with no page transformer. */
    public static final int DEFAULT = 0;

    private BannerStyles() {
    }
}
