/*
 * Event carrying an int eventWhat and a message string. eventWhat is meant to hold one of the
 * three 0x100–0x102 index update codes, and getUpdateMsg returns the message. IndexWhatDef has
 * source retention and lists no values, so it checks nothing.
 */
package com.kg.v1.eventbus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HomeUpdateEvent {

    public static final int INDEX_DATA_UPDATE_TOP = 0x100;
    public static final int INDEX_DATA_UPDATE_ACTION = 0x101;
    public static final int INDEX_DATA_UPDATE_FOLLOW = 0x102;

    public String msg;
    public int eventWhat;

    public HomeUpdateEvent(int eventWhat, String msg) {
        this.eventWhat = eventWhat;
        this.msg = msg;
    }

    public int getEventWhat() {
        return eventWhat;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface IndexWhatDef{}

    public String getUpdateMsg() {
        return msg;
    }
}
