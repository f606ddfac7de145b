/*
 * String keys for a pre-cache status report: outcome, network, video URL and its IP form, request
 * count, video id, error code, info and extras, header-fetch and data-read timings, and redirect
 * URL.
 */
package app.precache3;

public interface PreCacheKeys {
    String STATUS_KEY = "preCacheStatus";
    String SUCCESS = "success";
    String NETWORK = "network";
    String VIDEO_URL = "videoUrl";
    String VIDEO_URL_IP = "videoUrlIp";
    String NOT_HINT = "notHint";
    String REQUEST_COUNT = "requestCount";
    String VIDEO_ID = "videoId";
    String ERR_INFO = "errInfo";
    String ERR_CODE = "errCode";
    String USE_TIME_READ_DATA = "useTimeReadData";
    String USE_TIME_FETCH_HEAD = "useTimeFetchHead";
    String REDIRECT_URL = "redirectUrl";
    String ERR_EXTRA = "errExtra";

    String MP4_PRE_CACHE_ERR = "mp4PreCacheErr";
}
