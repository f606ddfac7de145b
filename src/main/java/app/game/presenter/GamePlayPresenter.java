/*
 * Connects game downloads and launches to a play screen. One callback object is registered with
 * GameLaunchManager between addListener and removeListener. Each download event is routed by the
 * item's secondary key: key 0 goes to the per-item view methods keyed by item.getKey(), and key 1
 * goes to the platform methods. Key 1 is used only while GameLaunchManager.needsJsPlatform() is
 * true. launchGame starts a game with the presenter's context cast to Activity.
 */
package app.game.presenter;

import android.app.Activity;

import app.util6.Logger2;
import download2.DownloadItem;
import game.GameLaunchManager;
import cache.GamePlayView;
import tv.yixia.bbgame.model.GameExtraData;
import base.BasePresenter;

public class GamePlayPresenter extends BasePresenter<GamePlayView> {

    /**
     * The field is static, so each new presenter overwrites it with its own activity's name. For
     * example, an activity named MainActivity gives MainActivity_GamePlayPresenter.
     */
    public static String TAG;

    /**
     * Add and remove use this one instance, so it must stay the same object between addListener
     * and removeListener.
     */
    public GameLaunchManager.GameDownloadCallback listener = new GameLaunchManager.GameDownloadCallback() {
        @Override
        public void onDownloadStarted(DownloadItem item) {

            //nothing to do
        }

        @Override
        public void onDownloadProgress(DownloadItem item, long total, long progress, int progressInt) {

            // Items with any other secondary key are ignored, and so are key 1 items when no JS
            // platform is needed.
            if (item.getSecondaryKey() == 0) {

                view.updateDownloadProgress(item.getKey(), progressInt);
            } else if (item.getSecondaryKey() == 1 &&
                    GameLaunchManager.needsJsPlatform()) {

                view.updatePlatformProgress(progressInt);
            }
        }

        @Override
        public void onDownloadCancelled(DownloadItem item) {

            if (item.getSecondaryKey() == 0) {

                view.updateDownloadState(item.getKey());
            } else if (item.getSecondaryKey() == 1 &&
                    GameLaunchManager.needsJsPlatform()) {

                view.resetPlatformState();
            }
        }

        @Override
        public void onDownloadError(DownloadItem item, int errorType) {

            if (item.getSecondaryKey() == 0) {

                view.updateDownloadState(item.getKey());
                // The download state is reset before the error is shown for that key.
                view.showDownloadError(item.getKey(), errorType);
            } else if (item.getSecondaryKey() == 1 &&
                    GameLaunchManager.needsJsPlatform()) {

                view.resetPlatformState();
                view.showPlatformError(errorType);
            }
        }

        @Override
        public void onDownloadSucceeded(DownloadItem item) {

            if (item.getSecondaryKey() == 0) {

                view.updateDownloadState(item.getKey());
            } else if (item.getSecondaryKey() == 1 &&
                    GameLaunchManager.needsJsPlatform()) {

                view.resetPlatformState();
            }
        }

        @Override
        public void onDownloadQueued(DownloadItem item) {

            if (item.getSecondaryKey() == 0) {

                view.showDownloadQueued(item.getKey());
            } else if (item.getSecondaryKey() == 1 &&
                    GameLaunchManager.needsJsPlatform()) {

                view.showPlatformQueued();
            }
        }
    };

    public GamePlayPresenter(Activity activity, GamePlayView view) {

        super(activity, view);
        TAG = activity.getClass().getSimpleName() + "_" + GamePlayPresenter.class.getSimpleName();
    }

    public void launchGame(GameExtraData gameExtraData, String referer) {

        Logger2.debug(TAG, "gameData = " + gameExtraData);
        // Null game data is only logged, and nothing is started.
        if (gameExtraData != null) {

            GameLaunchManager.startGame((Activity) context, gameExtraData, referer, null, false);
        }
    }

    public void addListener() {

        Logger2.debug(TAG, "");
        GameLaunchManager.addLaunchListener(listener);
    }

    public void removeListener() {

        Logger2.debug(TAG, "");
        // The last launch is logged and cleared before the listener is dropped.
        GameLaunchManager.logAndClearLastLaunch();
        GameLaunchManager.removeLaunchListener(listener);
    }
}
