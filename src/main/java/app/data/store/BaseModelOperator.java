/*
 * Base class for one model type's database operations, parameterised by the model class a subclass
 * returns. The constructor passes the container's table class to FlowManager.d().a and, when a
 * definition and its adapter come back, takes the adapter's select and delete queries; otherwise
 * the getters build default ones on first use. Subclasses supply the primary-key condition,
 * statement binding and the delete itself. insert and delete get a wrapper from
 * FlowManager.b(...).t() for the model class and hand it to insertWith or executeDelete.
 */
package app.data.store;

import com.raizlabs.android.dbflow.config.FlowManager;

import annotation.NonNull;
import annotation.Nullable;

import sql.PrimaryCondition;
import sql.Condition;
import sql.Query;
import property.Property;
import database.DatabaseWrapper;
import database.DatabaseStatement;
import database.ModelContainer;
import sh.DatabaseDefinition;
import store.ModelAdapter;
import query.ModelQuery;
import query.ModelDelete;

abstract public class BaseModelOperator<TModel> {
    public          ModelQuery<TModel>  selectQuery;
    public          ModelDelete<TModel> deleteQuery;
    public          ModelAdapter<TModel> modelAdapter;

    @NonNull
    abstract public Class<TModel> getModelClass();

    abstract public PrimaryCondition getPrimaryCondition(@NonNull TModel model);

    abstract public void bindValues(@NonNull DatabaseStatement statement, @NonNull TModel model);

    abstract public boolean executeDelete(@NonNull TModel model, @NonNull DatabaseWrapper databaseWrapper);

    public BaseModelOperator(@NonNull ModelContainer modelContainer) {
        // getModelClass is called here, before the subclass constructor body has run, so it must
        // not depend on subclass instance fields.
        DatabaseDefinition databaseDefinition = FlowManager.d().a(modelContainer.getTableClass());
        if (databaseDefinition != null) {
            modelAdapter = databaseDefinition.getModelAdapter(getModelClass());
            if (modelAdapter != null) {
                if (modelAdapter.getSelectQuery() != null) {
                    selectQuery = modelAdapter.getSelectQuery();
                }
                if (modelAdapter.getDeleteQuery() != null) {
                    deleteQuery = modelAdapter.getDeleteQuery();
                }
            }
        }
    }

    public void setSelectQuery(@NonNull ModelQuery<TModel> selectQuery) {
        this.selectQuery = selectQuery;
    }

    public void setDeleteQuery(@NonNull ModelDelete<TModel> deleteQuery) {
        this.deleteQuery = deleteQuery;
    }

    @NonNull
    public ModelQuery<TModel> getSelectQuery() {
        // Lazily filled: if the constructor found no adapter query, a default query for the model
        // class is created once and then reused.
        if (selectQuery == null) {
            selectQuery = createSelectQuery();
        }

        return selectQuery;
    }

    @NonNull
    public ModelDelete<TModel> getDeleteQuery() {
        if (deleteQuery == null) {
            deleteQuery = createDeleteQuery();
        }

        return deleteQuery;
    }

    @NonNull
    public ModelQuery<TModel> createSelectQuery() {
        return new ModelQuery<TModel>(getModelClass());
    }

    @NonNull
    public ModelDelete<TModel> createDeleteQuery() {
        return new ModelDelete<TModel>(getModelClass());
    }

    /**
     * Unlike the select and delete getters, this and createUpdateQuery build a new object on every
     * call.
     */
    @NonNull
    public ModelQuery<TModel> createInsertQuery() {
        return new ModelQuery<TModel>(getModelClass());
    }

    @NonNull
    public ModelDelete<TModel> createUpdateQuery() {
        return new ModelDelete<TModel>(getModelClass());
    }

    public void insert(@NonNull TModel model) {
        insertWith(model, FlowManager.b(getModelClass()).t());
    }

    public void insertWith(@NonNull TModel model, DatabaseWrapper databaseWrapper) {
        // A fresh insert query receives the wrapper, a select over the model's table restricted by
        // its primary condition, and the model itself.
        createInsertQuery().executeInsert(databaseWrapper,
                Query.select(new Property[0]).from(getModelClass()).where(new Condition[]{getPrimaryCondition(model)}).build(),
                model);
    }

    public boolean delete(@NonNull TModel model) {
        return executeDelete(model, FlowManager.b(getModelClass()).t());
    }

    @Nullable
    public ModelAdapter<TModel> getModelAdapter() {
        return modelAdapter;
    }
}
