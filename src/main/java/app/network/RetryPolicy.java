package app.network;

import com.bytedance.sdk.adnet.err.VAdError;

/**
 * Retry policy for a request.
 */
public interface RetryPolicy {
    /**
     * Current timeout (in ms).
     */
    public int getCurrentTimeout();

    /** Returns the current retry count. */
    public int getCurrentRetryCount();

    /**
     * Prepares for the next retry.
     * @param error The error of the last attempt.
     * @throws VAdError In the event that the retry could not be performed.
     */
    public void retry(VAdError error) throws VAdError;
}
