// Stand-in for DBFlow's Method (DBFlow is not served), under the name the de-obfuscated code uses:
// SQL functions over columns, made by sql.language.Method.
package query;

import com.raizlabs.android.dbflow.sql.language.Method;
import property.IProperty;

public class Functions {

    public static Method min(IProperty... properties) {
        return Method.min(properties);
    }

    public static Method max(IProperty... properties) {
        return Method.max(properties);
    }

    public static Method count(IProperty... properties) {
        return properties == null || properties.length == 0 ? Method.count() : Method.count(properties);
    }
}
