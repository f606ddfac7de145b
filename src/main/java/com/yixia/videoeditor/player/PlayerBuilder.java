package com.yixia.videoeditor.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videoeditor.player.controller.PlayerController;
import com.yixia.videoeditor.player.controller.PlayerControllerBase;
import com.yixia.videoeditor.player.controller.PlayerControllerFind;
import com.yixia.videoeditor.player.controller.PlayerControllerGuess;

/**
 * Makes a player inside a container, filling it. The kind: 1 an online video (MPVideoPlayer),
 * 2 a local file (MPLocalVideoPlayer). The style gives the online player its controls: 1 the home
 * feed's, 2 the discovery list's, 3 the discovery big item's; other styles (4, the recorder's
 * preview) have none.
 */
public class PlayerBuilder {

    public VideoPlayer create(Context context, ViewGroup container, int kind, int style) {
        VideoPlayer player;
        if (kind == 2) {
            player = new MPLocalVideoPlayer(context);
        } else {
            MPVideoPlayer online = new MPVideoPlayer(context);
            PlayerController controller = controller(context, style);
            if (controller != null) {
                online.setController(controller);
            }
            player = online;
        }
        container.addView((View) player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return player;
    }

    public VideoPlayer build(Context context, ViewGroup container, int kind, int style) {
        return create(context, container, kind, style);
    }

    private static PlayerController controller(Context context, int style) {
        switch (style) {
            case 1:
                return new PlayerControllerBase(context);
            case 2:
                return new PlayerControllerFind(context);
            case 3:
                return new PlayerControllerGuess(context);
            default:
                return null;
        }
    }
}
