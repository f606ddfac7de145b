// Stand-in for DBFlow's ProcessModelTransaction (DBFlow is not served): runs a ProcessModel on each
// model of a list inside one transaction. Builder is its builder: new Builder(process).a(models).a().
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import gi.ITransaction;

import java.util.ArrayList;
import java.util.List;

public class ProcessModelTransaction<T> implements ITransaction {

    private final ProcessModel<T> process;
    private final List<T> models;

    ProcessModelTransaction(Builder<T> builder) {
        this.process = builder.process;
        this.models = new ArrayList<>(builder.models);
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        for (T model : models) {
            process.a(model, databaseWrapper);
        }
    }

    /** The work done on one model. Implement one of the two a(...) methods. */
    public abstract static class ProcessModel<T> {
        public void a(T model, DatabaseWrapper wrapper) {
            a(model, (database.DatabaseWrapper) wrapper);
        }

        public void a(T model, database.DatabaseWrapper wrapper) {
            throw new UnsupportedOperationException(getClass().getName() + " processes no model");
        }
    }

    public static class Builder<T> {
        final ProcessModel<T> process;
        final List<T> models = new ArrayList<>();

        public Builder(ProcessModel<T> process) {
            this.process = process;
        }

        public Builder<T> a(List<T> more) {
            if (more != null) {
                models.addAll(more);
            }
            return this;
        }

        public Builder<T> a(T model) {
            models.add(model);
            return this;
        }

        public ProcessModelTransaction<T> a() {
            return new ProcessModelTransaction<>(this);
        }
    }
}
