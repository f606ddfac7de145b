/*
 * Bottom-anchored dialog for one media item with a download action and a favorite action. The
 * download entry is shown selected when the download component reports the item as installed.
 * Tapping download starts it through DownloadHelper, tapping favorite reports the action when the
 * network is up, and any tap dismisses the dialog.
 */
package app.feed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.cardlist.DownloadHelper;

import com.mirovex.v3.model.media.BbMediaItem;

import dialog.BaseDialog;

import app.download.component.DownloadManager2;

import app.account.PlayerHelper;

import service.ServiceLocator;

import app.toast.PromptHolder;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class MediaPopupDialog extends BaseDialog implements View.OnClickListener {

    public Context context;

    /**
     * Passed to the favorite report and to the download debug log.
     */
    public String source;


    public BbMediaItem media;

    public MediaPopupDialog(Context context, BbMediaItem mediaItem, String source) {
        super(context);
        this.context = context;
        this.media = mediaItem;
        this.source = source;


        // Window features must be requested before setContentView, which is why this precedes
        // building the content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);
        setContentView(createContentView());
        // Set after the content, so the dialog spans the screen width and wraps its content's
        // height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View createContentView() {

        View contentView = View.inflate(context, R.layout.kg_v1_card_popupwindow, null);
        TextView tv_download = (TextView) contentView.findViewById(R.id.popup_download);
        TextView tv_collect = (TextView) contentView.findViewById(R.id.popup_collect);

        if (media != null) {

            // The download component is looked up by key; if it or the media is missing, the
            // download entry stays unselected.
            DownloadManager2 downManager = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");

            if (downManager != null) {
                boolean isDown = downManager.isInstalled(media.getMediaId());
                tv_download.setSelected(isDown);
            }
        }

        tv_download.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_download) {
            if (media != null) {
                DebugLog.d("DevTest", "add download:" + source);
                // The context is cast to Activity, so this dialog must be built with an Activity
                // for the download action to work.
                DownloadHelper.downloadMediaItem((Activity)context, 4, media, null,true);
            }
        } else if (v.getId() == R.id.popup_collect) {
            // Offline taps only show a no-connection toast and report nothing.
            if (NetWorkTypeUtils.isNetworkAvailable(context)) {
                if (media != null) {
                    PlayerHelper.reportVideoAction(media.getMediaId(), source, true);
                    PromptHolder.getInstance().showToast(context, context.getString(R.string.kg_add_favorite));
                }
            } else {
                PromptHolder.getInstance().showToast(context, context.getString(R.string.net_tip_no_connect));
            }
        }
        // Runs for every click, so the dialog closes after either action whether or not it
        // succeeded.
        dismiss();
    }
}
