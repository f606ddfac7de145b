package com.download.v1.bean;

/**
 * A short video download (a friend's or a feed video saved to the phone): the download task plus
 * the page, channel and list position it was started from.
 */
public class ShortVideoObject extends DownloadObject {

    public static final long serialVersionUID = 1L;

    /** 0 when the same video was asked for again, 1 for a first download. */
    public int downloadFlag;

    public String channelId;

    public String pageId;

    /** Position of the video in the list it was downloaded from. */
    public int position;

    /** Name of the part file while the download runs. */
    public String tempFileName;

    /** Short videos are fetched over http in one piece (download way 1, SingleHttpDownloadTask2). */
    public ShortVideoObject() {
        downloadWay = 1;
    }

    public ShortVideoObject(String aId, String tId) {
        super(aId, tId);
        downloadWay = 1;
    }
}
