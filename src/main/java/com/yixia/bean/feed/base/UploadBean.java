/*
 * Holds a width and height pair as two mutable ints; both read 0 until set, so a ratio taken from
 * them needs a nonzero divisor.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * The size of the uploaded video or picture.
 */
public class UploadBean implements Serializable {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
