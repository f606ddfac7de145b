/*
 * Shared string and int constants for the API layer: the two server roots, a mall page address,
 * purchase and action type names, scheme and query-API names, and small numeric codes.
 */
package app.api;

public interface AppConstants {
    /**
     * 测试服务器
     */
    String TEST_BASE_URL = "http://staging.example:8002/";
    /**
     * 生产服务器
     */
    String PROD_BASE_URL = "https://service.example/";
    /**
     * 商城地址
     */
    String MALL_URL = "http://shop.example/mall?" + "udid=1234a&&f=IOS";
    /**
     * 购买月卡
     */
    String MONTH_CARD = "month-card";
    /**
     * 购买年卡
     */
    String YEAR_CARD = "year-card";
    /**
     * 购买金币
     */
    String GAME_COINS = "game-coins";
    /**
     * 购买挂件
     */
    String BUY_PROP = "buy-prop";
    /**
     * 需要登录
     */
    String LOGIN = "login";
    /**
     * 解锁
     */
    String UNLOCK = "unlock";
    /**
     * 充值
     */
    String RECHARGE = "recharge";
    String MATCH = "match";
    String GAME_CENTER = "game-center";

    /**
     * The value strings of these scheme and query-API names differ from the constant names, so
     * trace their use by the value as well as by the name.
     */
    String BATTLE_SCHEME = "scheme_forBattleGame";
    String STANDALONE_SCHEME = "scheme_forAloneGame";

    String QUERY_ROOM_API = "api_query_room";
    String QUERY_H5_RESULT_API = "api_query_h5_result";

    /**
     * Numeric codes named after their values, from -3 to 1; what each one means is set by the code
     * that compares against them.
     */
    int CODE_NEG_THREE = -3;
    int CODE_NEG_TWO = -2;
    int CODE_NEG_ONE = -1;
    int CODE_ZERO = 0;
    int CODE_ONE = 1;
}
