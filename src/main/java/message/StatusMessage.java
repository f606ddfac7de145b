package message;

/** A status message: type 4098, taken by its handler in app.message2. */
public class StatusMessage extends Message2 {

    public StatusMessage() {
        super(4098);
    }
}
