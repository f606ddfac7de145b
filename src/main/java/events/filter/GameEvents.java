/*
 * Event-name constants for filtered dispatch. The login, logout, update and reward-video names
 * hold the same strings as the matching constants in EventNames and EventObserver, so either set
 * identifies the same event.
 */
package events.filter;

public interface GameEvents
{
    String USER_LOGIN = "userLogin";

    String USER_LOGOUT = "userLogout";

    String USER_UPDATE = "userUpdate";

    //用户切换
    String USER_CHANGE = "userChange";

    //金币变化
    String USER_COINS = "userCoins";

    String USER_STRENGTH = "userStrength";

    //用户充值成功
    String USER_RECHARGE = "userRecharge";

    //通知购买道具
    String USER_BUY_PROP = "userBuyProp";

    //用户取消充值
    String USER_PAY_CANCEL = "userPayCancel";

    //用户分享游戏
    String USER_SHARE_RESULT = "userShareResult";

    String NOTIFICATION_POS_IN_GAME_UPDATE = "notificationPosInGameUpdate";

    //广告视频播放完成
    String REWARD_AD_VIDEO_PLAY_FINISH = "rewardAdVideoPlayFinish";
}
