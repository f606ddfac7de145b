package com.yixia.deliver.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.yixia.base.util.UniqueIdProvider;

/**
 * The device id the delivery records are reported under (the "udid"): the system's Android id, or
 * this install's unique id where the system has none.
 */
public class DeviceIdUtil {

    public static String getUdid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return new UniqueIdProvider(context).getUniqueId();
        }
        return androidId;
    }
}
