package processor;

import android.content.Context;

import message.ChatMessage;
import message.NoticeMessage;
import message.StatusMessage;

/**
 * Receives the messages that the app.message2 handlers pass on, one method per kind.
 */
public interface MessageProcessor {

    void processMessage(Context context, ChatMessage message);

    void processMessage(Context context, NoticeMessage message);

    void processMessage(Context context, StatusMessage message);
}
