/*
 * Event carrying the current follow count, which can be changed after construction.
 */
package com.kg.v1.eventbus;

public class FollowMoreEvent {
    public int currentFollowNum;

    public FollowMoreEvent(int followNum) {
        this.currentFollowNum = followNum;
    }


    public int getCurrentFollowNum() {
        return currentFollowNum;
    }

    public void setCurrentFollowNum(int currentFollowNum) {
        this.currentFollowNum = currentFollowNum;
    }
}
