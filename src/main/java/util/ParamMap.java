package util;

import java.util.HashMap;

/**
 * The parameters of a request, by name.
 */
public class ParamMap<K, V> extends HashMap<K, V> {
}
