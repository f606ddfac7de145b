package messagemodel;

import app.activity.MessageContent;

/**
 * A message as the comment and like message cards read it: its id and its content. The messages
 * the message list parses (app.activity.Message2) are these.
 */
public abstract class MessageDetail {

    public abstract String getMsgId();

    public abstract MessageContent getContent();

    /** The message's text line (what happened), as the cards show it. */
    public abstract String getSubTitle();

    /** When the message was sent, as text. */
    public abstract String getMsgTime();

    /** The message's id, as the click statistics report it. */
    public String getMessageId() {
        return getMsgId();
    }
}
