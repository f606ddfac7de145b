// Stand-in name for DBFlow's SQLite.delete() (DBFlow is not served), as BookRecordActivity names it:
// getInstance() starts a DELETE; from(table) names its table.
package query;

public class TaskBuilder {

    public static com.raizlabs.android.dbflow.sql.language.SQLite.Delete getInstance() {
        return com.raizlabs.android.dbflow.sql.language.SQLite.delete();
    }
}
