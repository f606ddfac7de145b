// Stand-in for DBFlow's DatabaseWrapper (DBFlow is not served): the database type the adapters and
// transactions run on; its methods are those of the tree's database.DatabaseWrapper, which it extends.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseWrapper extends database.DatabaseWrapper {
}
