/*
 * Callback view for a reward video ad: ready with the ad node and its total and watched counts,
 * loaded, or failed with a network exception.
 */
package app.topic.presenter;

import com.kg.v1.model.RewardVideoAdNode;

import org.jetbrains.annotations.NotNull;

import app.base.BaseView;

import tv.yixia.component.third.net.model.NetException;

public interface RewardAdView extends BaseView {

    void onRewardAdReady(@NotNull RewardVideoAdNode adNode, int total,int watchNum);

    void onRewardLoaded();

    void onRewardAdFailed(@NotNull NetException exception);

}
