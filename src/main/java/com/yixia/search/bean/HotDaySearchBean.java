package com.yixia.search.bean;

import com.yixia.bean.DontObs;

/**
 * A row of two hot searches of the day, left and right; type 2 marks a new entry.
 */
public class HotDaySearchBean implements DontObs {

    private String titleleft;
    private int typeleft;
    private String titleRight;
    private int typeRight;

    public String getTitleleft() {
        return titleleft;
    }

    public int getTypeleft() {
        return typeleft;
    }

    public String getTitleRight() {
        return titleRight;
    }

    public int getTypeRight() {
        return typeRight;
    }
}
