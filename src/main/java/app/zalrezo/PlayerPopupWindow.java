/*
 * Base for the player's popup windows: the constructor asks the subclass for its view and sets a
 * fixed width from the margin_170 dimension, wrap-content height, a transparent background and no
 * animation. The window is focusable and touchable outside.
 */
package app.zalrezo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import video.yixia.tv.bbfeedplayer.R;

public abstract class PlayerPopupWindow extends PopupWindow {
    public Context context;
    public View contentView;
    public PlayerHost host;

    public PlayerPopupWindow(Context context, PlayerHost host) {
        super(context);
        this.context = context;
        this.host = host;
        contentView = createContentView();
        setWidth((int) context.getResources().getDimension(R.dimen.margin_170));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(0);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Called from the base constructor after context and host are set but before the subclass's
     * own fields are initialized, so implementations can rely only on those two.
     */
    public abstract View createContentView();

}
