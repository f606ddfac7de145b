package app.network;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.err.VAdError;

import netcore.NetworkResponse;

import java.io.IOException;
import java.util.Map;

/**
 * An HTTP stack abstraction.
 */
public interface HttpStack {
	/**
	 * Performs an HTTP request with the given parameters.
	 *
	 * @param request the request to perform
	 * @param additionalHeaders additional headers to be sent with the request
	 * @return the HTTP response
	 */
	NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, VAdError;
}
