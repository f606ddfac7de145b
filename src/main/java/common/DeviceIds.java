package common;

import android.content.Context;

import app.prefs3.DeviceInfo;

/**
 * The device's ids as the web screens put them into cookies (the udid), and whether the user lets the
 * app post notifications; read from {@link DeviceInfo}.
 */
public final class DeviceIds {

    private DeviceIds() {
    }

    /** The device id the backend knows this device by (its "udid"). */
    public static String getUdid(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static boolean isNotificationEnabled() {
        return DeviceInfo.isNotificationEnabled();
    }
}
