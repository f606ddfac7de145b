// Stand-in for the Qiniu SDK's upload progress listener (com.qiniu.android.storage.UpProgressHandler), used
// with the ResponseInfo stand-in: told the key and how far its upload is.
package com.qiniu.android.storage;

public interface UpProgressHandler {

    void progress(String key, double percent);
}
