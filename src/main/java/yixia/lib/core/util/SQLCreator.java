package yixia.lib.core.util;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQL of one table, built from its columns: its CREATE TABLE, a column added on upgrade, and
 * the SELECTs of all rows or of the rows matching where-clauses.
 */
public class SQLCreator {

    /** The column types. */
    public enum Format {
        TEXT("TEXT"), INTEGER("INTEGER"), LONG("INTEGER"), FLOAT("REAL"), DOUBLE("REAL");

        public final String sqlType;

        Format(String sqlType) {
            this.sqlType = sqlType;
        }
    }

    public final String table;
    private final List<String> columns = new ArrayList<>();
    private String createSql;

    private SQLCreator(String table) {
        this.table = table;
    }

    public static SQLCreator create(String table) {
        return new SQLCreator(table);
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public SQLCreator primaryKey(String name, Format format) {
        columns.add(quote(name) + " " + format.sqlType + " PRIMARY KEY");
        return this;
    }

    public SQLCreator column(String name, Format format, boolean nullable) {
        columns.add(quote(name) + " " + format.sqlType + (nullable ? "" : " NOT NULL"));
        return this;
    }

    /** Fixes the table's CREATE statement from the columns given so far. */
    public SQLCreator build() {
        createSql = "CREATE TABLE IF NOT EXISTS " + quote(table) + " (" + String.join(", ", columns) + ")";
        return this;
    }

    public String createTableSql() {
        return createSql != null ? createSql : build().createSql;
    }

    /** Adds a column on upgrade (nullable, so existing rows keep working). */
    public void addColumn(SQLiteDatabase database, String name, Format format) {
        database.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(name) + " " + format.sqlType);
    }

    public String selectAll() {
        return "SELECT * FROM " + quote(table);
    }

    /** The rows matching all the clauses (each with its ? placeholders). */
    public String selectWhere(String[] clauses) {
        StringBuilder sql = new StringBuilder(selectAll());
        String joiner = " WHERE ";
        for (String clause : clauses) {
            if (clause != null && !clause.trim().isEmpty()) {
                sql.append(joiner).append('(').append(clause).append(')');
                joiner = " AND ";
            }
        }
        return sql.toString();
    }
}
