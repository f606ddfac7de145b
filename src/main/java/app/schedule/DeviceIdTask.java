/*
 * Polls CrashManager for a device id and saves it once it is non-empty and not "0"; otherwise it
 * reposts itself after intervalMillis.
 */
package app.schedule;

import android.os.Handler;
import android.text.TextUtils;

import app.common.log.AppLog;
import core.CrashManager;

/**
 * 获取 DeviceId，未获取到时按 interval 继续重试.
 */
public class DeviceIdTask extends DelayedTask{


    public DeviceIdTask(Handler handler, long delayMillis, long intervalMillis) {
        super(handler, delayMillis, intervalMillis);
    }

    @Override
    public void run() {
        String did = CrashManager.getInstance().getDid();
        // The task stops only on success; there is no retry cap, so without an id it repeats every
        // intervalMillis indefinitely.
        if (!TextUtils.isEmpty(did) && !"0".equals(did)){
            //保存 did.
            CrashManager.getStorage().saveDid(did);
            AppLog.d("[DeviceIdTask] did is " + did);
        }else {
            //如果 没有获取到 继续安排获取 did.
            scheduleWithDelay(getIntervalMillis());
            AppLog.d("[DeviceIdTask] did is null, continue check.");
        }
    }
}
