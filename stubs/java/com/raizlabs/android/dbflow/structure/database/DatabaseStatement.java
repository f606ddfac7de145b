// Stand-in for DBFlow's DatabaseStatement (DBFlow is not served): the statement type the generated
// tables bind to; its methods are those of the tree's database.DatabaseStatement, which it extends.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement extends database.DatabaseStatement {
}
