package progress;

/**
 * Measures the transfer speed of one download: {@link #clear()} at the start of a transfer, then
 * {@link #calculateSpeed(long)} with the bytes saved so far gives bytes per second.
 */
public interface ProgressStats {

    void clear();

    /** The speed in bytes per second since the previous call (or since clear), from the total saved. */
    long calculateSpeed(long savedSize);
}
