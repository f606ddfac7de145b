/*
 * onCreate pulls the ticket and game data out of the bundle extra, shows a loading tip and hands
 * the ticket to a ShareRewardPresenter. The presenter reports back through showH5Result,
 * showH5Error and showShareReward. The result is kept in a field so the close button can choose
 * the result code. The game data is always returned to the caller, and onDestroy calls
 * clearMessages on the presenter.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.game.presenter.ShareRewardPresenter;
import cache.ShareRewardView;
import com.pelteno.view.Tips;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.H5Result;

/**
 * The result of a stand-alone H5 game round (GameJumper.openH5Result, "_bundle": the round's
 * ticket and the game): the result the backend computed for the ticket, asked until it is no
 * longer being submitted; closing returns to the game.
 */
public class GameH5ResultActivity extends BaseActivity implements ShareRewardView, View.OnClickListener {

    public ShareRewardPresenter presenter;
    public Tips mTips;
    public TextView mTitleTextView;
    public TextView mScoreTextView;
    public TextView mCoinsTextView;
    public GameExtraData gameMeta;
    /**
     * This stays null until a result arrives; onClick uses it to pick the result code.
     */
    public H5Result result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_bb_game_h5_result);
        mTips = (Tips) findViewById(tv.yixia.bbgame.R.id.id_h5_result_tips);
        mTitleTextView = (TextView) findViewById(tv.yixia.bbgame.R.id.id_h5_result_title_textView);
        mScoreTextView = (TextView) findViewById(tv.yixia.bbgame.R.id.id_h5_result_score_textView);
        mCoinsTextView = (TextView) findViewById(tv.yixia.bbgame.R.id.id_h5_result_coins_textView);
        findViewById(tv.yixia.bbgame.R.id.id_h5_result_close_button).setOnClickListener(this);
        Bundle bundle = getIntent().getBundleExtra(INTENT_BUNDLE);
        // A missing bundle gives a null ticket and null game data instead of a crash, and the
        // presenter is still called with the null ticket.
        String ticket = bundle == null ? null : bundle.getString(INTENT_TICKET);
        gameMeta = bundle == null ? null : (GameExtraData) bundle.getParcelable(INTENT_GAME_META);
        presenter = new ShareRewardPresenter(this, this);
        mTips.showTip(Tips.TipType.LoadingTip);
        presenter.buildTaskKey(ticket);
    }

    @Override
    public void showH5Result(H5Result result) {
        // A null result is treated as a parse error and shown as a text tip, without a retry.
        if (result == null) {
            showH5Error(getString(tv.yixia.bbgame.R.string.string_bb_game_parse_json_error_text));
            return;
        }
        this.result = result;
        mTips.showTip(Tips.TipType.HideTip);
        mTitleTextView.setText(result.getTitle());
        mScoreTextView.setText(String.valueOf(result.getScore()));
        mCoinsTextView.setText(getString(tv.yixia.bbgame.R.string.string_bb_game_h5_result_coins_text, result.getCoins()));
    }

    @Override
    public void showH5Error(String msg) {
        mTips.showTip(Tips.TipType.SimpleTextTip, msg);
    }

    @Override
    public void showShareReward(ApiShareReward reward) {
        if (reward != null) {
            // A share reward replaces the coin line with the reward's tip text, overwriting what
            // showH5Result wrote there.
            mCoinsTextView.setText(reward.getTip());
        }
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // The game data goes back even on a cancel, so the caller gets its game in either case.
        data.putExtra(INTENT_GAME_META, gameMeta);
        // Closing while still loading gives RESULT_CANCELED, and closing after a result has
        // arrived gives RESULT_OK.
        setResult(result != null ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onDestroy() {
        presenter.clearMessages();
        super.onDestroy();
    }
}
