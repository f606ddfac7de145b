// Stand-in for DBFlow's FastStoreModelTransaction (DBFlow is not served): inserts a list of models
// through their adapter inside one transaction. insertBuilder(adapter).addAll(models).build().
package gi;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IdProvider<T> implements ITransaction {

    private final ModelAdapter<T> adapter;
    private final List<T> models;

    IdProvider(Builder<T> builder) {
        this.adapter = builder.adapter;
        this.models = new ArrayList<>(builder.models);
    }

    public static <T> Builder<T> insertBuilder(ModelAdapter<T> adapter) {
        return new Builder<>(adapter);
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        for (T model : models) {
            adapter.insert(model, databaseWrapper);
        }
    }

    public static class Builder<T> {
        final ModelAdapter<T> adapter;
        final List<T> models = new ArrayList<>();

        Builder(ModelAdapter<T> adapter) {
            this.adapter = adapter;
        }

        public Builder<T> add(T model) {
            models.add(model);
            return this;
        }

        public Builder<T> addAll(Collection<? extends T> more) {
            if (more != null) {
                models.addAll(more);
            }
            return this;
        }

        public IdProvider<T> build() {
            return new IdProvider<>(this);
        }
    }
}
