// Stand-in for DBFlow's SQLite query factory under the name LocalMessageService imports it by (DBFlow is
// not served): select(columns) starts a SELECT (no columns: all), as x_2.a does; delete() a DELETE.
package yh;

import property.IProperty;

public class NumberParser {

    public static y_2 select(IProperty... columns) {
        return x_2.a(columns);
    }

    public static x_2.Delete delete() {
        return x_2.a();
    }
}
