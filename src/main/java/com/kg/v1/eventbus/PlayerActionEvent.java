/*
 * Event naming an action by string together with the page number it came from; for channel-follow
 * actions the sender can attach a follow id after construction through the setter.
 */
package com.kg.v1.eventbus;

/**
 * Action Event.
 */

public class PlayerActionEvent {

    /**
     * Value for mWhat; the constructor accepts any string, not only this one.
     */
    public final static String What_ChannelFollow = "what_ChannelFollow";

    public final String mWhat;
    public final int mWhichPage;
    /**
     * The only mutable field; stays null until setChannelFollowId is called.
     */
    public String channelFollowId;


    public PlayerActionEvent(int whichPage, String what) {
        mWhat = what;
        this.mWhichPage = whichPage;
    }

    public String getChannelFollowId() {
        return channelFollowId;
    }

    public String getWhat() {
        return mWhat;
    }

    public int getWhichPage() {
        return mWhichPage;
    }

    public void setChannelFollowId(String channelFollowId) {
        this.channelFollowId = channelFollowId;
    }
}
