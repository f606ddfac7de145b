/*
 * Passes notice messages to the processor. Null messages and any type other than 4103 are ignored,
 * a 4103 message is cast to NoticeMessage, and nothing happens when the processor is null.
 */
package app.message2;

import android.content.Context;

import message.Message2;
import message.NoticeMessage;

import processor.MessageProcessor;

public final class NoticeMessageHandler implements MessageHandler {


    @Override
    public final void handle(Context context, Message2 message, MessageProcessor processor) {
        if (message == null) {
            return;
        }
        if (message.getType() == 4103) {
            NoticeMessage noticeMessage = (NoticeMessage) message;

            if(processor !=null){
                processor.processMessage(context, noticeMessage);
            }
        }
    }
}
