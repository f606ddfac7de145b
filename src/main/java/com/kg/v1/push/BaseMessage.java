package com.kg.v1.push;

/**
 * A push message of any channel as PushSpacingManager keeps it while it waits (stored as JSON, read back
 * with Gson): the channel's type and the message's text, with the fields every channel's message shares.
 */
public class BaseMessage extends com.lanveto.push.BaseMessage<String> {

    public int type;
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
