package cache;

import app.base.BaseView;
import tv.yixia.bbgame.model.ApiShareReward;
import tv.yixia.bbgame.model.H5Result;

/**
 * The result page of an H5 game (ShareRewardPresenter): the result the server computed for the
 * ticket, or why there is none, and the reward for sharing it.
 */
public interface ShareRewardView extends BaseView {

    void showH5Result(H5Result result);

    void showH5Error(String msg);

    void showShareReward(ApiShareReward reward);
}
