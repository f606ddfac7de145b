// Part of the DBFlow stand-in (DBFlow is not served): one condition "column op value". The value
// is bound as an argument; a property or expression is written as SQL; a query is written as a
// sub-select.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

import property.IProperty;

public class Operator implements query.TaskStep {

    private final String column;
    private final String operation;
    private final Object value;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    public static void appendValue(StringBuilder query, List<Object> args, Object value) {
        if (value instanceof Queriable) {
            query.append('(');
            ((Queriable<?>) value).appendQuery(query, args);
            query.append(')');
        } else if (value instanceof IProperty) {
            query.append(((IProperty) value).getQuery());
        } else if (value instanceof java.util.Collection) {
            // IN (?,?,...): one bound argument per value
            query.append('(');
            int i = 0;
            for (Object item : (java.util.Collection<?>) value) {
                query.append(i++ == 0 ? "?" : ",?");
                args.add(item);
            }
            query.append(')');
        } else {
            query.append('?');
            args.add(value);
        }
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(column);
        if (value == null && ("=".equals(operation) || "!=".equals(operation))) {
            query.append("=".equals(operation) ? " IS NULL" : " IS NOT NULL");
            return;
        }
        query.append(' ').append(operation).append(' ');
        appendValue(query, args, value);
    }
}
