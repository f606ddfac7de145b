/*
 * Shows a bottom share sheet with four buttons and sends the chosen share to ShareUtils. The
 * constructor runs share(bean) to build the share URL and store it back in the bean, then sets up
 * the window and content. Each button sets a share way code on the bean and calls
 * ShareUtils.dispatchShare; three of the buttons then report statistics or mark the share and
 * close the dialog. The dialog registers on EventBus in onCreate, unregisters in onDismiss and
 * closes itself on any config change event.
 */
package app.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareWay;

import annotation.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ad.model.AdBean;
import app.config.store.PlaybackStats;
import app.login.ShareManager;
import app.login.StatisticsHelper;
import app.share2.ShareDialog;
import screen.ScreenSize;
import config.ConfigChangeEvent;
import dialog.BaseDialog;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 底部弹出的分享对话框
 */
public class ShareDialog2 extends BaseDialog implements ShareDialog, View.OnClickListener,
        DialogInterface.OnDismissListener {

    /**
     * Log tag used by DebugLog in onDismiss.
     */
    public static final String TAG = "KgCommonShareNewDialog";
    public Activity activity;
    public View dialogView;

    public TextView wxButton;
    public TextView pyqButton;
    public TextView systemButton;
            public TextView linkButton;

    public ShareBean shareBean;
    /**
     * Time of the last accepted click, used by onClick to drop repeat taps within 200 ms.
     */
    public long lastClickTime = 0;

    /**
     * Built by share(bean) and written back into the bean as its web URL.
     */
    public String shareUrl;

    public ShareDialog.OnShareViewHideListener dismissListener;

    public ShareDialog.ShareWayListener wayListener;


    public ShareDialog2(@NonNull Activity context, @NonNull final ShareBean bean) {

        super(context);

        // With a null bean the constructor returns right after super, leaving activity, the views
        // and the window setup unset.
        if (bean == null) {
            return;
        }

        this.activity = context;

        share(bean);

        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);

        getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);

        setContentView(initViews());
        // Set after the content so the sheet spans the full width and wraps its height.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(this);
    }

    private View initViews() {
        dialogView = View.inflate(activity, R.layout.kg_v1_common_share_dialog_new, null);

        // A listener on the root sends taps outside the buttons to the last branch of onClick,
        // which closes the dialog.
        dialogView.setOnClickListener(this);

        LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.share_item_layout);
        layout.getLayoutParams().width = ScreenSize.getScreenWidth();

        wxButton = (TextView) dialogView.findViewById(R.id.share_wx);
        pyqButton = (TextView) dialogView.findViewById(R.id.share_pyq);
        systemButton = (TextView) dialogView.findViewById(R.id.share_system);
        linkButton = (TextView) dialogView.findViewById(R.id.share_link);
        wxButton.setOnClickListener(this);
        pyqButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);
        systemButton.setOnClickListener(this);

        return dialogView;
    }

    @Override
    public void share(ShareBean bean) {

        if (bean == null) {
            return;
        }

        this.shareBean = bean;
        // When buildShareUrl returns an empty string, the bean is stored but its web URL is left
        // as it was.
        shareUrl = ShareUtils.buildShareUrl(bean);

        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }

        // Adds mediaType only when it is positive and the URL does not already contain it.
        // Example: mediaType 3 and "p?a=1" become "p?a=1&mediaType=3".
        if (bean.getMediaType() > 0 && !shareUrl.contains("mediaType")) {
            Uri uri = Uri.parse(shareUrl);
            shareUrl = uri.buildUpon().appendQueryParameter("mediaType", String.valueOf(bean.getMediaType())).build().toString();
        }

        bean.setShareWebUrl(shareUrl);

    }

    @Override
    public void shareMedia(BbMediaItem media) {

    }

    @Override
    public void dismiss() {
        // Dismiss is skipped while activity is null or destroyed, so the dismiss listener and the
        // EventBus unregister do not run then.
        if (activity != null && !activity.isDestroyed()) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap is ignored only when the gap is positive and under 200 ms; a negative gap, for
        // example after a clock change, is accepted.
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // The share way codes 1, 2, 6 and 7 match the branches in ShareUtils.dispatchShare.
        if (v.getId() == R.id.share_wx) {
            if (wayListener != null) {
                wayListener.onShareWaySelected(ShareWay.WEIXIN_FRIEND);
            }
            shareBean.setShareWay(1);
            ShareUtils.dispatchShare(activity, shareBean);

            reportShare(1);
        } else if (v.getId() == R.id.share_pyq) {
            shareBean.setShareWay(2);
            if (wayListener != null) {
                wayListener.onShareWaySelected(ShareWay.WEIXIN_PYQ);
            }
            ShareUtils.dispatchShare(activity, shareBean);

            reportShare(2);
        } else if (v.getId() == R.id.share_system) {
            shareBean.setShareWay(6);
            ShareUtils.dispatchShare(activity, shareBean);
            // The statistics code for system share is 8, while its share way code is 6.
            reportShare(8);
        } else if (v.getId() == R.id.share_link) {
            shareBean.setShareWay(7);
            ShareUtils.dispatchShare(activity, shareBean);

            // The link path marks the share and closes the dialog without calling trackShareClick.
            PlaybackStats.getInstance().markShared();
            dismiss();

        } else {
            this.dismiss();
        }
    }

    @Override
    public void setFeedAd(AdBean ad) {

    }

    @Override
    public void setAnchorView(View view) {

    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent event) {
        // Closes the dialog on any config change event delivered by EventBus.
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is undone by the unregister call in onDismiss.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DebugLog.i(TAG, "onDismiss callback = " + dismissListener);
        // The hide listener runs before the EventBus unregister.
        if (dismissListener != null) {
            dismissListener.onShareViewHide();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setHideListener(ShareDialog.OnShareViewHideListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void setShareWayListener(ShareDialog.ShareWayListener listener) {
        this.wayListener = listener;
    }

    private void reportShare(int shareWay) {
        PlaybackStats.getInstance().markShared();
        // getCounts returns the start time at index 0 and the launch stamp at index 1. Both must
        // be non-null, because they are unboxed into long.
        Long[] at = ShareManager.getInstance().getCounts(shareBean.getVideoId());
        long startTs = at[0];
        long stampLaunch = at[1];

        StatisticsHelper.trackShareClick(shareBean, shareWay, startTs, stampLaunch);
        dismiss();
    }


    public static ShareDialog showDialog(@NonNull Activity context, @NonNull final ShareBean bean) {
        // Builds the dialog, shows it at once and returns it to the caller.
        ShareDialog dialog = new ShareDialog2(context, bean);
        dialog.show();
        return dialog;
    }

}
