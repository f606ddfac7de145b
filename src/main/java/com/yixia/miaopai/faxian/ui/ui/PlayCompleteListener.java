package com.yixia.miaopai.faxian.ui.ui;

/**
 * A list that hears when the video a row plays has ended (it goes on with the next one).
 */
public interface PlayCompleteListener {

    void onPlayComplete();
}
