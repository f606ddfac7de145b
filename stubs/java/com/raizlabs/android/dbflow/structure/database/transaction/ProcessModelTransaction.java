// Stand-in for DBFlow's ProcessModelTransaction (DBFlow is not served): runs a ProcessModel on each
// model of a list inside one transaction. Builder is its builder: new Builder(process).addAll(models)
// .build().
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
            process.processModel(model, databaseWrapper);
        }
    }

    /** The work done on one model. Implement one of the two processModel(...) methods. */
    public abstract static class ProcessModel<T> {
        public void processModel(T model, DatabaseWrapper wrapper) {
            processModel(model, (database.DatabaseWrapper) wrapper);
        }

        public void processModel(T model, database.DatabaseWrapper wrapper) {
            throw new UnsupportedOperationException(getClass().getName() + " processes no model");
        }
    }

    public static class Builder<T> {
        final ProcessModel<T> process;
        final List<T> models = new ArrayList<>();

        public Builder(ProcessModel<T> process) {
            this.process = process;
        }

        public Builder<T> addAll(List<T> more) {
            if (more != null) {
                models.addAll(more);
            }
            return this;
        }

        public Builder<T> add(T model) {
            models.add(model);
            return this;
        }

        public ProcessModelTransaction<T> build() {
            return new ProcessModelTransaction<>(this);
        }
    }
}
