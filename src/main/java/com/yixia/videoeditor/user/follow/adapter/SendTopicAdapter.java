package com.yixia.videoeditor.user.follow.adapter;

import android.content.Context;

/**
 * The picture grid of the videos a followed user posted to a topic: the same grid as a notice's.
 */
public class SendTopicAdapter extends MarkMediaAdapter {

    public SendTopicAdapter(Context context) {
        super(context);
    }
}
