/*
 * Parses the request's cookie header into a name-to-value map for reading, and separately queues
 * Cookie objects that applyTo later writes onto a Response, one header each. The two collections
 * are independent, so adding or expiring a cookie never changes what getCookie returns.
 */
package app.cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tv.yixia.base.daemon.protocols.http.response.Response;

/**
 * 解析请求头中的 cookie，并收集要写入响应的 Cookie
 */
public class CookieStore implements Iterable<String> {
    public final HashMap<String, String> cookies = new HashMap<String, String>();
    public final ArrayList<Cookie> cookieList = new ArrayList<Cookie>();

    public CookieStore(Map<String, String> headers) {
        String raw = headers.get("cookie");
        if (raw != null) {
            String[] tokens = raw.split(";");
            for (String token : tokens) {
                // Only tokens that split into exactly two parts are kept. From "a=1; b=x=y; c; d="
                // only a=1 survives, because b has three parts and c and d have one. A repeated
                // name keeps its last value.
                String[] data = token.trim().split("=");
                if( data.length == 2 ){
                    cookies.put(data[0], data[1]);
                }
            }
        }
    }

    public void expire(String key) {
        // Queues the cookie with the value -delete- and a date 30 days in the past, so the client
        // discards it.
        addCookie(key, "-delete-", -30);
    }

    public String getCookie(String key) {
        return cookies.get(key);
    }

    @Override
    public Iterator<String> iterator() {
        return this.cookies.keySet().iterator();
    }

    public void addCookie(Cookie cookie){
        this.cookieList.add(cookie);
    }

    public void addCookie(String name, String value, int numDays) {
        this.cookieList.add(new Cookie(name, value, Cookie.getHTTPExpiringDate(numDays)));
    }

    public void applyTo(Response response){
        for (Cookie cookieHeader : this.cookieList) {
            response.addCookieHeader(cookieHeader.toHeaderValue());
        }
    }
}
