/*
 * Holds the watch-reward settings exactly as Gson fills them from the server's JSON by field name.
 * With no constructor logic or setters, every field stays 0 or null when its key is missing.
 * Callers read the values through the getters, and isOpen and isValid reduce the config to its two
 * yes-or-no checks.
 */
package coinreward;

import java.util.List;

/**
 * 看视频/文章得金币的后台配置（红包配置里的 "watch_reward"），由 Gson 解析。
 */
public class CoinsServerConfig {

    /**
     * Only the value 1 opens the feature, so 0, any other number or a missing key all read as
     * closed.
     */
    private int open;
    private String rewardTitle;
    private int articleCount;
    private int videoCount;
    private int articleLimit;
    private int articleDailyLimit;
    private int videoLimit;
    private int dailyVideoLimit;
    private int articleCoinLimit;
    private int videoCoinLimit;
    private int coinLimit;
    private int dailyLimit;
    /**
     * The article and video reward lists hold AppFlags, while the watch and login lists hold
     * RewardTier count bands.
     */
    private List<AppFlags> articleRewards;
    private List<AppFlags> videoRewards;
    private List<RewardTier> watchRewards;
    private List<RewardTier> loginRewards;

    /**
     * A config counts only when it carries at least one reward tier list.
     */
    public boolean isValid() {
        // Each list is tested for null as well as empty, because Gson leaves an absent key null.
        // The open flag is not consulted here: a config with open 0 and one login tier still
        // counts as valid.
        return (videoRewards != null && !videoRewards.isEmpty())
                || (articleRewards != null && !articleRewards.isEmpty())
                || (watchRewards != null && !watchRewards.isEmpty())
                || (loginRewards != null && !loginRewards.isEmpty());
    }

    public boolean isOpen() {
        return open == 1;
    }

    public String getRewardTitle() {
        return rewardTitle;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getArticleLimit() {
        return articleLimit;
    }

    public int getArticleDailyLimit() {
        return articleDailyLimit;
    }

    public int getVideoLimit() {
        return videoLimit;
    }

    public int getDailyVideoLimit() {
        return dailyVideoLimit;
    }

    public int getArticleCoinLimit() {
        return articleCoinLimit;
    }

    public int getVideoCoinLimit() {
        return videoCoinLimit;
    }

    public int getCoinLimit() {
        return coinLimit;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public List<AppFlags> getArticleRewards() {
        return articleRewards;
    }

    public List<AppFlags> getVideoRewards() {
        return videoRewards;
    }

    public List<RewardTier> getWatchRewards() {
        return watchRewards;
    }

    public List<RewardTier> getLoginRewards() {
        return loginRewards;
    }
}
