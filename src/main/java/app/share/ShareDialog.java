/*
 * Shows a bottom-anchored share sheet for one ShareBean, with a row of share channels and a second
 * row of actions: link, report, delete, like, dislike, favourite, download and not interested. The
 * constructor first passes the bean through share(), which builds the share URL. It then builds
 * the view, and createView and setupShareWays read that bean to decide which controls are visible.
 * Taps reach onClick or onItemClick. These dispatch the share, adjust the local counts, post
 * EventBus events, record statistics and usually dismiss. onTouch records press timing and
 * coordinates, which trackShare forwards for ad shares. The instance registers on EventBus in
 * onCreate and unregisters in onDismiss, and show() and dismiss() create and release the ad
 * helper.
 */
package app.share;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareWay;
import com.kg.v1.skin.SkinChangeHelper;

import ad.model.AdBean;
import app.AppContext;
import app.api2.WebUrls;
import app.download.component.DownloadCallback;
import app.download.component.DownloadManager2;
import app.login.ShareAvailability;
import app.login.ShareManager;
import app.login.StatisticsHelper;
import app.social.SocialLogin;
import app.toast.DialogUtils;
import app.toast.PromptHolder;
import app.config.store.PlaybackStats;
import adolescent.AdolescentModeHelper;
import screen.ScreenSize;
import service.ServiceLocator;
import event.DownloadStateEvent;
import event.FavoriteEvent;
import event.LoginRequestEvent;
import event.ShareDeleteEvent;
import event.TransferUserChannelEvent;
import dialog.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;

