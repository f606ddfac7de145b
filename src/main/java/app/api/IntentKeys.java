/*
 * Keys for extras passed between screens in intents and bundles; sender and receiver must use the
 * same constant, because a mismatched key simply finds no value.
 */
package app.api;

public interface IntentKeys {
    /**
     * General keys start with an underscore; the screen-specific ones start with _intent_.
     */
    String INTENT_TICKET = "_intent_ticket";
    String INTENT_BUNDLE = "_bundle";
    String INTENT_VERSION = "_version";
    String KEY_GAME_ID = "_gameId";
    String KEY_FROM = "_from";
    String KEY_TYPE = "_type";
    String KEY_TAG = "_tag";
    String KEY_DATA_STR = "_dataStr";
    String KEY_DATA = "_data";
    String KEY_URL = "_url";
    String KEY_TITLE = "_title";
    String KEY_ID = "_id";
    String INTENT_GAME_META = "_intent_gameMeta";
    /**
     * 有排行榜
     */
    String INTENT_HAS_RANKING = "_intent_hasRanking";
    /**
     * 是否显示倒计时
     */
    String INTENT_SHOW_COUNT_DOWN = "_intent_showCountDown";
    /**
     * 选中的商店标签id
     */
    String INTENT_ACTIVE_STORE_TAB_ID = "_intent_activeStoreTabId";
    /**
     * 游戏挂件id
     */
    String INTENT_GAME_PROP_ID = "_intent_gamePropId";
    /**
     * 游戏类型
     */
    String INTENT_GAME_TYPE = "_intent_gameType";
}
