/*
 * Builds parameter maps for page-show and click events and sends them through track under fixed
 * event names. track prints each event and its entries in debug builds, then forwards the event
 * name and map to the EventReporter singleton.
 */
package tracking;

import android.support.v4.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;

import channel.EventReporter;
import video.yixia.tv.lab.logger.DebugLog;

public class DeliveryHelper {

    public static final String TAG = "DeliveryHelper";

    public static void trackPageShow(String name, String book) {
        Map<String, String> params = new ArrayMap<>();
        params.put("freebookpagename", name);
        params.put("freebookspecialname", book);
        track("freebook_app_show", params);
    }

    public static void trackClick(String pageName, String name, String shortVideoId) {
        Map<String, String> params = new ArrayMap<>();
        params.put("freebookpagesource", pageName);
        params.put("freebookname", name);
        params.put("freebookid", shortVideoId);
        track("freebook_app_click", params);
    }

    /**
     * The debug dump prints a banner line with the event name, then one key=value line per entry,
     * reusing a single builder; the event is reported whether or not debug is on.
     */
    public static void track(String cmmd, Map<String, String> params) {
        if (DebugLog.isDebug()) {
            StringBuilder builder = new StringBuilder();
            builder.append("***************").append(cmmd).append("***************");
            DebugLog.d(TAG, builder.toString());
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> next = it.next();
                String key = next.getKey();
                String value = next.getValue();
                builder.setLength(0);
                builder.append(key).append("=").append(value);
                DebugLog.d(TAG, builder.toString());
            }
        }
        EventReporter.getInstance().onEvent(cmmd, params);
    }

}
