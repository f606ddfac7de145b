package com.lanveto.push.mpush;

import com.lanveto.push.BaseMessage;

/**
 * One message of the app's own push channel (type 100); the body is the message's JSON text.
 */
public class GalroRenPushMessage extends BaseMessage<String> {

    public int type = GalroRenMessagePresenter.TYPE;
    public String mMsgContent;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getMessage() {
        return mMsgContent;
    }

    @Override
    public void setMessage(String message) {
        mMsgContent = message;
    }

    @Override
    public String getMsgBody() {
        return mMsgContent;
    }
}
