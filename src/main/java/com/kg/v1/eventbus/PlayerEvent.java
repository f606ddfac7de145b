/*
 * Player event holding a numeric code and the hash code of the player that posted it; a VideoModel
 * can be attached after construction through setPlayData.
 */
package com.kg.v1.eventbus;

import com.kg.v1.player.model.VideoModel;

public class PlayerEvent {

    /**
     * The only code defined here; eventWhat itself is not checked against it.
     */
    public final static int EnterPlayActivity = 256;

    public int eventWhat;
    public int hashCode;

    /**
     * Null unless setPlayData was called.
     */
    public VideoModel playData;

    public PlayerEvent(int what,int playerHashCode){
        this.eventWhat = what;
        this.hashCode = playerHashCode;
    }

    public int getEventWhat() {
        return eventWhat;
    }

    public int getPlayerHashCode() {
        return hashCode;
    }

    public void setPlayData(VideoModel playData) {
        this.playData = playData;
    }
}
