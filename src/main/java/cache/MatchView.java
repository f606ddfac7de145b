package cache;

import app.base.BaseView;
import net.jalvovia.ApiResult;
import tv.yixia.bbgame.model.ApiMatchGame;
import tv.yixia.bbgame.model.ApiMatchGameEnterRoom;
import tv.yixia.bbgame.model.ApiMatchGameEnterRoomError;
import tv.yixia.bbgame.model.IMApiMatchGame;

/**
 * The matching page (MatchGamePresenter): the match started, the room entered (or why not), the
 * opponent found, the polls left, and a message (success or failure with its code).
 */
public interface MatchView extends BaseView {

    void showMatchGame(ApiMatchGame matchGame);

    void showEnterRoom(ApiMatchGameEnterRoom room);

    void showEnterRoomError(ApiMatchGameEnterRoomError error, ApiResult result);

    void showMatched(IMApiMatchGame game);

    void updateCountdown(int remain);

    void showMessage(boolean success, String message, String code);
}
