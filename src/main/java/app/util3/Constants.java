/*
 * Holds int status codes in the nested Status class, read as Constants.Status.STATE_NONE and so
 * on.
 */
package app.util3;

/**
 * Constants
 */
public class Constants {

    /**
     * 状态
     */
    public static final class Status {
        public static final int STATE_NONE = 0;
        public static final int STATE_ACTIVE = 1;
        public static final int STATE_ERROR = 3;
    }

}
