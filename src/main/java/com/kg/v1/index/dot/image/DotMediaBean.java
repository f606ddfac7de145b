package com.kg.v1.index.dot.image;

import com.mirovex.v3.model.media.BbMediaMark;

import app.dot.listener.DotImageBean;

/**
 * One image or video mark shown over a playing video: the mark, its position and size on the
 * cover (from {@link DotImageBean}), and the id it is cached under (the mark id, kept as the
 * bean's path). A turbo mark (display type 2) pauses the video while it shows, one at a time.
 */
public class DotMediaBean extends DotImageBean {

    public BbMediaMark getMediaMark() {
        return getMark();
    }

    public void setMediaMark(BbMediaMark mark) {
        setMark(mark);
    }

    public String getUniqeId() {
        return getPath();
    }

    public void setUniqeId(String uniqeId) {
        setPath(uniqeId);
    }

    /** Position and size on a cover of the given size, in pixels. */
    public void computePosition(int width, int height) {
        calculatePosition(width, height);
    }

    public boolean isTurbo() {
        return isImageType();
    }
}
