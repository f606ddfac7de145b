/*
 * A process-wide singleton that holds the game catalogue and per-session values. GameLaunchManager
 * looks games up here by name. The holder class creates the instance when getInstance is first
 * called, through the JVM's class initialization. Every field is a plain unsynchronized reference.
 */
package game;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.MallData;

public class GameManager {
    private GameExtraData currentGame;
    private String gameId;
    private List<GameExtraData> gameList = new ArrayList();
    private String launchPath;

    private static class GameManagerHolder {
        private static GameManager INSTANCE = new GameManager();

        private GameManagerHolder() {
        }

        public static GameManager getInstance() {
            return INSTANCE;
        }
    }

    private GameManager() {
    }

    public static GameManager getInstance() {
        return GameManagerHolder.getInstance();
    }

    public String getGameId() {
        // Never returns null; an unset id comes back as an empty string.
        return this.gameId == null ? "" : this.gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void addGame(GameExtraData gameExtraData) {
        if (gameExtraData != null) {
            this.gameList.add(gameExtraData);
        }
    }

    /**
     * A null or empty list leaves the previous games in place, so this method cannot empty the
     * catalogue. The elements are copied into the manager's own list.
     */
    public void replaceGameList(List<GameExtraData> list) {
        if (list != null && list.size() > 0) {
            this.gameList.clear();
            this.gameList.addAll(list);
        }
    }

    public GameExtraData getCurrentGame() {
        return this.currentGame;
    }

    /**
     * The passed object is itself changed: its type, entry activity and name are overwritten.
     * GameLaunchManager later builds the platform download item (kind 1) from this object.
     */
    public void setCurrentGame(GameExtraData gameExtraData) {
        this.currentGame = gameExtraData;
        if (this.currentGame != null) {
            this.currentGame.setType("apk");
            this.currentGame.setEnter("org.cocos2dx.bb.GameActivity");
            this.currentGame.setName("cocos2dx_js_platform");
        }
    }

    /**
     * A linear scan that returns the first game with an equal name, since addGame allows
     * duplicates. A null or empty name returns null without scanning.
     */
    public GameExtraData findGameByName(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        for (GameExtraData gameExtraData : this.gameList) {
            if (TextUtils.equals(str, gameExtraData.getName())) {
                return gameExtraData;
            }
        }
        return null;
    }

    private List<MallData> mallData;

    public List<MallData> getMallData() {
        return mallData;
    }

    public void setMallData(List<MallData> mallData) {
        this.mallData = mallData;
    }

    /**
     * Fixed at "1.0.0"; the class has no setter for it.
     */
    private String version = "1.0.0";

    public String getVersion() {
        return version;
    }

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLaunchPath(String path) {
        this.launchPath = path;
    }

    public String getLaunchPath() {
        return launchPath;
    }
}
