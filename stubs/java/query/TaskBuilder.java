// Stand-in name for DBFlow's SQLite.delete() (DBFlow is not served), as BookRecordActivity names it:
// getInstance() starts a DELETE; from(table) names its table.
package query;

public class TaskBuilder {

    public static yh.x_2.Delete getInstance() {
        return yh.x_2.a();
    }
}
