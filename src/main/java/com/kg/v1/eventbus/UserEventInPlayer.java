/*
 * Pairs an event code fixed at construction with a payload that stays null until setParam attaches
 * one.
 */
package com.kg.v1.eventbus;

public class UserEventInPlayer {

    public final int event;

    public Object param;

    public static final int Event_enterPlayerDetalPage = 1;

    public static final int Event_requestShowCommentDetail = 2;

    public UserEventInPlayer(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }
}
