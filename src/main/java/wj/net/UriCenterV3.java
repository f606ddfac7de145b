package wj.net;

import app.api2.WebUrls;

/**
 * Request addresses of the v3 API under the names the list pages use.
 */
public interface UriCenterV3 {

    /** The watch-later list: the collect list asked with action "watchLater". */
    String URI_SEE_LATER = WebUrls.VideoApiPaths.collectList;
}
