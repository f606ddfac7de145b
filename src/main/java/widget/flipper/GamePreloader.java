/*
 * Works through a stack of game names one at a time on the main looper. Each name is looked up in
 * GameManager, or, when not found, handed to GameDataPresenter, whose result returns through
 * onGameData or onError. Games that GameEnterHelper says need an update are queued for download
 * with PluginDownloadManager. The chain moves to the next name only when the current lookup ends.
 * The constructor registers this object as a download listener, and it only logs download events;
 * release unregisters it.
 */
package widget.flipper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.game.GameEnterHelper;
import app.game.presenter.GameDataPresenter;
import app.util6.Logger2;

import download2.DownloadItem;
import download2.DownloadListener2;

import game.GameManager;

import gamedata.GameDataCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import plugin.download.PluginDownloadManager;
import plugin.download.PluginFactory;

import tv.yixia.bbgame.model.GameExtraData;

public class GamePreloader implements GameDataCallback, DownloadListener2 {
	public static final String TAG = "PreLoadGameProvider";

	private GameDataPresenter downloadManager;
	/**
	 * As a stack it is processed last to first: for [a, b, c], c is handled first.
	 */
	private Stack<String> pendingGames;

	private Handler handler;

	private Runnable preloadTask = new Runnable() {
		@Override
		public void run() {
			if (pendingGames.isEmpty()) {
				return;
			}
			String name = pendingGames.pop();
			GameExtraData data = GameManager.getInstance().findGameByName(name);
			// 未命中 构建查询key 查询
			if (null == data) {
				// On a miss, the chain continues only when onGameData or onError is called back.
				downloadManager.buildTaskKey(name);
			} else {
				handleGameData(data);
			}
		}
	};

	public GamePreloader(Context context) {
		pendingGames = new Stack<>();
		downloadManager = new GameDataPresenter(context, this);
		handler = new Handler(Looper.getMainLooper());

		// 监听下载
		PluginDownloadManager.ensureExecutor().addListener(this);
	}

	public void preloadGames(List<String> gameNames) {
		if (gameNames == null || gameNames.isEmpty()) {
			return;
		}
		// A new list replaces any names still pending from an earlier call.
		pendingGames.clear();
		pendingGames.addAll(gameNames);
		handler.post(preloadTask);
	}

    public void preload(String gamename){
        preloadGames(Arrays.asList(new String[]{gamename}));
    }


	// 释放资源 手动调用
	public void release() {
		// Only pending steps are removed; pendingGames is kept, so a lookup that calls back later
		// can still resume the chain.
		handler.removeCallbacksAndMessages(null);
		PluginDownloadManager.ensureExecutor().removeListener(this);
	}

	private void handleGameData(GameExtraData data) {
		// The next name is posted whether or not a download was queued.
		if (GameEnterHelper.needsUpdate(data)) {
			DownloadItem item = PluginFactory.createItem(0, data, null);
			PluginDownloadManager.ensureExecutor().addAndStart(item);
		}

		// 如果待加载的列表内容不为空
		if (pendingGames.size() > 0) {
			// 继续加载下个game
			handler.post(preloadTask);
		}
	}

	@Override
	public void onGameData(GameExtraData gameExtraData) {
		// A null result skips this name and moves on.
		if (gameExtraData == null) {
			if (pendingGames.size() > 0) {
				handler.post(preloadTask);
			}
			return;
		}

		handleGameData(gameExtraData);
	}

	@Override
	public void onError(String code, Throwable e) {
		// Errors are handled like a miss: the name is dropped and the next is posted.
		if (pendingGames.size() > 0) {
			handler.post(preloadTask);
		}
	}

	/// 监听下载  落地逻辑内部处理 不抛出
	@Override
	public void onProgress(DownloadItem item, long downloaded, long total) {
		// 下载进度 内部解决不抛出
		Logger2.debug(TAG, "onDownloading -> " + item.getKey() + " - " + total
				+ " - " + downloaded);
	}

	@Override
	public void onFinish(DownloadItem item) {
		// 不需要处理
		Logger2.debug(TAG, "onDownloadFinish -> " + item.getKey());
	}

	@Override
	public void onWaiting(DownloadItem item) {
		// 不需要处理
		Logger2.debug(TAG, "onWaiting -> " + item.getKey());
	}

	@Override
	public void onStart(DownloadItem item) {
		// 不需要处理
		Logger2.debug(TAG, "onDownloadStart -> " + item.getKey());
	}

	@Override
	public void onError(DownloadItem item, int errorCode) {
		// 不需要处理
		Logger2.debug(TAG, "onError -> " + item.getKey());
	}

	@Override
	public void onCancel(DownloadItem item) {
		// 不需要处理
		Logger2.debug(TAG, "onCancel -> " + item.getKey());
	}
}
