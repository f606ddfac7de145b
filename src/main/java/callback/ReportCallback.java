package callback;

/**
 * Where ReportSender.reportWithCallback hands a report's outcome; no sender in this tree calls it back yet.
 */
public interface ReportCallback {
}
