// Part of the DBFlow stand-in (DBFlow is not served): the WHERE, ORDER BY and LIMIT of a query.
// a(condition) and b(conditions) add conditions (AND), b(condition) one as an alternative to those before it
// (OR), a(column, ascending) an order, b(n) a limit.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

import property.IProperty;

/**
 * Offers only WHERE, ORDER BY and LIMIT; DBFlow's Where also has groupBy, having and offset.
 */
public class Where<T> extends Queriable<T> {

    private final From<T> from;
    private final OperatorGroup conditions = new OperatorGroup();
    private final List<String> orders = new ArrayList<>();
    private int limit = -1;

    Where(From<T> from) {
        super(from.table);
        this.from = from;
    }

    @Override
    protected boolean isSelect() {
        return from.isSelect();
    }

    @Override
    protected boolean isCount() {
        return from.isCount();
    }

    @Override
    public void appendQuery(StringBuilder sb, List<Object> args, boolean read) {
        from.appendHead(sb, args, read);
        if (conditions.size() > 0) {
            sb.append(" WHERE ");
            conditions.appendConditionToQuery(sb, args);
        }
        if (!orders.isEmpty()) {
            sb.append(" ORDER BY ");
            for (int i = 0; i < orders.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(orders.get(i));
            }
        }
        if (limit >= 0) {
            sb.append(" LIMIT ").append(limit);
        }
    }

    public Where<T> and(SQLOperator... more) {
        if (more != null) {
            for (SQLOperator condition : more) {
                conditions.a(condition);
            }
        }
        return this;
    }

    public Where<T> a(SQLOperator condition) {
        return and(condition);
    }

    /** this WHERE's conditions so far, or the given one */
    public Where<T> or(final SQLOperator condition) {
        // A later and(d) gives ((a AND b) OR c) AND d here, while DBFlow writes a flat a AND b OR
        // c AND d, which SQL reads as (a AND b) OR (c AND d).
        final OperatorGroup before = new OperatorGroup();
        before.conditions.addAll(conditions.conditions);
        conditions.conditions.clear();
        conditions.a((query, args) -> {
            query.append('(');
            before.appendConditionToQuery(query, args);
            query.append(" OR ");
            condition.appendConditionToQuery(query, args);
            query.append(')');
        });
        return this;
    }

    public Where<T> b(SQLOperator condition) {
        return or(condition);
    }

    public Where<T> b(SQLOperator... more) {
        return and(more);
    }

    public Where<T> orderBy(IProperty column, boolean ascending) {
        orders.add(column.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> a(IProperty column, boolean ascending) {
        return orderBy(column, ascending);
    }

    public Where<T> limit(int count) {
        this.limit = count;
        return this;
    }

    public Where<T> b(int count) {
        return limit(count);
    }
}
