/*
 * Builds the full request URLs for the game backend by joining the base URL from getBaseUrl with a
 * fixed relative path in each getter. The base is looked up again on every call. Toggling the
 * test-API flag of GameCenterCooperation, or changing the test host setting, therefore changes
 * every URL returned afterwards, and a URL held from an earlier call keeps the old host. The class
 * has only static methods and keeps no state of its own.
 */
package app.api;

import app.gamecenter.GameCenterCooperation;
import app.prefs3.ConfigManager;

/**
 * Implements AppConstants only so that TEST_BASE_URL and PROD_BASE_URL can be named without
 * qualification; the class is final and every member is static.
 */
public final class ApiUrls implements AppConstants {

    /**
     * 获取基础URL
     */
    public static String getBaseUrl() {
        // Both base URLs end with a slash, so every path below is appended without a leading
        // slash. A path that starts with "/" would produce "//" in the request.
        // The test server's address is a setting of the test environment ("test_uri_bb_game", as the
        // app's other hosts have theirs), TEST_BASE_URL unless one is set.
        return GameCenterCooperation.getInstance().isTestApi()
                ? ConfigManager.getInstance().getString("test_uri_bb_game", TEST_BASE_URL) : PROD_BASE_URL;//测试服或生产服的请求前缀
    }

    /**
     * 用户信息
     */
    public static String getUserInfoUrl() {
        return getBaseUrl() + "v1/user/info";
    }

    /**
     * 首页
     */
    public static String getIndexUrl() {
        // The version segment is part of each literal path, so this endpoint's v3 can be changed
        // here alone without touching any other getter; most paths in this class use v1.
        return getBaseUrl() + "v3/common/index";
    }

    /**
     * 挂件升级
     */
    public static String getUpgradePropUrl() {
        return getBaseUrl() + "v1/prop/upgrade";
    }

    /**
     * 购买体力包
     */
    public static String getBuyStrengthUrl() {
        return getBaseUrl() + "v1/strength/buy";
    }

    /**
     * 购买挂件
     */
    public static String getBuyPropUrl() {
        return getBaseUrl() + "v1/prop/buy";
    }

    /**
     * 挂件详情
     */
    public static String getPropDetailUrl() {
        return getBaseUrl() + "v1/prop/detail";
    }

    /**
     * 挂件互助详情
     */
    public static String getUnlockDetailUrl() {
        return getBaseUrl() + "v1/prop/unlock/detail";
    }

    /**
     * 是否可互助解锁挂件
     */
    public static String getUnlockCheckUrl() {
        return getBaseUrl() + "v1/prop/unlock/check";
    }

    /**
     * 执行挂件互助解锁
     */
    public static String getUnlockDoUrl() {
        return getBaseUrl() + "v1/prop/unlock/do";
    }

    /**
     * 用免费机会升级挂件
     */
    public static String getFreeUpgradeUrl() {
        // Path segments use hyphens, as in free-upgrade and free-receive, and must match the
        // server's spelling exactly, since nothing here normalises them.
        return getBaseUrl() + "v1/prop/free-upgrade";
    }

    /**
     * 免费领取挂件
     */
    public static String getFreeReceiveUrl() {
        return getBaseUrl() + "v1/prop/free-receive";
    }

    /**
     * 金币明细
     */
    public static String getCoinsLogUrl() {
        return getBaseUrl() + "v1/coins-log/query";
    }

    /**
     * 邀请详情
     */
    public static String getInviteDetailUrl() {
        return getBaseUrl() + "v1/invite/detail";
    }

    /**
     * 排行榜
     */
    public static String getUserRankingListUrl() {
        return getBaseUrl() + "v1/game/user-ranking-list";
    }

    /**
     * 体力配置
     */
    public static String getStrengthConfigUrl() {
        return getBaseUrl() + "v1/strength/config";
    }

    /**
     * 自动进入游戏
     */
    public static String getAutoEnterGameUrl() {
        return getBaseUrl() + "v1/auto-enter-game";
    }

    /**
     * 支付配置
     */
    public static String getPayConfigUrl() {
        return getBaseUrl() + "v1/pay/config";
    }

    /**
     * 查询支付状态
     */
    public static String getPayQueryUrl() {
        return getBaseUrl() + "v1/pay/query";
    }

    /**
     * 支付确认
     */
    public static String getPayConfirmUrl() {
        return getBaseUrl() + "v1/pay/confirm";
    }

    /**
     * 点击通知
     */
    public static String getClickNotifyUrl() {
        return getBaseUrl() + "v1/common/click-notify";
    }

    /**
     * 红点状态
     */
    public static String getRedDotStatusUrl() {
        return getBaseUrl() + "v1/common/red-dot-status";
    }

