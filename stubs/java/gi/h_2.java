// Stand-in for DBFlow's ProcessModelTransaction under its obfuscated name (DBFlow is not served):
// runs a d_2 (ProcessModel) on each model of a list inside one transaction. b_2 is its builder:
// new b_2(process).a(models).a().
package gi;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import java.util.ArrayList;
import java.util.List;

public class h_2<T> implements ITransaction {

    private final d_2<T> process;
    private final List<T> models;

    h_2(b_2<T> builder) {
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
    public abstract static class d_2<T> {
        public void a(T model, DatabaseWrapper wrapper) {
            a(model, (database.DatabaseWrapper) wrapper);
        }

        public void a(T model, database.DatabaseWrapper wrapper) {
            throw new UnsupportedOperationException(getClass().getName() + " processes no model");
        }
    }

    public static class b_2<T> {
        final d_2<T> process;
        final List<T> models = new ArrayList<>();

        public b_2(d_2<T> process) {
            this.process = process;
        }

        public b_2<T> a(List<T> more) {
            if (more != null) {
                models.addAll(more);
            }
            return this;
        }

        public b_2<T> a(T model) {
            models.add(model);
            return this;
        }

        public h_2<T> a() {
            return new h_2<>(this);
        }
    }
}
