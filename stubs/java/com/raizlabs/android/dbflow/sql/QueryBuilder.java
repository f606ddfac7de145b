// Stand-in for DBFlow's QueryBuilder (DBFlow is not served):
// k(name) quotes a column name with backticks unless it already is quoted.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    public static String k(String name) {
        if (name == null) {
            return null;
        }
        return name.startsWith("`") && name.endsWith("`") && name.length() > 1 ? name : "`" + name.replace(".", "`.`") + "`";
    }

    public static String quoteIfNeeded(String name) {
        return k(name);
    }
}
