// Stand-in for the Rong IM library's message (io.rong.imlib.model.Message; the Rong SDK is not served): a
// message of a conversation, its direction (sent by me or received) and its content.
package io.rong.imlib.model;

public class Message {

    public enum MessageDirection {
        SEND, RECEIVE
    }

    private MessageDirection messageDirection;
    private MessageContent content;

    public Message(MessageDirection messageDirection, MessageContent content) {
        this.messageDirection = messageDirection;
        this.content = content;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public MessageContent getContent() {
        return content;
    }
}
