// Stand-in for DBFlow's IProperty (DBFlow is not served): the column type the generated tables and
// queries name. It adds nothing to the tree's property.IProperty, which it extends.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty extends property.IProperty {
}
