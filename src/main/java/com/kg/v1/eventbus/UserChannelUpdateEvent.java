/*
 * Carries an update count; isContentUpdated treats zero and negative counts as no update.
 */
package com.kg.v1.eventbus;

public class UserChannelUpdateEvent {

    public int updateNum;

    public UserChannelUpdateEvent(int num){
        this.updateNum = num;
    }

    public boolean isContentUpdated(){
        return updateNum>0;

    }

}
