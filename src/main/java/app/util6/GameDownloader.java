/*
 * Downloads one game package and, when needed, a JS platform package through the shared
 * PluginDownloadManager executor, and merges both into one stream of callbacks for a
 * GameDownloadListener. The constructor registers an inner listener on the executor. That listener
 * sees every download event, keeps only type-0 items carrying this game's name or any type-1 item,
 * and records each part's progress and completion in fields. Callers check isDownloadNeeded, set a
 * listener, call startDownload, and call unregisterListener when finished. Whether each part is
 * needed is asked of GameEnterHelper again at every check rather than stored once.
 */
package app.util6;

import android.text.TextUtils;

import download2.DownloadItem;
import download2.DownloadListener2;
import game.GameManager;
import app.game.GameEnterHelper;
import plugin.download.PluginDownloadManager;
import plugin.download.PluginFactory;
import stat.AppStartEventBuilder;
import stat.StatEvent;
import stat.StatReporter;
import tv.yixia.bbgame.model.GameExtraData;

/**
 *<p>负责游戏包及 JS 平台插件的下载，并把两者的进度与结果汇总给 {@link GameDownloadListener}</p>
 *
 */

public class GameDownloader {
    /**
     * Tag for this instance; the constructor appends the game name so that log lines from several
     * downloaders can be told apart.
     */
    private String TAG = GameDownloader.class.getSimpleName();
    /**
     * Completion flags and percentages (0 to 100) for each part, written only by the inner
     * listener and read by isAllComplete and computeProgress.
     */
    private boolean gameDownloadComplete;
    private boolean jsPlatformDownloadComplete;
    private int gameProgress;
    private int jsPlatformProgress;
    private GameDownloadListener gameDownloadListener;
    private GameExtraData gameData;
    /**
     * Receives events for every item on the shared executor, so each callback filters first with
     * isGameItem or isJsPlatformItem; other items pass every check and change nothing.
     */
    private DownloadListener2 downloadListener = new DownloadListener2() {
        @Override
        public void onError(DownloadItem downloadItem, int errorCode) {
            if (isGameItem(downloadItem) || isJsPlatformItem(downloadItem)) {
                Logger2.debug(TAG, "downloadItem = " + downloadItem.getKey() + " ,errorCode = " + errorCode);
                if (gameDownloadListener != null) {
                    // The H5 check looks the game up in GameManager by item key, so a key unknown
                    // there counts as non-H5 and goes to onError; no completion flag is set in
                    // either case.
                    if (isH5Game(downloadItem.getKey())) {
                        // H5 类型的游戏下载出错时按完成回调
                        gameDownloadListener.onFinished();
                    } else {
                        gameDownloadListener.onError(errorCode);
                    }
                }
            }
            // Error stats are sent even when no listener is set; the platform part and the game
            // part use the same event type with different codes.
            if(isJsPlatformItem(downloadItem)){
                AppStartEventBuilder event = new AppStartEventBuilder();
                event.setEventType("113");
                event.setEventCode("1000");
                StatReporter.reportAppStart(event);

            }
            if(isGameItem(downloadItem)){
                AppStartEventBuilder event = new AppStartEventBuilder();
                event.setEventType("113");
                event.setEventCode("1001");
                StatReporter.reportAppStart(event);
            }
        }

        @Override
        public void onFinish(DownloadItem downloadItem) {
            if (isGameItem(downloadItem) || isJsPlatformItem(downloadItem)) {
                // 只做gameData.getName()和isJsPlatformItem的下载任务的下载完成逻辑
                if (isGameItem(downloadItem)) {
                    // A matching game item sets only its own flag; the else branch covers every
                    // type-1 item, whichever game it was created for.
                    gameDownloadComplete = true;
                } else {
                    jsPlatformDownloadComplete = true;
                }
                Logger2.debug(TAG, "downloadItem = " + downloadItem.getKey()
                        + " ,gameGameDownloadComplete = " + gameDownloadComplete
                        + " ,jsPlatformDownloadComplete = " + jsPlatformDownloadComplete);
                // onFinished fires only once isAllComplete holds, so when both parts are needed
                // the part that finishes first only records its flag.
                if (isAllComplete() && gameDownloadListener != null) {
                    gameDownloadListener.onFinished();
                }
            }

            // Finish stats are sent whether or not a listener is set, with one action per part.
            if(isGameItem(downloadItem)){
                StatEvent event = new StatEvent();
                event.setCategory("16");
                event.setAction("1602");
                StatReporter.reportStat(event);
            }
            if(isJsPlatformItem(downloadItem)){
                StatEvent event = new StatEvent();
                event.setCategory("16");
                event.setAction("1601");
                StatReporter.reportStat(event);

            }
        }

        @Override
        public void onProgress(DownloadItem downloadItem, long progressUnit, long totalUnit) {
            if (isGameItem(downloadItem) ||
                    isJsPlatformItem(downloadItem)) {
                // 只做gameData.getName()和isJsPlatformItem的下载任务的进度处理
                int progress = (int) (progressUnit * 100/ (totalUnit <= 0 ? 1 : totalUnit));
                // The percentage above treats a totalUnit of zero or less as 1, so 512 of 2048
                // units gives 25, and an unknown total gives progressUnit * 100.
                if (isGameItem(downloadItem)) {
                    gameProgress = progress;
                } else {
                    jsPlatformProgress = progress;
                }
                Logger2.debug(TAG, "downloadItem = " + downloadItem.getKey()
                        + " ,mCurGameDownloadProgress = " + gameProgress
                        + " ,mCurJsPlatformDownloadProgress = " + jsPlatformProgress);
                if (gameDownloadListener == null) {
                    return;
                }
                // The listener gets the weighted overall value from computeProgress, not this
                // item's own percentage.
                gameDownloadListener.onProgress(computeProgress());
            }
        }

        @Override
        public void onStart(DownloadItem downloadItem) {
            if (isGameItem(downloadItem) || isJsPlatformItem(downloadItem)) {
                Logger2.debug(TAG, "downloadItem = " + downloadItem.getKey());
                if (gameDownloadListener == null) {
                    return;
                }
                // Forwarded for each matching item, so a listener can see onStart twice when both
                // parts download.
                gameDownloadListener.onStart();
            }
        }

        @Override
        public void onWaiting(DownloadItem downloadItem) {
        }

        @Override
        public void onCancel(DownloadItem downloadItem) {
        }
    };