/**
 * Acts as its own click, touch, item-click and dismiss listener, so every control wired in
 * createView reports back into this one instance. Callers use the share2 interface to inject the
 * media item, feed ad, anchor view and listeners after construction.
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener, ShareItemAdapter.OnItemClickListener, DialogInterface.OnDismissListener, View.OnTouchListener
        , app.share2.ShareDialog {

    /**
     * Log tag used by the debug output in onDismiss and onItemClick.
     */
    public static final String TAG = "KgCommonShareDialog";

    public Activity activity;
    public BbMediaItem mediaItem;
    public View mediaView;
    public View dialogView;
    /**
     * Milliseconds between the last ACTION_DOWN and ACTION_UP seen by onTouch; trackShare passes
     * it with the press coordinates to the ad bean.
     */
    public int clickDuration = 0;
    /**
     * Raw screen coordinates of the last press, set by onTouch for action buttons and by
     * onItemClick for channel items.
     */
    public int downX, downY;
    public int upX, upY;
    /**
     * Feed ad set through setFeedAd; trackShare reports only when it is non-null, and the
     * not-interested action passes it to showAd.
     */
    public AdBean trackCallback;
    /**
     * Told which ShareWay was picked before the share is dispatched.
     */
    public ShareWayListener itemClickListener;
    /**
     * Created in show() only when the share type supports ads; dismiss() hides its views,
     * unregisters it and nulls it, so a second dismiss skips this step.
     */
    public ShareAdHelper shareHelper;
    /**
     * Called from onDismiss once the window has actually closed.
     */
    public OnShareViewHideListener viewHideListener;
    // store all properties needed to share
    public ShareBean shareBean;
    //channel
    public RecyclerView shareRecycler;
    /**
     * Created anew by share() before its empty-URL early return, so setupShareWays can always add
     * to it once share() has run with a non-null bean.
     */
    public List<ShareItem> shareWays;
    public ShareItemAdapter shareAdapter;

    // btns
    public LinearLayout msmLayout, deleteLayout, emailLayout, linkLayout, reportLayout;
    /**
     * Action buttons of the second row; createView and setupShareWays set their visibility from
     * the bean.
     */
    public LinearLayout likeLayout, dislikeLayout, videoDislikeLayout, favLayout, downloadLayout;
    /**
     * Selected means the item is already installed according to the download manager, or a
     * download started here has succeeded.
     */
    public ImageView downloadImg;

    /**
     * The selected state of these images is the toggle state that onClick reads to decide between
     * adding and removing a vote or favourite.
     */
    public ImageView likeImg, dislikeImg, favImg;

    /**
     * Start from the bean's counts and change locally on each vote, without waiting for a server
     * reply.
     */
    public TextView upNumText, downNumText;

    // dividers
    public View secondColumnSplit;
    /**
     * Hidden as a whole for local videos and for comment shares.
     */
    public HorizontalScrollView secondColumnContainer;
    public TextView cancelText;

    /**
     * Share URL built by share(), with mediaType appended when needed, and also written back into
     * the bean.
     */
    public String shareUrl;
    /**
     * downTime measures press duration; lastClickTime drives the 200 ms press debounce in onTouch,
     * and all buttons share it.
     */
    public long downTime,lastClickTime;

    /**
     * With a null bean the constructor returns right after super, before any window setup.
     * share(bean) must run before createView, because createView and setupShareWays read shareBean
     * and append to the list that share() creates.
     */
    public ShareDialog(@NonNull Activity ctx, @NonNull ShareBean bean) {
        super(ctx);
        if (bean == null)
            return;

        activity = ctx;
        share(bean);

        // Orientation is read once at construction; rotating later does not re-run the layout
        // choice below.
        int orientation = CommonTools.isLandscape(activity) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // Android requires requestFeature before any content is set, so this must stay ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);
        setContentView(createView());

        // Landscape wraps the width so the sheet does not span the whole long edge; portrait fills
        // the width.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        // Routes the dismiss callback to onDismiss, which clears skin attributes, notifies the
        // hide listener and unregisters from EventBus.
        setOnDismissListener(this);
    }


    /**
     * Builds the dialog and shows it.
     */
    public static app.share2.ShareDialog createAndShow(@NonNull Activity context, @NonNull ShareBean bean) {
        // The constructor builds the view; show() then creates the ad helper, when the type
        // supports it, before the window appears.
        app.share2.ShareDialog dialog = new ShareDialog(context, bean);
        dialog.show();
        return dialog;
    }


    /**
     * Records the delete click straight away, but sends the request only from the confirm dialog's
     * positive button. The request posts videoIds set to the bean's share id; onClick dismisses
     * the share sheet right after this call, while the confirm dialog is still open.
     */
    private void deleteMediaItem() {

        StatisticsHelper.trackCardDelete(mediaItem);

        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.kg_confirm_clear_friend),
                activity.getString(R.string.kg_sex_selector_submit), activity.getString(R.string.kg_sex_selector_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("videoIds", shareBean.getShareId());
                        // DeleteCallback receives the mediaItem reference current at confirm time,
                        // so the success event names that item even if the field changes later.
                        NetGo.post(WebUrls.VideoApiPaths.videoDelete).addObjectParams(params)
                                .tag("tag_deleteMediaItem").requestType(0).enqueue(new DeleteCallback(mediaItem));
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Inner callback for the delete request; it turns server success into a ShareDeleteEvent.
     */
    public class DeleteCallback extends StringCallback {

        public BbMediaItem mediaItem;

        public DeleteCallback(BbMediaItem mediaItem) {
            this.mediaItem = mediaItem;
        }

        @Override
        public void onFailure(NetException e) {
            // Failure only shows a toast through the application context; no event is posted, so
            // listeners keep the item.
            PromptHolder.getInstance().showToast(AppContext.getContext(), "删除失败");
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            // If no media item was attached through shareMedia, the server delete still succeeds
            // but no ShareDeleteEvent is posted.
            if (mediaItem != null) {
                EventBus.getDefault().post(new ShareDeleteEvent(mediaItem.getMediaId()));
            }
        }
    }

    /**
     * Inflates and skins the sheet, finds every view, wires listeners, then applies the visibility
     * rules in order. Later rules override earlier ones: for example, an ad share hides likeLayout
     * even if the bean asked to show it.
     */
    private View createView() {
        dialogView = View.inflate(activity, R.layout.kg_v1_common_share_dialog, null);
        SkinManager.getInstance().applySkin(dialogView, true);
        // A tap on the root, outside any button, falls through to the final else branch of onClick
        // and dismisses.
        dialogView.setOnClickListener(this);

        shareRecycler = (RecyclerView) dialogView.findViewById(R.id.share_recycler_view);
        msmLayout = (LinearLayout) dialogView.findViewById(R.id.share_msm);
        emailLayout = (LinearLayout) dialogView.findViewById(R.id.share_email);
        linkLayout = (LinearLayout) dialogView.findViewById(R.id.share_link);
        reportLayout = (LinearLayout) dialogView.findViewById(R.id.share_report);
        deleteLayout = (LinearLayout) dialogView.findViewById(R.id.share_delete);

        likeLayout = (LinearLayout) dialogView.findViewById(R.id.share_like);
        dislikeLayout = (LinearLayout) dialogView.findViewById(R.id.share_dislike);
        videoDislikeLayout = (LinearLayout) dialogView.findViewById(R.id.share_video_dislike);
        favLayout = (LinearLayout) dialogView.findViewById(R.id.share_fav);

        downloadLayout = (LinearLayout) dialogView.findViewById(R.id.share_download);
        downloadImg = (ImageView) dialogView.findViewById(R.id.share_down_img);
        // Looked up by key from the service locator; if no manager is registered, downloadImg
        // simply stays unselected.
        DownloadManager2 manager = (DownloadManager2)ServiceLocator.getInstance().getService("component.bobo.download");
        if (manager != null) {
            // Marks download as already done when the manager reports this share id installed.
            downloadImg.setSelected(manager.isInstalled(shareBean.getShareId()));
        }
        cancelText = (TextView) dialogView.findViewById(R.id.share_cancel);

        likeImg = (ImageView) dialogView.findViewById(R.id.share_like_img);
        dislikeImg = (ImageView) dialogView.findViewById(R.id.share_dislike_img);
        favImg = (ImageView) dialogView.findViewById(R.id.share_fav_img);
        upNumText = (TextView) dialogView.findViewById(R.id.share_up_num);
        downNumText = (TextView) dialogView.findViewById(R.id.share_down_num);

        secondColumnSplit = dialogView.findViewById(R.id.second_column_split_line);
        secondColumnContainer = (HorizontalScrollView) dialogView.findViewById(R.id.second_column_container);

        // The split line's state set here is replaced by the video-type check below; only the
        // recycler's adolescent-mode hide persists.
        secondColumnSplit.setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.GONE: View.VISIBLE);
        shareRecycler.setVisibility(AdolescentModeHelper.getInstance().isActive() ? View.GONE: View.VISIBLE);

        // Must run after the findViewById calls above, because it sets states on likeImg,
        // favLayout and the other action views. Its visibility choices can still be overridden by
        // the share-type rules that follow.
        setupShareWays();

        // SMS and email are hidden here, and no later step in this class shows them again.
        msmLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);

        linkLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        likeLayout.setOnClickListener(this);
        dislikeLayout.setOnClickListener(this);
        videoDislikeLayout.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        // Touch listeners let onTouch record timing and position before the click fires. Channel
        // items report their coordinates through onItemClick instead.
        linkLayout.setOnTouchListener(this);
        reportLayout.setOnTouchListener(this);
        deleteLayout.setOnTouchListener(this);

        likeLayout.setOnTouchListener(this);
        dislikeLayout.setOnTouchListener(this);
        videoDislikeLayout.setOnTouchListener(this);
        favLayout.setOnTouchListener(this);
        downloadLayout.setOnTouchListener(this);


        // For a local video or a comment share the whole second row goes, including every action
        // button inside it.
        if (shareBean.getVideoType() == VideoType.LocalVideo || shareBean.getShareType() == ShareBean.TYPE_SHARE_COMMENT ) {
            secondColumnSplit.setVisibility(View.GONE);
            secondColumnContainer.setVisibility(View.GONE);
        } else {
            secondColumnSplit.setVisibility(View.VISIBLE);
            secondColumnContainer.setVisibility(View.VISIBLE);
        }

        // For a from value of 3, the favourite and both vote buttons are hidden.
        if (shareBean.getFrom() == 3) {
            favLayout.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
            dislikeLayout.setVisibility(View.GONE);
        }

        // Ad shares keep only link, delete and not interested, plus report when from is 18.
        // Whether each one shows still depends on the bean flags read in setupShareWays.
        if (shareBean.getShareType() == ShareBean.TYPE_SHARE_AD) {
            favLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
            dislikeLayout.setVisibility(View.GONE);
            if (shareBean.getFrom() != 18) {
                reportLayout.setVisibility(View.GONE);
            }
            msmLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
        } else if (shareBean.getShareType() == ShareBean.TYPE_SHARE_REDPACKET) {
            msmLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);

            likeLayout.setVisibility(View.GONE);
            dislikeLayout.setVisibility(View.GONE);
            videoDislikeLayout.setVisibility(View.GONE);
            favLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
        }
        return dialogView;
    }

    /**
     * Builds the channel row unless adolescent mode is on; in that mode the recycler is already
     * hidden, and only the action-button states below are applied.
     */
    private void setupShareWays() {
        if (!AdolescentModeHelper.getInstance().isActive()) {
            int shareType = shareBean.getShareType();
            // The configured list for this share type sets the order of channels; a null list
            // leaves the row empty but still attaches the adapter.
            List<ShareWay> shareWays = ShareConfigManager.getInstance().getShareWays(shareType);
            if (shareWays != null) {
                for (ShareWay shareWay : shareWays) {
                    ShareItem shareItem = new ShareItem();
                    shareItem.shareWay = shareWay;
                    // Each channel is added only when its availability check passes. MORE is
                    // always added. An enum value not listed in these cases adds nothing.
                    switch (shareWay) {
                        case WEIXIN_FRIEND:
                            if (ShareAvailability.isWechatShareEnabled()) {
                                shareItem.title = AppContext.getContext().getString(R.string.kg_share_wx_friend);
                                shareItem.iconRes = R.mipmap.kg_v1_weixin_share;
                                this.shareWays.add(shareItem);
                            }
                            break;
                        case WEIXIN_PYQ:
                            if (ShareAvailability.isWechatShareEnabled()) {
                                shareItem.title = AppContext.getContext().getString(R.string.kg_share_wx_pyq);
                                shareItem.iconRes = R.mipmap.kg_v1_pyq_share;
                                this.shareWays.add(shareItem);
                            }
                            break;
                        case QQ_FRIEND:
                            // An exception from the QQ availability check is printed and that
                            // channel is skipped; the loop carries on with the next way.
                            try {
                                if (ShareAvailability.isQqShareEnabled()) {
                                    shareItem.title = AppContext.getContext().getString(R.string.kg_share_qq_friend);
                                    shareItem.iconRes = R.mipmap.kg_v1_qq_share;
                                    this.shareWays.add(shareItem);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case QQ_KJ:
                            try {
                                if (ShareAvailability.isQqShareEnabled()) {
                                    shareItem.title = AppContext.getContext().getString(R.string.kg_share_qq_kj);
                                    shareItem.iconRes = R.mipmap.kg_v1_qqkj_share;
                                    this.shareWays.add(shareItem);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Unlike the cases above, SINA, MORE and USER_CHANNEL build a fresh
                        // ShareItem and set shareWay again, which gives the same result as reusing
                        // the first item.
                        case SINA:
                            if (ShareAvailability.isSinaShareEnabled()) {
                                shareItem = new ShareItem();
                                shareItem.title = AppContext.getContext().getString(R.string.kg_share_sina);
                                shareItem.iconRes = R.mipmap.kg_v1_sina_share;
                                shareItem.shareWay = ShareWay.SINA;
                                this.shareWays.add(shareItem);
                            }
                            break;
                        case MORE: {
                            // Picks the day icon in the default skin mode and the night icon
                            // otherwise.
                            boolean isMode = SkinChangeHelper.getInstance().isDefaultMode();
                            shareItem = new ShareItem();
                            shareItem.title = AppContext.getContext().getString(R.string.kg_share_more);
                            shareItem.iconRes = isMode ? R.mipmap.kg_v1_share_more_dmodel : R.mipmap.kg_v1_share_more_night;
                            shareItem.shareWay = ShareWay.MORE;
                            this.shareWays.add(shareItem);
                        }
                        break;
                        case USER_CHANNEL:
                            if (ShareManager.getInstance().isEnabled()) {
                                shareItem = new ShareItem();
                                shareItem.shareWay = ShareWay.USER_CHANNEL;
                                shareItem.title = AppContext.getContext().getString(R.string.kg_share_video_to_channel);
                                shareItem.iconRes = R.mipmap.kg_v1_share_video_to_channel_dmodel;
                                this.shareWays.add(shareItem);
                            }
                            break;
                    }
                }
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            shareRecycler.setLayoutManager(layoutManager);
            shareRecycler.setHasFixedSize(true);
            // An existing adapter is kept and refilled, so calling this again replaces the items
            // instead of stacking adapters.
            if (shareAdapter == null) {
                shareAdapter = new ShareItemAdapter(activity);
            }
            shareAdapter.setListener(this);
            shareRecycler.setAdapter(shareAdapter);
            shareAdapter.setItems(this.shareWays, shareBean.getShareType());
            shareAdapter.notifyDataSetChanged();
        }

        // Vote and favourite selection come from the bean. favLayout is hidden whatever the bean
        // says, so the favourite branch of onClick is reached only if something shows it again.
        likeImg.setSelected(shareBean.isUp());
        dislikeImg.setSelected(shareBean.isDown());
        favImg.setSelected(shareBean.isFav());
        likeLayout.setVisibility(shareBean.isShowUp() ? View.VISIBLE : View.GONE);
        dislikeLayout.setVisibility(shareBean.isShowDown() ? View.VISIBLE : View.GONE);
        favLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(shareBean.isShowDelete() ? View.VISIBLE : View.GONE);
        reportLayout.setVisibility(shareBean.isShowReport() ? View.VISIBLE : View.GONE);

        // Download needs both ShareManager readiness and the bean's permission flag.
        boolean isDownloadEnable = ShareManager.getInstance().isReady();
        this.downloadLayout.setVisibility((isDownloadEnable && shareBean.isShowDownLoad()) ? View.VISIBLE : View.GONE);
        this.videoDislikeLayout.setVisibility(shareBean.isShowDisLike() ? View.VISIBLE:View.GONE);

        upNumText.setText(String.valueOf(shareBean.getUpNum()));
        downNumText.setText(String.valueOf(shareBean.getDownNum()));
    }


    /**
     * share to sms
     */
    private void shareBySms() {
        // Replaces the {source} placeholder in the bean's web URL with 6, and sends title and link
        // as the SMS body through an smsto: view intent.
        if (shareBean == null)
            return;

        String url = shareBean.getShareWebUrl();
        String subject = ShareUtils.getShareTitleText(this.activity, shareBean);
        String htmlText = url.replace("{source}", "6");

        Uri smsUri = Uri.parse("smsto:");
        Intent shareIntent = new Intent(Intent.ACTION_VIEW, smsUri);
        shareIntent.putExtra("sms_body", subject + "\n" + htmlText);

        // Any exception, not only a missing SMS app, shows the app-not-installed toast.
        try {
            activity.startActivity(shareIntent);
        } catch (Exception e) {
            PromptHolder.getInstance().showToast(activity, activity.getString(R.string.app_not_install));
        }
    }

    private void shareByEmail() {
        if (shareBean == null)
            return;

        // Sends a plain send intent with the title as subject and the link as text; {source}
        // becomes 5 here.
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("plain/text");
        String subject = ShareUtils.getShareTitleText(this.activity, shareBean);
        String url = shareBean.getShareWebUrl();
        String htmlText = url.replace("{source}", "5");

        // title
        it.putExtra(Intent.EXTRA_SUBJECT, subject);
        // content
        it.putExtra(Intent.EXTRA_TEXT, "" + htmlText);

        // Only ActivityNotFoundException is caught here; other failures propagate.
        try {
            activity.startActivity(it);
        } catch (ActivityNotFoundException e) {
            PromptHolder.getInstance().showToast(activity, activity.getString(R.string.app_not_install));
        }
    }

    /**
     * super.dismiss runs only while the activity is alive and not finishing, so onDismiss fires
     * only in that case. The ad helper is released either way.
     */
    @Override
    public void dismiss() {

        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }

        if (shareHelper != null) {
            shareHelper.hideAdViews();
            shareHelper.unregister();
            shareHelper = null;
        }
    }

    /**
     * Each branch performs one action. Vote and favourite leave the sheet open; the other branches
     * dismiss it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_delete) {
            // Only opens the confirm dialog; the sheet closes at once, and the request is sent
            // later only if the user confirms.
            deleteMediaItem();
            dismiss();
        } else if (id == R.id.share_msm) {
            shareBySms();
            PlaybackStats.getInstance().markShared();
            // getCounts is read at indexes 0 and 1, so it must return at least two entries. The
            // channel code 6 matches the {source} value used in shareBySms.
            Long[] times = ShareManager.getInstance().getCounts(this.shareBean.getVideoId());
            StatisticsHelper.trackShareClick(this.shareBean, 6, times[0], times[1]);
            dismiss();
        } else if (id == R.id.share_email) {
            shareByEmail();
            PlaybackStats.getInstance().markShared();
            Long[] times = ShareManager.getInstance().getCounts(this.shareBean.getVideoId());
            StatisticsHelper.trackShareClick(this.shareBean, 5, times[0], times[1]);
            dismiss();
        } else if (id == R.id.share_link) {
            // Ad shares copy the URL to the clipboard and report ad event 308. Other shares set
            // share way 7 and go through the common dispatcher.
            if (this.shareBean.getShareType() == ShareBean.TYPE_SHARE_AD) {
                ShareUtils.copyToClipboard(this.shareBean.getShareWebUrl());
                trackShare(308);
            } else {
                this.shareBean.setShareWay(7);
                ShareUtils.dispatchShare(this.activity, shareBean);
            }
            PlaybackStats.getInstance().markShared();
            dismiss();
        } else if (id == R.id.share_report) {
            //举报
            ShareManager.getInstance().share(activity, shareBean);
            dismiss();
        } else if (id == R.id.share_like) {
            //顶
            int voteType = likeImg.isSelected() ? -1 : 1;
            ShareManager.getInstance().onShareClick(voteType, shareBean);
            likeImg.setSelected(!likeImg.isSelected());

            //已经踩选中，顶被选，刷新踩数量
            if (likeImg.isSelected() && dislikeImg.isSelected()) {
                dislikeImg.setSelected(false);
                shareBean.setDownNum(shareBean.getDownNum() - 1);
                downNumText.setText(String.valueOf(shareBean.getDownNum()));
            }

            // Applied after the dislike correction, so both counts stay in step with the two
            // toggles.
            shareBean.setUpNum(shareBean.getUpNum() + (likeImg.isSelected() ? 1 : -1));
            upNumText.setText(String.valueOf(shareBean.getUpNum()));

            //statistics
            Long[] timeStamp = ShareManager.getInstance().getCounts(shareBean.getVideoId());
            StatisticsHelper.trackVideoVote(shareBean, true, "1", String.valueOf(voteType), timeStamp[0], timeStamp[1]);
        } else if (id == R.id.share_dislike) {
            //踩
            int voteType = dislikeImg.isSelected() ? -2 : 2;
            ShareManager.getInstance().onShareClick(voteType, shareBean);
            dislikeImg.setSelected(!dislikeImg.isSelected());

            //已经顶选中，踩被选，刷新顶数量
            if (dislikeImg.isSelected() && likeImg.isSelected()) {
                likeImg.setSelected(false);
                shareBean.setUpNum(shareBean.getUpNum() - 1);
                upNumText.setText(String.valueOf(shareBean.getUpNum()));
            }

            shareBean.setDownNum(shareBean.getDownNum() + (dislikeImg.isSelected() ? 1 : -1));
            downNumText.setText(String.valueOf(shareBean.getDownNum()));

            //statistics
            Long[] timeStamp = ShareManager.getInstance().getCounts(shareBean.getVideoId());
            StatisticsHelper.trackVideoVote(shareBean, false, "1", String.valueOf(voteType), timeStamp[0], timeStamp[1]);
        } else if (id == R.id.share_fav) {
            //收藏
            boolean fav = favImg.isSelected();
            ShareManager.getInstance().onShareResult(shareBean, !fav);

            FavoriteEvent favoriteEvent = new FavoriteEvent(!fav, shareBean.getShareId());
            favImg.setSelected(!fav);
            EventBus.getDefault().post(favoriteEvent);

            PlaybackStats.getInstance().setFavorited(!fav);

            StatisticsHelper.trackFavorite(shareBean);

        } else if (id == R.id.share_cancel) {
            dismiss();
        } else if (id == R.id.share_download) {
            // With write-storage permission the sheet closes first, then the download starts. The
            // callback marks downloadImg and posts a DownloadStateEvent with the video id. Without
            // the permission a LoginRequestEvent is posted and the sheet stays open.
            if (ContextCompat.checkSelfPermission(this.activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                dismiss();
                ShareManager.getInstance().shareTo(activity,13,shareBean, new DownloadCallback() {
                    @Override
                    public void onSuccess(Object ret) {
                        downloadImg.setSelected(true);
                        DownloadStateEvent event = new DownloadStateEvent(shareBean.getVideoId(),true);
                        EventBus.getDefault().post(event);
                    }
                });
            } else {
                EventBus.getDefault().post(new LoginRequestEvent());
            }
        } else if (id == R.id.share_video_dislike) {
            // Runs only when an anchor view was set through setAnchorView; the sheet closes in
            // both cases.
            if (mediaView != null) {
                ShareManager.getInstance().showAd(this.activity, trackCallback, mediaItem, mediaView);
                StatisticsHelper.trackUninterestedClick(2, mediaItem);
            }
            dismiss();
        } else {
            dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDismiss, which also stops TransferUserChannelEvent
        // delivery.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the skin attributes collected for dialogView when the window closes.
        SkinManager.with(dialogView).cleanAttrs(true);
        DebugLog.i(TAG,"onDismiss callback = " + viewHideListener);
        if (null != viewHideListener) {
            viewHideListener.onShareViewHide();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Feeds clickDuration and the press coordinates that trackShare later reports.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int eventX,eventY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();

                long secendClickTime = downTime;

                // ignore a second press within 200 ms of the previous one
                if(secendClickTime - lastClickTime < 0){
                    lastClickTime = secendClickTime;
                }else if(secendClickTime - lastClickTime < 200){
                    return true;
                }
                lastClickTime = secendClickTime;
                eventX = (int) event.getRawX();
                eventY = (int) event.getRawY();
                downX = eventX;
                downY = eventY;
                return false;
            case MotionEvent.ACTION_MOVE:
                break;
            // Runs before the view performs its click, so onClick and trackShare see the duration
            // and up position of this same press.
            case MotionEvent.ACTION_UP:
                //计算时长
                long endTime = System.currentTimeMillis();// 结束时间
                long duration = endTime - downTime;
                clickDuration = (int) duration;

                eventX = (int) event.getRawX();
                eventY = (int) event.getRawY();
                upX = eventX;
                upY = eventY;
                break;
        }
        // Not consuming the event lets the normal click handling run.
        return false; //不消耗此事件
    }

    /**
     * Delivered on the main thread. It tracks success only for a matching video id, but dismisses
     * for any such event, which closes a sheet left open by the USER_CHANNEL choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransferUserChannelEvent(TransferUserChannelEvent event) {
        if (shareBean != null && TextUtils.equals(event.videoId, shareBean.getVideoId())) {
            Map<String, String> trackParams = shareBean.getMediaParams();
            // Adds the way entry to the map returned by getMediaParams before reporting
            // topic_tran_success.
            trackParams.put("way", "0");
            StatisticsHelper.trackEventWithParams("topic_tran_success", trackParams);
        }
        dismiss();
    }

    @Override
    public void show() {
        // The helper is created before super.show, so it exists when the window appears. After a
        // dismiss it was nulled, so a later show creates it again.
        if (this.shareBean != null && ShareAdHelper.isAdShareSupported(this.shareBean.getShareType())) {
            shareHelper = new ShareAdHelper(this);
        }
        super.show();
    }

    /**
     * Resets the channel list and stores the bean. When the built URL is empty it returns without
     * writing a web URL into the bean.
     */
    @Override
    public void share(ShareBean bean) {
        if (bean == null)
            return;

        this.shareBean = bean;
        this.shareWays = new ArrayList<>();

        shareUrl = ShareUtils.buildShareUrl(bean);
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        // The contains check matches the text anywhere in the URL. Example: a URL whose query is
        // id=1, with media type 2, gains &mediaType=2; a media type of 0 or below adds nothing.
        if (bean.getMediaType() > 0 && !shareUrl.contains("mediaType")) {
            shareUrl = Uri.parse(shareUrl).buildUpon().appendQueryParameter("mediaType", String.valueOf(bean.getMediaType()))
                    .build().toString();
        }
        this.shareBean.setShareWebUrl(shareUrl);
    }

    @Override
    public void shareMedia(BbMediaItem bbMediaItem) {
        this.mediaItem = bbMediaItem;
    }

    @Override
    public void setFeedAd(AdBean callback) {
        this.trackCallback = callback;
    }

    @Override
    public void setAnchorView(View view) {
        this.mediaView = view;
    }

    @Override
    public void setHideListener(OnShareViewHideListener listener) {
        this.viewHideListener = listener;
    }

    @Override
    public void setShareWayListener(ShareWayListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Reports only for ad shares that have a feed ad. It passes press duration, down and up
     * coordinates and screen size to the ad bean, then sends the given event id to handleAd.
     */
    private void trackShare(int ads) {
        if (this.shareBean.getShareType() == ShareBean.TYPE_SHARE_AD) {
            AdBean adCallback = this.trackCallback;
            if (adCallback != null) {
                this.trackCallback.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY, ScreenSize.getWidth(), ScreenSize.getHeight());
                ShareManager.getInstance().handleAd(adCallback, ads);
            }
        }
    }

    /**
     * Notifies the listener first, then maps the chosen way to a share-way code, a statistics
     * channel and an ad event id. USER_CHANNEL opens a page and leaves the sheet open; every other
     * choice records statistics and dismisses.
     */
    @Override
    public void onItemClick(ShareItem shareItem, int pos, int downX, int downY) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "onItemClick shareTitle = " + shareItem.title);
        }
        clickDuration = pos;
        this.downX = downX;
        this.downY = downY;

        if (itemClickListener != null) {
            itemClickListener.onShareWaySelected(shareItem.shareWay);
        }

        // Stays 0 when QQ is not installed, so the share click is still recorded with channel 0.
        int channel = 0;
        if (shareItem.shareWay == ShareWay.WEIXIN_PYQ) {
            this.shareBean.setShareWay(2);
            ShareUtils.dispatchShare(this.activity, this.shareBean);
            this.trackShare(310);
            channel = 2;
        } else if (shareItem.shareWay == ShareWay.WEIXIN_FRIEND) {
            this.shareBean.setShareWay(1);
            ShareUtils.dispatchShare(this.activity, this.shareBean);
            this.trackShare(309);
            channel = 1;
        } else if (shareItem.shareWay == ShareWay.QQ_FRIEND) {
            // Without QQ installed only a toast is shown, but ad event 311 is still reported.
            if (SocialLogin.getInstance(this.activity).isQqInstalled()) {
                this.shareBean.setShareWay(3);
                channel = 3;
                ShareUtils.dispatchShare(this.activity, this.shareBean);
            } else {
                PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.qq_dialog_msg_no_qq_app);
            }
            this.trackShare(311);
        } else if (shareItem.shareWay == ShareWay.QQ_KJ) {
            if (SocialLogin.getInstance(this.activity).isQqInstalled()) {
                this.shareBean.setShareWay(4);
                channel = 4;
                ShareUtils.dispatchShare(this.activity, this.shareBean);
            } else {
                PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.qq_dialog_msg_no_qq_app);
            }
            this.trackShare(312);
        }    else if (shareItem.shareWay == ShareWay.SINA) {
            this.shareBean.setShareWay(5);
            // Note the split: SINA sets share way 5 but reports channel 7; MORE sets 6 and reports
            // 8.
            channel = 7;
            ShareUtils.dispatchShare(this.activity, this.shareBean);
            this.trackShare(313);
        }
        else if (shareItem.shareWay == ShareWay.MORE) {
            this.shareBean.setShareWay(6);
            channel = 8;
            ShareUtils.dispatchShare(this.activity, this.shareBean);
            this.trackShare(306);
        }
     else if (shareItem.shareWay == ShareWay.USER_CHANNEL) {
            shareBean.setShareWay(8);
            channel = 9;
            // Opens the channel page with video id, media type and from value; the sheet waits for
            // TransferUserChannelEvent to close it.
            ShareManager.getInstance().openPage(activity, shareBean.getVideoId(), String.valueOf(shareBean.getMediaType()), shareBean.getFrom());
            StatisticsHelper.trackTopicTransClick(shareBean);
        }

        // 除了分享到频道外，其他寸放统计
        if (shareItem.shareWay != ShareWay.USER_CHANNEL) {
            PlaybackStats.getInstance().markShared();
            Long[] times = ShareManager.getInstance().getCounts(this.shareBean.getVideoId());
            StatisticsHelper.trackShareClick(this.shareBean, channel, times[0], times[1]);
            dismiss();
        }
    }
}
