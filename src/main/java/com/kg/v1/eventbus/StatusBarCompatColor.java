/*
 * Event carrying a status string and, when the two-argument constructor is used, the Activity it
 * concerns.
 */
package com.kg.v1.eventbus;

import android.app.Activity;

public class StatusBarCompatColor {

    public Activity mActivity;
    public String status;

    /**
     * Leaves mActivity null, so getActivity returns null for events built this way.
     */
    public StatusBarCompatColor( String status) {
        this.status = status;
    }

    public StatusBarCompatColor(Activity activity, String status) {
        this.status = status;
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getStatus() {
        return status;
    }
}
