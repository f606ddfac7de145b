package message;

/**
 * A message as the app.message2 handlers receive it. Its type code tells the kind: 4098 a
 * status message, 4103 a notice, 4105 a chat message; each handler takes only its own code.
 */
public abstract class Message2 {

    private final int type;

    protected Message2(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
