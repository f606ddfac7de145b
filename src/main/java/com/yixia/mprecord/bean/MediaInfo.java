package com.yixia.mprecord.bean;

/**
 * A media file's facts as the video engine reports them (YXVideoEditInterface.getMediaInfo, JSON):
 * the frame size in pixels and the length in microseconds.
 */
public class MediaInfo {
    public int videoWidth;
    public int videoHeight;
    public long during;
}
