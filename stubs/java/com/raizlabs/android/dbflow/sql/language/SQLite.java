// Stand-in for DBFlow's SQLite query factory (DBFlow is not served):
// select(columns) SELECT, selectCountOf() SELECT COUNT(*), delete() DELETE, delete(table) DELETE FROM
// table, update(table) UPDATE.
package com.raizlabs.android.dbflow.sql.language;

import property.IProperty;

public class SQLite {

    public static Select select(IProperty... columns) {
        return new Select(columns);
    }

    public static Select selectCountOf() {
        return new Select(true);
    }

    public static Select selectCountOf(IProperty... columns) {
        return new Select(true, columns);
    }

    public static Delete delete() {
        return new Delete();
    }

    public static <T> From<T> delete(Class<T> table) {
        return new From<>(table, null, From.DELETE);
    }

    public static <T> Update<T> update(Class<T> table) {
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

        public From<T> a(SQLOperator... assignments) {
            From<T> from = new From<>(table, null, From.UPDATE);
            for (SQLOperator assignment : assignments) {
                from.sets.add(assignment);
            }
            return from;
        }

        public From<T> set(SQLOperator... assignments) {
            return a(assignments);
        }
    }
}
