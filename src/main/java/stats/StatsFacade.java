/*
 * Static front for statistics: one shared StatsDelegate receives every call, and each forwarding
 * method does nothing while no delegate is set. It also holds device checks, some cached after
 * their first call: whether stats may run, whether H.265 decoding exists, and whether an
 * FLV-capable native player library loads.
 */
package stats;

import android.app.Activity;
import android.os.Build;

import com.kg.v1.share.ShareBean;

import java.util.Map;

import org.json.JSONObject;

import app.prefs3.DeviceInfo;
import app.common2.RandomTokens;
import time.TimeUtils;

/**
 * 统计日志接口
 *
 */
public class StatsFacade {

    /**
     * Replacing the delegate affects all later calls from every thread. The field is public, so it
     * can also be set directly.
     */
    public static void setDelegate(StatsDelegate delegate) {
        StatsFacade.delegate = delegate;
    }

    public static void onActivityPause(Activity activity) {
        if (delegate != null) {
            delegate.onActivityPause(activity);
        }
    }

    public static void reportNetCheck(JSONObject data) {
        // Adds eventId, a timestamp and a nonce built from the event id to the caller's own
        // object, replacing any keys with those names. It then records the object as one JSON
        // entry; a failed put drops the whole entry silently.
        if (data != null && delegate != null) {
            try {
                data.put("eventId", NET_CHECK_EVENT_ID);
                data.put("_t", TimeUtils.currentTime());
                data.put("_uniqueId", RandomTokens.createNonceHash(NET_CHECK_EVENT_ID));
                delegate.recordJson(data);
            } catch (Exception ex) {
                // ignored
            }
        }
    }

    public static void onActivityResume(Activity activity) {
        if (delegate != null) {
            delegate.onActivityResume(activity);
        }
    }

    public static void onActivityStart(Activity activity) {
        if (delegate != null) {
            delegate.onActivityStart(activity);
        }
    }

    public static void onActivityStop(Activity activity) {
        if (delegate != null) {
            delegate.onActivityStop(activity);
        }
    }

    public static void onPageStart(String page) {
        if (delegate != null) {
            delegate.onPageStart(page);
        }
    }


    public static void onEventStart(String eventId) {
        if (delegate != null) {
            delegate.onEventStart(eventId);
        }
    }

    public static void onPageEnd(String page) {
        if (delegate != null) {
            delegate.onPageEnd(page);
        }
    }


    public static void flush() {
        if (delegate != null) {
            // flush maps to uploadLogs; StatsUploader.init calls it.
            delegate.uploadLogs();
        }
    }

    public static void recordEventWithParams(String id, Map<String, String> params) {
        if (delegate != null) {
            delegate.recordEventWithParams(id, params);
        }
    }

    public static void recordEvent(String eventId,
                                   String pageIn,
                                   String pageTab,
                                   String card) {
        if (delegate != null) {
            delegate.recordEvent(eventId, pageIn, pageTab, card);
        }
    }

    /**
     * 记录一条组合日志，参数为JSONObject对象
     *
     * @param jsonObject 组合日志
     */
    public static void recordJson(JSONObject jsonObject) {
        if (delegate != null) {
            delegate.recordJson(jsonObject);
        }
    }

    public static void trimMemory(int level) {
        if (delegate != null) {
            delegate.onTrimMemory(level);
        }
    }

    public static void setReportLevel(int level) {
        if (delegate != null) {
            delegate.setReportLevel(level);
        }
    }

    public static void reset() {
        if (delegate != null) {
            delegate.reset();
        }
    }


    public static void recordActivityDuration(Activity activity, long duration) {
        if (delegate != null) {
            delegate.recordActivityDuration(activity, duration);
        }
    }

    public static void shareContent(Activity activity, ShareBean shareBean) {
        if (delegate != null) {
            delegate.shareContent(activity, shareBean);
        }
    }

    public static boolean isReady() {
        // Requires API 21 or later and a hardware year of at least 2013 before the delegate's own
        // state counts. isEnabled checks only the delegate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (DeviceInfo.getHardwareYear() < 2013) {
            return false;
        }
        return null != delegate && delegate.isInitialized();
    }

    public static boolean isEnabled() {
        return delegate != null && delegate.isInitialized();
    }

    public static boolean isAllowedCode(int code) {
        // The accepted values equal StatusCodes CODE_LOWER_A, CODE_G_ALT1 and CODE_I_ALT1.
        return (1 == code) || (238 == code) || (240 == code);
    }

    /**
     * Whether H.265 play URLs may be chosen: the device has an HEVC video decoder.
     */
    public static boolean isH265Enabled() {
        // A null field means the answer is not yet computed. Below API 21 the answer is fixed at
        // false without touching MediaCodecList, whose kind-taking constructor and getCodecInfos
        // exist only from API 21.
        if (h265Enabled == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            h265Enabled = false;
        }
        if (h265Enabled == null) {
            boolean found = false;
            try {
                for (android.media.MediaCodecInfo info : new android.media.MediaCodecList(android.media.MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                    // Only decoders count, and the OR keeps found true once any decoder lists
                    // video/hevc.
                    if (!info.isEncoder()) {
                        for (String type : info.getSupportedTypes()) {
                            found |= "video/hevc".equalsIgnoreCase(type);
                        }
                    }
                }
            } catch (RuntimeException e) {
                // A codec query failure is cached as false and never retried.
                found = false;
            }
            h265Enabled = found;
        }
        return h265Enabled;
    }

    /**
     * Whether FLV play URLs may be chosen: only the soft-decoding player plugins (ffmpeg, ijk)
     * play FLV, so one of their libraries must load.
     */
    public static boolean isFlvEnabled() {
        if (flvEnabled == null) {
            // Short-circuit: ijkplayer is tried only when ffmpeg fails to load. The outcome is
            // cached, so a failed load is not attempted again in this process.
            flvEnabled = canLoad("ffmpeg") || canLoad("ijkplayer");
        }
        return flvEnabled;
    }

    private static boolean canLoad(String library) {
        try {
            // A loaded library stays loaded for the process. Any Throwable, including
            // UnsatisfiedLinkError, counts as the library being absent.
            System.loadLibrary(library);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private static Boolean h265Enabled;
    private static Boolean flvEnabled;

    public static StatsDelegate delegate;
    /**
     * Also serves as the seed for each net-check entry's nonce.
     */
    private static final String NET_CHECK_EVENT_ID = "net_check_event";
    public static boolean enabled = true;
}
