// Stand-in for DBFlow's QueryBuilder.quoteIfNeeded (DBFlow is not served): a column name in
// backticks, as the tables' column lookups expect.
package sql;

public class Strings {

    public static String normalize(String columnName) {
        return xh.c_2.k(columnName);
    }
}
