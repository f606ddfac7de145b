// Stand-in for DBFlow's SQLite query factory (DBFlow is not served), the names the de-obfuscated
// code uses for the short ones of com.raizlabs.android.dbflow.sql.language.SQLite.
package query;

import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Select;
import property.IProperty;

public class SQLite {

    public static Select select(IProperty... columns) {
        return com.raizlabs.android.dbflow.sql.language.SQLite.select(columns);
    }

    public static Select selectCountOf(IProperty... columns) {
        return columns == null || columns.length == 0 ? com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf() : com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf(columns);
    }

    public static com.raizlabs.android.dbflow.sql.language.SQLite.Delete delete() {
        return com.raizlabs.android.dbflow.sql.language.SQLite.delete();
    }

    public static <T> From<T> delete(Class<T> table) {
        return com.raizlabs.android.dbflow.sql.language.SQLite.delete(table);
    }

    public static <T> com.raizlabs.android.dbflow.sql.language.SQLite.Update<T> update(Class<T> table) {
        return com.raizlabs.android.dbflow.sql.language.SQLite.update(table);
    }
}
