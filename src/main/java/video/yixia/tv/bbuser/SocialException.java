package video.yixia.tv.bbuser;

/**
 * A third-party sign-in or share failed; the message is the platform's error text.
 */
public class SocialException extends Exception {

    public SocialException(String message) {
        super(message);
    }

    public SocialException(String message, Throwable cause) {
        super(message, cause);
    }
}
