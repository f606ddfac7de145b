/*
 * Shared int and string constants for the player: status, screen mode, alignment, play mode,
 * results, execute-play tags, content type, tip type, error codes, states, events and play source,
 * plus a log tag. The groups reuse the same numbers; for instance 1 is SCREEN_FULL,
 * PLAY_MODE_SINGLE, STATE_READY and EVENT_START, so a value only has meaning together with its
 * group. The nested annotations have no elements and SOURCE retention, so the compiler drops them
 * and they check no values.
 */
package app.player2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerConstants {

    /**
     * Status values start at 3; nothing here defines 0 to 2.
     */
    int STATUS_PREPARING = 3;   // 准备中
    int STATUS_STARTED = 4;     // 播放中
    int STATUS_PAUSED = 5;      // 已暂停
    int STATUS_STOPPED = 6;     // 已停止
    int STATUS_COMPLETED = 7;   // 播放完成
    int STATUS_ERROR = 8;       // 播放错误
    int SCREEN_NORMAL = 0;       // 正常播放

    int SCREEN_FULL = 1;         // 全屏播放

    int SCREEN_SMALL = 2;        // 小窗口播放

    int SCREEN_LOCKED = 3;       // 锁定状态

    String ALIGN_CENTER = "center";         // 居中显示
    String ALIGN_RIGHT_BOTTOM = "rightBottom";   // 右下角显示

    int PLAY_MODE_SINGLE = 1;    // 单曲播放
    int PLAY_MODE_LIST = 2;      // 列表播放
    int PLAY_MODE_LOOP = 3;      // 列表循环
    int PLAY_MODE_RANDOM = 4;    // 随机播放

    /**
     * Kept apart from the RESULT_IDLE to RESULT_CANCELLED group below, which runs from 0 to 5.
     */
    int RESULT_SUCCESS = 100;   // 结果：成功
    int RESULT_FAILURE = 101;     // 结果：失败

    /**
     * Strings that tag what triggered a play.
     */
    String EXECUTE_PLAY_NET = "executePlay_net";
    String EXECUTE_PLAY_PASTER_AD = "executePlay_pasterAd";
    String EXECUTE_PLAY_CARD_BANNER_AD = "executePlay_cardBannerAd";
    String EXECUTE_PLAY_WHEEL_CARD_BANNER_AD = "executePlay_wheelCardBannerAd";
    String EXECUTE_PLAY_FROM_AUTO_PLAY_NEXT = "executePlay_fromAutoPlayNext";
    int CONTENT_NORMAL = 0;  // 普通视频

    int CONTENT_SPECIAL = 1;  // 特殊视频

    int CONTENT_AD = 2;      // 广告
    /**
     * Tag
     */
    String TAG = "PlayerLogic";
    /**
     * Continues the CONTENT_* group after the TAG string.
     */
    int CONTENT_CARD = 3; // 卡片

    /**
     * No tip value is defined for 3.
     */
    int TIP_NONE = 0;    // 无提示

    int TIP_NET = 1;      // 网络加载

    int TIP_ERROR = 2;    // 错误提示

    int TIP_LOADING = 4;  // Loading图标

    int TIP_REPLAY = 5;   // 重播按钮

    int TIP_COMPLETE = 6; // 播放完成

    int ERROR_DECODE = 1280;     // 解码错误

    int ERROR_NETWORK = 1281;    // 网络错误

    int STATE_IDLE = 0;     // 空闲
    int STATE_READY = 1;    // 就绪
    int STATE_BUSY = 2;     // 忙碌

    int RESULT_IDLE = 0;        // 闲

    int RESULT_WAITING = 1;     // 等待

    int RESULT_RUNNING = 2;   //  运行中

    int RESULT_DONE = 3;     //  完成

    int RESULT_SKIPPED = 4;   // 跳过

    int RESULT_CANCELLED = 5; // 已取消


    // 超时设置
    int EVENT_TIMEOUT = 10000;

    int EVENT_START = 1;
    int EVENT_PAUSE = 2;
    int EVENT_STOP = 3;
    int EVENT_SEEK = 4;
    int EVENT_COMPLETE = 5;
    int EVENT_ERROR = 6;
    int EVENT_BUFFER = 7;
    int EVENT_RENDER = 8;

    /**
     * Where playback was started from.
     */
    int PLAY_FROM_LIST = 1;

    int PLAY_FROM_FEED = 2;

    /**
     * 播放器状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayerStatusDef {}

    /**
     * 屏幕显示模式
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ScreenModeDef {}

    /**
     * 播放模式
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayModeDef {}

    /**
     * 播放器事件定义
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayerEventDef {}

    /**
     * 错误码
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCodeDef {}

    /**
     * 提示类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TipTypeDef {}

    /**
     * 播放状态定义
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayStateDef {}

    /**
     * 任务结果
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ResultDef {}

    /**
     * 内容类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ContentTypeDef {}

}
