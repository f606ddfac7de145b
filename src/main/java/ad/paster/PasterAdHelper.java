/*
 * Decides whether paster, banner and corner ads may show, using switches and limits stored in
 * BoboConfig. For each capped slot, a canShow method checks the slot's switch and then a one-day
 * window. The matching record method stamps the window start when no stamp is stored and adds one
 * to the slot's watch count. The canShow method allows the ad while that count is under its limit,
 * and clears both values once the window has passed. For the prefix, middle and suffix slots,
 * initAimRandomType stores one random draw in aimRandomType, and those slots' canShow methods
 * reject the other slots unless their own percent is 100 or more.
 */
package ad.paster;

import java.util.Random;

import app.prefs.BoboConfig;
import time.TimeUtils;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 贴片广告帮助类
 */
public class PasterAdHelper {

    /**
     * Tag shared by every debug message here; messages are written only when DebugLog.isDebug() is
     * true.
     */
    public static final String TAG = "pasterAd";
    /** 不显示广告 */
    public static final int TYPE_NONE = 0;
    /** 前贴 */
    public static final int TYPE_PREFIX = 1;
    /** 中贴 */
    public static final int TYPE_MIDDLE = 2;
    /** 后贴 */
    public static final int TYPE_SUFFIX = 3;
    /** 插屏 */
    public static final int TYPE_OVERLAY = 4;
    /**
     * 广告是否开启
     */
    public static boolean adEnabled = false;

    /**
     * 贴片广告在前中后贴中随机显示时选中的广告类型
     */
    public static int aimRandomType = TYPE_NONE;

    /**
     * 设置广告是否开启
     */
    public static void setAdEnabled(boolean enabled) {
        // Kept for isAdEnabled; none of the canShow checks in this class read it.
        adEnabled = enabled;
    }

