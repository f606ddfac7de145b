/*
 * Event raised for a dislike action. It either carries only the cover-view flag or carries the ad
 * request fields listed with the dislike type.
 */
package com.kg.v1.eventbus;

import android.support.annotation.Nullable;

/**
 * 点击过Dislike按钮
 */

public class DislikeEvent {


    public boolean isShowCoverView;
    public String extraId;

    /***广告请求data字段***/
    public String impressionId;
    public String contentId;
    public String unit_id;
    public String campaign_id;
    public String ad_user_id;
    public String view_id;
    public int dislikeType;


    /**
     * Only the cover flag is set. All ids stay null and dislikeType is 0.
     */
    public DislikeEvent(boolean isShowCoverView) {
        this.isShowCoverView = isShowCoverView;
    }

    /**
     * Leaves isShowCoverView false. Each string may be null and is stored as given.
     */
    public DislikeEvent(@Nullable String extraId, @Nullable String impressionId
            , @Nullable String contentId, @Nullable String unit_id
            , @Nullable String campaign_id, @Nullable String ad_user_id, @Nullable String view_id,@Nullable int dilikeType) {
        this.extraId = extraId;
        this.impressionId = impressionId;
        this.contentId = contentId;
        this.unit_id = unit_id;
        this.campaign_id = campaign_id;
        this.ad_user_id = ad_user_id;
        this.view_id = view_id;
        this.dislikeType = dilikeType;
    }

    public String getAd_user_id() {
        return ad_user_id;
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public String getContentId() {
        return contentId;
    }

    public int getDislikeType() {
        return dislikeType;
    }

    public String getExtraId() {
        return extraId;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getView_id() {
        return view_id;
    }

    public boolean isShowCoverView() {
        return isShowCoverView;
    }

    @Override
    public String toString() {
        // Prints only extraId. The ad request fields and dislike type are left out.
        return "DislikeEvent{" +
                "extraId='" + extraId + '\'' +

                '}';
    }
}
