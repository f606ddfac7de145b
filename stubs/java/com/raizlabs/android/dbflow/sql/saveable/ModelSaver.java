// Stand-in for DBFlow's ModelSaver (DBFlow is not served): stores a
// model with its adapter's own statements. save = update when the row exists, else insert;
// insert binds every column (the adapter's insert-with-id statement z()).
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import database.DatabaseStatement;

public class ModelSaver<T> {

    protected ModelAdapter<T> adapter;

    public void setModelAdapter(ModelAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return adapter;
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        if (adapter.e(model, wrapper)) {
            return update(model, wrapper);
        }
        return insert(model, wrapper) > -1;
    }

    public long insert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(adapter.z());
        try {
            adapter.b((com.raizlabs.android.dbflow.structure.database.DatabaseStatement) statement, model);
            return inserted(model, statement.executeInsert());
        } finally {
            statement.close();
        }
    }

    protected long inserted(T model, long id) {
        if (id > -1) {
            adapter.a(model, id);
        }
        return id;
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(adapter.L());
        try {
            adapter.c((com.raizlabs.android.dbflow.structure.database.DatabaseStatement) statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(adapter.C());
        try {
            adapter.a((com.raizlabs.android.dbflow.structure.database.DatabaseStatement) statement, model);
            boolean deleted = statement.executeUpdateDelete() != 0;
            if (deleted) {
                // Like DBFlow: a deleted model is new again, so a later save inserts it.
                adapter.a(model, 0);
            }
            return deleted;
        } finally {
            statement.close();
        }
    }
}
