/*
 * Starts video downloads through the download component found in ServiceLocator, after checking
 * whether the file is already present and which network is active. Single items go through
 * downloadWithNetworkCheck, which enqueues at once on Wi-Fi and otherwise asks for confirmation
 * first. Lists go through downloadMediaListWithSource, which enqueues Wi-Fi items inside its loop
 * and gathers the rest into one confirmation dialog. Every path ends in enqueueDownloadCore, whose
 * success callback notifies the caller, shows a toast and reports statistics. The two static flags
 * are shared state, reset at the start of each list download and set by that list's dialog
 * buttons.
 */
package app.cardlist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.AppContext;
import app.account.PlayerHelper;
import app.download.component.DownloadCallback;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;
import app.share2.ShareHelper;
import app.statistics.StatisticsReporter;
import app.toast.DialogUtils;
import app.toast.PromptHolder;

import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.share.ShareBean;

import service.ServiceLocator;

import ad.model.AdBean;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * 下载助手入口类
 */
public class DownloadHelper {

	/**
	 * Lets the list loop enqueue items off Wi-Fi; reset to false at the start of each list
	 * download and set to true when its mobile-network dialog is accepted.
	 */
	public static boolean allowMobileData = false;
	/**
	 * Ends the list loop early when true; reset to false at the start of each list download and
	 * set by that dialog's decline button.
	 */
	public static boolean downloadCancelled = false;

	/**
	 * 允许使用移动网络下载
	 */
	public static boolean setAllowMobileData(boolean allowDownload) {
		allowMobileData = allowDownload;
		return allowMobileData;
	}

	/**
	 * 取消下载
	 */
	public static boolean setDownloadCancelled(boolean cancel) {
		downloadCancelled = cancel;
		return downloadCancelled;
	}

	/**
	 * 直接加入下载列表
	 */
	public static void enqueueDownload(final Context context, final int from, final String videoId,
                                       final int videoType, final DownloadTask downloadTask, final DownloadCallback callback) {
		// Always passes true for showDialog; the single-item confirm dialog uses this once the
		// user accepts.
		enqueueDownloadCore(context, from, videoId, videoType, downloadTask, callback, true);
	}

	/**
	 * 直接加入下载列表
	 */
	public static void enqueueDownloadCore(final Context context, final int from,
                                            final String videoId, final int videoType, final DownloadTask downloadTask,
                                            final DownloadCallback callback, final boolean showDialog) {
		// Without the download component nothing is enqueued and the callback is not invoked at
		// all.
		final DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator
				.getInstance().getComponent("component.bobo.download");
		if (downloadManager == null) {
			return;
		}
		// Only success is handled: the caller's callback runs first, then the toast and the two
		// reports, using fields of the task captured from the enclosing call.
		downloadManager.startDownload(context, downloadTask, new DownloadCallback() {
			@Override
			public void onSuccess(Object result) {
				if (callback != null) {
					callback.onSuccess(result);
				}

				// 显示添加下载的tips
				PromptHolder
						.getInstance()
						.showToast(
								AppContext.getInstance(),
								AppContext.getInstance().getResources()
										.getString(R.string.download_add_tips));

				// 上报添加下载视频事件
				StatisticsReporter.getInstance().reportAddDownloadVideo(downloadTask.fileName,
						downloadTask.priority, from);

				PlayerHelper.reportPlayStats(downloadTask.fileName, downloadTask.source,
						downloadTask.taskId, videoId, videoType, downloadTask.pageId);

			}
		});
	}

	/**
	 * 下载业务模型扩展
	 * 
	 * @param mediaItem
	 *            业务模型
	 * @param listener
	 *            回调监听, 可为空
	 */
	public static void downloadMediaItem(Activity context, int from, BbMediaItem mediaItem,
			 DownloadCallback listener, boolean showConfirmDialog) {
		DownloadTask downloadTask = ShareHelper.toDownloadInfo(mediaItem);
		// The item's statistic source is passed as videoType and its channel id as videoId.
		downloadWithNetworkCheck(context, from, mediaItem.getStatisticFromSource(),mediaItem.getChannelId(), downloadTask,
				listener, showConfirmDialog);
	}

