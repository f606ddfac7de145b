package com.mirovex.commponent.download;

import com.download.v1.bean.DownloadObject;

/**
 * A page's callback at the download manager (registered per channel): told when one download
 * object changes, and when the state of the downloads as a whole changes. {@code what} is the
 * manager's message code.
 */
public interface DownloadListener2 {

    void onDownloadItemChanged(DownloadObject downloadObject, int what);

    void onDownloadStatusChanged(int what);
}
