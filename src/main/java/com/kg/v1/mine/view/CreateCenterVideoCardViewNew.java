package com.kg.v1.mine.view;

import android.content.Context;

import video.yixia.tv.bbfeedplayer.R;

/**
 * A video in the creator-center strip of the "me" page (two at most): the creator-center video
 * card in its small layout.
 */
public class CreateCenterVideoCardViewNew extends CreateCenterVideoCardView {

    public CreateCenterVideoCardViewNew(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.create_center_video_card_view_new;
    }
}
