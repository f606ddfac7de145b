package ads.rewardvideo;

/**
 * 激励视频广告回调接口
 */
public interface RewardCallback {

    /**
     * 激励视频关闭
     */
    void onAdClose();

    /**
     * 奖励验证结果回调
     * @param rewardVerified 是否验证通过
     */
    void onRewardVerified(boolean rewardVerified);

    /**
     * 激励视频是否展示成功
     * @param isAdShow 是否展示
     */
    void onAdStateChanged(boolean isAdShow);


}
