package com.yixia.videoedit.nativeAPI;

/**
 * What the edit SDK reports while it writes a video file: the percent written, and the end.
 */
public interface IYXVideoEditCallBack {
    void FileWriteProgress(int progress);

    void FileWriteComplete();
}
