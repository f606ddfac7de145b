/*
 * Holds the log database's name and version; the class also keys FlowManager lookups.
 */
package logstore;

public class LogStoreConfig {

    public static final String logName = "bb_log";

    public static final int version = 1;
}
