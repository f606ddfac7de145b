/*
 * Fetches the raw response for a request, reporting failure with a VAdError.
 */
package app.network;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.err.VAdError;

import netcore.RawResponse2;

public interface ResponseFetcher {
    public RawResponse2 fetch(Request<?> request) throws VAdError;
}
