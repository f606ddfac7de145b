/*
 * Immutable event pairing a control code (PAUSE, PLAY or STOP) with the hash code of the activity
 * it is aimed at; toString prints both for logging.
 */
package com.kg.v1.eventbus;

/**
 * 暂停播放
 *
 */

public class PlayControlEvent {

    /**
     * Codes meant for eventWhat; the constructor does not check that what is one of these three
     * values.
     */
    public final static int PAUSE = 1;
    public final static int PLAY = 2;
    public final static int STOP = 3;

    public final int eventWhat;


    /**
     * Hash code of the target activity as passed in by the sender; no reference to the activity
     * itself is kept.
     */
    public final int mActivityHashCode;

    public PlayControlEvent(int activityHashCode, int what){
        this.mActivityHashCode = activityHashCode;
        this.eventWhat = what;
    }

    public int getActivityHashCode() {
        return mActivityHashCode;
    }

    public int getEventWhat() {
        return eventWhat;
    }

    @Override
    public String toString() {
        return "PlayControlEvent{" +
                "eventWhat=" + eventWhat +
                ", mActivityHashCode=" + mActivityHashCode +
                '}';
    }
}
