// Stand-in for DBFlow's Property (DBFlow is not served): a column of a table, which makes the
// conditions of queries. The one-letter names are the obfuscated ones the generated code calls:
// e/m =, f !=, k >, l >=, c < (c(String) LIKE), o <=, j = (sub-query), b NOT IN (sub-query),
// a = (expression, for SET), n + (expression).
package property;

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

    private yh.Operator op(String operation, Object value) {
        return new yh.Operator(query, operation, value);
    }

    public yh.Operator eq(Object value) {
        return op("=", value);
    }

    public yh.Operator is(Object value) {
        return op("=", value);
    }

    public yh.Operator notEq(Object value) {
        return op("!=", value);
    }

    public yh.Operator like(String value) {
        return op("LIKE", value);
    }

    public yh.Operator greaterThan(Object value) {
        return op(">", value);
    }

    public yh.Operator greaterThanOrEq(Object value) {
        return op(">=", value);
    }

    public yh.Operator lessThan(Object value) {
        return op("<", value);
    }

    public yh.Operator lessThanOrEq(Object value) {
        return op("<=", value);
    }

    public yh.Operator in(Object subQuery) {
        return op("IN", subQuery);
    }

    public yh.Operator notIn(Object subQuery) {
        return op("NOT IN", subQuery);
    }

    /** This column plus a value, as an expression (e.g. for SET retry = retry + 1). */
    public Property<T> plus(Number value) {
        return new Property<>(table, query + " + " + value);
    }

    public yh.Operator e(Object value) {
        return eq(value);
    }

    public yh.Operator m(Object value) {
        return is(value);
    }

    public yh.Operator f(Object value) {
        return notEq(value);
    }

    public yh.Operator c(String pattern) {
        return like(pattern);
    }

    public yh.Operator c(Number value) {
        return lessThan(value);
    }

    public yh.Operator k(Object value) {
        return greaterThan(value);
    }

    public yh.Operator l(Object value) {
        return greaterThanOrEq(value);
    }

    public yh.Operator o(Object value) {
        return lessThanOrEq(value);
    }

    public yh.Operator j(yh.Queriable<?> subQuery) {
        return eq(subQuery);
    }

    public yh.Operator b(yh.Queriable<?> subQuery) {
        return notIn(subQuery);
    }

    public yh.Operator a(IProperty expression) {
        return eq(expression);
    }

    public Property<T> n(Number value) {
        return plus(value);
    }
}
