/*
 * Holds the reward rules parsed from a server JSON payload and answers limit and tier lookups for
 * CoinRewardManager. Until a valid payload arrives, data is null and every limit and reward reads
 * as 0, so the manager treats every limit as reached. applyServerConfig replaces the data and can
 * overwrite the manager's stored daily counts. It also writes the coin limits into the same
 * preference keys the manager uses for today's coin totals.
 */
package coinreward;

import java.util.Collections;

import app.channel3.ChannelProxy;
import app.prefs3.AppPreferences;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 金币信息缓存，读取配置数据store
 */
public class CoinsConfig {

    public static class ConfigHolder {
        public static CoinsConfig INSTANCE = new CoinsConfig();
    }

    /**
     * Null until applyServerConfig accepts a payload; every getter that reads it checks for null
     * first.
     */
    public CoinsServerConfig data;

    public final int rewardMinSeconds = 8;

    public final int rewardPartSeconds = 4;

    public final int rewardDurationSeconds = 10;

    public final int rewardGapSeconds = 30;

    /**
     * Returned by getRewardDuration, so a reward needs 60 one-second ticks before the 61st
     * finishes it.
     */
    public final int rewardTotalSeconds = 60;

    public CoinsConfig() {
    }

    public static CoinsConfig getInstance() {
        return ConfigHolder.INSTANCE;
    }

    /**
     * A null or invalid parse is ignored and the old data kept. With recoverCount, the server's
     * article and video counts replace the stored counts for types 5 and 1. The reward tiers are
     * sorted in their natural order, so the first-tier check in the lookups sees the
     * lowest-sorting tier.
     */
    public void applyServerConfig(boolean recoverCount, String data) {
        if (DebugLog.isDebug()) DebugLog.d("CoinsServerConfig", "fromServer = " + recoverCount + "; content = " + data);
        CoinsServerConfig config = GsonUtils.fromJson(data, CoinsServerConfig.class);
        if (config == null || !config.isValid()) {
            return;
        }
        this.data = config;
        if (recoverCount) {
            CoinRewardManager.getInstance().saveTypeCount(5,
                    config.getArticleCount());
            CoinRewardManager.getInstance().saveTypeCount(1,
                    config.getVideoCount());
        }

        if (this.data.getVideoRewards() != null) {
            Collections.sort(this.data.getVideoRewards());
        }
        if (this.data.getArticleRewards() != null) {
            Collections.sort(this.data.getArticleRewards());
        }

        // These are the keys CoinRewardManager reads and adds to as today's coin totals, so after
        // this each total equals its limit value.
        AppPreferences.getInstance().putInt("bb_float_coin_reward_article_coin",
                config.getArticleCoinLimit());
        AppPreferences.getInstance().putInt("bb_float_coin_reward_video_coin",
                config.getVideoCoinLimit());
    }

    public int getRewardDuration() {
        return rewardTotalSeconds;
    }

    /**
     * getRewardAmount passes today's count as type. If it is at least the first tier's min, that
     * tier's reward is returned at once. Otherwise the first tier whose min..max range contains it
     * wins, else 0. Example: if the first tier after sorting is min 1, max 3, reward 5, then a
     * count of 7 returns 5 at the first check.
     */
    public int getArticleReward(int type) {
        if (data == null || data.getArticleRewards() == null) {
            return 0;
        }
        AppFlags reward = data.getArticleRewards().get(0);
        if (type >= reward.getRange().getMin()) {
            return reward.getReward();
        }
        for (AppFlags item : data.getArticleRewards()) {
            if (type >= item.getRange().getMin() &&
                    type <= item.getRange().getMax()) {
                return item.getReward();
            }
        }
        return 0;
    }

    /**
     * Same lookup as getArticleReward, over the video tiers.
     */
    public int getVideoReward(int type) {
        if (data == null || data.getVideoRewards() == null) {
            return 0;
        }
        AppFlags reward = data.getVideoRewards().get(0);
        if (type >= reward.getRange().getMin()) {
            return reward.getReward();
        }
        for (AppFlags item : data.getVideoRewards()) {
            if (type >= item.getRange().getMin() &&
                    type <= item.getRange().getMax()) {
                return item.getReward();
            }
        }
        return 0;
    }


    /**
     * Coin cap used for every type except 5.
     */
    public int getDailyVideoLimit() {
        return data != null ? data.getDailyVideoLimit() : 0;
    }

    public int getVideoLimit() {
        return data != null ? data.getVideoLimit() : 0;
    }

    /**
     * Per-item watch cap applied only to type 5.
     */
    public int getArticleLimit() {
        return data != null ? data.getArticleLimit() : 0;
    }

    /**
     * Per-item watch cap applied to every type in isMediaRewardable.
     */
    public int getArticleDailyLimit() {
        return data != null ? data.getArticleDailyLimit() : 0;
    }

    public int getArticleCoinLimit() {
        return data != null ? data.getArticleCoinLimit() : 0;
    }

    public int getVideoCoinLimit() {
        return data != null ? data.getVideoCoinLimit() : 0;
    }

    public boolean isRewardEnabled() {
        return true;
    }


    public String getRewardTitle() {
        return data != null ? data.getRewardTitle() : "";
    }

    /**
     * Same tier rule as getArticleReward, over RewardTier entries that carry min and max directly.
     */
    public int getWatchReward(int count) {
        if (data == null || data.getWatchRewards() == null) {
            return 0;
        }
        RewardTier reward = data.getWatchRewards().get(0);
        if (count >= reward.getMin()) {
            return reward.getReward();
        }
        for (RewardTier item : data.getWatchRewards()) {
            if (count >= item.getMin() && count <= item.getMax()) {
                return item.getReward();
            }
        }
        return 0;
    }

    /**
     * Coin cap for type 5.
     */
    public int getCoinLimit() {
        return (data != null ? data.getCoinLimit() : 0);
    }

    /**
     * Daily reward count limit for type 5.
     */
    public int getDailyLimit() {
        return (data != null ? data.getDailyLimit() : 0);
    }

    /**
     * Same tier rule as getWatchReward, over the login tiers.
     */
    public int getLoginReward(int count) {
        if (data == null || data.getLoginRewards() == null) {
            return 0;
        }
        RewardTier reward = data.getLoginRewards().get(0);
        if (count >= reward.getMin()) {
            return reward.getReward();
        }
        for (RewardTier item : data.getLoginRewards()) {
            if (count >= item.getMin() && count <= item.getMax()) {
                return item.getReward();
            }
        }
        return 0;
    }

    /**
     * @return boolean
     */
    public boolean isRewardOpen() {
        // Off until a payload has been accepted, then follows that payload's open flag.
        return isRewardEnabled() && data != null &&
                data.isOpen();
    }

    /**
     * @return boolean
     */
    public boolean isDebugMode() {
        return false;
    }

    /**
     * @return boolean
     */
    public boolean isPlayerSettingOn() {
        return ChannelProxy.getInstance().isBoboChannel();
    }

    /**
     * 是否允许关闭设置
     *
     * @return boolean
     */
    public boolean isUserCloseSettingAllowed() {
        return true;
    }
}
