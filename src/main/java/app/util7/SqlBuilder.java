/*
 * Builds parameterized SQL text for UPDATE, DELETE and INSERT by appending double-quoted
 * identifiers and ? placeholders to a StringBuilder. The build methods compose the append helpers.
 * Callers bind values in the order the placeholders appear: SET or column values first, then WHERE
 * values.
 */
package app.util7;

public class SqlBuilder {

    public static StringBuilder appendQuoted(StringBuilder sb, String what) {
        sb.append('"');
        sb.append(what);
        sb.append('"');
        return sb;
    }

    public static StringBuilder appendQualified(StringBuilder sb, String table, String field) {
        sb.append(table);
        sb.append(".\"");
        sb.append(field);
        sb.append('"');
        return sb;
    }

    /**
     * Joins the assignments with commas for a SET list; fields a and b give "a"=?,"b"=?.
     */
    public static StringBuilder appendAssignments(StringBuilder sb, String fields[]) {
        for (int i = 0; i < fields.length; ++i) {
            appendQuoted(sb, fields[i]).append("=?");
            if (i < fields.length - 1) sb.append(',');
        }
        return sb;
    }

    /**
     * Joins the conditions with AND for a WHERE clause; the table passed in is appended as it is.
     */
    public static StringBuilder appendQualifiedAssignments(StringBuilder sb, String table, String fields[]) {
        for (int i = 0; i < fields.length; ++i) {
            appendQualified(sb, table, fields[i]).append("=?");
            if (i < fields.length - 1) sb.append(" AND ");
        }
        return sb;
    }

    public static StringBuilder appendQuotedList(StringBuilder sb, String list[]) {
        for (int i = 0, len = list.length; i < len; ++i) {
            sb.append('"');
            sb.append(list[i]);
            sb.append('"');
            if (i < len - 1) sb.append(',');
        }
        return sb;
    }

    /**
     * Separates with commas and leaves no trailing comma; a count of 3 gives ?,?,? and a count of
     * 0 appends nothing.
     */
    public static StringBuilder appendPlaceholders(StringBuilder sb, int count) {
        for (int i = 0; i < count; ++i) {
            if (i < count - 1) {
                sb.append("?,");
            } else {
                sb.append('?');
            }
        }
        return sb;
    }

    /**
     * Quotes the table name before using it in both SET and WHERE, so (t, [a, b], [id]) gives
     * UPDATE "t" SET "a"=?,"b"=? WHERE "t"."id"=?. Null or empty conditions leave out WHERE, so
     * the update applies to every row.
     */
    public static String buildUpdate(String table, String columns[], String conditionColumns[]) {
        table = "\"" + table + "\"";
        StringBuilder sb = new StringBuilder("UPDATE ").append(table).append(" SET ");
        appendAssignments(sb, columns);
        if (conditionColumns != null && conditionColumns.length > 0) {
            sb.append(" WHERE ");
            appendQualifiedAssignments(sb, table, conditionColumns);
        }
        return sb.toString();
    }

    public static String buildDelete(String table, String conditionColumns[]) {
        table = "\"" + table + "\"";
        StringBuilder sb = new StringBuilder("DELETE FROM ").append(table);
        if (conditionColumns != null && conditionColumns.length > 0) {
            sb.append(" WHERE ");
            appendQualifiedAssignments(sb, table, conditionColumns);
        }
        return sb.toString();
    }

    /**
     * Copies insertSql verbatim before the quoted table and adds no space, so insertSql must end
     * with its own space. With "INSERT INTO " and columns a, b the result is INSERT INTO "t"
     * ("a","b") VALUES (?,?).
     */
    public static String buildInsert(String insertSql, String table, String columns[]) {
        StringBuilder sb = new StringBuilder(insertSql).append('"')
            .append(table).append('"').append(' ')
            .append('(');
        appendQuotedList(sb, columns).append(')');
        sb.append(" VALUES (");
        appendPlaceholders(sb, columns.length).append(')');
        return sb.toString();
    }

}
