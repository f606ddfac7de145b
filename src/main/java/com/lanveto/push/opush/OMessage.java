/*
 * Holds an opush payload string as a BaseMessage of type 11; the body and the message are the same
 * string, and no message id is assigned here.
 */
package com.lanveto.push.opush;

import com.lanveto.push.BaseMessage;

public class OMessage extends BaseMessage<String> {

    public String mMessage;
    public int type = 11;

    @Override
    public String getMsgBody() {
        return mMessage == null ? null : mMessage;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(String message) {
        mMessage = message;
    }
}
