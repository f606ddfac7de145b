/*
 * Returns the same message when BasePushMsgParse fills it successfully, or null when the message
 * is null or parsing fails.
 */
package com.lanveto.push;

/**
 * <p>Description:  消息解析基类</p>
 * <p>Package:com.lanveto.push</p>
 * <p>Filename:BaseMsgParser.java</p>
 */

public class BaseMsgParser<T extends BaseMessage> implements IMsgParser<T> {
    @Override
    public IMessage parse(T message) {
        //通用的消息解析
        if(message!=null&&BasePushMsgParse.parse(message)){
            return message;
        }

        return null;
    }
}
