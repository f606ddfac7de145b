package database;

import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Whole-table statements over the DBFlow models: getDao(table) is the statement over every row
 * of the table (DELETE FROM table), run by its execute().
 */
public final class DbHelper {

    private DbHelper() {
    }

    public static <T> From<T> getDao(Class<T> table) {
        return SQLite.delete(table);
    }
}
