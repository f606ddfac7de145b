/*
 * Holds app-wide static switches, counters and helpers for the channel feed. They cover config
 * lookups with defaults, counters that pace how often a channel card is shown, shortening of fan
 * and play counts, audit status labels, a local draft media item built from the signed-in user,
 * and opening topic screens depending on login and verification. All state lives in public static
 * fields shared by every caller, and the counters keep their values until resetCounters or
 * resetShownCount is called. Several switches return constants, so the features that depend on
 * them stay off whatever the config says.
 */
package app.channel4;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mirovex.v3.model.BbVideoBindTopic;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.BbVideoPlayWrapper;
import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.AppContext;

import app.prefs.BoboConfig;

import redpacket.RedPacketManager;

import app.prefs3.ConfigManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.account.UserBindPhoneDialogActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.StringUtils;

public class FeatureSwitch {

    /**
     * Cleared together by resetCounters; nothing in this class increments them.
     */
    public static int exposeTimeCounter = 0;

    public static int exposeCount = 0;

    /**
     * Set only through setPlaylistMode; isPlaylistEnabled does not read this flag.
     */
    public static boolean playlistMode = false;
    public static void setPlaylistMode(boolean dataSet){
        playlistMode = dataSet;
    }

    /**
     * With getThreshold fixed at 2, counts 0 and 1 give false and 2 or more give true.
     */
    public static boolean isThresholdReached(int count) {
        return count >= getThreshold();
    }

    /**
     * Reads the config key with 10 passed as the default; getChannelRemainTime does the same with
     * 20.
     */
    public static int getChannelDisplayTime(){
        return ConfigManager.getInstance()
                        .getInt("bb_feed_player_show_channel_display_time", 10);
    }

    public static int getChannelRemainTime() {
        return ConfigManager.getInstance()
                        .getInt("bb_feed_player_show_channel_remain_time", 20);
    }

    /**
     * Only 0 counts as default and only 1 as enabled; any other value fails both checks.
     */
    public static boolean isDefaultType(int type) {
        return type == 0;
    }

    public static boolean isEnableType(int type) {
        return type == 1;
    }

    //计数器
    public static int shownCount = 0;

    // 显示的限制个数
    public static int showLimit = 0;

    // 显示 间隔数量
    public static int showInterval = 0;

    public static int getThreshold() {
        return 2;
    }

    /**
     * A position passes the first test when showInterval is 0 or the position is a multiple of
     * showInterval + 1. It is then admitted only while shownCount is below showLimit. Once
     * showLimit is above 0, shownCount grows on every call that reaches that test, including
     * refused ones and repeats of the same position. Example: with showInterval 2 and showLimit 2,
     * positions 0 and 3 pass and position 6 is refused. With showLimit 0 nothing is shown and
     * shownCount is left unchanged.
     */
    public static boolean shouldShowChannelAt(int position) {
        if(showInterval == 0 || position % (showInterval + 1) == 0){
            return showLimit > 0 && shownCount++ < showLimit;
        }
        return false;
    }

    /**
     * A negative or missing value (default -1) gives tab 0, and anything above 1 is clamped to 1,
     * so only 0 or 1 is returned; for example, 5 gives 1.
     */
    public static int getDefaultTabIndex() {
        int defaultIndex = BoboConfig.getInstance().getInt("bb_user_channel_default_tab_index", -1);

        if (defaultIndex < 0) {
            return 0;
        }
        return Math.min(defaultIndex, 1);
    }

    /**
     * isPlaylistFeatureOn returns false, so this is false whatever the config holds, and
     * shouldShowPlaylist follows it.
     */
    public static boolean isPlaylistEnabled() {
        return ConfigManager.getInstance().getBoolean("bb_feed_playlist_show_videos", false) && isPlaylistFeatureOn();
    }

    /**
     * Also requires a non-null item whose topic id is not empty.
     */
    public static boolean shouldShowPlaylist(BbMediaItem item) {
        return isPlaylistEnabled() && item != null && !TextUtils.isEmpty(item.getTopicId());
    }

    public static boolean isPlaylistFeatureOn() {
        return false;
    }

    public static boolean isFeatureEnabled() {
        return false;
    }

    public static boolean isExtraFeatureEnabled() {
        return false;
    }

    /**
     * Leaves shownCount alone; resetShownCount clears that counter separately.
     */
    public static void resetCounters(){
        exposeCount = 0;
        exposeTimeCounter = 0;
    }

