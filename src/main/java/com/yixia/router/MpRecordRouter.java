package com.yixia.router;

import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * Routes of the recorder: the cover preview fragment and the drafts screen.
 */
public interface MpRecordRouter {
    @RouterPath(path = "MpRecordPrePlayFragment")
    RouterCall startPrePlay();

    @RouterPath(path = "MpRecordDraftActivity")
    RouterCall startDraft();
}
