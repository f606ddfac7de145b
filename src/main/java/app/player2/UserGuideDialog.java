/*
 * Full-window guide overlay that closes when any part of its content is tapped. The type picks the
 * layout: GRAVITY_TYPE gets the gravity guide, and any other type gets the landscape or portrait
 * play guide according to the current orientation. When an anchor view is visible, the moreLy
 * block is placed by the anchor's visible size; otherwise it is hidden.
 */
package app.player2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import video.yixia.tv.lab.system.UIUtils;

import dialog.BaseDialog;

import video.yixia.tv.bbfeedplayer.R;

public class UserGuideDialog extends BaseDialog implements View.OnClickListener {

    public static final String PLAY_SCROLL_TYPE = "playScroll";
    public static final String GRAVITY_TYPE = "gravity";
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserGuideTypeDef{}


    /**
     * Returns null and shows nothing when the activity or the type is null; otherwise the returned
     * dialog is already showing.
     */
    public static UserGuideDialog show(Activity context,
                                       @UserGuideTypeDef String type,
                                       View anchorView) {
        if (context == null || type == null) return null;
        UserGuideDialog dialog = new UserGuideDialog(context, type, anchorView);
        dialog.show();
        return dialog;
    }

    public UserGuideDialog(Context context,
                           @UserGuideTypeDef String type,
                           View anchorView) {
        super(context);
        // requestFeature has to run before setContentView below, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(-1);

        View contentView = null;
        // PLAY_SCROLL_TYPE and any unrecognised string both take the else branch.
        if (GRAVITY_TYPE.equals(type)) {
            contentView = LayoutInflater.from(context).inflate(R.layout.bb_user_guide_play_gravity, null);
        } else {
            Resources resources = context.getResources();
            if (resources != null
                    && resources.getConfiguration() != null
                    && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                contentView = LayoutInflater.from(context).inflate(R.layout.bb_user_guide_play_landscape, null);
            } else {
                contentView = LayoutInflater.from(context).inflate(R.layout.bb_user_guide_play, null);
            }
        }
        contentView.setOnClickListener(this);
        setContentView(contentView);

        LinearLayout ly = contentView.findViewById(R.id.moreLy);
        if (anchorView != null && anchorView.getVisibility() == View.VISIBLE) {
            if (ly != null) {
                Rect rect = new Rect();
                // getLocalVisibleRect gives the visible part in the anchor's own coordinates, not
                // the screen's, so the margins below depend on the anchor's size and not on where
                // it sits.
                anchorView.getLocalVisibleRect(rect);
                // The cast requires moreLy's parent to be a RelativeLayout in every layout. The
                // top margin is the visible centre Y and the right margin is half the visible
                // width less 6dp; for a rect of 0,0,200,80 that is 40 and 100 minus 6dp in pixels.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ly.getLayoutParams();
                // 对齐锚点视图的中心
                params.setMargins(0, rect.centerY(), (rect.width() >> 1) - UIUtils.dipToPx(context, 6.f), 0);
                ly.setLayoutParams(params);
            }
        } else {
            // A null or invisible anchor hides the block.
            if (ly != null) {
                ly.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        UserGuideDialog.this.dismiss();
    }
}
