/*
 * Sends locally stored statistics records back out and runs start-up housekeeping. flushRecords
 * skips when offline or within five seconds of the last finished pass. It drops rows by a
 * retry-count condition, then either dispatches each remaining row by type to a resend routine or
 * marks its type for bulk deletion. The volatile flushing flag marks a pass in progress so the
 * schedule and start-up paths can avoid starting another. initOnStart clears today's reward
 * records, trims search history, reports WebP support, cleans old downloads and then flushes.
 */
package app.account;

import java.util.HashMap;
import java.util.List;

import app.AppContext;
import app.db2.SearchModel;
import app.db2.SearchModelAdapter;
import app.db2.StatisticsDeliverModel;
import app.db2.StatisticsDeliverModelAdapter;
import app.download.dialog.DownloadMetaManager;
import app.statistics.BaseAdTracker;
import app.statistics.StatisticsDeliver;
import app.statistics.StatisticsReporter;

import coinreward.CoinRewardManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.WebPUtils;
import video.yixia.tv.lab.thread.ThreadPools;

import com.raizlabs.android.dbflow.sql.language.SQLite;

public class StatisticCacheSync {

    /** 是否正在刷新 **/
    public static volatile boolean flushing = false;
    public static volatile long lastFlushTime = 0;

    /**
     * Runs the full start-up housekeeping on the calling thread, not just a flush.
     */
    public static void flushAsync() {
        initOnStart();
    }

    public static void flushSync() {
        flushRecords();
    }

    /**
     * 安排刷新。
     */
    public static void scheduleFlush() {
        // Posts the full housekeeping pass to the shared pool.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StatisticCacheSync.flushAsync();
            }
        });
    }

    /**
     * 当刷新不在执行的时候安排刷新。
     */
    public static void scheduleFlushIfIdle() {
        // The flag is checked here before posting; flushRecords itself does not test it.
        if (flushing)
            return;
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                StatisticCacheSync.flushSync();
            }
        });
    }

    public static void flushRecords() {
        flushing = true;
        // A pass ending at time T makes any call before T+5000 ms return early. lastFlushTime is
        // not updated on this path.
        if (NetWorkTypeUtils.getNetworkStatus(AppContext.getContext()) == NetWorkTypeUtils.NetworkStatus.OFF ||
                System.currentTimeMillis() - lastFlushTime <= 5000) {
            if (DebugLog.isDebug()) {
                DebugLog.w("statistic_cache", "net not allowed");
            }
            flushing = false;
            return;
        }

        // Removes rows matched by the first condition on the RETRY column, then loads the rows
        // chosen by the second RETRY condition for dispatch.
        SQLite.delete(StatisticsDeliverModel.class)
           .b(StatisticsDeliverModelAdapter.RETRY.k(2))
           .execute();
        List<StatisticsDeliverModel> deliverModelList = SQLite.delete()
                                                           .c(StatisticsDeliverModel.class)
                                                           .b(StatisticsDeliverModelAdapter.RETRY.o(2))
                                                           .m();
        boolean deleteWatchedCache = false;
        boolean deleteOtherCache = false;

        if (DebugLog.isDebug()) {
            DebugLog.w("statistic_cache", "deliverModelList size " + deliverModelList.size());
        }

        for (StatisticsDeliverModel model : deliverModelList) {
            switch (model.getType()) {
                // Types 2, 3, 4, 7, 8 and 9 are resent one by one and type 5 is uploaded. Types 1
                // and 6 are not sent; they trigger deletion of every row of that type after the
                // loop. Other types are ignored.
                case 2:
                    StatisticsDeliver.resendPendingStatistic(model);
                    break;
                case 3:
                    StatisticsDeliver.resendStoredStatistic(model);
                    break;
                case 1:
                    deleteWatchedCache = true;
                    break;
                case 4:
                    StatisticsDeliver.resendCachedStatistic(model);
                    break;
                case 5:
                    PlayerHelper.uploadSavedRecord(model);
                    break;
                case 6:
                    deleteOtherCache = true;
                    break;
                case 7:
                    StatisticsDeliver.sendStoredStatistic(model, 0);
                    break;
                case 8:
                    StatisticsDeliver.sendStoredStatistic(model, 1);
                    break;
                case 9:
                    BaseAdTracker.resendLog(model.getContent(), model.getExtra(), model.get_id());
                    break;
                default:
                    break;
            }
        }

        // When 500 or more rows were loaded, the whole table is emptied after dispatch.
        if (deliverModelList.size() >= 500) {
            SQLite.delete().c(StatisticsDeliverModel.class).execute();
            if (DebugLog.isDebug()) {
                DebugLog.w("statistic_cache", "clear table");
            }
        }

        if (deleteWatchedCache) {
            SQLite.delete()
               .c(StatisticsDeliverModel.class)
               .b(StatisticsDeliverModelAdapter.TYPE.e(1))
               .execute();
        }

        if (deleteOtherCache) {
            SQLite.delete()
               .c(StatisticsDeliverModel.class)
               .b(StatisticsDeliverModelAdapter.TYPE.e(6))
               .execute();
        }

        // Recorded only when a pass reaches its end; this is the time the five-second gate
        // compares against.
        lastFlushTime = System.currentTimeMillis();
        flushing = false;
    }

    /**
     * Clears the flag without running or stopping a flush.
     */
    public static void resetFlushing() {
        flushing = false;
    }

    public static void initOnStart() {
        // 清理红包记录
        RewardManager.getInstance()
                     .clearTodayRecords();
        CoinRewardManager.getInstance()
                         .checkDailyReset();
        // Deletes SearchModel rows whose id appears in a subquery on the id column, ordered by id
        // and bounded by 5.
        SQLite.delete()
           .c(SearchModel.class)
           .b(SearchModelAdapter.idColumn.b(SQLite.select(SearchModelAdapter.idColumn)
                                                           .c(SearchModel.class)
                                                           .a(SearchModelAdapter.idColumn, false)
                                                           .b(5)))
           .execute();
        // check webp support
        int result = WebPUtils.checkWebpSupported(AppContext.getContext());
        // Only a non-zero result is reported.
        if (result != 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("support", String.valueOf(result));
            StatisticsReporter.sendStatistic("webp_support_check", params);
        }
        DownloadMetaManager.getInstance()
                           .clearOldFilesInBackground();
        // Flushes on the calling thread unless another pass is marked as running.
        if (!flushing) {
            StatisticCacheSync.flushRecords();
        }
    }
}
