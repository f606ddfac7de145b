package com.yixia.daily.ui;

import com.yixia.bridge.record.HomeUpLoadBean;

/**
 * A feed page that shows the daily uploads' status rows: told when a row's close or retry button is
 * tapped, with the row's upload.
 */
public interface DailyCallback {
    void onDeleteClicked(HomeUpLoadBean bean);

    void onRetryClicked(HomeUpLoadBean bean);
}
