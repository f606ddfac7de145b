// Part of the DBFlow stand-in (DBFlow is not served): a SELECT, DELETE or UPDATE on a table,
// before its conditions. b(conditions) adds a WHERE, a(column, ascending) an ORDER BY.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

import property.IProperty;

public class From<T> extends Queriable<T> {

    static final int SELECT = 0;
    static final int DELETE = 1;
    static final int UPDATE = 2;

    final Select select;
    final int kind;
    final List<SQLOperator> sets = new ArrayList<>();

    From(Class<T> table, Select select, int kind) {
        super(table);
        this.select = select;
        this.kind = kind;
    }

    @Override
    protected boolean isSelect() {
        return kind == SELECT;
    }

    @Override
    protected boolean isCount() {
        return kind == SELECT && select != null && select.count;
    }

    @Override
    public void appendQuery(StringBuilder sb, List<Object> args, boolean read) {
        appendHead(sb, args, read);
    }

    void appendHead(StringBuilder sb, List<Object> args, boolean read) {
        String name = tableName(table);
        if (kind == DELETE && read) {
            sb.append("SELECT * FROM ").append(name);
        } else if (kind == DELETE) {
            sb.append("DELETE FROM ").append(name);
        } else if (kind == UPDATE) {
            sb.append("UPDATE ").append(name).append(" SET ");
            for (int i = 0; i < sets.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sets.get(i).appendConditionToQuery(sb, args);
            }
        } else {
            sb.append("SELECT ");
            if (select.count) {
                sb.append("COUNT(");
                appendColumns(sb, select.columns);
                sb.append(')');
            } else {
                appendColumns(sb, select.columns);
            }
            sb.append(" FROM ").append(name);
        }
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this).and(conditions);
    }

    public Where<T> b(SQLOperator... conditions) {
        return where(conditions);
    }

    public Where<T> orderBy(IProperty column, boolean ascending) {
        return new Where<>(this).orderBy(column, ascending);
    }

    public Where<T> a(IProperty column, boolean ascending) {
        return orderBy(column, ascending);
    }

    public Where<T> limit(int count) {
        return new Where<>(this).limit(count);
    }
}