    /**
     * 是否支持贴片广告，当前总是返回 true
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * 检查卡包banner广告的位置是不是可以显示,因为用户24小时内最多显示广告卡包banner次数等参数存在，所以有一定的可能性不能显示。
     */
    public static boolean canShowCardBannerAd() {
        // The switch defaults to false, so this slot stays off until the key is stored as true.
        if (!BoboConfig.getInstance().getBoolean("card_banner_ad_open", false)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "card banner ad is close by server");
            }
            return false;
        }

        // This key must match the one recordCardBannerAdWatch increments, including its lowercase
        // "watchcount".
        final int watchCount = BoboConfig.getInstance()
                .getInt("card_banner_ad_watchcount", 0); // 加一逻辑
        final int watchCountLimit = BoboConfig.getInstance()
                .getInt("card_banner_ad_watchCountLimit", 20); // 服务器下发变量
        final long recode24HWatchTime = BoboConfig.getInstance()
                .getLong("card_banner_ad_24h_when", 0);
        long delta24hWhen = TimeUtils.currentTimeSeconds() - recode24HWatchTime;

        // With a stamp of 0 the delta is the whole clock reading, so with a present-day clock an
        // unstarted window takes the reset branch. A stamp later than now (delta <= 0) is reset
        // the same way. Example: stamp T, now T+3600, limit 20: a count of 19 gives true, a count
        // of 20 gives false.
        if (delta24hWhen > 0 && delta24hWhen < 24 * 60 * 60) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad",
                        "watch card banner ad is enough ?  " + (watchCount >= watchCountLimit)
                                + "; watchCount = " + watchCount);
            }

            return watchCount < watchCountLimit;
        } else {
            // 记录已过24小时或无效，重置记录
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "watch card banner ad is out of time, so reset record");
            }
            // Because 0 is written rather than the current time, the next recordCardBannerAdWatch
            // call starts a new window. Here the ad is allowed without looking at the old count.
            BoboConfig.getInstance().putLong("card_banner_ad_24h_when", 0);
            BoboConfig.getInstance().putInt("card_banner_ad_watchcount", 0);
        }
        return true;
    }

    /**
     * 检查卡包转盘下方的bannerad广告是不是可以显示 因为用户24小时内最多显示广告卡包banner次数等参数存在，所以有一定的可能性不能显示。
     */
    public static boolean canShowCardWheelBannerAd() {
        // Same window logic as canShowCardBannerAd, using the card_wheel_banner_ad keys, with a
        // default limit of 60 instead of 20.
        if (!BoboConfig.getInstance().getBoolean("card_wheel_banner_ad_open", false)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "card wheel banner ad is close by server");
            }
            return false;
        }

        final int watchCount = BoboConfig.getInstance()
                .getInt("card_wheel_banner_ad_watchcount", 0); // 加一逻辑
        final int watchCountLimit = BoboConfig.getInstance()
                .getInt("card_wheel_banner_ad_watchCountLimit", 60); // 服务器下发变量
        final long recode24HWatchTime = BoboConfig.getInstance()
                .getLong("card_wheel_banner_ad_24h_when", 0);
        long delta24hWhen = TimeUtils.currentTimeSeconds() - recode24HWatchTime;

        if (delta24hWhen > 0 && delta24hWhen < 24 * 60 * 60) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "watch card wheel banner ad is enough ?  "
                        + (watchCount >= watchCountLimit) + "; watchCount = " + watchCount);
            }

            return watchCount < watchCountLimit;
        } else {
            // 记录已过24小时或无效，重置记录
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "watch card wheel banner ad is out of time, so reset record");
            }
            BoboConfig.getInstance().putLong("card_wheel_banner_ad_24h_when", 0);
            BoboConfig.getInstance().putInt("card_wheel_banner_ad_watchcount", 0);
        }
        return true;
    }

    /** The corner ad over the playing video is shown only while the server's switch is on. */
    public static boolean canShowCornerAd() {
        // This slot has no watch count, no daily window and no record method in this class.
        return BoboConfig.getInstance().getBoolean(BoboConfig.BOBO_CORNERAD_OPEN, false);
    }

    /**
     * 检查bobo屏幕上浮窗位置广告banner广告的位置是不是可以显示,因为用户24小时内最多显示广告卡包banner次数等参数存在，所以有一定的可能性不能显示。
     */
    public static boolean canShowBoboDisplayWindowAd() {
        // Same window check as the card banner, using the bobo_display_window_ad keys and a
        // default limit of 20. recordBoboDisplayWindowAdWatch feeds its count.
        if (!BoboConfig.getInstance().getBoolean("bobo_display_window_ad_open", false)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "card banner ad is close by server");
            }
            return false;
        }

        final int watchCount = BoboConfig.getInstance()
                .getInt("bobo_display_window_ad_watchcount", 0); // 加一逻辑
        final int watchCountLimit = BoboConfig.getInstance()
                .getInt("bobo_display_window_ad_watchCountLimit", 20); // 服务器下发变量
        final long recode24HWatchTime = BoboConfig.getInstance()
                .getLong("bobo_display_window_ad_24h_when", 0);
        long delta24hWhen = TimeUtils.currentTimeSeconds() - recode24HWatchTime;

        if (delta24hWhen > 0 && delta24hWhen < 24 * 60 * 60) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad",
                        "watch card banner ad is enough ?  " + (watchCount >= watchCountLimit)
                                + "; watchCount = " + watchCount);
            }

            return watchCount < watchCountLimit;
        } else {
            // 记录已过24小时或无效，重置记录
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "watch card banner ad is out of time, so reset record");
            }
            BoboConfig.getInstance().putLong("bobo_display_window_ad_24h_when", 0);
            BoboConfig.getInstance().putInt("bobo_display_window_ad_watchcount", 0);
        }
        return true;
    }

    /**
     * 按前、中、后贴的显示比例随机一种广告类型，随机数落在这些比例之外时返回插屏类型；
     * 前、中、后任一开关关闭时返回 {@link #TYPE_NONE}。
     */
    public static int randomAdType() {
        // 前、中、后任一开关关闭，不随机广告类型
        if (!BoboConfig.getInstance().getBoolean("prefix_ad_open", false)
                || (!BoboConfig.getInstance().getBoolean("middle_ad_open", false)
                && !BoboConfig.getInstance().getBoolean("middle_ad_open_time", false))
                || !BoboConfig.getInstance().getBoolean("paster_ad_open", false)) {
            // The middle slot counts as on when either middle_ad_open or middle_ad_open_time is
            // true. The prefix switch and the suffix switch (paster_ad_open) must both be true.
            return TYPE_NONE;
        }

        // Each percent defaults to 33. With all three defaults the final else branch draws from
        // 0..99.
        final int prefixPercent = BoboConfig.getInstance()
                .getInt("prefix_paster_display_percent", 33);
        final int middlePercent = BoboConfig.getInstance()
                .getInt("middle_paster_display_percent", 33);
        final int suffixPercent = BoboConfig.getInstance().getInt("paster_display_percent", 33);

        // Checks run in the order prefix, middle, suffix, and the first slot at 100 or more is
        // never drawn. Its canShow method skips the aimRandomType test in that case. The other two
        // slots share a draw of 0..99, and what they leave over is overlay. Example: prefix 100,
        // middle 33, suffix 33 gives 0..32 middle, 33..65 suffix and 66..99 overlay.
        if (prefixPercent >= 100) {
            // A new Random seeded with the current millisecond is made on every call, so two calls
            // in the same millisecond return the same type.
            int rValue = new Random(System.currentTimeMillis()).nextInt(100);
            if (rValue < middlePercent) {
                return TYPE_MIDDLE;
            } else if (rValue < (middlePercent + suffixPercent)) {
                return TYPE_SUFFIX;
            } else {
                return TYPE_OVERLAY;
            }
        } else if (middlePercent >= 100) {
            int rValue = new Random(System.currentTimeMillis()).nextInt(100);
            if (rValue < prefixPercent) {
                return TYPE_PREFIX;
            } else if (rValue < (prefixPercent + suffixPercent)) {
                return TYPE_SUFFIX;
            } else {
                return TYPE_OVERLAY;
            }
        } else if (suffixPercent >= 100) {
            int rValue = new Random(System.currentTimeMillis()).nextInt(100);
            if (rValue < prefixPercent) {
                return TYPE_PREFIX;
            } else if (rValue < (prefixPercent + middlePercent)) {
                return TYPE_MIDDLE;
            } else {
                return TYPE_OVERLAY;
            }
        } else {
            // The total is at least 100, so percents summing below 100 leave room for overlay.
            // Example: 33+33+33 = 99 gives a total of 100, so 0..32 is prefix, 33..65 middle,
            // 66..98 suffix and 99 overlay. With 50 each the total is 150 and overlay is never
            // picked.
            int total = prefixPercent + middlePercent + suffixPercent;
            total = Math.max(total, 100);
            int rValue = new Random(System.currentTimeMillis()).nextInt(total);

            if (rValue < prefixPercent) {
                return TYPE_PREFIX;
            } else if (rValue < (prefixPercent + middlePercent)) {
                return TYPE_MIDDLE;
            } else if (rValue < (prefixPercent + middlePercent + suffixPercent)) {
                return TYPE_SUFFIX;
            } else {
                return TYPE_OVERLAY;
            }
        }
    }

    /**
     * 中贴广告展示
     */
    public static boolean canShowMiddleAd() {

        // 中贴开关关闭，不展示中贴
        if (!BoboConfig.getInstance().getBoolean("middle_ad_open", false)
                && !BoboConfig.getInstance().getBoolean("middle_ad_open_time", false)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "middle paster ad is close by server");
            }
            return false;
        }

        // 中贴显示比例不到100%，且随机类型既不是无也不是中贴，不展示中贴
        if (BoboConfig.getInstance().getInt("middle_paster_display_percent", 33) < 100
                && aimRandomType != TYPE_NONE && aimRandomType != TYPE_MIDDLE) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "prefix paster ad is not aim random ： " + aimRandomType);
            }
            return false;
        }

        // TYPE_NONE passes the random filter above. That covers both initAimRandomType never
        // having run and randomAdType returning TYPE_NONE. The keys below use camel-case
        // "watchCount", matching recordMiddleAdWatch, with a default limit of 10.
        final int watchCount = BoboConfig.getInstance().getInt("middle_ad_watchCount", 0); // 加一逻辑
        final int watchCountLimit = BoboConfig.getInstance()
                .getInt("middle_ad_watchCountLimit", 10); // 服务器下发变量
        final long recode24HWatchTime = BoboConfig.getInstance().getLong("middle_ad_24h_when", 0);
        long delta24hWhen = TimeUtils.currentTimeSeconds() - recode24HWatchTime;

        // Example: with a limit of 10, nine recorded views inside the window still allow a tenth;
        // after it this returns false until the window passes.
        if (delta24hWhen > 0 && delta24hWhen < 24 * 60 * 60) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad",
                        "watch paster ad is enough ?  " + (watchCount >= watchCountLimit)
                                + "; watchCount = " + watchCount);
            }

            return watchCount < watchCountLimit;
        } else {
            // 记录已过24小时或无效，重置记录
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "watch paster ad is out of time, so reset record");
            }
            // Clears both values so that recordMiddleAdWatch restarts the window on the next view.
            BoboConfig.getInstance().putLong("middle_ad_24h_when", 0);
            BoboConfig.getInstance().putInt("middle_ad_watchCount", 0);
        }
        return true;
    }

    /**
     * 前贴广告展示全局配置检查
     */
    public static boolean canShowPrefixAd() {
        // 前贴开关关闭，不展示前贴
        if (!BoboConfig.getInstance().getBoolean("prefix_ad_open", false)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "prefix paster ad is close by server");
            }
            return false;
        }

        // 前贴显示比例不到100%，且随机类型既不是无也不是前贴，不展示前贴
        if (BoboConfig.getInstance().getInt("prefix_paster_display_percent", 33) < 100
                && aimRandomType != TYPE_NONE && aimRandomType != TYPE_PREFIX) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "prefix paster ad is not aim random");
            }
            return false;
        }

        // Same window logic as canShowMiddleAd, using the prefix_ad keys, which
        // recordPrefixAdWatch must write with the same spelling. A prefix percent of 100 or more
        // lets any aimRandomType pass the test above.
        final int watchCount = BoboConfig.getInstance().getInt("prefix_ad_watchCount", 0); // 加一逻辑
        final int watchCountLimit = BoboConfig.getInstance()
                .getInt("prefix_ad_watchCountLimit", 10); // 服务器下发变量
        final long recode24HWatchTime = BoboConfig.getInstance().getLong("prefix_ad_24h_when", 0);
        long delta24hWhen = TimeUtils.currentTimeSeconds() - recode24HWatchTime;

        if (delta24hWhen > 0 && delta24hWhen < 24 * 60 * 60) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad",
                        "watch prefix paster ad is enough ?  " + (watchCount >= watchCountLimit)
                                + "; watchCount = " + watchCount);
            }

            return watchCount < watchCountLimit;
        } else {
            // 记录已过24小时或无效，重置记录
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "watch prefix paster ad is out of time, so reset record");
            }
            BoboConfig.getInstance().putLong("prefix_ad_24h_when", 0);
            BoboConfig.getInstance().putInt("prefix_ad_watchCount", 0);
        }
        return true;
    }

    /**
     * 检查锁屏卡包转盘的广告展示位的广告
     */
    public static boolean canShowScreenCardWheelBannerAd() {
        // Same window logic as the card wheel banner, using the screen_card_wheel_banner_ad keys
        // and a default limit of 60.
        if (!BoboConfig.getInstance().getBoolean("screen_card_wheel_banner_ad_open", false)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "ScreenLock card wheel banner ad is close by server");
            }
            return false;
        }

        final int watchCount = BoboConfig.getInstance()
                .getInt("screen_card_wheel_banner_ad_watchcount", 0); // 加一逻辑
        final int watchCountLimit = BoboConfig.getInstance()
                .getInt("screen_card_wheel_banner_ad_watchCountLimit", 60); // 服务器下发变量
        final long recode24HWatchTime = BoboConfig.getInstance()
                .getLong("screen_card_wheel_banner_ad_24h_when", 0);
        long delta24hWhen = TimeUtils.currentTimeSeconds() - recode24HWatchTime;

        if (delta24hWhen > 0 && delta24hWhen < 24 * 60 * 60) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad",
                        "ScreenLock watch card wheel banner ad is enough ?  "
                                + (watchCount >= watchCountLimit) + "; watchCount = " + watchCount);
            }

            return watchCount < watchCountLimit;
        } else {
            // 记录已过24小时或无效，重置记录
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "ScreenLock watch card wheel banner ad is out of time, so reset record");
            }
            BoboConfig.getInstance().putLong("screen_card_wheel_banner_ad_24h_when", 0);
            BoboConfig.getInstance().putInt("screen_card_wheel_banner_ad_watchcount", 0);
        }
        return true;
    }

    /**
     * 后贴广告展示全局配置检查
     */
    public static boolean canShowPasterAd() {
        // 后贴开关关闭，不展示后贴
        if (!BoboConfig.getInstance().getBoolean("paster_ad_open", false)) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "suffix paster ad is close by server");
            }
            return false;
        }

        // 后贴显示比例不到100%，且随机类型既不是无也不是后贴，不展示后贴
        if (BoboConfig.getInstance().getInt("paster_display_percent", 33) < 100
                && aimRandomType != TYPE_NONE && aimRandomType != TYPE_SUFFIX) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "suffix paster ad is not aim random : " + aimRandomType);
            }
            return false;
        }

        // The suffix slot's keys use the bare "paster_" prefix, both here and in
        // recordPasterAdWatch. The default limit is 10.
        final int watchCount = BoboConfig.getInstance().getInt("paster_ad_watchCount", 0); // 加一逻辑
        final int watchCountLimit = BoboConfig.getInstance()
                .getInt("paster_ad_watchCountLimit", 10); // 服务器下发变量
        final long recode24HWatchTime = BoboConfig.getInstance().getLong("paster_ad_24h_when", 0);
        long delta24hWhen = TimeUtils.currentTimeSeconds() - recode24HWatchTime;

        if (delta24hWhen > 0 && delta24hWhen < 24 * 60 * 60) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad",
                        "watch suffix paster ad is enough ?  " + (watchCount >= watchCountLimit)
                                + "; watchCount = " + watchCount);
            }

            return watchCount < watchCountLimit;
        } else {
            // 记录已过24小时或无效，重置记录
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ad", "watch suffix paster ad is out of time, so reset record");
            }
            BoboConfig.getInstance().putLong("paster_ad_24h_when", 0);
            BoboConfig.getInstance().putInt("paster_ad_watchCount", 0);
        }
        return true;
    }

    /**
     * Stores one draw of randomAdType for the prefix, middle and suffix checks to compare against.
     * Until this runs, aimRandomType stays TYPE_NONE and filters none of them.
     */
    public static void initAimRandomType() {
        aimRandomType = randomAdType();
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "ad", "aim random pasterAdType = " + PasterAdHelper.aimRandomType);
        }
    }

    public static boolean isAdEnabled() {
        return adEnabled;
    }

    /**
     * Starts the window only when no stamp is stored, so later views keep the first view's time.
     * It never checks for an expired window; only canShowCardBannerAd clears the stamp and count.
     * Example: views at T and T+100 leave stamp T and count 2.
     */
    public static void recordCardBannerAdWatch() {
        long recode24HWatchTime = BoboConfig.getInstance().getLong("card_banner_ad_24h_when", 0);

        if (recode24HWatchTime == 0) { // 新记录
            BoboConfig.getInstance().putLong("card_banner_ad_24h_when", TimeUtils.currentTimeSeconds());
        }
        final int watchCount = BoboConfig.getInstance()
                .getInt("card_banner_ad_watchcount", 0); // 加一逻辑

        BoboConfig.getInstance().putInt("card_banner_ad_watchcount", watchCount + 1);

    }

    /**
     * Same stamp-then-increment as recordCardBannerAdWatch, on the bobo_display_window_ad keys
     * read by canShowBoboDisplayWindowAd.
     */
    public static void recordBoboDisplayWindowAdWatch() {
        long recode24HWatchTime = BoboConfig.getInstance()
                .getLong("bobo_display_window_ad_24h_when", 0);

        if (recode24HWatchTime == 0) { // 新记录
            BoboConfig.getInstance().putLong("bobo_display_window_ad_24h_when", TimeUtils.currentTimeSeconds());
        }
        final int watchCount = BoboConfig.getInstance()
                .getInt("bobo_display_window_ad_watchcount", 0); // 加一逻辑

        BoboConfig.getInstance().putInt("bobo_display_window_ad_watchcount", watchCount + 1);

    }

    /**
     * Feeds canShowMiddleAd: it stamps middle_ad_24h_when once and increments
     * middle_ad_watchCount.
     */
    public static void recordMiddleAdWatch() {
        long recode24HWatchTime = BoboConfig.getInstance().getLong("middle_ad_24h_when", 0);

        if (recode24HWatchTime == 0) { // 新记录
            BoboConfig.getInstance().putLong("middle_ad_24h_when", TimeUtils.currentTimeSeconds());
        }
        final int watchCount = BoboConfig.getInstance().getInt("middle_ad_watchCount", 0); // 加一逻辑

        BoboConfig.getInstance().putInt("middle_ad_watchCount", watchCount + 1);
    }

    /**
     * Feeds canShowPrefixAd: it stamps prefix_ad_24h_when once and increments
     * prefix_ad_watchCount.
     */
    public static void recordPrefixAdWatch() {
        long recode24HWatchTime = BoboConfig.getInstance().getLong("prefix_ad_24h_when", 0);

        if (recode24HWatchTime == 0) { // 新记录
            BoboConfig.getInstance().putLong("prefix_ad_24h_when", TimeUtils.currentTimeSeconds());
        }
        final int watchCount = BoboConfig.getInstance().getInt("prefix_ad_watchCount", 0); // 加一逻辑

        BoboConfig.getInstance().putInt("prefix_ad_watchCount", watchCount + 1);

    }

    /**
     * Feeds canShowScreenCardWheelBannerAd with the same stamp-then-increment steps on its
     * lowercase "watchcount" key.
     */
    public static void recordScreenCardWheelBannerAdWatch() {
        long recode24HWatchTime = BoboConfig.getInstance().getLong("screen_card_wheel_banner_ad_24h_when", 0);

        if (recode24HWatchTime == 0) { // 新记录
            BoboConfig.getInstance().putLong("screen_card_wheel_banner_ad_24h_when", TimeUtils.currentTimeSeconds());
        }
        final int watchCount = BoboConfig.getInstance()
                .getInt("screen_card_wheel_banner_ad_watchcount", 0); // 加一逻辑

        BoboConfig.getInstance().putInt("screen_card_wheel_banner_ad_watchcount", watchCount + 1);
    }

    /**
     * Feeds canShowPasterAd: it stamps paster_ad_24h_when once and increments
     * paster_ad_watchCount.
     */
    public static void recordPasterAdWatch() {
        long recode24HWatchTime = BoboConfig.getInstance().getLong("paster_ad_24h_when", 0);

        if (recode24HWatchTime == 0) { // 新记录
            BoboConfig.getInstance().putLong("paster_ad_24h_when", TimeUtils.currentTimeSeconds());
        }
        final int watchCount = BoboConfig.getInstance().getInt("paster_ad_watchCount", 0); // 加一逻辑

        BoboConfig.getInstance().putInt("paster_ad_watchCount", watchCount + 1);

    }

    /**
     * Feeds canShowCardWheelBannerAd: it stamps card_wheel_banner_ad_24h_when once and increments
     * its lowercase "watchcount" key.
     */
    public static void recordCardWheelBannerAdWatch() {
        long recode24HWatchTime = BoboConfig.getInstance()
                .getLong("card_wheel_banner_ad_24h_when", 0);

        if (recode24HWatchTime == 0) { // 新记录
            BoboConfig.getInstance().putLong("card_wheel_banner_ad_24h_when", TimeUtils.currentTimeSeconds());
        }
        final int watchCount = BoboConfig.getInstance()
                .getInt("card_wheel_banner_ad_watchcount", 0); // 加一逻辑

        BoboConfig.getInstance().putInt("card_wheel_banner_ad_watchcount", watchCount + 1);

    }

}
