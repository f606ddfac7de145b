// Stand-in for DBFlow's Property (DBFlow is not served): a table's column as the generated tables
// declare it. The conditions it makes are those of the tree's property.Property, which it extends.
package com.raizlabs.android.dbflow.sql.language.property;

public class Property<T> extends property.Property<T> {

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
