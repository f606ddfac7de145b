package tv.yixia.bbgame.activity;

import tv.yixia.bbgame.base.BaseActivity;

/**
 * The base of the game screens that host fragments (the H5 game pages and the result page): a
 * game-centre BaseActivity.
 */
public class GameBaseFragmentActivity extends BaseActivity {
}
