package com.yixia.miaopai.faxian.ui.uibean;

/**
 * The kinds of a discovery item (FeedDiscoveryItemBean.FEED_DATA_TYPE): a picture, a video (the
 * metadata's type "video"), or several pictures. The names in pairs are the same kind.
 */
public class FeedDataType {

    public static final String IMAGE = "image";
    public static final String PIC = IMAGE;
    public static final String TYPE_IMAGE = IMAGE;

    public static final String VIDEO = "video";
    public static final String TYPE_VIDEO = VIDEO;

    public static final String MULTI = "multi";
    public static final String TYPE_MULTI_IMAGE = MULTI;
}
