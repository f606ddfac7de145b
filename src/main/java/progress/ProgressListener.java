package progress;

/**
 * A download worker whose speed is measured: it hands out the meter that its transfer loop feeds.
 */
public interface ProgressListener {

    ProgressStats getProgressStats();
}
