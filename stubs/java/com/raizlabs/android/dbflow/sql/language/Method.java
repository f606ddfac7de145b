// Stand-in for DBFlow's Method (DBFlow is not served): an SQL function
// over columns. count() COUNT(*), count(columns) COUNT(columns), min(columns) MIN(columns),
// max(columns) MAX(columns).
package com.raizlabs.android.dbflow.sql.language;

import property.IProperty;

/**
 * Only writes the function text; DBFlow's Method extends Property, so it can also make conditions
 * and aliases, which this stub cannot.
 */
public class Method implements com.raizlabs.android.dbflow.sql.language.property.IProperty {

    private final String query;

    public Method(String function, IProperty... properties) {
        StringBuilder sb = new StringBuilder(function).append('(');
        if (properties == null || properties.length == 0) {
            sb.append('*');
        } else {
            for (int i = 0; i < properties.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(properties[i].getQuery());
            }
        }
        query = sb.append(')').toString();
    }

    public static Method count() {
        return new Method("COUNT");
    }

    public static Method count(IProperty... properties) {
        return new Method("COUNT", properties);
    }

    public static Method min(IProperty... properties) {
        return new Method("MIN", properties);
    }

    public static Method max(IProperty... properties) {
        return new Method("MAX", properties);
    }

    @Override
    public String getQuery() {
        return query;
    }
}
