/*
 * Converts between URL query strings and maps of decoded parameters, using URLEncoder and
 * URLDecoder with UTF-8 when no charset is given. parseQuery and parseQueryInto read a raw query
 * into a map; buildQuery writes a map back out.
 */
package app.util6;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Scanner;

/**
 * 提供URL的工具
 *
 */
public class UrlUtils {

    /**
     * 默认字符串编码
     */
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 成对参数key-value的分隔符
     */
    private static final String PARAM_SEPARATOR = "&";

    /**
     * 参数k-v构成的二维数组的key与value的连接符
     */
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * 把URL{@link URI}的参数信息转换进{@link Map}里面。
     */
    public static Map<String, String> parseQuery(URI uri, String charset) {
        // With no query or an empty one, the shared immutable empty map is returned, so callers
        // must not add entries to it.
        Map<String, String> result = Collections.emptyMap();
        // The raw query keeps its percent escapes, so each key and value is decoded exactly once,
        // in parseQueryInto.
        String query = uri.getRawQuery();
        if (query != null && query.length() > 0) {
            Map<String, String> map = new HashMap<>();
            parseQueryInto(map, new Scanner(query), charset);
            result = map;
        }
        return result;
    }

    /**
     * 将字符串按照给定的编码转换成URL形式
     */
    public static String urlEncode(String value, String charset) {
        String encoding = DEFAULT_CHARSET;
        if (charset != null) {
            encoding = charset;
        }

        try {
            return URLEncoder.encode(value, encoding);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is rethrown as an unchecked IllegalArgumentException;
            // urlDecode does the same.
            throw new IllegalArgumentException(e);
        }
    }

    public static void parseQueryInto(final Map<String, String> params, final Scanner scan,
            final String encoding) {
        // Pairs are split on "&" by the scanner, then each pair on "=". For example, "a=b=c" has
        // three parts and throws; "a=" keeps only "a" because split drops the trailing empty
        // string, so a maps to null; a repeated key keeps its last value.
        scan.useDelimiter(PARAM_SEPARATOR);
        while (scan.hasNext()) {
            final String part = scan.next();
            final String[] keyValue = part.split(KEY_VALUE_SEPARATOR);
            if (keyValue.length == 0 || keyValue.length > 2) {
                throw new IllegalArgumentException("bad parameter");
            }
            String key;
            key = urlDecode(keyValue[0], encoding);
            String value = null;
            if (keyValue.length == 2) {
                value = urlDecode(keyValue[1], encoding);
            }
            params.put(key, value);
        }
    }

    /**
     * A null value is written as an empty one, so a -> null becomes "a=", which parseQueryInto
     * reads back as null; pairs follow the map's iteration order.
     */
    public static String buildQuery(final Map<String, String> nvps, final String encoding) {
        StringBuilder builder = new StringBuilder();
        Iterator<Entry<String, String>> it = nvps.entrySet().iterator();
        for (; it.hasNext(); ) {
            Entry<String, String> entry = it.next();
            String key = urlEncode(entry.getKey(), encoding);
            String value = entry.getValue();
            if (value == null) {
                value = "";
            } else {
                value = urlEncode(value, encoding);
            }
            if (builder.length() > 0) {
                builder.append(PARAM_SEPARATOR);
            }
            builder.append(key).append(KEY_VALUE_SEPARATOR).append(value);
        }
        return builder.toString();
    }

    public static String urlDecode(String content, String charset) {
        String encoding = DEFAULT_CHARSET;
        if (charset != null) {
            encoding = charset;
        }
        try {
            // URLDecoder turns "+" into a space, matching how URLEncoder encodes spaces in
            // urlEncode.
            return URLDecoder.decode(content, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
