package app.statistics;

import android.text.TextUtils;

import ad.model.ClickInfo;
import api.ServerResult;
import app.db2.StatisticsDeliverModel;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * Sends the ad monitoring URLs and the ad click request. A monitoring URL that cannot be delivered
 * is reported through StatisticsDeliver.reportMonitorFail and kept in the statistics store under its
 * type, for StatisticCacheSync to send again.
 */
public class BaseAdTracker {
    private static final String TAG = "BaseAdTracker";

    /**
     * Requests the ad's click URL; the reply carries the download link and click id.
     */
    public static void requestClick(String url, JavaBeanCallback<ServerResult<ClickInfo>> callback) {
        NetGo.get(url).requestType(0).enqueue(callback);
    }

    /**
     * Sends a monitoring URL as many times as the ad asks (at least once), stored as type 9.
     */
    public static void reportUrl(String url, int times) {
        reportUrlWithType(url, 9, times, -100);
    }

    /**
     * Sends url times times (at least once); each failure is reported with index and stored under type.
     */
    public static void reportUrlWithType(final String url, final int type, int times, final int index) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int count = Math.max(times, 1);
        for (int i = 0; i < count; i++) {
            NetGo.get(url).requestType(4).enqueue(new StringCallback() {
                @Override
                public void onSuccess(NetResponse<String> response) {
                    if (DebugLog.isDebug()) DebugLog.i(TAG, "report ok " + url);
                }

                @Override
                public void onFailure(NetException exception) {
                    StatisticsDeliver.reportMonitorFail(String.valueOf(exception.getErrorCode()),
                            String.valueOf(exception.getStatusCode()), exception.getMessage(), url, index);
                    StatisticsDeliverModel model = new StatisticsDeliverModel();
                    model.setContent(url);
                    model.setType(type);
                    model.setArgStr1(index);
                    try {
                        model.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends a stored monitoring URL again (row rowId, type 9): the row is removed once it is
     * delivered; a failure is reported with the URL's index and counts one more retry.
     */
    public static void resendLog(final String url, final int index, final int rowId) {
        if (TextUtils.isEmpty(url)) {
            StatisticsDeliver.removeStatistic(rowId);
            return;
        }
        NetGo.get(url).requestType(4).enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                StatisticsDeliver.removeStatistic(rowId);
            }

            @Override
            public void onFailure(NetException exception) {
                StatisticsDeliver.reportMonitorFail(String.valueOf(exception.getErrorCode()),
                        String.valueOf(exception.getStatusCode()), exception.getMessage(), url, index);
                StatisticsDeliver.deleteStatistic(rowId);
            }
        });
    }
}
