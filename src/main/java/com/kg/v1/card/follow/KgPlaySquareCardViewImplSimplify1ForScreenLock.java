/*
 * Adapts the square play card for a screen-lock screen. It uses its own layout, hides and disables
 * the base info area and the user portrait, and reports that it cannot show a float.
 * onPlaybackState maps each playback state code to the preview, title, loading spinner and banner
 * views it shows, and always returns the player container. Clicks run the parent's handling and
 * then post a screen-lock card event on the default EventBus. Banner ads are bound with the bound
 * item's media and topic ids.
 */
package com.kg.v1.card.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ad.model.AdBean;

import app.player2.PendingPlayState;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.view.KgPlaySquareCardViewImplSimplify1;
import com.kg.v1.eventbus.ScreenLockCardEvent;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

public class KgPlaySquareCardViewImplSimplify1ForScreenLock
        extends KgPlaySquareCardViewImplSimplify1 {
    public KgPlaySquareCardViewImplSimplify1ForScreenLock(Context context) {
        super(context);
    }

    public KgPlaySquareCardViewImplSimplify1ForScreenLock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgPlaySquareCardViewImplSimplify1ForScreenLock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Runs after super.initViews so the inherited views already exist. INVISIBLE rather than
        // GONE keeps their space in the layout, and disabling them stops them from taking clicks.
        baseInfoLayout.setEnabled(false);
        baseInfoLayout.setVisibility(INVISIBLE);
        userPortraitImage.setEnabled(false);
        userPortraitImage.setVisibility(INVISIBLE);

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_player_square_view_screen;
    }

    /**
     * Shows or hides the loading spinner and starts or stops its drawable. Nothing happens if the
     * spinner view is absent or is already in the requested state.
     */
    private void updateMediaBinding(boolean pVisible) {
        if (loadingImage != null) {
            if (pVisible && loadingImage.getVisibility() != VISIBLE) {
                // When consumePending returns true, the spinner stays hidden for this call.
                if (PendingPlayState.getInstance().consumePending()) {
                    DebugLog.d("KgPlaySquareCardViewImpl", "ignore show loading");
                } else {
                    loadingImage.setVisibility(VISIBLE);
                    // Only a drawable that is not running is restarted; calling stop before start
                    // begins it afresh.
                    if (!loadingDrawable.isRunning()) {
                        loadingDrawable.stop();
                        loadingDrawable.start();
                    }
                }
            } else if (!pVisible && loadingImage.getVisibility() == VISIBLE) {
                loadingImage.setVisibility(GONE);
                loadingDrawable.stop();
            }
        }
    }

    @Override
    public boolean canShowFloat()
    {
        // Always false for this card, whatever the playback state.
        return false;
    }


    @Override
    public ViewGroup onPlaybackState(int pPlaybackState) {
        switch (pPlaybackState) {

            // These two codes clear the player container, show the spinner and hide the preview
            // play image.
            case 16:
            case 1:

                playerContainer.removeAllViews();
                updateMediaBinding(true);
                previewPlayImage.setVisibility(GONE);
                break;

            // Hides the spinner, the preview image and the title area, and leaves the container's
            // children as they are.
            case 3:

                updateMediaBinding(false);
                previewImage.setVisibility(GONE);
                titleArea.setVisibility(GONE);
                break;

            // Resets the card to its preview: the container is cleared, the spinner is turned off,
            // the preview, play image and title are shown, and the banner ad is hidden if present.
            case 17:
            case 2:

                playerContainer.removeAllViews();
                updateMediaBinding(false);
                previewImage.setVisibility(VISIBLE);
                previewPlayImage.setVisibility(VISIBLE);
                titleArea.setVisibility(VISIBLE);
                if (bannerAdView!=null)
                {
                    bannerAdView.setVisibility(GONE);
                }

                break;

            // Like code 3, but also hides the preview play image.
            case 4:
                updateMediaBinding(false);
                previewImage.setVisibility(GONE);
                previewPlayImage.setVisibility(GONE);
                titleArea.setVisibility(GONE);

                break;
            // Codes not listed leave every view unchanged.
            default:
                break;
        }
        // The container is returned for every code, including codes not listed.
        return playerContainer;
    }

    @Override
    public void onClick2(View v) {
        super.onClick2(v);

        // Posted after the parent's click handling, carrying the value 1.
        EventBus.getDefault().post(new ScreenLockCardEvent(1));
    }
    @Override
    public void showBannerAd(AdBean pAdBean, boolean support) {
        String tMediaId = "";
        String topicId = "";
        // Without a bound card item or media item, both ids stay as empty strings.
        BbMediaItem tBbMediaItem = getCardDataItem() == null ? null : getCardDataItem().getBbMediaItem();
        if (tBbMediaItem != null) {
            tMediaId = tBbMediaItem.getMediaId();
            topicId = tBbMediaItem.getTopicId();
        }

        // The ad is bound only when the banner view exists; otherwise the call does nothing.
        if (bannerAdView != null) {
            bannerAdView.bindAd(pAdBean, support, tMediaId, topicId, this);
        }
    }
}
