package feature;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mirovex.v3.model.media.BbMediaItem;

import java.text.DecimalFormat;

import app.prefs3.ConfigManager;

/**
 * 功能开关: the feed, player, channel and web switches the server config turns on and off. Boolean
 * and number switches are read from ConfigManager (GlobalConfig stores them there); the topic-UI
 * switches are cached and re-read by refresh(). The public fields are set by GlobalConfig (channel
 * config) and by the web screens (business flow state); clearCache() puts them back to their
 * defaults.
 */
public class FeatureSwitch {

    /** 个人频道: refresh count that still gets the new topic UI, and the page insert position. */
    public static int refTimes;
    public static int showNum;
    /** Channel banner show time, seconds, for an image and for a video. */
    public static int imgDur = 3;
    public static int videoDur = 10;

    /** A web task page runs inside a business flow: swipe-back is off and back leads home. */
    public static boolean enabled;
    public static boolean applied;
    public static boolean inBusinessFlow;
    public static boolean pendingExitRedirect;
    public static boolean videoStatsEnabled = true;

    public static boolean topicTabNewStyle;
    public static boolean topicUiEnabled;
    public static boolean topicEnabled;
    public static boolean loaded;

    /** The main screen, named (not linked) so these switches do not depend on it. */
    public static final String MAIN_ACTIVITY = "com.kg.v1" + ".MainActivity";

    public static ConfigManager config() {
        return ConfigManager.getInstance();
    }

    /**
     * Re-reads the cached topic switches from the stored config.
     */
    public static void refresh() {
        topicUiEnabled = config().getBoolean("bb_topic_show_label", false);
        topicEnabled = config().getBoolean("bb_user_channel_switch", true);
        loaded = true;
    }

    public static void ensureLoaded() {
        if (!loaded) {
            refresh();
        }
    }

    public static void clearCache() {
        refTimes = 0;
        showNum = 0;
        imgDur = 3;
        videoDur = 10;
        enabled = false;
        applied = false;
        inBusinessFlow = false;
        pendingExitRedirect = false;
        videoStatsEnabled = true;
        topicTabNewStyle = false;
        loaded = false;
    }

    public static void setTopicTabStyle(boolean newStyle) {
        topicTabNewStyle = newStyle;
    }

    public static boolean isTopicUiEnabled() {
        ensureLoaded();
        return topicUiEnabled;
    }

    /**
     * True (new topic UI) for the first refTimes loads, false after.
     */
    public static boolean getTopicUi(int loadTimes) {
        return loadTimes < refTimes;
    }

    public static boolean isTopicEnabled() {
        ensureLoaded();
        return topicEnabled;
    }

    /** Search results get the channel and video tabs. */
    public static boolean isSearchChannelEnabled() {
        return config().getBoolean("bb_search_channel_switch", false);
    }

    public static boolean isUserChannelEnabled() {
        return config().getBoolean("bb_user_channel_switch", true);
    }

    public static boolean isUserChannelGuideEnabled() {
        return config().getBoolean("bb_tab_user_channel_switch", false);
    }

    public static boolean isChannelTopicEnabled() {
        return isUserChannelEnabled() && topicTabNewStyle;
    }

    public static boolean isChannelPlayListEnabled() {
        return config().getBoolean("bb_next_play_topic_switch", false);
    }

    public static boolean isPlayListEnabled() {
        return config().getBoolean("bb_feed_playlist_show_videos", false);
    }

    public static boolean isChannelVideoTipEnabled() {
        return isUserChannelEnabled() && config().getInt("bb_user_channel_time", 0) > 0;
    }

    public static int getChannelFollowTipDelaySeconds() {
        return config().getInt("bb_feed_player_show_channel_remain_time", 20);
    }

    /**
     * Feed sources 1 (home feed) and 77 (channel) carry a topic play list.
     */
    public static boolean isTopicSource(int fromSource, int originFromSource) {
        return isPlayListEnabled() && (fromSource == 1 || fromSource == 77 || originFromSource == 1 || originFromSource == 77);
    }

    public static int getInsertIndex() {
        return Math.max(showNum, 0);
    }

    /**
     * Channel types from this value up are user-made channels.
     */
    public static int getChannelToChannelMin() {
        return config().getInt("bb_user_channel_type_min", 2);
    }

