package com.yixia.miaopai.faxian.ui.callback;

import com.yixia.bean.feed.base.FeedBean;

/**
 * A list that plays its videos in place: when the full-screen player hands back, the list plays on the
 * post it ended on, from position (milliseconds).
 */
public interface PlayCallback {

    void continuePlay(long position, FeedBean feedBean);
}
