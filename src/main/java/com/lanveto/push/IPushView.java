package com.lanveto.push;

import android.app.Notification;
import android.content.Context;

/**
 * The app side of the push client: which channels it wants, how it shows a message and what it
 * does with tokens, arrivals and errors.
 */
public interface IPushView {

    boolean enablePush(int pushType);

    /**
     * The app's own parser, or null to use the channel's.
     */
    IMsgParser<IMessage> getMsgParser();

    Notification getCustomNotification(Context context, IMessage msg);

    void showMsg(Context context, IMessage msg);

    void onReceiverMsgBefore(int pushType, String originData);

    void onReceiverMsg(IMessage msg, boolean isMsgReadSucc);

    void onReceiverErrMsg(int pushType, String originData);

    void onRegisterSuccess(int pushType, String token);
}
