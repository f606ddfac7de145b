package common;

import android.content.Context;

import analytics.Analytics;

/**
 * What the draft box reports: a draft opened again (to edit, to publish or to submit).
 */
public class DraftEvents {

    public static void onDraftOpened(Context context) {
        Analytics.onEvent(context, "draft_open");
    }
}