    public static void resetShownCount() {
        shownCount = 0;
    }

    /* 万为单位的格式 */
    public static String formatFansCount(String showFansText) {
        // Null or empty input gives "0".
        if (TextUtils.isEmpty(showFansText)) {
            return "0";
        }
        // Only text containing a decimal point is shortened. The digits before the point are
        // parsed and the fraction is dropped, so "12000" with no point comes back unchanged, while
        // "12000.7" becomes the wan string for 1.2. A value such as "9999.5" stays as it is.
        if (showFansText.contains(".")) {
            String intPart = showFansText.substring(0, showFansText.indexOf("."));
            try {
                int fansCount = Integer.valueOf(intPart);
                if (fansCount >= 10000) {
                    // Keeps at most one decimal, e.g. 20000 gives "2" and 15000 gives "1.5".
                    // Parse errors return the input unchanged.
                    String shortStr = new DecimalFormat("0.#").format(fansCount * 1.0 / 10000);
                    showFansText = AppContext.getContext().getString(R.string.bb_user_create_wan, shortStr);
                }
            } catch (Throwable th) {
            }
        }
        return showFansText;
    }

    /**
     * Null gives "". Text that does not parse as an int also gives "", because text keeps its
     * initial value when parsing throws. Values below 10000 come back as given. From 10000 up, the
     * count is divided by 10000 and kept to one decimal: 25000 gives 2.5 and 10000 gives 1 inside
     * the wan string.
     */
    public static String formatPlayCount(String showPlayText) {
        if (showPlayText == null)
            return "";
        String text = "";
        try {
            int count = Integer.valueOf(showPlayText);
            if (count >= 10000) {
                DecimalFormat df = new DecimalFormat("0.#");
                text = AppContext.getContext().getString(R.string.bb_user_create_wan, df.format(count * 1.0 / 10000));
            } else {
                text = showPlayText;
            }
        } catch (Throwable tr) {
        }
        return text;
    }

    /**
     * Null, non-numeric or unlisted codes give an empty string; only 10, 11 and 70 map to a label.
     */
    public static String getAuditStatusText(String status) {
        String auditStatusText = "";
        if (status == null) {
            return auditStatusText;
        }
        if (StringUtils.isNumber(status)) {
            int statusInt = Integer.valueOf(status);
            switch (statusInt) {
                case 10:
                    auditStatusText = "审核中";
                    break;
                case 11:
                    auditStatusText = "审核不通过";
                    break;
                case 70:
                    auditStatusText = "已发布";
                    break;
                default:
                    break;
            }
        }
        return auditStatusText;
    }

    /**
     * Returns null unless mediaId equals dataSetId and the current user is active.
     * TextUtils.equals counts two nulls as equal. Otherwise it builds an item for local display: a
     * fixed id and type, the draft title and user id, and one cover entry whose three cover slots
     * all use draftCover with type 1. It also adds a single play url, a bound topic carrying
     * dataSetId, and the user's nickname and icon.
     */
    public static BbMediaItem buildDraftItem(final String mediaId, final String draftUrl, final String draftCover, final String draftTitle, String dataSetId) {
        if (!TextUtils.equals(mediaId, dataSetId))
            return null;

        final KgUserInfo kgUserInfo = KgUserInfo.getInstance();
        if (!kgUserInfo.isActive())
            return null;

        BbMediaItem draftItem = new BbMediaItem();
        //draft response mediaid
        draftItem.setMediaId("-1");
        draftItem.setType("video");

        BbMediaBasic mediaBasic = new BbMediaBasic();
        mediaBasic.setTitle(draftTitle);
        mediaBasic.setUserId(kgUserInfo.getUserId());
        draftItem.setBbMediaBasic(mediaBasic);

        List<BbMediaCoverType> covers = new ArrayList<>();
        BbMediaCoverType coverType = new BbMediaCoverType();
        covers.add(coverType);
        BbMediaCover cover_1 = new BbMediaCover();
        cover_1.setLogo(draftCover);
        cover_1.setType(1);
        coverType.setCover_1(cover_1);
        BbMediaCover cover_4 = new BbMediaCover();
        cover_4.setLogo(draftCover);
        cover_4.setType(1);
        coverType.setCover_4(cover_4);
        BbMediaCover cover_12 = new BbMediaCover();
        cover_12.setLogo(draftCover);
        cover_12.setType(1);
        coverType.setCover_12(cover_12);

        draftItem.setBbMediaCovers(covers);

        BbVideoPlayWrapper playWrapper = new BbVideoPlayWrapper();
        List<BbVideoPlayUrl> playUrls = new ArrayList<>();
        BbVideoPlayUrl bbVideoPlayUrl = new BbVideoPlayUrl();
        bbVideoPlayUrl.setType("video");
        bbVideoPlayUrl.setUrl(draftUrl);
        playUrls.add(bbVideoPlayUrl);
        playWrapper.setBbVideoPlayUrl(playUrls);

        List<BbVideoBindTopic> topics = new ArrayList<>();
        BbVideoBindTopic bindTopic = new BbVideoBindTopic();
        BbMediaBasic topicBasis = new BbMediaBasic();
        topicBasis.setMediaId(dataSetId);
        bindTopic.setBasic(topicBasis);
        topics.add(bindTopic);
        playWrapper.setBindTopics(topics);

        draftItem.setBbVideoPlayWrapper(playWrapper);

        BbMediaUser bbMediaUser = new BbMediaUser();
        bbMediaUser.setNickName(kgUserInfo.getNickName());
        bbMediaUser.setUserIcon(kgUserInfo.getUserIcon());
        bbMediaUser.setUserId(kgUserInfo.getUserId());
        draftItem.setBbMediaUser(bbMediaUser);
        return draftItem;
    }

