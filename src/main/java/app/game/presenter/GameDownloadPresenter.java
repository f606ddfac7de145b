/*
 * Downloads a game's files when GameDownloader reports that they are needed, and shows the
 * progress in the view. On completion it closes the view and opens the source link.
 * startDownloadIfNeeded creates the downloader and registers downloadCallback. The callback's
 * onError and onFinished both end in finishDownload, which closes the view and removes the
 * listener, as onStop also does.
 */
package app.game.presenter;

import android.app.Activity;

import annotation.NonNull;

import app.util6.GameDownloader;
import app.util6.Logger2;
import app.util6.SchemeUtils;
import app.util6.ToastUtils;

import net.jalvovia.ApiResult;

import cache.GameScriptView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.GameExtraData;

/**
 * Game下载处理逻辑
 */
public class GameDownloadPresenter extends NetPresenter<GameScriptView> {
    /**
     * The game name is appended in the constructor so log lines from different games can be told
     * apart; gameExtra must therefore not be null.
     */
    public String tag = GameDownloadPresenter.class.getSimpleName();

    public Activity activity;
    public GameExtraData gameExtra;
    public String source;

    public GameDownloader downloader;

    public GameDownloadPresenter(final Activity activity, GameScriptView view, GameExtraData gameExtra, String source) {
        super(activity, view);
        tag += gameExtra.getName();
        Logger2.debug(tag, "");

        this.activity = activity;
        this.gameExtra = gameExtra;

        this.source = source;
    }

    /**
     * Uses the downloader created in startDownloadIfNeeded, so that method must run first.
     */
    public void onStop() {
        Logger2.debug(tag, "");
        downloader.unregisterListener();
    }

    /**
     * This presenter sends no network task, so there are no results to handle.
     */
    @Override
    public void onResult(@NonNull String action, @NonNull ApiResult result) {

    }

    /**
     * A new downloader is built on every call. The callback is attached only when a download is
     * needed, so otherwise no progress update, view close or link handling follows.
     */
    public void startDownloadIfNeeded() {
        downloader = new GameDownloader(gameExtra);
        boolean needDownload = downloader.isDownloadNeeded();

        if (needDownload) {
            Logger2.debug(tag, "needDownload = true");
            downloader.setGameDownloadListener(downloadCallback);
            downloader.startDownload();
        } else {
            Logger2.debug(tag, "needDownload = false");
        }
    }

    public GameDownloader.GameDownloadListener downloadCallback = new GameDownloader.GameDownloadListener() {
        @Override
        public void onStart() {
            Logger2.debug(tag, "");
        }

        @Override
        public void onError(int errorMsg) {
            Logger2.debug(tag, "errorMsg = " + errorMsg);

            ToastUtils.showResText(activity, R.string.string_game_download_fail);
            finishDownload();
        }

        @Override
        public void onProgress(int percent) {
            Logger2.debug(tag, "progress = " + percent);

            view.updateProgress(percent);
        }

        @Override
        public void onRetry() { }

        @Override
        public void onCancel() { }

        @Override
        public void onFinished() {
            Logger2.debug(tag, "");

            // The view is closed and the listener removed before the source link is opened.
            finishDownload();
            SchemeUtils.handleUrl(activity, source);
        }
    };

    private void finishDownload() {
        Logger2.debug(tag, "");
        if (view != null) {
            view.close();
        }

        if (downloader != null) {
            downloader.unregisterListener();
        }
    }
}
