/*
 * Shows a share-guide dialog whose background comes either from a picked coin node or, when
 * useCoinNode is false, from a config image URL, and reports its show and click events. showGuide
 * reports the show event and adds the fragment; initViews puts the reward config's share items on
 * the four share buttons as tags and starts the bitmap load, whose callback closes the dialog when
 * loading fails. The close button goes through dismiss() and back or outside touches through
 * onCancel(); both call the dismiss listener and report a click. The node is picked again at each
 * of these points and never stored.
 */
package redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import annotation.MayBeNull;

import app.activity.ShareConfig;
import app.prefs.BoboConfig;
import app.statistics.EventBuilder;
import app.ui.ShareHelper;

import com.kg.v1.model.ICoinNode;
import com.kg.v1.redpacket.RedPacketConfiguration;

import imageloader.BitmapTarget;
import imageloader.ImageLoader2;

import java.lang.ref.WeakReference;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 弹出的活动说明图
 */
public class RedpacketGuideDialog2 extends DialogFragment implements View.OnClickListener {
    public View wxButton;//微信
    public View pyqButton;//朋友圈
    public View f2fButton;//面对面
    public View qqButton;//qq
    public ImageView bgImage;//背景图
    public ImageView closeButton;//关闭图
    /**
     * Static, so it applies to every instance; when false a missing node is allowed and the URL
     * comes from the bb_activity_guide_imgurl config key.
     */
    public static boolean useCoinNode = true; //为 true 时图片地址取自节点，否则取自配置
    /**
     * Sent as "area" by dismiss(). Nothing but the close button resets it to 2; a failed image
     * load closes the dialog without going through dismiss().
     */
    public int area = 2;          //上报的点击区域

    public static final String TAG = "RedpacketGuideDialog";
    public static final String UNDERSCORE = "_";
    /**
     * showGuide sets a wrapper here; onCancel, dismiss and a failed image load call it with a null
     * DialogInterface.
     */
    public DialogInterface.OnDismissListener dismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    /**
     * Same as showGuide with no dismiss listener.
     */
    public static void showGuide(Activity activity) {
        showGuide(activity, null);
    }

