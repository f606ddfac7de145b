/*
 * Global state holding a session id and an A/B test key, with persistence and lookups.
 * setPreference saves the session id and, unless test mode is on, the A/B key to AppTimeStore. The
 * key is also cached in a static field that getLocalABTestKey fills lazily. getHomeTypeB splits
 * the stored key on commas and returns true when any part matches a type-B key, unless the
 * isSchool flag is set.
 */
package com.yixia.base.config;

import android.util.Log;

import com.yixia.base.ContextBootstrap;
import com.yixia.base.store.AppTimeStore;
import com.yixia.base.util.DebugUtil;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.DontObs;

/**
 * 记录全局对象中的变量
 */
public class POGlobal implements DontObs {
    private String sessionId = "";

    /**
     * Returns "" when abtest is null or its key is empty, never null.
     */
    public String getAbTestKey() {
        if (abtest != null) {
            return StringUtils.isNotEmpty(abtest.key) ? abtest.key : "";
        }
        return "";
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Empty means not loaded yet, so when the stored key is empty the store is read again on every
     * call.
     */
    private static String abTest = "";

    private static final String KEY_DEFAULT_SINGLE_0_0 = "";

    private static String[] MP_KEY_TYPE_A = new String[]{
            "1-1", "2-1"};

    /**
     * 主页样式B对应的AB实验key
     */
    private static String[] MP_KEY_TYPE_B = new String[]{
            "3-1", "4-1",};

    private static final String MP_KEY_TYPE_1_1 = "1-1";
    private static final String MP_KEY_TYPE_2_1 = "2-1";
    private static final String MP_KEY_TYPE_3_1 = "3-1";
    private static final String MP_KEY_TYPE_4_1 = "4-1";

    /**
     * Only key is read, through getAbTestKey.
     */
    protected class ABTest implements DontObs {

        private String key;

    }

    private ABTest abtest;

    public static String getLocalABTestKey() {
        if (StringUtils.isEmpty(abTest)) {
            abTest = AppTimeStore.getString("abtest", "");
        }
        return abTest;
    }

    /**
     * Writes the store first, then updates the static cache so later reads skip the store.
     */
    public void setLocalABTest(String multi_variant) {
        AppTimeStore.putString("abtest", multi_variant);
        POGlobal.abTest = multi_variant;
    }

    public static String getLocalSessionId() {
        return AppTimeStore.getString("session_id", "");
    }


    /**
     * The session id is always saved; the A/B key is saved only outside test mode, so in test mode
     * a locally set key is not overwritten.
     */
    public void setPreference() {
        AppTimeStore.putString("session_id", getSessionId());
        if (!getTestMode()) {
            String dataA = getAbTestKey();
            Log.e("devtag", " 设置 数据 :" + dataA);
            setLocalABTest(dataA);
        }
    }

    private static boolean mTestMode = false;

    private static boolean getTestMode() {
        // Only a cached false triggers a read from the store; once true, the cached value is
        // returned without rereading.
        if (!mTestMode) {
            mTestMode = AppTimeStore.getBoolean("test_mode", false);
        }
        return mTestMode;
    }

    public static void setTestMode(boolean mode) {
        mTestMode = mode;
        AppTimeStore.putBoolean("test_mode", mTestMode);
    }

    /**
     * 是否为主页样式B
     */
    public static boolean getHomeTypeB() {
        boolean isTypeB = false;
        if (!ContextBootstrap.getBoolean("isSchool", false)) {// 去除专属课程频道的AB处理
            // Example: "1-1,3-1" splits into "1-1" and "3-1", and "3-1" matches ignoring case,
            // giving true. An empty key splits into one empty part, which is skipped, giving
            // false.
            String[] types = getLocalABTestKey().split(",");
            if (types != null) {
                for (String type : types) {
                    if (StringUtils.isNotEmpty(type)) {
                        try {
                            for (String value : MP_KEY_TYPE_B) {
                                if (value.equalsIgnoreCase(type)) {
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            DebugUtil.logException(e);
                        }
                    }
                }
            }
        }
        return isTypeB;
    }
}
