package com.yixia.mprecord.dao;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.TableUtils;
import com.yixia.base.db.BaseDao;
import com.yixia.base.db.CallbackDispatcher;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A recorder table keyed by "_id" (filters and the like), made on first use. As in DraftDao a
 * database error is thrown on unchecked.
 */
public class EntityDao<T> extends BaseDao<T, Long> {

    public EntityDao(Class<T> tClass) {
        super(tClass);
        try {
            TableUtils.createTableIfNotExists(CallbackDispatcher.getInstance().getConnectionSource(), tClass);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected String getIdFieldName() {
        return "_id";
    }

    /** Stores every row in one transaction (a row with a stored id replaces it); nothing for null. */
    public void insertWithTransaction(final List<T> rows) {
        if (rows == null) {
            return;
        }
        try {
            TransactionManager.callInTransaction(CallbackDispatcher.getInstance().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (T row : rows) {
                                dao.createOrUpdate(row);
                            }
                            return null;
                        }
                    });
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every row by id, ascending or descending. */
    public List<T> getAll(boolean ascending) {
        try {
            return dao.queryBuilder().orderBy("_id", ascending).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
