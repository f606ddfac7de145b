package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * A mark (tag) put on a video: its text and where it sits on the picture.
 */
public class MarksBean implements Serializable {

    private String text;
    private float x;
    private float y;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

}
