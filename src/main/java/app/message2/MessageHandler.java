/*
 * Contract for handlers that route a message to a processor, given a context.
 */
package app.message2;

import android.content.Context;

import message.Message2;

import processor.MessageProcessor;

public interface MessageHandler {
    void handle(Context context, Message2 message, MessageProcessor processor);
}
