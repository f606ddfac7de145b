/*
 * Callback contract for EventManager: update receives each dispatched event name and payload.
 */
package events;

//观察者
public interface EventObserver
{
    //广告视频播放完成
    String REWARD_AD_VIDEO_PLAY_FINISH = "rewardAdVideoPlayFinish";

    void update(String event, Object params);
}
