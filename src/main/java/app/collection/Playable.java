/*
 * Declares a cloneable playable unit with twelve status codes from -1 to 10, plus accessors for
 * status, timestamp, id, type, priority, title and error code. It also has state queries for
 * finished, paused, running and cancelled.
 */
package app.collection;

public interface Playable extends Cloneable {

    /**
     * The status codes run in one numeric order, with STATE_NONE below STATE_IDLE.
     */
    public final static int STATE_NONE = -1;
    public final static int STATE_IDLE = 0;
    public final static int STATE_PREPARING = 1;
    public final static int STATE_PREPARED = 2;
    public final static int STATE_PLAYING = 3;
    public final static int STATE_PAUSED = 4;
    public final static int STATE_BUFFERING = 5;
    public final static int STATE_STOPPED = 6;
    public final static int STATE_COMPLETED = 7;
    public final static int STATE_ERROR = 8;
    public final static int STATE_RELEASED = 9;
    public final static int STATE_UNKNOWN = 10;

    public int getStatus();

    public long getTimestamp();

    public boolean isFinished();

    public boolean isPaused();

    public boolean isRunning();

    public boolean isCancelled();

    /**
     * Redeclared so that callers can clone through this interface.
     */
    public Object clone() throws CloneNotSupportedException;

    public void setStatus(int status);


    public String getId();

    public int getType();

    public void setId(String id);

    public int getPriority();

    public String getTitle();

    public void setErrorCode(String errorCode);
}
