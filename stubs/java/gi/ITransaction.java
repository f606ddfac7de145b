// Part of the DBFlow stand-in (DBFlow is not served): work run inside one database transaction.
package gi;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface ITransaction {

    void execute(DatabaseWrapper databaseWrapper);
}
