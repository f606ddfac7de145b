package com.yixia.mprecord.record.plugin;

/** Told when the recorder's effect plugin shows or hides its tip. */
public interface ITipShowCallBack {
    void showOrHide(boolean bShow);
}
