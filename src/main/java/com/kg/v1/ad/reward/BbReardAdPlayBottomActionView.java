/*
 * Shows the bar under a playing reward ad, with the app icon or sponsor initial, the title, the
 * rating, the comment count, a play progress bar, a mute toggle and a download/action button. The
 * constructors inflate the layout and wire the listeners. bindAd then stores the ad and the
 * playback manager and fills the views, while the host pushes progress and download state through
 * setProgress and bindDownloadInfo. The action area's touch listener records where and how long it
 * was pressed, and onClick copies that into the ad's tracking before handing the click on. The
 * mute state lives in the silent icon's tag and is mirrored to the playback manager.
 */
package com.kg.v1.ad.reward;

import app.startup.AdWelcomePlayManager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;


import ad.model.AdBean;

import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.player.R;
import com.mirovex.ads.model.BbReardVideoInfo;
import com.kg.v1.ads.view.AdDownLoadProgressView;

import screen.ScreenSize;

import imageload.ImageLoadOptions;

import app.image4.ImageOptions;

import app.player2.VolumeController;

import imageloader.ImageLoader2;

import ads.jump.AdJumpHandler;

public class BbReardAdPlayBottomActionView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    public TextView appNameText;
    public AdBean mAdInfo;
    public ProgressBar mProgressBar;
    public TextView mRatingText;
    public ImageView silentIcon;
    public AdDownLoadProgressView downloadProgressView = null;
    /**
     * Time of the last accepted click, used by onClick to drop clicks that come within 200 ms of
     * it.
     */
    public long mLastClickTime = 0;
    public ImageLoadOptions options = null;
    public TextView commentText = null;
    public RatingBar mRatingBar = null;
    public ImageView userIconView = null;
    public TextView userIconText = null;
    public AdWelcomePlayManager mWelcomePlayManager = null;
    /**
     * These touch values are filled only by touches on the action area, so a silent-icon click
     * reports whatever the last action-area touch left, or zeros.
     */
    public int mClickDuration = 0;
    public long mClickDownUseTime = 0;
    public int mLastTouchDownX = 0;
    public int mLastTouchDownY = 0;
    public int mLastTouchUpX = 0;
    public int mLastTouchUpY = 0;

    public BbReardAdPlayBottomActionView(Context context) {
        this(context, null);
    }

    public BbReardAdPlayBottomActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BbReardAdPlayBottomActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        this.options = new ImageLoadOptions().format(ScreenSize.getImageConfig()).placeholder(ImageOptions.getPlaceholder()).error(ImageOptions.getPlaceholder());
        // Inflating with this as parent attaches the layout here and returns this view, so
        // rootView is this.
        View rootView = View.inflate(getContext(), R.layout.ui_reward_ad_play_bottom_action_btn_ly, this);
        this.userIconView = (ImageView) rootView.findViewById(R.id.id_ad_down_user_icon_img);
        this.userIconText = (TextView) rootView.findViewById(R.id.id_ad_user_icon_tx);
        this.appNameText = (TextView) rootView.findViewById(R.id.reward_play_bottom_appname_txt);
        this.commentText = (TextView) rootView.findViewById(R.id.reward_play_bottom_comment_txt);
        this.mRatingText = (TextView) rootView.findViewById(R.id.reward_play_bottom_ratingbar_txt);
        this.mRatingBar = (RatingBar) rootView.findViewById(R.id.reward_play_bottom_ratingbar);
        this.silentIcon = (ImageView) rootView.findViewById(R.id.reward_play_bottom_silent_icon);
        this.mProgressBar = (ProgressBar) rootView.findViewById(R.id.play_progress_mini);
        this.downloadProgressView = (AdDownLoadProgressView) rootView.findViewById(R.id.id_ad_down_action_ll);
        View actionLayout = rootView.findViewById(R.id.reward_play_bottom_action_layout);
        // Runs while the manager is still null, so only the icon and its Boolean tag are set;
        // onClick needs that tag before it will toggle mute.
        refreshSilentState();
        this.silentIcon.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        // onTouch returns false, so the click still fires, and it runs before the click is
        // handled, so onClick sees this press's coordinates.
        actionLayout.setOnTouchListener(this);
    }

    /**
     * Re-reads the system volume state and updates the icon. It also mutes or unmutes the bound
     * manager, so callers use it after bindAd to sync the manager, which bindAd itself does not
     * do.
     */
    public void refreshSilentState() {
        boolean isSilent;
        VolumeController.getInstance().refreshVolumeState();
        if (VolumeController.getInstance().isSilent()) {
            isSilent = true;
        } else {
            isSilent = false;
        }
        setSilentIcon(isSilent);
        if (this.mWelcomePlayManager != null) {
            this.mWelcomePlayManager.setMuted(isSilent);
        }
    }

    /**
     * With a null ad the views keep their old content, but the manager is still stored.
     */
    public void bindAd(AdBean adInfo, AdWelcomePlayManager manager, ThirdSdkAdAssistant.SdkRewardADListener listener) {
        this.mWelcomePlayManager = manager;
        this.mAdInfo = adInfo;
        bindViewData(listener);
    }

    private void bindViewData(ThirdSdkAdAssistant.SdkRewardADListener listener) {
        if (this.mAdInfo != null) {
            BbReardVideoInfo videoInfo = this.mAdInfo.getVideo_info();
            this.downloadProgressView.bindAd(this.mAdInfo, listener);
            ImageLoader2.getInstance().load(getContext(), this.userIconView, this.mAdInfo.getVideo_info().getEnd_icon_url(), this.options);
            // Without an icon URL, the first character of the sponsor name stands in for the icon,
            // e.g. "Acme" shows "A".
            if (TextUtils.isEmpty(this.mAdInfo.getVideo_info().getEnd_icon_url()) && !TextUtils.isEmpty(this.mAdInfo.getSponsor_name())) {
                this.userIconText.setText(this.mAdInfo.getSponsor_name().substring(0, 1));
                this.userIconText.setVisibility(View.VISIBLE);
            } else {
                this.userIconText.setVisibility(View.GONE);
            }
            this.appNameText.setText(this.mAdInfo.getCreative_title());
            // The int rating is shown as its double text, e.g. 4 becomes "4.0", and it also
            // drives the star bar.
            this.mRatingText.setText("" + (double) videoInfo.getEnd_rating());
            this.mRatingBar.setRating(videoInfo.getEnd_rating());
            // The count gets a fixed text suffix, e.g. 12 shows "12个评论".
            this.commentText.setText(videoInfo.getEnd_comments() + "个评论");
        }
    }

    private void setSilentIcon(boolean isSilent) {
        if (this.silentIcon != null) {
            // The drawable is swapped only when the tag is missing or holds the other state, so
            // calling this repeatedly with the same state does no redraw.
            if (!(this.silentIcon.getTag() instanceof Boolean) || ((Boolean) this.silentIcon.getTag()).booleanValue() != isSilent) {
                this.silentIcon.setImageResource(isSilent ? video.yixia.tv.bbfeedplayer.R.drawable.kk_player_square_volume_close_selector : video.yixia.tv.bbfeedplayer.R.drawable.kk_player_square_volume_open_selector);
                this.silentIcon.setTag(Boolean.valueOf(isSilent));
            }
        }
    }

    public void setProgress(int progress, int max) {
        if (this.mProgressBar != null) {
            // The max is set first because setProgress clamps to the current max. With an old max
            // of 100, a progress of 150 would stick at 100 even after the max is raised to 200.
            this.mProgressBar.setMax(max);
            this.mProgressBar.setProgress(progress);
        }
    }

    public void bindDownloadInfo(AdBean adInfo) {
        if (this.downloadProgressView != null) {
            this.downloadProgressView.updateDownloadState(adInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Accepts a click when 200 ms or more have passed, or when the clock reads the same time
        // or earlier. For example, with the last click at 1000, a click at 1150 is dropped and one
        // at 1250 goes through.
        if (System.currentTimeMillis() - this.mLastClickTime <= 0 || System.currentTimeMillis() - this.mLastClickTime >= 200) {
            this.mLastClickTime = System.currentTimeMillis();
            if (this.mAdInfo != null) {
                // The screen size is passed as the reference area for the recorded touch points.
                this.mAdInfo.setTrackReplaceForXy(this.mClickDuration, this.mLastTouchDownX, this.mLastTouchDownY, this.mLastTouchUpX, this.mLastTouchUpY, ScreenSize.getScreenWidth(), ScreenSize.getScreenHeight());
            }
            if (v.getId() == R.id.reward_play_bottom_silent_icon) {
                if (this.mWelcomePlayManager != null && (v.getTag() instanceof Boolean)) {
                    // The tag holds the current mute state, so true unmutes and switches to the
                    // open-volume icon, and false does the reverse.
                    boolean isSelected = ((Boolean) v.getTag()).booleanValue();
                    this.mWelcomePlayManager.setMuted(!isSelected);
                    setSilentIcon(isSelected ? false : true);
                }
            } else if (v.getId() == R.id.reward_play_bottom_action_layout && this.mAdInfo != null) {
                // The codes 9 and 901 are passed as they are; the end card passes 905 in the same
                // place.
                AdJumpHandler.handleClickAt(v, getContext(), this.mAdInfo, 9, 901, this.mAdInfo.getStatisticFromSource());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Raw coordinates are screen positions, not relative to the view.
            case MotionEvent.ACTION_DOWN:
                this.mClickDownUseTime = System.currentTimeMillis();
                this.mLastTouchDownX = (int) event.getRawX();
                this.mLastTouchDownY = (int) event.getRawY();
                return false;
            // The duration is the press length in milliseconds since the matching down.
            case MotionEvent.ACTION_UP:
                // For example, a down at 5000 ms and an up at 5120 ms give a duration of 120.
                this.mClickDuration = (int) (System.currentTimeMillis() - this.mClickDownUseTime);
                this.mLastTouchUpX = (int) event.getRawX();
                this.mLastTouchUpY = (int) event.getRawY();
                return false;
            default:
                return false;
        }
    }
}