    public static boolean useNewListType(int channelType) {
        return topicTabNewStyle && channelType >= getChannelToChannelMin();
    }

    public static int getDefaultShowDuration() {
        return imgDur;
    }

    public static int getVideoShowDuration() {
        return videoDur;
    }

    public static boolean isCacheDisabled(int pageTag) {
        return config().getBoolean("bb_page_cache_off_" + pageTag, false);
    }

    /**
     * Multi-page channels cache only their first page.
     */
    public static boolean isPageCacheAllowed(int pageIndex) {
        return pageIndex == 0;
    }

    public static boolean isEnabled() {
        return config().getBoolean("bb_feed_inline_play", true);
    }

    public static boolean isSquarePlayEnabled() {
        return config().getBoolean("bb_square_play_switch", true);
    }

    public static boolean isFloatPlayMode() {
        return config().getBoolean("bb_float_play_mode", false);
    }

    public static boolean isMiniPlayEnabled() {
        return config().getBoolean("bb_mini_play_switch", false);
    }

    public static boolean isMiniPlayerEnabled() {
        return isMiniPlayEnabled();
    }

    public static boolean isLegacyFeed() {
        return config().getBoolean("bb_legacy_feed", false);
    }

    public static boolean isFriendsVideoStyleEnabled() {
        return config().getBoolean("bb_friends_video_style", false);
    }

    public static boolean isFollowFeedEnabled() {
        return config().getBoolean("bb_follow_feed_switch", true);
    }

    public static boolean isFollowChannelEnabled() {
        return isUserChannelEnabled() && config().getBoolean("bb_follow_channel_switch", false);
    }

    public static boolean isFeatureEnabled() {
        return config().getBoolean("bb_user_shoot_switch", false);
    }

    public static boolean useUnifiedPlayer() {
        return config().getBoolean("bb_unified_player", false);
    }

    public static boolean isFeedAdEnabled() {
        return config().getBoolean("bobo_ad_feed_is_open", false);
    }

    public static int getFeedAdLeadSeconds() {
        return config().getInt("bobo_ad_video_title_view_time", 5);
    }

    /**
     * 青少年模式 restricts the app.
     */
    public static boolean isRestrictedMode() {
        return config().getBoolean("bb_adolescent_mode_is_open", false);
    }

    public static boolean isCommentEnabled() {
        return config().getBoolean("player_comment_function_switch_on", true);
    }

    public static boolean canInteract() {
        return isCommentEnabled() && !isRestrictedMode();
    }

    public static boolean isRewardTaskExcluded(BbMediaItem item) {
        return item == null || TextUtils.isEmpty(item.getMediaId());
    }

    /* 万为单位的格式: 15000 gives "1.5万"; smaller or unparsable text comes back unchanged. */
    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        try {
            long value = Long.parseLong(count);
            if (value >= 10000) {
                return new DecimalFormat("0.#").format(value / 10000.0) + "万";
            }
        } catch (NumberFormatException e) {
            return count;
        }
        return count;
    }

    /* 金额, in fen, as yuan with two decimals; 10000 yuan and up in 万. */
    public static String formatMoney(String fen) {
        double yuan;
        try {
            yuan = TextUtils.isEmpty(fen) ? 0 : Long.parseLong(fen) / 100.0;
        } catch (NumberFormatException e) {
            return fen;
        }
        if (yuan >= 10000) {
            return new DecimalFormat("0.##").format(yuan / 10000) + "万";
        }
        return new DecimalFormat("0.00").format(yuan);
    }

    /**
     * Opens the channel creator; the result comes back to the fragment under requestCode.
     */
    public static void startForResult(Fragment fragment, int source, int requestCode) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent("com.yixia.video.topic.CREATOR");
        intent.setPackage(fragment.getActivity().getPackageName());
        intent.putExtra("source", source);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openMineChannelCreate(Fragment fragment, int source, int requestCode) {
        startForResult(fragment, source, requestCode);
    }

    /**
     * Leaves a business-flow web page for the home screen, closing what is above it.
     */
    public static void exitToHome(Activity activity) {
        if (activity == null) {
            return;
        }
        pendingExitRedirect = false;
        inBusinessFlow = false;
        Intent intent = new Intent();
        intent.setClassName(activity, MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void handleBackExit(Activity activity) {
        enabled = false;
        applied = false;
        exitToHome(activity);
    }
}
