package com.yixia.bridge.record;

import com.yixia.bean.feed.base.FeedBean;

/**
 * What the compile service tells the screens that follow a post: the compile (encoding) progress
 * and its end, then the upload's start, progress, success (with the feed the server made) or
 * failure, and the posts added to or deleted from the queue.
 */
public interface UploadListener {

    /** Encoding progress; bean.upProgres holds the percent. */
    void onCompileProgress(HomeUpLoadBean bean);

    /** Encoding finished; the upload comes next. */
    void onCompileComplete(HomeUpLoadBean bean);

    void onUploadAdd(HomeUpLoadBean bean);

    void onUploadStart(HomeUpLoadBean bean);

    /** Upload progress; bean.upProgres holds the percent. */
    void onUploadProgress(HomeUpLoadBean bean);

    void onUploadSuccess(HomeUpLoadBean bean, FeedBean feed);

    /** bean is null when the failed post is not known. */
    void onUploadFail(HomeUpLoadBean bean);

    void onUploadDelete(HomeUpLoadBean bean);
}
