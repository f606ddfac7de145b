package cache;

import java.util.List;

import app.base.BaseView;
import tv.yixia.bbgame.model.AppItemData;
import tv.yixia.bbgame.model.GameData;
import tv.yixia.bbgame.model.IndexModel;
import tv.yixia.bbgame.model.MiniGameData;
import tv.yixia.bbgame.model.PopupData;
import tv.yixia.bbgame.model.RecommendGameData;
import tv.yixia.bbgame.model.UserLevelData;

/**
 * The game centre's index page (IndexPresenter) and the clicks of its lists' adapters.
 */
public interface IndexView extends BaseView {

    /** The index modules, with the games to preload. */
    void onIndexData(IndexModel indexModel, List<String> bookList);

    /** The index could not be had: the server's message. */
    void onEmptyMessage(String msg);

    void onPopupData(List<PopupData> popups);

    /** The keys of the icon entries that show a red dot. */
    void onRedDotKeys(List<String> ids);

    /** A game to enter at once: its name and scheme. */
    void onAutoEnterGame(String type, String value);

    void onUserLevel(UserLevelData data);

    void onAppItemClick(int adapterPosition, AppItemData item);

    void onClickCountDown(int adapterPosition, GameData item);

    void onRecommendGameClick(int adapterPosition, RecommendGameData item);

    void onRecentGameClick(MiniGameData.RecentGameItem item);
}
