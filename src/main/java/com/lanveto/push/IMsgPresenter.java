package com.lanveto.push;

import android.content.Context;

/**
 * One push channel (Huawei, Xiaomi, OPPO, ...): it registers with its vendor, parses what the
 * vendor delivers and hands read messages to the view attached by the push client.
 */
public interface IMsgPresenter<M> {

    void init(Context context);

    void attachView(IPushView view);

    void resume();

    void stop();

    int getVersionCode();

    String getVersionName();

    void onPause(Context context);

    void onResume(Context context);

    void reportClientState(int state);

    IMsgParser getMsgParser();

    void handlerMsg(M msg);

    void onClickMsg(String msgId);
}
