/*
 * Passes status messages to the processor. Null messages and any type other than 4098 are ignored,
 * a 4098 message is cast to StatusMessage, and nothing happens when the processor is null.
 */
package app.message2;

import android.content.Context;

import message.Message2;
import message.StatusMessage;

import processor.MessageProcessor;

public final class StatusMessageHandler implements MessageHandler {

    @Override
    public final void handle(Context context, Message2 message, MessageProcessor processor) {
        if (message == null) {
            return;
        }
        if (message.getType() == 4098) {
            StatusMessage statusMessage = (StatusMessage) message;

            if(processor !=null){
                processor.processMessage(context, statusMessage);
            }
        }
    }
}
