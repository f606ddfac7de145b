// Stand-in for DBFlow's Method (DBFlow is not served), the name the de-obfuscated code uses for
// yh.r_2: SQL functions over columns.
package query;

import property.IProperty;

public class Functions {

    public static yh.r_2 min(IProperty... properties) {
        return yh.r_2.e(properties);
    }

    public static yh.r_2 max(IProperty... properties) {
        return yh.r_2.d(properties);
    }

    public static yh.r_2 count(IProperty... properties) {
        return properties == null || properties.length == 0 ? yh.r_2.b() : yh.r_2.b(properties);
    }
}
