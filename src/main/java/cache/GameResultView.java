package cache;

import app.base.BaseView;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.IMApiGameResult;

/**
 * The result page of a matched game (ContinueFightPresenter): the result, the countdown of the
 * rematch offer, the wait that timed out, the opponent who left, the other side's rematch text,
 * whether a rematch may still be asked, the share reward, and the page closing for a rematch or to
 * wait for friends.
 */
public interface GameResultView extends BaseView {

    void showResult(IMApiGameResult result);

    void showCountdown(int time);

    void showWaitTimeout();

    void showFriendsOut();

    void showPlayAgainText(String text);

    void showFightAgainState(boolean canContinue);

    void showShareReward(ApiShareReward apiShareReward);

    void finishWithRematch();

    void finishWithFriendsWait();
}
