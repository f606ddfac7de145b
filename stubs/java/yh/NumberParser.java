// Stand-in for DBFlow's SQLite query factory under the name LocalMessageService imports it by (DBFlow is
// not served): select(columns) starts a SELECT (no columns: all), as SQLite.select does; delete() a DELETE.
package yh;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import property.IProperty;

public class NumberParser {

    public static Select select(IProperty... columns) {
        return SQLite.select(columns);
    }

    public static SQLite.Delete delete() {
        return SQLite.delete();
    }
}
