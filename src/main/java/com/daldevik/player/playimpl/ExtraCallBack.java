package com.daldevik.player.playimpl;

/**
 * Extra callbacks from a decoder to its view: status changes, typed events, and the question
 * where a local (cached) copy of the source is.
 */
public interface ExtraCallBack {

    void onPlayStatusChange(int status);

    void onEvent(int type, int what, int extra, Object data);

    String queryLocalPath();
}
