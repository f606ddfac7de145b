/*
 * onCreate reads the game id and version from the intent, disables the buy button and asks the
 * StrengthPresenter for the current strength. The presenter is bound to this activity as its
 * StrengthView, and the strength arrives in showStrengthData, which enables the button. A buy
 * click goes back to the presenter. Its answer in onBuyStrength either announces a user update and
 * closes the screen, or opens the lack-of-balance screen.
 */
package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.game.presenter.StrengthPresenter;
import app.util6.GameJumper;
import app.util6.ToastUtils;
import cache.StrengthView;
import events.filter.FilteredEventManager;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.StrengthData;

/**
 * Buying strength with coins (the strength item of the game centre and of a game's prepare page):
 * the user's strength and the price from the backend; too few coins leads to the recharge
 * screen.
 */
public class BuyStrengthActivity extends BaseActivity implements StrengthView, View.OnClickListener {

    public StrengthPresenter presenter;
    public TextView mStrengthTextView;
    public TextView mBuyButton;
    public String gameId;
    public String gameVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_bb_game_buy_strength);
        gameId = getIntent().getStringExtra(KEY_GAME_ID);
        gameVersion = getIntent().getStringExtra(INTENT_VERSION);
        mStrengthTextView = (TextView) findViewById(tv.yixia.bbgame.R.id.id_strength_textView);
        mBuyButton = (TextView) findViewById(tv.yixia.bbgame.R.id.id_buy_strength_button);
        mBuyButton.setOnClickListener(this);
        // The button stays disabled until showStrengthData has a price to show, so a click cannot
        // start a purchase before the details load.
        mBuyButton.setEnabled(false);
        findViewById(tv.yixia.bbgame.R.id.title_back_img).setOnClickListener(this);
        presenter = new StrengthPresenter(this, this);
        presenter.requestStrengthDetail();
    }

    @Override
    public void showStrengthData(StrengthData data) {
        // A null answer leaves the button disabled, so buying stays impossible until a later
        // answer that is not null.
        if (data == null) {
            return;
        }
        // The format takes two arguments, current then maximum strength; for example 3 and 5 fill
        // its two placeholders in that order.
        mStrengthTextView.setText(getString(tv.yixia.bbgame.R.string.string_bb_game_strength_text,
                data.getStrength(), data.getMax_strength()));
        mBuyButton.setText(getString(tv.yixia.bbgame.R.string.string_bb_game_buy_strength_text, data.getPrice()));
        mBuyButton.setEnabled(true);
    }

    @Override
    public void onBuyStrength(boolean success) {
        if (success) {
            ToastUtils.showText(this, getString(tv.yixia.bbgame.R.string.string_bb_game_buy_strength_ok_text));
            // Dispatching "userUpdate" lets listeners registered for that event refresh the user's
            // data after the purchase.
            FilteredEventManager.getInstance().dispatchEvent("userUpdate");
            finish();
        } else {
            // Every unsuccessful purchase leads to the lack-of-balance screen, whatever its cause.
            GameJumper.openLackBalance(this);
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showText(this, msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv.yixia.bbgame.R.id.id_buy_strength_button) {
            presenter.requestBuyStrength();
        } else {
            finish();
        }
    }
}
