// Stand-in for DBFlow's Select under its obfuscated name (DBFlow is not served): the columns of a
// SELECT (none: all). c(table) picks the table.
package yh;

import property.IProperty;

public class y_2 {

    final IProperty[] columns;
    final boolean count;

    public y_2(IProperty... columns) {
        this(false, columns);
    }

    y_2(boolean count, IProperty... columns) {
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
