package app.network;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.err.VAdError;

import netcore.ParsedResponse;

/**
 * Hands a request's outcome to its receiver: a parsed response, a response plus a Runnable, or an
 * error.
 */
public interface ResponseDelivery {
    /**
     * Delivers a response for the given request.
     */
    public void deliverResponse(Request<?> request, ParsedResponse<?> response);

    /**
     * Delivers a response for the given request. The provided Runnable is passed along
     * with the response.
     */
    public void deliverResponseAndRun(Request<?> request, ParsedResponse<?> response, Runnable runnable);

    /**
     * Posts an error for the given request.
     */
    public void deliverError(Request<?> request, VAdError error);
}
