/*
 * A count band that pays reward coins; Gson fills it, and absent keys stay 0.
 */
package coinreward;

/**
 * 一档奖励：次数在 min..max（含）之间时发 reward 金币。
 */
public class RewardTier {

    private int min;
    private int max;
    private int reward;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getReward() {
        return reward;
    }
}
