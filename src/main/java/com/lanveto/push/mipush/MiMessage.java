/*
 * Wraps a MiPush SDK message as a BaseMessage of type 1, whose body is the SDK message's content.
 */
package com.lanveto.push.mipush;

import com.lanveto.push.BaseMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class MiMessage extends BaseMessage<MiPushMessage> {

    public MiPushMessage mMessage;
    public int type = 1;

    @Override
    public String getMsgBody() {
        String body = null;

        if (mMessage != null) {
            body = mMessage.getContent();
        }

        return body;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public MiPushMessage getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(MiPushMessage message) {
        mMessage = message;
        // The message must be non-null, since its id is read as soon as it is stored.
        mMsgId = mMessage.getMessageId();
    }
}
