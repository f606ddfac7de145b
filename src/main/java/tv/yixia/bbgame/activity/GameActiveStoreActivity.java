/*
 * Shows the coin balance from UserInfoManager's cached user data. It is read in onCreate and again
 * in every onResume, so a balance changed on another screen shows on return. The views are bound
 * by ButterKnife. onClick tells the coin text apart from every other view by its id.
 */
package tv.yixia.bbgame.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import com.pelteno.viewpager.PagerSlidingTabStrip;
import app.util6.GameJumper;
import game.UserInfoManager;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.UserData;

/**
 * The event store (GameJumper.openActiveStore): exchanges paid in coins. It shows the user's coin
 * balance; a click on it opens the recharge page.
 */
public class GameActiveStoreActivity extends BaseActivity {

    public PagerSlidingTabStrip mTabStrip;
    public TextView mCoinsBalanceTextView;
    public String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_bb_game_active_store);
        // ButterKnife.bind must run after setContentView, because it looks up the bound views in
        // the inflated layout.
        ButterKnife.bind(this);
        type = getIntent().getStringExtra(KEY_TYPE);
        showBalance();
    }

    @Override
    public void onResume() {
        super.onResume();
        showBalance();
    }

    public void showBalance() {
        UserData user = UserInfoManager.getInstance().getUserData();
        // With no cached user the balance shows 0 instead of failing.
        mCoinsBalanceTextView.setText(String.valueOf(user == null ? 0 : user.getBalance()));
    }

    public void onClick(View view) {
        if (view.getId() == tv.yixia.bbgame.R.id.id_coin_textView) {
            GameJumper.openRecharge(this, "game-coins", null);
        } else {
            // Any view other than the coin text finishes the screen.
            finish();
        }
    }
}