	/**
	 * 下载多个业务模型扩展
	 * 
	 * @param mediaItems
	 *            多个业务模型
	 */
	public static void downloadMediaList(Activity context, int from,
			 List<BbMediaItem> mediaItems, DownloadCallback callback,
                                         boolean showDialog) {
		int videoType = 0;
		if (mediaItems != null && !mediaItems.isEmpty()) {
			// The first item's statistic source is used as the source for the whole list; a null
			// or empty list leaves it 0, and the next call then returns at once.
			videoType = mediaItems.get(0).getStatisticFromSource();
		}
		downloadMediaListWithSource(context, from, videoType, mediaItems, callback, showDialog);
	}

	/**
	 * 下载多个业务模型扩展
	 * 
	 * @param mediaItems
	 *            多个业务模型
	 */
	public static void downloadMediaListWithSource(final Activity context,
			final int from, final int source, List<BbMediaItem> mediaItems,
			final DownloadCallback downloadListener, final boolean showDialog) {

		if (mediaItems == null || mediaItems.isEmpty()) {
			return;
		}
		
		final DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator
				.getInstance().getComponent("component.bobo.download");

		// 初始化状态
		allowMobileData = false;
		// Both flags are reset so that a previous list's dialog choice does not carry into this
		// run.
		downloadCancelled = false;

		if (mediaItems == null) {
			return;
		}

		// 只提示一次界面
		boolean first = true;
		// Becomes true once any item is enqueued or deferred, so it stays false only when every
		// item is already installed, which triggers the already-added message.
		boolean result = false;
		final List<BbMediaItem> pendingItems = new ArrayList<BbMediaItem>();
		final List<DownloadTask> pendingTasks = new ArrayList<DownloadTask>();
		for (final BbMediaItem item : mediaItems) {
			final DownloadTask downloadTask = ShareHelper.toDownloadInfo(item);
			// Items the manager reports as installed are skipped silently; with no manager, no
			// item counts as installed.
			boolean installed = downloadManager != null && downloadManager.isInstalled(downloadTask.fileName);
			if (installed) {
				continue;
			}

			if (downloadCancelled) {
				return;
			}

			// On Wi-Fi, or once mobile data is allowed, the item is enqueued at once and only the
			// first enqueued item gets showDialog: with three Wi-Fi items and showDialog true, the
			// values passed are true, false, false.
			if (NetWorkTypeUtils.getNetworkStatus(context) == NetWorkTypeUtils.NetworkStatus.WIFI || allowMobileData) {
				enqueueDownloadCore(context, from, item.getChannelId(), source, downloadTask, downloadListener,
						first && showDialog);
				result = true;
				first = false;
			} else {
				// On a mobile network, items are collected and offered together in one confirm
				// dialog after the loop.
				pendingItems.add(item);
				pendingTasks.add(downloadTask);
				result = true;
			}
		}

		// One dialog covers all deferred items, so with five items on mobile data the user answers
		// once rather than five times.
		if (!pendingItems.isEmpty()) {
			DialogUtils
					.showConfirmDialog(
							context,
							context.getResources().getString(R.string.kg_mobile_net_tips),
							context.getResources().getString(R.string.down_yes),
							context.getResources().getString(R.string.down_no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Accepting allows mobile data and queues every collected item.
									setAllowMobileData(true);
									// The two pending lists are filled in step, so index i in both
									// refers to the same item.
									for (int i = 0; i < pendingItems.size(); i++) {
										enqueueDownloadCore(context, from, pendingItems.get(i).getChannelId(),
												source, pendingTasks.get(i), downloadListener,
												showDialog);
									}
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Declining enqueues nothing; the flag set here is reset at
									// the start of the next list download.
									setDownloadCancelled(true);
								}
							}, null, null);
		}

