package api2;

import app.api2.WebUrls;

/**
 * The addresses the feed pages post to, by the names their presenters use; each is the address
 * WebUrls keeps (so each follows the domain WebUrls is set to).
 */
public final class UriCenter {

    private UriCenter() {
    }

    public static final class V3 {

        private V3() {
        }

        /** the category tab's category list */
        public static final String lizCate = WebUrls.VideoApiPaths.lizCate;

        /** a category's (a channel's) feed page */
        public static final String URL_VIDEO_INDEX = WebUrls.VideoApiPaths.recommendIndex;

        /** the videos recommended after a video (the more-recommend page) */
        public static final String URL_MORE_RECOMMEND_LIST = WebUrls.VideoApiPaths.relatedVideos;
    }
}
