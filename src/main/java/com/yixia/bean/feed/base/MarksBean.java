package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * A mark (tag) put on a picture: its text, the user it names and where it sits on the original picture
 * (pixels).
 */
public class MarksBean implements Serializable {

    private String text;
    private int x;
    private int y;
    private UserBean user;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public UserBean getUser() {
        return user;
    }
}
