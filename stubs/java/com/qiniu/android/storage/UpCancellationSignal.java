// Stand-in for the Qiniu SDK's upload cancel signal (com.qiniu.android.storage.UpCancellationSignal), used with
// the ResponseInfo stand-in: asked whether the upload should stop.
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    boolean isCancelled();
}
