/*
 * Wraps another IMessage given through setMessage and forwards id, type, body, jump flag, message
 * id and task id to it, while the other BaseMessage fields such as title and content stay on the
 * wrapper. The forwarding methods are final, and each one throws a NullPointerException if it is
 * called before setMessage. As a result, BasePushMsgParse writes the id and task id into the
 * wrapped message but the title and content into this object.
 */
package com.lanveto.push;

import annotation.NonNull;

/**
 * <p>Description:  自定义消息的自动解析，如果自己支持自定义消息体，使用此类,并初始化</p>
 * <p>Package:com.lanveto.push</p>
 * <p>Filename:CustomMessage.java</p>
 */

public class CustomMessage extends BaseMessage<IMessage> {
    public IMessage mOrginMsg;

    @Override
    public final String getId() {
        return mOrginMsg.getId();
    }

    @Override
    public final void setId(String id) {
        mOrginMsg.setId(id);
    }

    @Override
    public final int getType() {
        return mOrginMsg.getType();
    }

    @Override
    public IMessage getMessage() {
        return mOrginMsg;
    }

    @Override
    public final void setMessage(@NonNull IMessage message) {
        this.mOrginMsg = message;
    }

    @Override
    public final String getMsgBody() {
        return mOrginMsg.getMsgBody();
    }

    @Override
    public final boolean nowJump() {
        return mOrginMsg.nowJump();
    }

    @Override
    public final void setNowJump(boolean isNow) {
        mOrginMsg.setNowJump(isNow);
    }

    @Override
    public final String getMsgId() {
        return mOrginMsg.getMsgId();
    }

    @Override
    public final void setTaskId(String taskId) {
        mOrginMsg.setTaskId(taskId);
    }

    @Override
    public final String getTaskId() {
        return mOrginMsg.getTaskId();
    }
}