    /**
     * Registers the inner listener at once, so events for this game reach it even before
     * startDownload; the registration lasts until unregisterListener removes it.
     */
    public GameDownloader(GameExtraData gameData) {
        TAG += "_" + gameData.getName();
        Logger2.debug(TAG, "");
        this.gameData = gameData;
        PluginDownloadManager.ensureExecutor().addListener(downloadListener);
    }

    /**
     * 是否需要下载执行该下载逻辑
     *
     */
    public boolean isDownloadNeeded() {
        // Runs the same two tests as startDownload, evaluated at the moment of the call.
        boolean needDownloadGame = GameEnterHelper.needsUpdate(gameData);
        boolean needDownloadJsPlatform = isJsPlatformNeeded();
        Logger2.debug(TAG, "needDownloadGame = " + needDownloadGame
                + " , needDownloadJsPlatform = " + needDownloadJsPlatform);
        return needDownloadGame || needDownloadJsPlatform;
    }

    /***
     * 开启下载逻辑
     */
    public void startDownload() {
        // Each part is queued separately; when neither is needed, nothing is requested and no
        // callback follows.
        if (GameEnterHelper.needsUpdate(gameData)) {
            Logger2.debug(TAG, "gameNeedDownload");
            requestGameDownload();
        }
        if (isJsPlatformNeeded()) {
            Logger2.debug(TAG, "needDownloadJsPlatform");
            requestJsPlatformDownload();
        }
    }

