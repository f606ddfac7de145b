// Stand-in for DBFlow's AutoIncrementModelSaver (DBFlow is not served):
// a model without an id (0) is inserted without it (the adapter's insert statement F()), and
// takes the id SQLite gives the row.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import database.DatabaseStatement;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(T model, DatabaseWrapper wrapper) {
        Number id = adapter.e(model);
        if (id != null && id.longValue() > 0) {
            return super.insert(model, wrapper);
        }
        DatabaseStatement statement = wrapper.compileStatement(adapter.F());
        try {
            adapter.a((com.raizlabs.android.dbflow.structure.database.DatabaseStatement) statement, model, 0);
            return inserted(model, statement.executeInsert());
        } finally {
            statement.close();
        }
    }
}
