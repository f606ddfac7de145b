package message;

/** A notice message: type 4103, taken by its handler in app.message2. */
public class NoticeMessage extends Message2 {

    public NoticeMessage() {
        super(4103);
    }
}
