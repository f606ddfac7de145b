// Stand-in for DBFlow's Property (DBFlow is not served): a column of a table, which makes the
// conditions of queries. The one-letter names are the obfuscated ones the generated code calls:
// e/m =, f !=, k >, l >=, c < (c(String) LIKE), o <=, j = (sub-query), b NOT IN (sub-query),
// a = (expression, for SET), n + (expression).
package property;

import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.Queriable;

public class Property<T> implements com.raizlabs.android.dbflow.sql.language.property.IProperty, column.Column {

    protected final Class<?> table;
    protected final String name;
    protected final String query;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.name = columnName;
        this.query = columnName.startsWith("`") || columnName.contains("(") || columnName.contains(" ")
                ? columnName : "`" + columnName + "`";
    }

    public Class<?> getTable() {
        return table;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public String toString() {
        return query;
    }

    private Operator op(String operation, Object value) {
        return new Operator(query, operation, value);
    }

    public Operator eq(Object value) {
        return op("=", value);
    }

    public Operator is(Object value) {
        return op("=", value);
    }

    public Operator notEq(Object value) {
        return op("!=", value);
    }

    public Operator like(String value) {
        return op("LIKE", value);
    }

    public Operator greaterThan(Object value) {
        return op(">", value);
    }

    public Operator greaterThanOrEq(Object value) {
        return op(">=", value);
    }

    public Operator lessThan(Object value) {
        return op("<", value);
    }

    public Operator lessThanOrEq(Object value) {
        return op("<=", value);
    }

    public Operator in(Object subQuery) {
        return op("IN", subQuery);
    }

    public Operator notIn(Object subQuery) {
        return op("NOT IN", subQuery);
    }

    /** This column plus a value, as an expression (e.g. for SET retry = retry + 1). */
    public Property<T> plus(Number value) {
        return new Property<>(table, query + " + " + value);
    }

    public Operator e(Object value) {
        return eq(value);
    }

    public Operator m(Object value) {
        return is(value);
    }

    public Operator f(Object value) {
        return notEq(value);
    }

    public Operator c(String pattern) {
        return like(pattern);
    }

    public Operator c(Number value) {
        return lessThan(value);
    }

    public Operator k(Object value) {
        return greaterThan(value);
    }

    public Operator l(Object value) {
        return greaterThanOrEq(value);
    }

    public Operator o(Object value) {
        return lessThanOrEq(value);
    }

    public Operator j(Queriable<?> subQuery) {
        return eq(subQuery);
    }

    public Operator b(Queriable<?> subQuery) {
        return notIn(subQuery);
    }

    public Operator a(IProperty expression) {
        return eq(expression);
    }

    public Property<T> n(Number value) {
        return plus(value);
    }
}