		if (!result) {
			PromptHolder.getInstance().showMessage(context,
					context.getString(R.string.download_already_add));
		}
	}

	/**
	 * 直接下载ShareBean
	 * 
	 * @param context
	 *            上下文对象
	 * @param from
	 *            来源
	 * @param shareBean
	 *            准备下载的shareBean
	 * @param downloadListener
	 *            结果监听
	 */
	public static void downloadShareBean(Activity context, int from,
			ShareBean shareBean, DownloadCallback downloadListener) {
		DownloadTask downloadTask = ShareHelper.toDownloadInfoFromShare(shareBean);
		downloadWithNetworkCheck(context, from, shareBean.getSource(), shareBean.getChannelId(), downloadTask,
				downloadListener, false);
	}

	/**
	 * 下载视频扩展
	 */
	public static void downloadVideoModel(Activity context, int from, String pageId,
			String targetTab, VideoModel videoModel, DownloadCallback callback) {
		final DownloadTask downloadTask = ShareHelper.toDownloadInfoFromVideo(videoModel, pageId,
				targetTab);
		downloadWithNetworkCheck(context, from, videoModel.getStatisticFromSource(), videoModel.getChannelId(), downloadTask, callback,
				true);
	}

	/**
	 * 下载广告视频
	 */
	public static void downloadCreative(final Context context, final AdBean ad) {
		final DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator
				.getInstance().getComponent("component.bobo.download");
		if (downloadManager != null) {

			// A failed task is not restarted directly: removeListener is called with a callback
			// whose success starts a fresh one-item batch built from the ad.
			DownloadTask task = downloadManager.findTask(ad.getCreative_id());
			if (task != null && task.status == DownloadStatus.FAILED) {
				downloadManager.removeListener(ad.getCreative_id(), new DownloadCallback() {
					@Override
					public void onSuccess(Object result) {
						List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
						downloadTasks.add(ShareHelper.toWelcomeInfo(ad));
						downloadManager.startBatch(context, false, downloadTasks, null);
					}
				});
			} else if (!downloadManager.isDownloaded(ad.getCreative_id())) {
				// Otherwise, unless the manager reports the creative as downloaded, it is started
				// as a one-item batch with no callback.
				List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
				downloadTasks.add(ShareHelper.toWelcomeInfo(ad));
				downloadManager.startBatch(context, false, downloadTasks, null);
			}
		}
	}

	/**
	 * 移动网络时下载检测, 是否已在下载列表
	 */
	public static void downloadWithNetworkCheck(final Activity activityContext, final int from,
			final int videoType, final String videoId, final DownloadTask downloadTask,
			final DownloadCallback downloadListener, final boolean showDialog) {
		final DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator
				.getInstance().getComponent("component.bobo.download");
		// The first two checks each show a toast and return, so an already installed file is
		// reported even while offline.
		boolean installed = downloadManager != null && downloadManager.isInstalled(downloadTask.fileName);
		if (installed) {
			PromptHolder.getInstance().showToast(activityContext,
					activityContext.getString(R.string.download_already_add));
			return;
		}

		if (!NetWorkTypeUtils.isNetworkAvailable(activityContext)) {
			PromptHolder.getInstance().showToast(activityContext,
					activityContext.getString(R.string.net_tip_no_connect));
			return;
		}

		// On Wi-Fi the caller's showDialog is forwarded; on any other connection a confirmation
		// dialog is shown, and accepting goes through enqueueDownload, which passes true.
		if (NetWorkTypeUtils.getNetworkStatus(activityContext) == NetWorkTypeUtils.NetworkStatus.WIFI) {
			enqueueDownloadCore(activityContext, from, videoId, videoType, downloadTask, downloadListener,
					showDialog);
		} else {
			DialogUtils
					.showConfirmDialog(
							activityContext,
							activityContext.getResources().getString(R.string.kg_mobile_net_tips),
							activityContext.getResources().getString(R.string.down_yes),
							activityContext.getResources().getString(R.string.down_no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									enqueueDownload(activityContext, from, videoId, videoType,
											downloadTask, downloadListener);
								}
							}, new DialogInterface.OnClickListener() {
								// Declining leaves nothing queued and changes neither static flag,
								// unlike the list dialog.
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}, null, null);
		}
	}

}