    /**
     * True when curListType is 1, 31, 5 or 4, or when selfList is 1.
     */
    public static boolean isHiddenType(int curListType, int selfList) {
        return curListType == 1 || selfList == 1 || curListType == 31 || curListType == 5 || curListType == 4;
    }

    public static boolean isAllowedShow(int s, int v) {
        return s == 1 || v == 1 || s == 5;
    }

    /**
     * An inactive user gets the red packet flow under requestCode. An active, verified user gets
     * the implicit topic creator intent under requestCode2, plus a slide transition while the
     * fragment is still attached. An active but unverified user gets the phone binding dialog,
     * also under requestCode2.
     */
    public static void openTopicCreator(Fragment fragment, int requestCode, int requestCode2) {
        if (!KgUserInfo.getInstance().isActive()) {
            RedPacketManager.getInstance().openRedPacket(fragment.getActivity(), requestCode);
        } else if(KgUserInfo.getInstance().isVerified()){
            Intent intent = new Intent();
            intent.setAction("com.yixia.video.topic.CREATOR");
            fragment.startActivityForResult(intent, requestCode2);
            if (fragment.isAdded() && fragment.getActivity() != null) {
                fragment.getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        } else{
            Intent intent = new Intent(fragment.getActivity(), UserBindPhoneDialogActivity.class);
            fragment.startActivityForResult(intent, requestCode2);
        }
    }

    /**
     * Uses the same gating as openTopicCreator, but passes the media id and type as extras. Both
     * later branches use request code -1, and a negative code makes startActivityForResult deliver
     * no result back to the activity.
     */
    public static void openTopicList(Activity activity, String mediaId, String mediaType, int requestCode) {
        if (!KgUserInfo.getInstance().isActive()) {
            RedPacketManager.getInstance().openRedPacket(activity, requestCode);
        } else if (!KgUserInfo.getInstance().isVerified()) {
            activity.startActivityForResult(new Intent(activity, UserBindPhoneDialogActivity.class), -1);
        } else {
            Intent intent = new Intent();
            intent.setAction("com.yixia.video.topic.GET_LIST");
            intent.putExtra("mediaId", mediaId);
            intent.putExtra("mediaType", mediaType);
            activity.startActivityForResult(intent, -1);
        }
    }

    /**
     * Unlike isHiddenType, both arguments are checked against 1, 31 and 239, and 5 and 4 are not
     * listed.
     */
    public static boolean isRestrictedType(int curListType, int selfList) {
        return curListType == 1 || selfList == 1 || curListType == 31 || selfList == 31 || curListType == 239 || selfList == 239;
    }

    public static int minTopicCount = 3;

    /**
     * With the default minTopicCount of 3 this gives 3000; changing the field changes the result.
     */
    public static int getCycleMillis() {
        return minTopicCount * 1000;
    }


    public static int pageSize = 10;
    /**
     * With the default pageSize of 10 this gives 10000.
     */
    public static int getWaitMillis() {
        return pageSize * 1000;
    }
}
