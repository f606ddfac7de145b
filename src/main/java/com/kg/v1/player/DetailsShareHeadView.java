/*
 * A header block for a media details page that shows up and down vote counts, a download button,
 * share buttons and an optional external see-more link. Child views are looked up in
 * onFinishInflate, so the layout must be inflated before bindData, clicks or the other public
 * methods are used. setMovieInfoVisibility and refreshLikeState touch their views without null
 * checks. bindData stores the media item, video model and command callback, then syncs the counts.
 * Vote clicks edit the item's counts and vote state in place, notify SocialApi and statistics, and
 * pass a numeric command to the callback, as share clicks also do.
 */
package com.kg.v1.player;

import app.cardlist.DownloadHelper;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.kg.v1.logic.BubbleTipManager;
import com.kg.v1.player.model.VideoModel;

import app.download.component.DownloadCallback;

import event.DownloadStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import app.login.ShareAvailability;

import ads.jump.AdJumpHandler;

import player.detail.CommandCallback;

import app.prefs3.AppPreferences;

import app.account.PlayerHelper;

import app.statistics.StatisticsReporter;

import app.mine.SocialApi;

import video.yixia.tv.bbfeedplayer.R;

public class DetailsShareHeadView extends LinearLayout implements View.OnClickListener {

    public TextView supportText;
    public TextView oppositionText;
    /**
     * The vote handlers edit this item's stat and relation objects directly, so the new counts and
     * vote state stay on the item itself, not only in the text views.
     */
    public BbMediaItem mediaItem;
    public VideoModel videoModel;
    public TextView downloadText;
    public TextView seeMoreText;
    public View shareInfoLayout;
    public View movieInfoLayout;
    public CommandCallback commandListener;

    public DetailsShareHeadView(@NonNull Context context) {
        super(context);
    }

