/*
 * Adds a rewarded-video entry to the base treasure dialog. initViews swaps the confirm button for
 * a video area and a close image when the treasure still has ad rewards or the dialog came from
 * source 134, and it shows the remaining count. It also reports an open statistic for sources 134
 * and 125. onClick reports which button was pressed, with the treasure's current key, then asks
 * the player callback proxy to show an ad. For source 134 the ad params are built from the
 * dialog's own adInfo; for any other source they come from AdManager's config. The dialog closes
 * only when an ad actually starts.
 */
package redpacket;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.ad.AdManager;
import app.ads.AdConfigs;
import app.statistics.EventBuilder;
import app.statistics.StatisticsReporter;
import app.video.PlayerCallbackProxy;

import com.kg.v1.ads.sdk.outer.BbAdParamsObj;

import java.util.HashMap;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

public class RedPacketTreasureAdDialog extends RedPacketTreasureDialog {

    /**
     * 视频类型 1:奖励视频，2：宝箱广告视频
     */
    public static final String TYPE_REWARD_AD = "1";
    public static final String TYPE_TREASURE_AD = "2";

    public static final String TAG11 = "RedPacketVideoAdTreasureOpenDialog";

    /**
     * The login flag is "1" whenever a user ID is present, but uid is added only for an active
     * account, so a report can carry login "1" with no uid.
     */
    private void reportOpen(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "2");
        params.put("type", type);
        boolean isLogin = !TextUtils.isEmpty(KgUserInfo.getInstance().getUserId());
        params.put("login", isLogin ? "1" : "0");
        if (KgUserInfo.getInstance().isActive()) {
            params.put("uid", KgUserInfo.getInstance().getUserId());
        }
        StatisticsReporter.sendStatistic("red_in_native_show", params);
    }

    /**
     * Uses the same base parameters as reportOpen. btnFrom is 1 for the video button and 2 for the
     * close image, and count carries the treasure key passed in.
     */
    private void reportClick(String type, int buttonType, int key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "2");
        boolean isLogin = !TextUtils.isEmpty(KgUserInfo.getInstance().getUserId());
        params.put("login", isLogin ? "1" : "0");
        if (KgUserInfo.getInstance().isActive()) {
            params.put("uid", KgUserInfo.getInstance().getUserId());
        }
        params.put("type", type);
        params.put("btnFrom", "" + buttonType);
        params.put("count", "" + key);
        StatisticsReporter.sendStatistic("red_in_native_click", params);
    }

    @Override
    public void initViews(View view) {
        // The base setup runs first; the branch below then changes the visibility of the inherited
        // confirm button.
        super.initViews(view);
        // Either condition enables the ad layout. If from is 134 and treasure is null, the layout
        // still shows but the count text is left unchanged. Example: getAdsRewardNum() of 3
        // formats the tip with "3".
        if ((treasure != null && treasure.getAdsRewardNum() > 0) || from == 134) {
            View videoContaner = view.findViewById(R.id.tv_home_treasure_ads_ly);
            TextView videoTip = (TextView) view.findViewById(R.id.tv_home_treasure_guide_ad_tip_txt);
            View closeImg = view.findViewById(R.id.tv_home_treasure_close_img);
            // Both clicks come back to the onClick override below, which runs super.onClick first.
            closeImg.setOnClickListener(this);
            View videoImg = view.findViewById(R.id.tv_home_treasure_guide_ad_reward_txt);
            videoImg.setOnClickListener(this);
            videoContaner.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            closeImg.setVisibility(View.VISIBLE);
            if (treasure != null) videoTip.setText(getString(R.string.kg_v1_red_packet_home_ad_count, String.valueOf(treasure.getAdsRewardNum())));
        }
        if (from == 134) {
            TextView videoTip = (TextView) view.findViewById(R.id.tv_home_treasure_guide_ad_tip_txt);
            // INVISIBLE keeps the tip's space in the layout while hiding its text.
            if (videoTip != null) videoTip.setVisibility(View.INVISIBLE);
            reportOpen(TYPE_TREASURE_AD);
        }

        if (from == 125) {
            reportOpen(TYPE_REWARD_AD);
        }
    }


    @Override
    public void onClick(View v) {
        // The base click handling runs first for every view, then the checks below.
        super.onClick(v);
        //激励视频的按钮
        if (v.getId() == R.id.tv_home_treasure_guide_ad_reward_txt) {
            // This event is reported for every video-button click, whatever the source.
            new EventBuilder().addParam("type", String.valueOf(2)).addParam("result", "5").setEventName("home_box_popup_click").report();
            BbAdParamsObj adParams = new BbAdParamsObj(from, 1000);
            if (from == 134) {
                if (null != adInfo) {
                    adParams.build(adInfo);
                }
                //记录宝箱点击
                if (null != treasure) {
                    reportClick(TYPE_TREASURE_AD, 1, treasure.getCurrentKey());
                }
                // When no ad is shown, the dialog stays open so the user can retry or close it.
                boolean isShow = PlayerCallbackProxy.getInstance().tryShowAdWithParams(getActivity(), adParams);
                if (isShow) {// 有广告,直接开始播放
                    dismissAllowingStateLoss();
                }
            } else {
                if (from == 125) {
                    //记录宝箱点击
                    reportClick(TYPE_REWARD_AD, 1, treasure.getCurrentKey());
                }
                // Any source other than 134 falls back to the global ad config. A null config
                // leaves the params as they were constructed.
                AdConfigs adb = AdManager.getInstance().getConfig();
                if (adb != null) {
                    adParams.build(adb.getReservedConfig(), adb.getSpareConfig());
                }
                boolean isShow = PlayerCallbackProxy.getInstance().tryShowAdWithParams(getActivity(), adParams);
                if (isShow) {// 有广告,直接开始播放
                    dismissAllowingStateLoss();
                }
            }
        } else if (v.getId() == R.id.tv_home_treasure_close_img) {
            // This override only reports the close click and does not dismiss the dialog itself.
            if (from == 134) {
                if (null != treasure) {
                    reportClick(TYPE_TREASURE_AD, 2, treasure.getCurrentKey());
                }
            }
            if (from == 125) {
                if (null != treasure) {
                    //记录宝箱点击
                    reportClick(TYPE_REWARD_AD, 2, treasure.getCurrentKey());
                }
            }
        }
    }
}
