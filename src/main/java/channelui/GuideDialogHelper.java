package channelui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import imageloader.ImageLoader2;
import prefs.AppConfig;

/**
 * The user channel tab's first-visit guide: a full-screen dialog with the guide image the server
 * names in its config ("bb_user_channel_newer_guide_image_url"); a tap anywhere closes it.
 */
public class GuideDialogHelper {

    public static final String GUIDE_IMAGE_URL_KEY = "bb_user_channel_newer_guide_image_url";

    /**
     * Shows the guide over the activity; onDismissListener (may be null) hears when it closes.
     * Returns the dialog, or null when the activity is finishing.
     */
    public static Dialog showGuideDialog(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        ImageView guideView = new ImageView(activity);
        guideView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        guideView.setBackgroundColor(0x99000000);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageLoader2.getInstance().load(activity, guideView, AppConfig.getInstance().getString(GUIDE_IMAGE_URL_KEY, null), 0);
        dialog.setContentView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        return dialog;
    }
}
