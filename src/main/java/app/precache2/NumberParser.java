package app.precache2;

/**
 * Holds the listener through which a cache worker reports to its session.
 */
public final class NumberParser {

    private NumberParser() {
    }

    public interface CacheStatusListener {

        /**
         * One request from the player; hinted when it started inside the cached bytes.
         */
        void recordRequest(boolean hinted);

        /**
         * Whether the whole source is cached, so the source needs no more reading.
         */
        boolean isCacheComplete();
    }
}
