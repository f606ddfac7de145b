// Stand-in for the Huawei HiAnalytics SDK class the HMS push presenter initialises first.
package com.huawei.hianalytics.c;

import android.content.Context;

public class c_2 {

    /**
     * Analytics start-up: without the Huawei services there is nothing to start.
     */
    public static void e(Context context) {
    }
}
