package cache;

import app.base.BaseView;

/**
 * The game script page (GameDownloadPresenter): the download progress of the game, in percent,
 * and the close once it is ready.
 */
public interface GameScriptView extends BaseView {

    void updateProgress(int progress);

    void close();
}