    /**
     * 解除下载监听逻辑
     */
    public void unregisterListener() {
        Logger2.debug(TAG, "");
        // Removes the inner listener from the shared executor; until then this object keeps
        // receiving download events.
        PluginDownloadManager.ensureExecutor().removeListener(downloadListener);
    }

    /**
     * Can be set before or after startDownload; events that arrive while it is null still update
     * the fields but are not forwarded.
     */
    public void setGameDownloadListener(GameDownloadListener gameDownloadListener) {
        Logger2.debug(TAG, "gameDownloadListener = " + gameDownloadListener);
        this.gameDownloadListener = gameDownloadListener;
    }

    /**
     * The name check stops type-0 items of other games from changing this downloader's state.
     */
    private boolean isGameItem(DownloadItem downloadItem) {
        return downloadItem.getDownloadType() == 0  // 下载插件时downloadType为0
                && gameData.getName().equals(downloadItem.getKey()); // 保证此时下载插件类型与GameDownloader的gameData一致
    }

    /**
     * Matches any type-1 item, because the platform package is not tied to one game.
     */
    private boolean isJsPlatformItem(DownloadItem downloadItem) {
        return downloadItem.getDownloadType() == 1;// 下载插件时downloadType为1
    }

    private boolean isH5Game(String key) {
        GameExtraData data = GameManager.getInstance().findGameByName(key);
        return data != null && TextUtils.equals(data.getType(), "h5");
    }

    /**
     * With both parts needed, game 50 and platform 100 give (3500 + 3000) / 100 = 65; with only
     * the game needed its percentage is returned, otherwise the platform's.
     */
    private int computeProgress() {
        if (isJsPlatformNeeded() && GameEnterHelper.needsUpdate(gameData)) {
            // 游戏包占70%，JS平台占30%
            return (gameProgress * 70 + jsPlatformProgress * 30) / 100;
        } else if (GameEnterHelper.needsUpdate(gameData)) {
            return gameProgress;
        }
        return jsPlatformProgress;
    }


    private void requestGameDownload() {
        Logger2.debug(TAG, "");
        // Type 0 marks the game package, the same type that isGameItem matches.
        DownloadItem downloadItem = PluginFactory.createItem(0, gameData, null);
        PluginDownloadManager.ensureExecutor().addAndStart(downloadItem);
    }

    private void requestJsPlatformDownload() {
        // The platform item is built from GameManager's current game, not from gameData; when the
        // factory returns null, nothing is queued.
        DownloadItem downloadItem
                = PluginFactory.createItem(1,GameManager.getInstance().getCurrentGame(), null);
        if (downloadItem != null) {
            Logger2.debug(TAG, "");
            PluginDownloadManager.ensureExecutor().addAndStart(downloadItem);
        }
    }

    /**
     * The game part counts as done either by its flag or because it needs no update; when the
     * platform is needed, its flag must be set as well.
     */
    private boolean isAllComplete() {
        if (isJsPlatformNeeded()) {
            return (gameDownloadComplete || !GameEnterHelper.needsUpdate(gameData)) && jsPlatformDownloadComplete;
        } else {
            return gameDownloadComplete || !GameEnterHelper.needsUpdate(gameData);
        }
    }

    /**
     * Needed only for a JS game while GameEnterHelper reports entry as blocked.
     */
    private boolean isJsPlatformNeeded() {
        boolean need = false;
        if (GameEnterHelper.isJsGame(gameData)) {
            if (GameEnterHelper.isEnterBlocked()) {
                need = true;
            }
        }
        Logger2.debug(TAG, "need = " + need);
        return need;
    }

    /**
     * Callbacks from GameDownloader; onProgress carries the combined percentage from
     * computeProgress.
     */
    public interface GameDownloadListener {
        void onStart();

        void onProgress(int progress);

        void onFinished();

        void onRetry();

        void onError(int errCode);

        void onCancel();
    }


}
