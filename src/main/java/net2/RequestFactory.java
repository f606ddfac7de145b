/*
 * Creates request builders from either an HTTP method and URL or a parameter map.
 */
package net2;

import java.util.Map;

public interface RequestFactory {
    RequestBuilder create(String method, String url);
    RequestBuilder create(Map<String, String> params);
}
