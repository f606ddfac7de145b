package message;

/** A chat message: type 4105, taken by its handler in app.message2. */
public class ChatMessage extends Message2 {

    public ChatMessage() {
        super(4105);
    }
}
