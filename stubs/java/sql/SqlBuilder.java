// Stand-in for DBFlow's SQLite query factory (DBFlow is not served), the name some tables use.
package sql;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import property.IProperty;

public class SqlBuilder {

    public static Select select(IProperty... columns) {
        return SQLite.select(columns);
    }

    public static Select selectCountOf(IProperty... columns) {
        return columns == null || columns.length == 0 ? SQLite.selectCountOf() : SQLite.selectCountOf(columns);
    }
}
