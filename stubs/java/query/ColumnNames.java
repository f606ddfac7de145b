// Stand-in for DBFlow's QueryBuilder.quoteIfNeeded (DBFlow is not served): a column name in
// backticks, as the tables' column lookups expect.
package query;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class ColumnNames {

    public static String quote(String columnName) {
        return QueryBuilder.k(columnName);
    }
}
