// Stand-in for DBFlow's Select (DBFlow is not served): the columns of a
// SELECT (none: all). c(table) picks the table.
package com.raizlabs.android.dbflow.sql.language;

import property.IProperty;

public class Select {

    final IProperty[] columns;
    final boolean count;

    public Select(IProperty... columns) {
        this(false, columns);
    }

    Select(boolean count, IProperty... columns) {
        this.columns = columns;
        this.count = count;
    }

    public <T> From<T> c(Class<T> table) {
        return new From<>(table, this, From.SELECT);
    }

    public <T> From<T> from(Class<T> table) {
        return c(table);
    }
}
