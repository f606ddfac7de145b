// Stand-in for DBFlow's SQLite query factory under its obfuscated name (DBFlow is not served):
// a(columns) SELECT, b() SELECT COUNT(*), a() DELETE, a(table) DELETE FROM table, c(table) UPDATE.
package yh;

import property.IProperty;

public class x_2 {

    public static y_2 a(IProperty... columns) {
        return new y_2(columns);
    }

    public static y_2 b() {
        return new y_2(true);
    }

    public static y_2 b(IProperty... columns) {
        return new y_2(true, columns);
    }

    public static Delete a() {
        return new Delete();
    }

    public static <T> From<T> a(Class<T> table) {
        return new From<>(table, null, From.DELETE);
    }

    public static <T> Update<T> c(Class<T> table) {
        return new Update<>(table);
    }

    /** DELETE; c(table) or from(table) names the table. */
    public static class Delete {
        public <T> From<T> c(Class<T> table) {
            return new From<>(table, null, From.DELETE);
        }

        public <T> From<T> from(Class<T> table) {
            return c(table);
        }
    }

    /** UPDATE table; a(assignments) or set(assignments) gives the SET list. */
    public static class Update<T> {
        private final Class<T> table;

        Update(Class<T> table) {
            this.table = table;
        }

        public From<T> a(w_2... assignments) {
            From<T> from = new From<>(table, null, From.UPDATE);
            for (w_2 assignment : assignments) {
                from.sets.add(assignment);
            }
            return from;
        }

        public From<T> set(w_2... assignments) {
            return a(assignments);
        }
    }
}
