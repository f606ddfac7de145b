package com.yixia.videoedit.capture;

/** What the recorder's camera reports: a preview thumbnail made or failed, a picture taken. */
public interface ICallBack {
    void onThumbReady();

    void onThumbError();

    void onTakePreViewSuccess();
}
