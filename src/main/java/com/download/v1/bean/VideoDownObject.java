package com.download.v1.bean;

/**
 * A long-video download (an episode saved for offline play). It keeps the columns of the base
 * download table; the download list tells it from the short video and apk tasks by its type.
 */
public class VideoDownObject extends DownloadObject {

    public static final long serialVersionUID = 1L;

    public VideoDownObject() {
    }

    public VideoDownObject(String aId, String tId) {
        super(aId, tId);
    }
}
