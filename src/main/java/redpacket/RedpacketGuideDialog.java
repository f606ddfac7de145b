/*
 * Shows a full-width popup whose entrance image and jump link come from the red-packet node picked
 * by RedPacketConfiguration, or from BoboConfig preferences when useServerConfig is false. tryShow
 * runs the display conditions through ExcuteConditionLogic and, if they pass, opens
 * RedpacketGuideDialog2 for share-enabled nodes or this dialog otherwise. showDialog reports a
 * show event and adds the fragment unless one with the same tag is already visible. Every method
 * picks the node again rather than storing it. Closing through dismiss, cancel or a failed image
 * load calls the dismiss listener with a null argument, and the first two also report a click
 * event.
 */
package redpacket;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.prefs.BoboConfig;
import app.statistics.EventBuilder;
import app.webview.WebPageLauncher;

import com.mirovex.statistic.LoginSource;
import com.kg.v1.model.ICoinNode;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.redpacket.ExcuteConditionLogic;
import com.kg.v1.redpacket.RedPacketConfiguration;

import imageloader.BitmapTarget;
import imageloader.ImageLoader2;

import java.lang.ref.WeakReference;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class RedpacketGuideDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "RedpacketGuideDialog";
    public ImageView entranceView;
    public ImageView cancelView;
    /**
     * Called with null rather than a DialogInterface, from dismiss, onCancel and a failed image
     * load.
     */
    public DialogInterface.OnDismissListener dismissListener;
    // when false, the guide image and link come from local preferences instead of the server node
    public static boolean useServerConfig = true;

    /**
     * Returns false at once when no node is available; otherwise returns whatever execute()
     * yields. Login is required only for share-enabled nodes. The callback ignores its node
     * argument and branches on the node captured here.
     */
    public static boolean tryShow(Activity activity, DialogInterface.OnDismissListener listener) {
        final RedPacketNode coinNode = RedPacketConfiguration.getInstance().pickNodeFromArray();
        if (coinNode == null) {
            return false;
        }
        coinNode.setClientType(1);

        return new ExcuteConditionLogic<RedPacketNode>() {
            @Override
            public void onConditionResult(boolean isShow, RedPacketNode redPacketNode) {
                if (isShow) {
                    if (coinNode.isShareEnabled()) {
                        RedpacketGuideDialog2.showGuide(activity, listener);
                    } else {
                        RedpacketGuideDialog.showDialog(activity, listener);
                    }
                }
            }
        }.setRecordCount(true).setMode(1).setRequireLogin(coinNode.isShareEnabled()).execute();
    }

    /**
     * With useServerConfig true and no node, nothing is reported or shown. With it false, a null
     * node is allowed because the ternary below never dereferences it, and the image URL comes
     * from the bb_activity_guide_imgurl preference.
     */
    public static void showDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        final ICoinNode coinNode = RedPacketConfiguration.getInstance().pickNodeFromArray();
        if (coinNode == null && useServerConfig) {
            return;
        }
        String imgUrl = useServerConfig ? coinNode.getImageUrl() :
                BoboConfig.getInstance().getString("bb_activity_guide_imgurl", null);
        // The show event is reported before the duplicate check, so a call blocked by a visible
        // dialog still counts as a show.
        new EventBuilder().addParam("id", StringUtils.maskNull(StringUtils.getUrlId(imgUrl)))
                .addParam("from", "1")
                .addParam("type", "2")
                .setEventName("red_popup_show")
                .report();

        FragmentManager f = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = f.findFragmentByTag(TAG);
        // Only a visible fragment blocks; one that is added but not yet visible lets a second
        // dialog be created.
        if (fragment != null && fragment.isVisible()) {
            return;
        }
        RedpacketGuideDialog dialog = new RedpacketGuideDialog();
        dialog.setDismissListener(listener);
        dialog.show(f, TAG);
    }

    /**
     * Same as showDialog with no dismiss listener.
     */
    public static void show4(Activity activty) {
        showDialog(activty, null);
    }


    // statistics area: 1 = entrance opened, 2 = closed
    public int clickArea = 2;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.redpacket_guide_dialog, container, false);
        initViews(v);
        return v;
    }

    /**
     * Click listeners are attached before the node check, so both buttons work even when no image
     * is loaded.
     */
    private void initViews(View v) {
        entranceView = v.findViewById(R.id.iv_redpacket_guide_entrance);
        cancelView = v.findViewById(R.id.iv_redpacket_guide_cancel);
        entranceView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        final ICoinNode coinNode = RedPacketConfiguration.getInstance().pickNodeFromArray();
        if (coinNode == null && useServerConfig) {
            return;
        }
        String imgUrl = useServerConfig ? coinNode.getImageUrl() :
                BoboConfig.getInstance().getString("bb_activity_guide_imgurl", null);
        // The callback holds only weak references, so a load that finishes after the dialog is
        // gone neither keeps it alive nor touches it.
        ImageLoader2.getInstance()
                .loadImage(getActivity(),
                        imgUrl,
                        new GuideImageCallback(entranceView, this));
    }

    /**
     * Uses dismissAllowingStateLoss so closing after the activity saved its state does not throw.
     * The listener runs before the node check, so it fires even when no event can be reported.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        final ICoinNode coinNode = RedPacketConfiguration.getInstance().pickNodeFromArray();
        if (coinNode == null && useServerConfig) {
            return;
        }
        String imgUrl = useServerConfig ? coinNode.getImageUrl() :
                BoboConfig.getInstance().getString("bb_activity_guide_imgurl", null);
        new EventBuilder().addParam("id", StringUtils.maskNull(StringUtils.getUrlId(imgUrl)))
                .addParam("from", "1")
                .addParam("type", "2")
                .addParam("area", String.valueOf(clickArea))
                .setEventName("red_popup_click")
                .report();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any failure here, such as a missing dialog, is swallowed and the default animation and
        // size remain.
        try {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams mParams = window.getAttributes();
                mParams.windowAnimations = android.R.style.Animation_Dialog;
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Back press or outside touch lands here, not in dismiss(), so the event is reported
     * separately and always with area 2.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        final ICoinNode coinNode = RedPacketConfiguration.getInstance().pickNodeFromArray();
        if (coinNode == null && useServerConfig) {
            return;
        }
        String imgUrl = useServerConfig ? coinNode.getImageUrl() :
                BoboConfig.getInstance().getString("bb_activity_guide_imgurl", null);
        new EventBuilder().addParam("id", StringUtils.maskNull(StringUtils.getUrlId(imgUrl)))
                .addParam("from", "1")
                .addParam("type", "2")
                .addParam("area", "2")
                .setEventName("red_popup_click")
                .report();
    }

    /**
     * With server config and no node, the entrance just closes. An empty URL also closes without
     * launching, leaving clickArea at its current value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_redpacket_guide_entrance:
                final ICoinNode coinNode = RedPacketConfiguration.getInstance().pickNodeFromArray();
                if (coinNode == null && useServerConfig) {
                    dismiss();
                    return;
                }
                String url = useServerConfig ? coinNode.getJumpUrl() :
                        BoboConfig.getInstance().getString("bb_activity_guide_linkurl", null);
                if (!TextUtils.isEmpty(url)) {
                    clickArea = 1;
                    new WebPageLauncher.ActionJumpBuilder(getActivity())
                            .setUrl(url)
                            .setNewTask(true)
                            .setSource(LoginSource.MINE_TAB_POP)
                            .setType(4)
                            .build()
                            .launch();
                }
                dismiss();
                break;
            case R.id.iv_redpacket_guide_cancel:
                clickArea = 2;
                dismiss();
                break;
        }
    }

    /**
     * Style 0 keeps the normal dialog frame, with Dialog_Common as the theme.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.Dialog_Common);
    }

    /**
     * Puts the loaded bitmap on the entrance view or, on failure, closes the dialog if it is still
     * attached.
     */
    public static class GuideImageCallback extends BitmapTarget {

        public WeakReference<ImageView> imageViewRef;
        public WeakReference<RedpacketGuideDialog> dialogRef;
        public GuideImageCallback(ImageView imageView, RedpacketGuideDialog dialog) {
            if (imageView != null) {
                imageViewRef = new WeakReference<>(imageView);
            }
            if (dialog != null) {
                dialogRef = new WeakReference<>(dialog);
            }
        }

        @Override
        public void onBitmapLoaded(@Nullable Bitmap bitmap) {
            final ImageView imageView = imageViewRef != null ? imageViewRef.get() : null;
            // A failed load returns a null bitmap and closes the dialog instead of leaving an
            // empty entrance image; that close reports no click event.
            if (bitmap == null) {
                RedpacketGuideDialog dialog = dialogRef != null ? dialogRef.get() : null;
                // Skips the close when the dialog is detached or already being removed, so the
                // listener is not called twice.
                if (dialog != null && dialog.isAdded() && !dialog.isRemoving()) {
                    dialog.dismissAllowingStateLoss();
                    if (dialog.dismissListener != null) {
                        dialog.dismissListener.onDismiss(null);
                    }
                }
            } else if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Uses commit, not commitAllowingStateLoss; if state is already saved the
     * IllegalStateException is caught and the popup is simply not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }
}
