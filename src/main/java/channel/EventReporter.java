package channel;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import common.BaseUploadConfig;

/**
 * The novel reader's way to its host app: the host sets its side of the channel (setChannel), and
 * the reader asks it for values by type (simpleGeneralChannel: 1793 the user's id, 1794 the
 * nickname), sends it events with their data (sendEvent: 2306 show a reward ad) and reports
 * statistics (onEvent). With no host set, values are null and events go nowhere.
 */
public class EventReporter {

    public BaseUploadConfig channel;

    public static class InstanceHolder {
        public static EventReporter instance = new EventReporter();
    }

    public static EventReporter getInstance() {
        return InstanceHolder.instance;
    }

    public void setChannel(BaseUploadConfig channel) {
        this.channel = channel;
    }

    public String simpleGeneralChannel(int type) {
        return channel == null ? null : channel.simpleGeneralChannel(type);
    }

    public Bundle sendEvent(Context context, int type, Bundle bundle) {
        return channel == null ? null : channel.contextGeneralChannel(context, type, bundle);
    }

    public void onEvent(String key, Map<String, String> params) {
        if (channel != null) {
            channel.onEvent(key, params);
        }
    }
}