    /**
     * 游戏导航
     */
    public static String getNavigateUrl() {
        return getBaseUrl() + "v1/game/navigate";
    }

    /**
     * 游戏节点
     */
    public static String getGameNodeUrl() {
        return getBaseUrl() + "v1/game/node";
    }

    /**
     * 主动查询网关支付状态
     */
    public static String getGatewayQueryUrl() {
        return getBaseUrl() + "pay-gateway/v1/query";
    }

    /**
     * 发起网关支付
     */
    public static String getGatewayTradeUrl() {
        return getBaseUrl() + "pay-gateway/v1/trade";
    }

    /**
     * 获取网关支持的支付方式
     */
    public static String getGatewayPayTypesUrl() {
        return getBaseUrl() + "pay-gateway/v1/pay-types";
    }

    /**
     * 获取单机结果
     */
    public static String getStandAloneResultUrl() {
        return getBaseUrl() + "v1/game/stand-alone/query-result";
    }

    /**
     * 首页分类
     */
    public static String getIndexCategoryUrl() {
        return getBaseUrl() + "v1/index-category";
    }

    /**
     * 游戏通知位置
     */
    public static String getNoticeLocationUrl() {
        return getBaseUrl() + "v1/game/notice-location";
    }

    /**
     * 小程序首页
     */
    public static String getMiniIndexUrl() {
        return getBaseUrl() + "v1/common/mini-index";
    }

    /**
     * monkey游戏配置
     */
    public static String getMonkeyConfigUrl() {
        return getBaseUrl() + "v1/game/monkey-config";
    }

    /**
     * 游戏准备信息
     */
    public static String getPrepareInfoUrl() {
        // This is the only game path in this class on version v2.
        return getBaseUrl() + "v2/game/prepare-info";
    }

    /**
     * 获取游戏结果
     */
    public static String getGameResultUrl() {
        return getBaseUrl() + "v1/game/result";
    }

    /**
     * 获取房间状态
     */
    public static String getRoomStatusUrl() {
        return getBaseUrl() + "v1/game/room/status";
    }

    /**
     * 开始比赛
     */
    public static String getPlayGameUrl() {
        return getBaseUrl() + "v1/game/play";
    }

    /**
     * 主动退出房间
     */
    public static String getExitRoomUrl() {
        return getBaseUrl() + "v1/game/exit-room";
    }

    /**
     * 继续挑战
     */
    public static String getContinueGameUrl() {
        return getBaseUrl() + "v1/game/continue";
    }

    /**
     * 查询是否继续
     */
    public static String getQueryContinueUrl() {
        return getBaseUrl() + "v1/game/query-continue";
    }

    /**
     * 最近游戏
     */
    public static String getRecentPlayUrl() {
        return getBaseUrl() + "v1/game/recent-play";
    }

    /**
     * 进入房间
     */
    public static String getEnterRoomUrl() {
        // The five match calls (enter-room, start, query, cancel, create-room) share the
        // v1/game/match/ prefix.
        return getBaseUrl() + "v1/game/match/enter-room";
    }

    /**
     * 开始匹配
     */
    public static String getMatchStartUrl() {
        return getBaseUrl() + "v1/game/match/start";
    }

    /**
     * 匹配查询
     */
    public static String getMatchQueryUrl() {
        return getBaseUrl() + "v1/game/match/query";
    }

    /**
     * 取消匹配
     */
    public static String getMatchCancelUrl() {
        return getBaseUrl() + "v1/game/match/cancel";
    }

    /**
     * 创建房间
     */
    public static String getCreateRoomUrl() {
        return getBaseUrl() + "v1/game/match/create-room";
    }

    /**
     * 在线闯关配置
     */
    public static String getOnlineConfigUrl() {
        // The level endpoints live under v1/level/, while the user's own level data is fetched
        // from v1/user/level below.
        return getBaseUrl() + "v1/level/online-config";
    }

    /**
     * 闯关
     */
    public static String getOnlineLevelUrl() {
        return getBaseUrl() + "v1/level/online";
    }

    /**
     * 用户闯关数据
     */
    public static String getUserLevelUrl() {
        return getBaseUrl() + "v1/user/level";
    }

    /**
     * 首页弹窗
     */
    public static String getIndexPopupUrl() {
        // The popup uses v2, while the other common endpoints here use v1, except the index, which
        // uses v3.
        return getBaseUrl() + "v2/common/index-popup";
    }

    /**
     * 分享成功回调
     */
    public static String getShareSuccessUrl() {
        return getBaseUrl() + "v1/common/share-success";
    }
}
