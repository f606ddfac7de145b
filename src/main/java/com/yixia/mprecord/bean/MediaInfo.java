package com.yixia.mprecord.bean;

/**
 * A media file's facts as the video engine reports them (YXVideoEditInterface.getMediaInfo, JSON):
 * the frame size in pixels and the length in microseconds.
 */
public class MediaInfo {
    public int videoWidth;
    public int videoHeight;
    public long during;
    /** The EXIF-style rotation code of a picture: 1, 2, 3 for 90, 180, 270 degrees. */
    public int orientation;
}