    public DetailsShareHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailsShareHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skin attributes are applied on each attach and cleared on each detach, which keeps the
        // two calls paired across reattachment.
        applySkinAttrs();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(this).cleanAttrs(true);
    }

    private void applySkinAttrs() {
        SkinManager.with(findViewById(R.id.details_share_friend_txt)).setViewAttrs("textColor", R.drawable.kg_user_name_text_color_selector_dmodel).applySkin(false);
        SkinManager.with(findViewById(R.id.details_share_wx_txt)).setViewAttrs("textColor", R.drawable.kg_user_name_text_color_selector_dmodel).applySkin(false);
        SkinManager.with(findViewById(R.id.details_share_sina_txt)).setViewAttrs("textColor", R.drawable.kg_user_name_text_color_selector_dmodel).applySkin(false);
        SkinManager.with(findViewById(R.id.share_img_friend)).addViewAttrs("alpha", "0.5").applySkin(false);
        SkinManager.with(findViewById(R.id.share_img_sina)).addViewAttrs("alpha", "0.5").applySkin(false);
        SkinManager.with(findViewById(R.id.share_img_wx)).addViewAttrs("alpha", "0.5").applySkin(false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        movieInfoLayout = findViewById(R.id.movie_info_layout);
        shareInfoLayout = findViewById(R.id.share_info_layout);
        supportText = (TextView) findViewById(R.id.support_tx);
        oppositionText = (TextView) findViewById(R.id.opposition_tx);
        downloadText = (TextView) findViewById(R.id.details_download_txt);
        seeMoreText = findViewById(R.id.details_see_more_txt_in_share);
        downloadText.setOnClickListener(this);
        oppositionText.setOnClickListener(this);
        supportText.setOnClickListener(this);
        seeMoreText.setOnClickListener(this);
        // The see-more link starts hidden, and only bindData can reveal it.
        seeMoreText.setVisibility(GONE);
        // A share button is hidden when its channel is unavailable. Click listeners are attached
        // only to the buttons that are visible.
        if (ShareAvailability.isWechatShareEnabled()) {
            findViewById(R.id.player_module_share_pyq).setVisibility(VISIBLE);
            findViewById(R.id.player_module_share_pyq).setOnClickListener(this);
            findViewById(R.id.player_module_share_wx).setVisibility(VISIBLE);
            findViewById(R.id.player_module_share_wx).setOnClickListener(this);
        } else {
            findViewById(R.id.player_module_share_pyq).setVisibility(View.GONE);
            findViewById(R.id.player_module_share_wx).setVisibility(View.GONE);
        }

        if (ShareAvailability.isSinaShareEnabled()) {
            findViewById(R.id.player_module_share_sina).setVisibility(VISIBLE);
            findViewById(R.id.player_module_share_sina).setOnClickListener(this);
        } else {
            findViewById(R.id.player_module_share_sina).setVisibility(View.GONE);
        }
    }

    public void bindData(BbMediaItem mediaModel, VideoModel videoModel, CommandCallback commandListener) {
        this.mediaItem = mediaModel;
        this.videoModel = videoModel;
        this.commandListener = commandListener;
        // A missing video model hides the download button. A non-null one does not show it again
        // here; refreshLikeState sets that visibility.
        if (videoModel == null) {
            if (downloadText != null) {
                downloadText.setVisibility(View.GONE);
            }
        }
        if(shareInfoLayout!=null){
            // Share buttons are hidden only for a video of type ADVideo. A null video model keeps
            // them visible.
            shareInfoLayout.setVisibility(videoModel != null && videoModel.getVideoType() == VideoType.ADVideo ? View.GONE : View.VISIBLE);
        }
        // The see-more link needs all of these: basic info present, third type 3, a non-empty
        // extra and the stored switch equal to 1 (default 0). Any other case hides it.
        if (mediaModel != null && mediaModel.getBbMediaBasic() != null
                && mediaModel.getBbMediaBasic().getThirdType() == 3
                && !TextUtils.isEmpty(mediaModel.getBbMediaBasic().getThirdExtra()) && seeMoreText != null) {
                int configRes = AppPreferences.getInstance().getInt("KgYouKuSeeMoreOpen", 0);
                if (configRes == 1) {
                    // The show event is sent on every bind that reveals the link, not only the
                    // first.
                    StatisticsReporter.sendEvent("youku_see_more_show");
                    seeMoreText.setVisibility(VISIBLE);
                } else {
                    if (seeMoreText != null) {
                        seeMoreText.setVisibility(GONE);
                    }
                }

        } else {
            if (seeMoreText != null) {
                seeMoreText.setVisibility(GONE);
            }
        }

        // Counts are refreshed last so they reflect the newly bound item.
        refreshCounts();
    }

    public void setMovieInfoVisibility(int visibility) {
        movieInfoLayout.setVisibility(visibility);
    }

    /**
     * Only a non-null video model updates the button. State 0 hides it and any other state shows
     * it, and it is selected unless the state is 1. For example, state 2 gives a visible, selected
     * button.
     */
    public void refreshLikeState() {
        if (videoModel != null) {
            int state = PlayerHelper.getVideoState(videoModel);
            downloadText.setSelected(1 != state);
            downloadText.setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View v) {
        // A vote click stops before any count changes when the network check fails. The command is
        // sent after the local update: 12 for a down vote, 11 for an up vote. It is sent even when
        // no item is bound.
        if (v.getId() == R.id.opposition_tx) {//踩
            if (!PlayerHelper.checkNetwork())
                return;
            applyDislike(mediaItem);
            if (commandListener != null) {
                commandListener.simpleCommand(12);
            }
        } else if (v.getId() == R.id.support_tx) {//赞
            if (!PlayerHelper.checkNetwork())
                return;
            applyLike(mediaItem);
            if (commandListener != null) {
                commandListener.simpleCommand(11);
            }
        } else if (v.getId() == R.id.details_download_txt) {//下载
            // The item is held in a final local, so the callback reports the clicked item even if
            // bindData runs again before the download ends. The context is cast to Activity, so
            // this view must sit in an activity context.
            final BbMediaItem bbMediaModel = mediaItem;
            if (bbMediaModel != null)
                DownloadHelper.downloadMediaItem((Activity) getContext(), 2, bbMediaModel, new DownloadCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // On success the button is selected and a download state event carrying
                        // the media id and true is posted on the default EventBus.
                        downloadText.setSelected(true);
                        DownloadStateEvent stateEvent = new DownloadStateEvent(bbMediaModel.getMediaId(), true);
                        EventBus.getDefault().post(stateEvent);
                    }
                }, true);
        } else if (v.getId() == R.id.player_module_share_pyq) {
            // Each share button passes only its own command code, 8, 9 or 10, and does nothing
            // without a callback.
            if (commandListener != null) {
                commandListener.simpleCommand(8);
            }
        } else if (v.getId() == R.id.player_module_share_wx) {
            if (commandListener != null) {
                commandListener.simpleCommand(9);
            }
        } else if (v.getId() == R.id.player_module_share_sina) {
            if (commandListener != null) {
                commandListener.simpleCommand(10);
            }
        } else if (v.getId() == R.id.details_see_more_txt_in_share) {
            // The third-party extra is passed as the target, or null when basic info is missing.
            // The handler's integer result is reported unchanged.
            int mResult = AdJumpHandler.openAppOrH5(getContext(), mediaItem != null && mediaItem.getBbMediaBasic() != null ? mediaItem.getBbMediaBasic().getThirdExtra() : null);
            StatisticsReporter.getInstance().reportYoukuSeeMoreClick(mResult);
        }
    }

    /**
     * Toggles the up vote by relation value: 1 is an up vote, 2 a down vote and 0 neither, as
     * refreshCounts also reads it. Items without stat or relation are ignored. The request and
     * report read reason and user id from the mediaItem field, which is the same object onClick
     * passes in.
     */
    private void applyLike(BbMediaItem itemData) {
        if (itemData != null && itemData.getBbMediaRelation() != null && itemData.getBbMediaStat() != null) {
            BbMediaStat info = itemData.getBbMediaStat();
            BbMediaRelation bbMediaRelation = itemData.getBbMediaRelation();
            // Undoing an up vote: a count of "10" becomes "9", the state goes to 0 and -1 is sent
            // to SocialApi.
            if (bbMediaRelation.getHaveLikeOrUnLike() == 1) {
                supportText.setSelected(false);
                String support = info.getUpNum();
                try {
                    // A count that is not a plain integer makes parseInt throw, and the original
                    // string is kept and shown unchanged.
                    support = String.valueOf(Integer.parseInt(support) - 1);
                } catch (Exception e) {

                }
                info.setUpNum(support);
                supportText.setText(support);
                bbMediaRelation.setHaveLikeOrUnLike(0);
                SocialApi.supportVideo(-1, itemData.getMediaId(), 1,
                        mediaItem.getReason() != null ? mediaItem.getReason().getRecType() : "", mediaItem.getUserId());
                StatisticsReporter.getInstance().reportVideoUpDown(mediaItem, true, "2", "-1");
            } else {
                supportText.setSelected(true);
                String support = info.getUpNum();
                try {
                    support = String.valueOf(Integer.parseInt(support) + 1);
                } catch (Exception e) {

                }
                info.setUpNum(support);
                supportText.setText(support);

                // Switching from a down vote also lowers the down count. For example, up "10" and
                // down "4" become "11" and "3", the state becomes 1, and 1 is sent.
                if (bbMediaRelation.getHaveLikeOrUnLike() == 2) {
                    oppositionText.setSelected(false);
                    String count = info.getDownNum();
                    try {
                        count = String.valueOf(Integer.parseInt(count) - 1);
                    } catch (Exception e) {

                    }
                    info.setDownNum(count);
                    oppositionText.setText(count);
                }
                SocialApi.supportVideo(1, itemData.getMediaId(), 1,
                        mediaItem.getReason() != null ? mediaItem.getReason().getRecType() : "", mediaItem.getUserId());
                bbMediaRelation.setHaveLikeOrUnLike(1);
                // The like guide bubble is anchored to the up-vote text and appears only when a
                // vote is added, not when one is undone.
                BubbleTipManager.getInstance().showLikeGuide(supportText);
                StatisticsReporter.getInstance().reportVideoUpDown(itemData, true, "2", "1");
            }

        }
    }


    /**
     * Mirrors applyLike for down votes. State 2 is toggled off with -2 sent. Otherwise the down
     * count rises, an existing up vote is removed, 2 is sent and the state becomes 2. The
     * parameter shadows the mediaItem field, so reason and user id come from the item passed in.
     */
    private void applyDislike(BbMediaItem mediaItem) {
        if (mediaItem != null && mediaItem.getBbMediaRelation() != null && mediaItem.getBbMediaStat() != null) {
            BbMediaStat info = mediaItem.getBbMediaStat();
            BbMediaRelation bbMediaRelation = mediaItem.getBbMediaRelation();
            if (bbMediaRelation.getHaveLikeOrUnLike() == 2) {
                oppositionText.setSelected(false);
                String oppose = info.getDownNum();
                try {
                    oppose = String.valueOf(Integer.parseInt(oppose) - 1);
                } catch (Exception e) {

                }
                info.setDownNum(oppose);
                oppositionText.setText(oppose);
                bbMediaRelation.setHaveLikeOrUnLike(0);
                SocialApi.supportVideo(-2, mediaItem.getMediaId(), 1,
                        mediaItem.getReason() != null ? mediaItem.getReason().getRecType() : "", mediaItem.getUserId());
                StatisticsReporter.getInstance().reportVideoUpDown(mediaItem, false, "2", "-2");
            } else {
                oppositionText.setSelected(true);
                String oppose = info.getDownNum();
                try {
                    oppose = String.valueOf(Integer.parseInt(oppose) + 1);
                } catch (Exception e) {

                }
                info.setDownNum(oppose);
                oppositionText.setText(oppose);
                if (bbMediaRelation.getHaveLikeOrUnLike() == 1) {
                    supportText.setSelected(false);
                    String support = info.getUpNum();
                    try {
                        support = String.valueOf(Integer.parseInt(support) - 1);
                    } catch (Exception e) {

                    }
                    info.setUpNum(support);
                    supportText.setText(support);
                }
                SocialApi.supportVideo(2, mediaItem.getMediaId(), 1,
                        mediaItem.getReason() != null ? mediaItem.getReason().getRecType() : "", mediaItem.getUserId());
                bbMediaRelation.setHaveLikeOrUnLike(2);
                StatisticsReporter.getInstance().reportVideoUpDown(mediaItem, false, "2", "2");
            }

        }
    }

    /**
     * Rewrites both counts and both selection states from the bound item. A missing stat shows
     * empty text, and a missing relation leaves both unselected. Nothing happens before an item is
     * bound.
     */
    public void refreshCounts() {
        BbMediaItem cardItem = this.mediaItem;
        if (mediaItem == null)
            return;
        BbMediaStat info = cardItem.getBbMediaStat();
        oppositionText.setText(info == null ? "" : info.getDownNum());
        supportText.setText(info == null ? "" : info.getUpNum());
        BbMediaRelation mediaRelation = cardItem.getBbMediaRelation();
        supportText.setSelected(mediaRelation != null && mediaRelation.getHaveLikeOrUnLike() == 1);
        oppositionText.setSelected(mediaRelation != null && mediaRelation.getHaveLikeOrUnLike() == 2);
    }

    /**
     * Checks for null first, so it can be called before onFinishInflate has found the button.
     */
    public void setDownloadSelected(boolean success) {
        if(downloadText!=null){
            downloadText.setSelected(success);
        }
    }

}
