package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util6.GameJumper;
import tv.yixia.bbgame.base.BaseActivity;

/**
 * Too few coins: the screen that leads to the recharge page. "_type" 1000 asks to pick a
 * recharge, 1001 tells the coins the user has and what the item costs ("_data": haveCoins,
 * costCoins; "_tag": the game's id and version), 1002 recharges the wallet.
 */
public class LackBalanceActivity extends BaseActivity implements View.OnClickListener {

    public static final int TYPE_CHOOSE = 1000;
    public static final int TYPE_WITH_COINS = 1001;
    public static final int TYPE_WALLET = 1002;

    public int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_bb_game_lack_balance);
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_CHOOSE);
        TextView messageView = (TextView) findViewById(tv.yixia.bbgame.R.id.id_lack_balance_textView);
        Bundle data = getIntent().getBundleExtra(KEY_DATA);
        if (type == TYPE_WITH_COINS && data != null) {
            messageView.setText(getString(tv.yixia.bbgame.R.string.string_bb_game_lack_balance_coins_text,
                    data.getInt("costCoins"), data.getInt("haveCoins")));
        } else if (type == TYPE_WALLET) {
            messageView.setText(tv.yixia.bbgame.R.string.string_bb_game_lack_balance_wallet_text);
        } else {
            messageView.setText(tv.yixia.bbgame.R.string.string_bb_game_lack_balance_text);
        }
        findViewById(tv.yixia.bbgame.R.id.id_lack_balance_recharge_button).setOnClickListener(this);
        findViewById(tv.yixia.bbgame.R.id.id_lack_balance_cancel_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv.yixia.bbgame.R.id.id_lack_balance_recharge_button) {
            GameJumper.openRecharge(this, "game-coins", null);
        }
        finish();
    }
}
