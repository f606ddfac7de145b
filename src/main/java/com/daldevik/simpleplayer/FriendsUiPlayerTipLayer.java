package com.daldevik.simpleplayer;

import android.content.Context;
import android.util.AttributeSet;

import video.yixia.tv.bbfeedplayer.R;

/**
 * The tip layer of the friends players (BbFriends styles): the base tip layer's loading, error,
 * network and completion tips without the page player's title bar and next-video countdown.
 */
public class FriendsUiPlayerTipLayer extends AbsUiPlayerTipLayer {

    public FriendsUiPlayerTipLayer(Context context) {
        super(context);
    }

    public FriendsUiPlayerTipLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsUiPlayerTipLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.player_ui_popupwindow_tip;
    }
}