    /**
     * 获得节点数据，上报展示事件后弹出引导窗
     *
     * @param activity activity
     */
    public static void showGuide(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        // With useCoinNode on and no node, it returns before reporting or showing anything; with
        // it off, node may be null and is not read.
        final ICoinNode node = RedPacketConfiguration.getInstance().pickNodeFromArray();
        if (node == null && useCoinNode) {
            return;
        }
        String tmpUrl = "";
        if (useCoinNode) {
            tmpUrl = node.getImageUrl();
        } else {
            tmpUrl = BoboConfig.getInstance().getString("bb_activity_guide_imgurl", null);
        }
        String urlId = tmpUrl;
        new EventBuilder()
                .addParam("id", StringUtils.maskNull(StringUtils.getUrlId(urlId)))
                .addParam("from", "1")
                .addParam("type", "3")
                .setEventName("red_popup_show")
                .report();
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment dialog = fm.findFragmentByTag(TAG);
        // A visible dialog under TAG stops a second one from being added; the show event above has
        // already been sent by then.
        if (dialog != null && dialog.isVisible()) {
            return;
        }
        RedpacketGuideDialog2 fragment = new RedpacketGuideDialog2();
        // The wrapper forwards only to a non-null caller listener, so a null argument still leaves
        // dismissListener set.
        fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialogInterface);
                }
            }
        });
        fragment.show(fm, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_Common);
    }

    @MayBeNull
    @Override
    public View onCreateView(LayoutInflater inflater, @MayBeNull ViewGroup container, @MayBeNull Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.kg_v1_red_packet_share_ui, container, false);
        initViews(dialogView);
        return dialogView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Any exception while setting the window animation is swallowed, leaving the dialog's
            // default animation.
            getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 初始化布局功能，按钮点击监听
     *
     * @param dialogView
     */
    private void initViews(View dialogView) {
        bgImage = dialogView.findViewById(R.id.red_packet_detail_bg);
        closeButton = dialogView.findViewById(R.id.icon_action_close);
        wxButton = dialogView.findViewById(R.id.kg_v1_wx);
        // All five buttons share this fragment as listener; onClick tells them apart by view id.
        wxButton.setOnClickListener(this);
        pyqButton = dialogView.findViewById(R.id.kg_v1_pyq);
        pyqButton.setOnClickListener(this);
        f2fButton = dialogView.findViewById(R.id.kg_v1_f2f);
        f2fButton.setOnClickListener(this);
        qqButton = dialogView.findViewById(R.id.kg_v1_qq);
        qqButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        //读取配置，把各分享平台的配置写到对应按钮的 tag 里
        ShareConfig rewardConfig = RedPacketConfiguration.getInstance().getRewardConfig();
        if (rewardConfig != null) {
            List<ShareConfig.ShareItem> shareItems = rewardConfig.shareItems;
            if (!CollectionUtil.empty(shareItems)) {
                for (ShareConfig.ShareItem shareItem : shareItems) {
                    if (shareItem != null) {
                        // Share item type picks the button: 1 wxButton, 2 pyqButton, 3 qqButton, 4
                        // f2fButton; other types are skipped, a later item of the same type
                        // replaces the earlier tag, and a button with no item keeps a null tag.
                        switch (shareItem.type) {
                            case 1:
                                wxButton.setTag(shareItem);
                                break;
                            case 2:
                                pyqButton.setTag(shareItem);
                                break;
                            case 3:
                                qqButton.setTag(shareItem);
                                break;
                            case 4:
                                f2fButton.setTag(shareItem);
                                break;
                            default:
                        }
                    }
                }
            }
        }
        ICoinNode node = RedPacketConfiguration.getInstance().pickNodeFromArray();
        // Same node rule as showGuide; returning here starts no image load, so the dialog stays
        // open without a background and no load failure closes it.
        if (node == null && useCoinNode) {
            return;
        }
        String tmpUrl = "";
        if (useCoinNode) {
            tmpUrl = node.getImageUrl();
        } else {
            tmpUrl = BoboConfig.getInstance().getString("bb_activity_guide_imgurl", null);
        }
        String url = tmpUrl;
        // The callback holds bgImage and this fragment only weakly and either sets the bitmap or
        // closes the dialog when the load finishes.
        ImageLoader2.getInstance().loadBitmap(getActivity(), url, new GuideImageCallback(bgImage, this));

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commit() throws IllegalStateException once the activity state is saved; it is caught and
        // printed, so the dialog is simply not shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or touch outside: notifies the listener with null, then reports a click with
        // area fixed at "2" rather than the area field, using the same node rule as showGuide.
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        ICoinNode node = RedPacketConfiguration.getInstance().pickNodeFromArray();
        if (node != null || !useCoinNode) {
            String url = useCoinNode ? node.getImageUrl() : BoboConfig.getInstance().getString("bb_activity_guide_imgurl", null);
            new EventBuilder()
                    .addParam("id", StringUtils.maskNull(StringUtils.getUrlId(url)))
                    .addParam("from", "1")
                    .addParam("type", "3")
                    .addParam("area", "2")
                    .setEventName("red_popup_click")
                    .report();
        }

    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss lets the dialog close even after the activity state is saved;
        // the click report then sends the current area, e.g. 2 after the close button.
        super.dismissAllowingStateLoss();
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        ICoinNode node = RedPacketConfiguration.getInstance().pickNodeFromArray();
        if (node != null || !useCoinNode) {
            String url = useCoinNode ? node.getImageUrl() : BoboConfig.getInstance().getString("bb_activity_guide_imgurl", null);
            new EventBuilder()
                    .addParam("id", StringUtils.maskNull(StringUtils.getUrlId(url)))
                    .addParam("from", "1")
                    .addParam("type", "3")
                    .addParam("area", String.valueOf(area))
                    .setEventName("red_popup_click")
                    .report();
        }
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        Activity activity = null;
        //找到上下文
        if (getContext() != null && getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        if (activity == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, " context is null or not Activity");
            }
            return;
        }
        if (vId == R.id.icon_action_close) {
            area = 2;
            dismiss();
        } else if (vId == R.id.kg_v1_pyq || vId == R.id.kg_v1_qq || vId == R.id.kg_v1_wx || vId == R.id.kg_v1_f2f) {
            // Button to area code: wx 3, qq 4, pyq 5, f2f 6; e.g. the pyq button reports area 5.
            // This click event carries no id parameter.
            int from = -1;
            if (vId == R.id.kg_v1_f2f) {
                from = 6;
            } else if (vId == R.id.kg_v1_pyq) {
                from = 5;
            } else if (vId == R.id.kg_v1_qq) {
                from = 4;
            } else if (vId == R.id.kg_v1_wx) {
                from = 3;
            }
            if (from > 0) {
                new EventBuilder()
                        .addParam("from", "1")
                        .addParam("type", "3")
                        .addParam("area", String.valueOf(from))
                        .setEventName("red_popup_click")
                        .report();
            }
            // The tag set in initViews, null when the reward config had no item for this button;
            // the dialog stays open after a share click.
            ShareConfig.ShareItem shareitem = (ShareConfig.ShareItem) v.getTag();
            ShareHelper.handleShareAction(activity, shareitem, true, 112, 7);
        }
    }


    /**
     * Bitmap回调 ,设置背景，根据回调成功和失败情形给予关闭弹窗
     */
    public static class GuideImageCallback extends BitmapTarget {
        /**
         * Weak references let the view and fragment be collected while a load is pending, so
         * either may be null when the result arrives.
         */
        public WeakReference<ImageView> imageViewRef;
        public WeakReference<RedpacketGuideDialog2> dialogRef;

        @Override
        public void onBitmapLoaded(@MayBeNull Bitmap bitmap) {
            ImageView bgImage = null;
            if (imageViewRef != null) {
                bgImage = imageViewRef.get();
            }
            // A null bitmap means the load failed. The dialog closes rather than showing an empty
            // background, and that close reports no click event.
            if (bitmap == null) {
                RedpacketGuideDialog2 dialog = dialogRef != null ? dialogRef.get() : null;
                // Only a dialog still added and not being removed is closed, so a load finishing
                // after the dialog went away does nothing.
                if (dialog != null && dialog.isAdded() && !dialog.isRemoving()) {
                    dialog.dismissAllowingStateLoss();
                    if (dialog.dismissListener != null) {
                        dialog.dismissListener.onDismiss(null);
                    }
                }
                return;
            }
            // If the view has been collected, the loaded bitmap is dropped.
            if (bgImage != null) {
                bgImage.setImageBitmap(bitmap);
            }
        }

        /**
         * Null arguments leave the matching reference null, which onBitmapLoaded treats as gone.
         */
        private GuideImageCallback(ImageView bgImage, RedpacketGuideDialog2 dialog) {
            if (bgImage != null) {
                imageViewRef = new WeakReference<ImageView>(bgImage);
            }
            if (dialog != null) {
                dialogRef = new WeakReference<RedpacketGuideDialog2>(dialog);
            }
        }
    }

}
