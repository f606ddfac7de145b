// Stand-in for DBFlow's SQLite query factory (DBFlow is not served), the names the de-obfuscated
// code uses for yh.x_2.
package query;

import property.IProperty;

public class SQLite {

    public static yh.y_2 select(IProperty... columns) {
        return yh.x_2.a(columns);
    }

    public static yh.y_2 selectCountOf(IProperty... columns) {
        return columns == null || columns.length == 0 ? yh.x_2.b() : yh.x_2.b(columns);
    }

    public static yh.x_2.Delete delete() {
        return yh.x_2.a();
    }

    public static <T> yh.From<T> delete(Class<T> table) {
        return yh.x_2.a(table);
    }

    public static <T> yh.x_2.Update<T> update(Class<T> table) {
        return yh.x_2.c(table);
    }
}
