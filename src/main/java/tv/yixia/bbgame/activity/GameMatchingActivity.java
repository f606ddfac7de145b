/*
 * Runs one matching attempt. onCreate reads the game data, game type and prop id from the bundle
 * extra and sets them on a MatchGamePresenter. It then calls onInit and requestMatch. The
 * MatchView callbacks update the state and countdown texts, and showMessage ends a failed attempt.
 * Every exit goes through finishWith, which puts a code string under KEY_DATA and sets the result.
 * The cancel and destroy paths check the presenter for null because onCreate can end before
 * building it.
 */
package tv.yixia.bbgame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.game.presenter.MatchGamePresenter;
import app.util6.ToastUtils;
import cache.MatchView;
import net.jalvovia.ApiResult;
import tv.yixia.bbgame.base.BaseActivity;
import tv.yixia.bbgame.model.ApiMatchGame;
import tv.yixia.bbgame.model.ApiMatchGameEnterRoom;
import tv.yixia.bbgame.model.ApiMatchGameEnterRoomError;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameTypeModel;
import tv.yixia.bbgame.model.IMApiMatchGame;

/**
 * Matching an opponent for a game (GameJumper.openMatching, "_bundle": the game, its type and the
 * prop): the match is asked of the backend and waited for; a found match enters the game, a
 * failure or a cancel closes the page with the failure's code for the caller.
 */
public class GameMatchingActivity extends BaseActivity implements MatchView, View.OnClickListener {

    public MatchGamePresenter presenter;
    public TextView mStateTextView;
    public TextView mCountdownTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bbgame.R.layout.activity_bb_game_matching);
        mStateTextView = (TextView) findViewById(tv.yixia.bbgame.R.id.id_matching_state_textView);
        mCountdownTextView = (TextView) findViewById(tv.yixia.bbgame.R.id.id_matching_countdown_textView);
        findViewById(tv.yixia.bbgame.R.id.id_matching_cancel_button).setOnClickListener(this);
        Bundle bundle = getIntent().getBundleExtra(INTENT_BUNDLE);
        GameExtraData gameMeta = bundle == null ? null : (GameExtraData) bundle.getParcelable(INTENT_GAME_META);
        GameTypeModel gameType = bundle == null ? null : (GameTypeModel) bundle.getParcelable(INTENT_GAME_TYPE);
        if (gameMeta == null || gameType == null) {
            // Missing game data or type ends the page at once with code "1003", before any
            // presenter exists.
            finishWith(false, "1003");
            return;
        }
        presenter = new MatchGamePresenter(this, this);
        // getInt returns 0 when the bundle has no prop id.
        presenter.setGameData(gameMeta, bundle.getInt(INTENT_GAME_PROP_ID), gameType);
        presenter.onInit();
        mStateTextView.setText(tv.yixia.bbgame.R.string.string_bb_game_matching_text);
        presenter.requestMatch();
    }

    @Override
    public void showMatchGame(ApiMatchGame matchGame) {
        mStateTextView.setText(tv.yixia.bbgame.R.string.string_bb_game_matching_text);
    }

    @Override
    public void showEnterRoom(ApiMatchGameEnterRoom room) {
        mStateTextView.setText(tv.yixia.bbgame.R.string.string_bb_game_matching_room_text);
    }

    @Override
    public void showEnterRoomError(ApiMatchGameEnterRoomError error, ApiResult result) {
        // A room error counts as a failure with code "1003" and the server's message if there is
        // one, so the page closes.
        showMessage(false, result == null ? null : result.getMsg(), "1003");
    }

    @Override
    public void showMatched(IMApiMatchGame game) {
        mStateTextView.setText(tv.yixia.bbgame.R.string.string_bb_game_matched_text);
    }

    @Override
    public void updateCountdown(int remain) {
        mCountdownTextView.setText(String.valueOf(remain));
    }

    @Override
    public void showMessage(boolean success, String message, String code) {
        // A null message shows no toast.
        if (message != null) {
            ToastUtils.showText(this, message);
        }
        // A successful message only shows its toast; the page stays open and keeps waiting.
        if (!success) {
            finishWith(false, code);
        }
    }

    public void finishWith(boolean matched, String code) {
        Intent data = new Intent();
        data.putExtra(KEY_DATA, code);
        // The code string goes back in either case, for example "1006" after a user cancel.
        setResult(matched ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (presenter != null) {
            // The presenter is asked to cancel before the page leaves; it is null only when
            // onCreate ended early.
            presenter.cancelMatch();
        }
        // A user cancel reports "1006". The failure paths report "1003" or the code the presenter
        // passed to showMessage.
        finishWith(false, "1006");
    }

    @Override
    public void onDestroy() {
        // The null check covers the early finish in onCreate, when no presenter was built.
        if (presenter != null) {
            presenter.clearMessages();
        }
        super.onDestroy();
    }
}
