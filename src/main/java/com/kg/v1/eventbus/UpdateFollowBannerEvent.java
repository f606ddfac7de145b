/*
 * Mutable carrier of user and channel lists, one selected user or channel, and three flags. The
 * empty constructor leaves every reference null and every flag false, so senders assign the fields
 * directly.
 */
package com.kg.v1.eventbus;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;

import app.media2.ChannelItem;

import java.util.List;

public class UpdateFollowBannerEvent {

    public List<BbMediaUserDetails> mUserDetails;

    public List<ChannelItem> mChannelDetails;

    public BbMediaUserDetails selectUser = null;

    public BbMediaItem selectChannel = null;

    public boolean cleanData =false;
    public boolean justRefreshView = false;

    public boolean showRefresTip = false;

    public UpdateFollowBannerEvent() {

    }
}
