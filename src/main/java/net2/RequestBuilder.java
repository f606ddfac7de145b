/*
 * Collects URL, headers, timeout and body through chained setters, and subclasses turn these
 * fields into a Request in build. The self-type T lets each setter return the concrete subclass.
 */
package net2;

import com.bytedance.sdk.adnet.core.Request;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestBuilder<T extends RequestBuilder> {
    public String url;
    public Map<String, String> tags;
    public Map<String,String> headers;
    public int timeout;
    public Object body;

    public T setTimeout(int timeout) {
        this.timeout = timeout;
        return (T) this;
    }

    public T setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    /**
     * Creates an insertion-ordered map on first use; after setHeaders, new entries go into the
     * caller's map instead.
     */
    public T addHeader(String name, String value) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(name, value);
        return (T) this;
    }

    public T setBody(Object body) {
        this.body = body;
        return (T) this;
    }

    public abstract Request build();
}
