/*
 * Callbacks by which the reward manager drives a floating progress widget and its tips.
 */
package coinreward;

/**
 * 浮球自定义控件
 */
public interface CoinRewardView {

    void updateRewardProgress(float value);

    void updateProgress(float value);

    void onCountFinished();

    void onCountPaused();

    void showTip(String text);

    void onViewHidden();

    boolean isViewVisible();

}
