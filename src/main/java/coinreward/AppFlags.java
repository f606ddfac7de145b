package coinreward;

/**
 * 文章/视频一档金币奖励：range 为次数区间，reward 为金币数。
 * Sorts by range min, highest first, so that the first tier is the top one (CoinsConfig relies on it).
 */
public class AppFlags implements Comparable<AppFlags> {

    private RewardTier range;
    private int reward;

    public RewardTier getRange() {
        return range;
    }

    public int getReward() {
        return reward;
    }

    @Override
    public int compareTo(AppFlags other) {
        int mine = range != null ? range.getMin() : 0;
        int theirs = other.range != null ? other.range.getMin() : 0;
        return Integer.compare(theirs, mine);
    }
}
