package com.daldevik.module.primaryplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The area a page gives the player to play in (player_area): the player module puts its video and
 * controller views into it. The facade configures it with the play style before a player takes it,
 * and marks it active while a video plays in it; an active area keeps the screen on.
 */
public class PolyView extends FrameLayout {

    public PlayStyle playStyle;
    public int requestState;

    public PolyView(Context context) {
        super(context);
    }

    public PolyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PolyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The style of the player about to use this area, and the facade's view request state (1 once
     * a player has asked for the view, 0 after it was released).
     */
    public void configure(PlayStyle playStyle, int requestState) {
        this.playStyle = playStyle;
        this.requestState = requestState;
    }

    public void setActive(boolean active) {
        setKeepScreenOn(active);
    }
}
