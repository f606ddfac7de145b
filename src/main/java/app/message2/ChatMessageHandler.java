/*
 * Passes chat messages to the processor. Null messages and any type other than 4105 are ignored, a
 * 4105 message is cast to ChatMessage, and nothing happens when the processor is null.
 */
package app.message2;

import android.content.Context;

import message.ChatMessage;
import message.Message2;

import processor.MessageProcessor;

public final class ChatMessageHandler implements MessageHandler {


    @Override
    public final void handle(Context context, Message2 message, MessageProcessor processor) {
        if (message == null) {
            return;
        }
        if (message.getType() == 4105) {
            ChatMessage chatMessage = (ChatMessage) message;

            if(processor !=null){
                processor.processMessage(context, chatMessage);
            }
        }
    }
}
