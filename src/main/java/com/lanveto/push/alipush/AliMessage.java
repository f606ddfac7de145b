package com.lanveto.push.alipush;

import com.lanveto.push.BaseMessage;

/**
 * One message of the Ali (Umeng) channel, type 8; the body is the message's JSON text.
 */
public class AliMessage extends BaseMessage<String> {

    public int type = 8;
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
