/*
 * Turns the untyped varargs of the ad SDK request and response callbacks into statistics reports.
 * Each positional argument is read only when present, with 0 or an empty string as the default, so
 * shorter argument lists still report.
 */
package app.ad;

import app.statistics.StatisticsDeliver;

import com.lanveto.ad.ThirdSdkAdAssistant;

/**
 * <p>统计上报回调.</p>
 */
public class AdRequestCallback implements ThirdSdkAdAssistant.RequestCallBack {

    @Override
    public void onRequset(ThirdSdkAdAssistant.AdSdkConfig sdkConfig, Object... objects) {
        // Positions 0 and 1 must be Integer when present, or the cast throws. Position 2 goes
        // through String.valueOf, so null becomes the text null.
        StatisticsDeliver.reportSdkRequest(sdkConfig,
                objects.length > 0 ? (int) objects[0] : 0,
                objects.length > 1 ? (int) objects[1] : 0,
                objects.length > 2 ? String.valueOf(objects[2]) : "");
    }

    @Override
    public void onResponse(ThirdSdkAdAssistant.AdSdkConfig sdkConfig, Object... objects) {
        // Position 3 is cast to String, so a null stays null, while position 4 is converted with
        // String.valueOf.
        StatisticsDeliver.reportSdkResponse(sdkConfig,
                objects.length > 0 ? (int) objects[0] : 0,
                objects.length > 1 ? (int) objects[1] : 0,
                objects.length > 2 ? (int) objects[2] : 0,
                objects.length > 3 ? (String) objects[3] : "",
                objects.length > 4 ? String.valueOf(objects[4]) : "");
    }
}
