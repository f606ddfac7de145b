// Stand-in for DBFlow's SQLite query factory (DBFlow is not served), the name some tables use.
package sql;

import property.IProperty;

public class SqlBuilder {

    public static yh.y_2 select(IProperty... columns) {
        return yh.x_2.a(columns);
    }

    public static yh.y_2 selectCountOf(IProperty... columns) {
        return columns == null || columns.length == 0 ? yh.x_2.b() : yh.x_2.b(columns);
    }
}
