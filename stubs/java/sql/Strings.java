// Stand-in for DBFlow's QueryBuilder.quoteIfNeeded (DBFlow is not served): a column name in
// backticks, as the tables' column lookups expect.
package sql;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class Strings {

    public static String normalize(String columnName) {
        return QueryBuilder.k(columnName);
    }
}
