/*
 * Event name strings for matching, result submission, strength, continuing or leaving a room, and
 * prop unlock help; the values are case-sensitive, and only STRENGTH is lowercase.
 */
package app.api;

public interface GameEvents {
    /**
     * 匹配成功
     */
    String MATCHED = "Matched";
    /**
     * 游戏结果已提交
     */
    String GAME_SUBMITTED = "GameSubmitted";
    /**
     * 体力
     */
    String STRENGTH = "strength";
    /**
     * 请求继续
     */
    String REQUEST_CONTINUE = "RequestContinue";
    /**
     * 继续对战
     */
    String CONTINUE_FIGHT = "ContinueFight";
    /**
     * 退出房间
     */
    String EXIT_ROOM = "ExitRoom";
    /**
     * 有人帮助解锁
     */
    String HELP_UNLOCK_PROP = "HelpUnLockProp";
    /**
     * 解锁挂件成功
     */
    String UNLOCK_PROP_SUCCESS = "UnLockPropSuccess";
}
