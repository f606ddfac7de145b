package com.yixia.bridge.record;

import android.content.Context;

/**
 * The compile service as other parts reach it through RService: follow its queue, and upload a
 * post again or drop it.
 */
public interface CompileCallback {

    void addListener(UploadListener listener);

    void reUpload(Context context, HomeUpLoadBean upLoadBean);

    void deleteUpload(Context context, HomeUpLoadBean upLoadBean);
}
