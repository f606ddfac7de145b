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

        /** the subscribe page's feed: new videos of all subscribed authors */
        public static final String URL_Video_Publish_Subvideo2 = WebUrls.VideoApiPaths.contributeSubVideosAlt;

        /** the subscribe page's feed of the one subscribed author picked in its header */
        public static final String URL_Video_Publish_Subvideos = WebUrls.VideoApiPaths.contributeSubVideos;

        /** the subscribe header's list of subscribed authors */
        public static final String URL_Video_Publish_Sublist = WebUrls.VideoApiPaths.contributeSubList;
    }
}
